package app.alert;

import U1.p_2;

import android.util.Log;

import d2.u_2;

import ir.jalrenex.sabamsg.service.MessageService;

/**
 * Reconnects only when both network and server are available. Otherwise it logs and stops without
 * scheduling any retry itself.
 */
public final class ReconnectIfAvailableJob extends O1.i implements p_2 {
    public final MessageService service;

    public ReconnectIfAvailableJob(MessageService messageService, M1.d_2 continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new ReconnectIfAvailableJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object i(Object scope, Object continuation) {
        return ((ReconnectIfAvailableJob) c((M1.d_2) continuation, (u_2) scope)).k(I1.h_2.a);
    }

    @Override // O1.i
    public final Object k(Object result) {
        F0.e.m0(result);
        // The network is checked first, so the server health check never runs while offline.
        if (MessageService.hasNetwork(this.service) && MessageService.isServerHealthy(this.service)) {
            this.service.refreshConnection();
        } else {
            String tag = this.service.logTag;
            V1.g_2.e(tag, "tag");
            Log.d(tag, "Network or server not available, skipping reconnect");
        }
        return I1.h_2.a;
    }
}
