/*
 * Coroutine body that handles the current network state in one of three ways. With no network it
 * registers a connectivity-change receiver that will run ReconnectOnNetworkRestored. With a
 * network and a healthy server it refreshes the connection at once. With a network but an
 * unhealthy server it flags a reconnect as scheduled and makes sure sync is running.
 */
package app.alert;


import android.content.IntentFilter;
import android.util.Log;


import ir.jalrenex.sabamsg.service.MessageService;

import network.NetworkChangeReceiver;

public final class WaitForNetworkJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MessageService service;

    public WaitForNetworkJob(MessageService messageService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new WaitForNetworkJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((WaitForNetworkJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // O1.i
    public final Object invokeSuspend(Object result) {
        String tag;
        kotlin.Unit unit;
        kotlin.ResultKt.throwOnFailure(result);
        MessageService messageService = this.service;
        boolean hasNetwork = MessageService.hasNetwork(messageService);
        tag = messageService.logTag;
        if (!hasNetwork) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "No network, waiting to reconnect");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "Call waitForNetworkAndReconnect");
            // Keeps at most one receiver registered: repeated runs while offline find the field
            // set and return without registering again, until ReconnectOnNetworkRestored clears
            // it.
            if (messageService.stateReceiver == null) {
                messageService.stateReceiver = new NetworkChangeReceiver(new ReconnectOnNetworkRestored(messageService));
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                messageService.registerReceiver(messageService.stateReceiver, intentFilter);
            }
            return kotlin.Unit.INSTANCE;
        }
        if (MessageService.isServerHealthy(messageService)) {
            messageService.refreshConnection();
            unit = kotlin.Unit.INSTANCE;
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "Server not reachable, will retry later");
            // Marks reconnectScheduled on the service, which the unhealthy-server path in
            // OpenWebSocketJob does not do.
            messageService.reconnectScheduled = true;
            MessageService.ensureSyncRunning(messageService);
            unit = kotlin.Unit.INSTANCE;
        }
        return unit;
    }
}
