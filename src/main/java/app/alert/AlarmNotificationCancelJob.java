package app.alert;

import U1.p_2;

import android.app.NotificationManager;
import android.util.Log;

import d2.u_2;
import d2.w_2;

import ir.jalrenex.sabamsg.service.MessageService;

/**
 * Cancels the notification with the given alarm id, logs it, then starts AlertNotifier again in
 * the service scope.
 */
public final class AlarmNotificationCancelJob extends O1.i implements p_2 {
    public final MessageService service;
    public final int alarmId;

    public AlarmNotificationCancelJob(MessageService messageService, int alarmId, M1.d_2 continuation) {
        super(2, continuation);
        this.service = messageService;
        this.alarmId = alarmId;
    }

    @Override // O1.i
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new AlarmNotificationCancelJob(this.service, this.alarmId, continuation);
    }

    @Override // U1.p_2
    public final Object i(Object scope, Object continuation) {
        // Builds a fresh copy bound to the given continuation and runs it from the start.
        return ((AlarmNotificationCancelJob) c((M1.d_2) continuation, (u_2) scope)).k(I1.h_2.a);
    }

    @Override // O1.i
    public final Object k(Object result) {
        String tag;
        NotificationManager notificationManager;
        F0.e.m0(result);
        MessageService messageService = this.service;
        notificationManager = messageService.notificationManager;
        // With no manager, nothing is cancelled, but the log and the AlertNotifier launch still
        // happen.
        if (notificationManager != null) {
            notificationManager.cancel(this.alarmId);
        }
        String message = "\u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646 \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0634\u062f\u0647 \u067e\u0627\u06a9 \u0634\u062f: alarmId="
                + this.alarmId;
        tag = messageService.logTag;
        V1.g_2.e(tag, "tag");
        V1.g_2.e(message, "message");
        Log.d(tag, message);
        // Launched as its own coroutine, so this job returns without waiting for AlertNotifier.
        w_2.k(messageService.scope, null, 0, new AlertNotifier(messageService, null), 3);
        return I1.h_2.a;
    }
}
