package app.alert;

import U1.a_2;

import android.util.Log;

import ir.jalrenex.sabamsg.service.MessageService;

/**
 * Connectivity callback. It removes the receiver that triggered it before reconnecting, so a later
 * outage can register a fresh one.
 */
public final class ReconnectOnNetworkRestored implements a_2 {
    public final MessageService service;

    public ReconnectOnNetworkRestored(MessageService messageService) {
        this.service = messageService;
    }

    @Override // U1.a_2
    public final Object a() {
        String tag;
        MessageService messageService = this.service;
        tag = messageService.logTag;
        V1.g_2.e(tag, "tag");
        Log.d(tag, "Network back, reconnecting WebSocket...");
        // Unregistering throws if the receiver is no longer registered. The error is only logged,
        // and the field is still cleared below.
        try {
            messageService.unregisterReceiver(messageService.stateReceiver);
        } catch (Exception e) {
            String message = "Error unregistering receiver: " + e.getMessage();
            String errorTag = messageService.logTag;
            V1.g_2.e(errorTag, "tag");
            V1.g_2.e(message, "message");
            Log.e(errorTag, message);
        }
        // A null field is what lets WaitForNetworkJob register a receiver again next time.
        messageService.stateReceiver = null;
        messageService.refreshConnection();
        return I1.h_2.a;
    }
}
