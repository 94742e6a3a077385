package app.alert;

import U1.p_2;

import android.content.IntentFilter;
import android.util.Log;

import d2.u_2;

import ir.jalrenex.sabamsg.service.MessageService;

import network.NetworkChangeReceiver;

/**
 * Picks a recovery path: wait for connectivity, reconnect now, or flag a reconnect and leave it to
 * sync.
 */
public final class WaitForNetworkJob extends O1.i implements p_2 {
    public final MessageService service;

    public WaitForNetworkJob(MessageService messageService, M1.d_2 continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new WaitForNetworkJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object i(Object scope, Object continuation) {
        return ((WaitForNetworkJob) c((M1.d_2) continuation, (u_2) scope)).k(I1.h_2.a);
    }

    @Override // O1.i
    public final Object k(Object result) {
        String tag;
        I1.h_2 unit;
        F0.e.m0(result);
        MessageService messageService = this.service;
        boolean hasNetwork = MessageService.hasNetwork(messageService);
        tag = messageService.logTag;
        if (!hasNetwork) {
            V1.g_2.e(tag, "tag");
            Log.d(tag, "No network, waiting to reconnect");
            V1.g_2.e(tag, "tag");
            Log.d(tag, "Call waitForNetworkAndReconnect");
            // At most one receiver is registered. ReconnectOnNetworkRestored unregisters it and
            // nulls this field, which allows the next registration.
            if (messageService.stateReceiver == null) {
                messageService.stateReceiver = new NetworkChangeReceiver(new ReconnectOnNetworkRestored(messageService));
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                messageService.registerReceiver(messageService.stateReceiver, intentFilter);
            }
            return I1.h_2.a;
        }
        // Network is up here, so no receiver is needed. Only the server state decides between
        // reconnecting and deferring.
        if (MessageService.isServerHealthy(messageService)) {
            messageService.refreshConnection();
            unit = I1.h_2.a;
        } else {
            V1.g_2.e(tag, "tag");
            Log.d(tag, "Server not reachable, will retry later");
            // Marks a reconnect as pending and makes sure sync is running instead of retrying
            // here.
            messageService.reconnectScheduled = true;
            MessageService.ensureSyncRunning(messageService);
            unit = I1.h_2.a;
        }
        return unit;
    }
}
