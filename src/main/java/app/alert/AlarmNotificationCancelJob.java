/*
 * Coroutine body that removes a shown notification by its alarm id through the service's
 * NotificationManager, logs the removal under the service's log tag, and then launches the
 * AlertNotifier routine in the service's scope. create copies the service and alarm id into a
 * fresh instance bound to the new continuation, and invoke runs that copy's invokeSuspend with
 * Unit, so each launch works on its own instance.
 */
package app.alert;


import android.app.NotificationManager;
import android.util.Log;


import ir.jalrenex.sabamsg.service.MessageService;

public final class AlarmNotificationCancelJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MessageService service;
    /**
     * Serves both as the notification id passed to cancel and as the value appended after alarmId=
     * in the log message.
     */
    public final int alarmId;

    public AlarmNotificationCancelJob(MessageService messageService, int alarmId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.service = messageService;
        this.alarmId = alarmId;
    }

    @Override // O1.i
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new AlarmNotificationCancelJob(this.service, this.alarmId, continuation);
    }

    @Override // U1.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((AlarmNotificationCancelJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // O1.i
    public final Object invokeSuspend(Object result) {
        String tag;
        NotificationManager notificationManager;
        kotlin.ResultKt.throwOnFailure(result);
        MessageService messageService = this.service;
        notificationManager = messageService.notificationManager;
        // With no NotificationManager on the service the cancel is skipped, but the log line and
        // the follow-up launch still happen.
        if (notificationManager != null) {
            notificationManager.cancel(this.alarmId);
        }
        String message = "\u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0634\u062f\u0647 \u067e\u0627\u06a9 \u0634\u062f: alarmId="
                + this.alarmId;
        tag = messageService.logTag;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        Log.d(tag, message);
        // The new job starts in the service's scope with the default start mode, and this body
        // returns Unit without waiting for it to finish.
        kotlinx.coroutines.BuildersKt.launch(messageService.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> AlertNotifierKt.AlertNotifier(messageService, continuation));
        return kotlin.Unit.INSTANCE;
    }
}
