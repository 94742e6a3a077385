/*
 * Callback run when the network returns: it first tears down the service's connectivity receiver
 * and then refreshes the connection.
 */
package app.alert;


import android.util.Log;

import ir.jalrenex.sabamsg.service.MessageService;

public final class ReconnectOnNetworkRestored implements kotlin.jvm.functions.Function0 {
    public final MessageService service;

    public ReconnectOnNetworkRestored(MessageService messageService) {
        this.service = messageService;
    }

    @Override // U1.a_2
    public final Object invoke() {
        String tag;
        MessageService messageService = this.service;
        tag = messageService.logTag;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        Log.d(tag, "Network back, reconnecting WebSocket...");
        try {
            // Unregistering can throw, for example when the receiver is not registered, and the
            // error is only logged so the reconnect below still runs.
            messageService.unregisterReceiver(messageService.stateReceiver);
        } catch (Exception e) {
            String message = "Error unregistering receiver: " + e.getMessage();
            String errorTag = messageService.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorTag, "tag");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
            Log.e(errorTag, message);
        }
        // Clearing the field lets WaitForNetworkJob register a fresh receiver the next time the
        // network is found missing.
        messageService.stateReceiver = null;
        messageService.refreshConnection();
        return kotlin.Unit.INSTANCE;
    }
}
