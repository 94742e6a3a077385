/*
 * Coroutine body that asks the service to refresh its connection only when a network is present
 * and the server reports healthy, and otherwise logs that the reconnect was skipped. Unlike the
 * other reconnect jobs, a failed check here arranges no later retry and registers no receiver; the
 * run just ends with Unit.
 */
package app.alert;


import android.util.Log;


import ir.jalrenex.sabamsg.service.MessageService;

public final class ReconnectIfAvailableJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MessageService service;

    public ReconnectIfAvailableJob(MessageService messageService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ReconnectIfAvailableJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReconnectIfAvailableJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // O1.i
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Because of short-circuit evaluation, the server health check runs only after a network
        // has been found.
        if (MessageService.hasNetwork(this.service) && MessageService.isServerHealthy(this.service)) {
            this.service.refreshConnection();
        } else {
            String tag = this.service.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "Network or server not available, skipping reconnect");
        }
        return kotlin.Unit.INSTANCE;
    }
}
