/*
 * Coroutine body that opens the service's alert WebSocket once several checks pass in order:
 * network present, server healthy, a stored user id and token, and no socket already held by the
 * service. Each failed check ends the run with Unit. Only the first two also react: no network
 * schedules a reconnect, and an unhealthy server makes sure sync is running, while missing
 * credentials end the run silently. On success it builds an authenticated request, passes it to
 * the service's OkHttp client with an AlertSocketListener for the user, and stores the returned
 * socket on the service.
 */
package app.alert;



import android.util.Log;


import ir.jalrenex.sabamsg.service.MessageService;

import java.net.ProtocolException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;


import websocket.AlertSocketListener;

public final class OpenWebSocketJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MessageService service;

    public OpenWebSocketJob(MessageService messageService, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new OpenWebSocketJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((OpenWebSocketJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override // O1.i
    public final Object invokeSuspend(Object result) {
        String tag;
        MessageService messageService = this.service;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(result);
        if (!MessageService.hasNetwork(messageService)) {
            tag = messageService.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "No network available, delaying reconnect");
            messageService.scheduleReconnect(messageService);
            return unit;
        }
        if (!MessageService.isServerHealthy(messageService)) {
            tag = messageService.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "Server not reachable, delaying reconnect");
            MessageService.ensureSyncRunning(messageService);
            return unit;
        }
        // The token is read only after the user id is found, and either one being absent means no
        // socket is opened and no retry is arranged here.
        android.content.SharedPreferences userPrefs = MessageService.getUserPrefs(messageService, messageService);
        String userId = userPrefs.getString("user_id", null);
        if (userId == null) {
            return unit;
        }
        String token = userPrefs.getString("token", null);
        if (token == null) {
            return unit;
        }
        // A non-null webSocket keeps this at one socket. It is assigned below in every case,
        // including when the header check fails.
        if (messageService.webSocket != null) {
            tag = messageService.logTag;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            Log.d(tag, "WebSocket connection already exists");
            return unit;
        }
        tag = messageService.logTag;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        Log.d(tag, "Opening WebSocket connection to wss://notifier.example:443/ws/alerts/");
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        // The fixed address goes through ServerAddress.resolve first, so the URL actually
        // connected to is whatever that call returns.
        requestBuilder.url(network.ServerAddress.resolve("wss://notifier.example:443/ws/alerts/"));
        // Sends the stored token as a bearer credential, so token abc becomes the header value
        // "Bearer abc".
        requestBuilder.addHeader("Authorization", "Bearer ".concat(token));
        requestBuilder.addHeader("User-Agent", "com.example.messenger");
        okhttp3.Request request = requestBuilder.build();
        MessageService messageService2 = this.service;
        okhttp3.OkHttpClient httpClient = messageService2.httpClient;
        AlertSocketListener listener = new AlertSocketListener(messageService2, userId);
        // newWebSocket returns at once while the handshake continues asynchronously, and
        // connection events arrive on the listener rather than here.
        okhttp3.WebSocket webSocket = httpClient.newWebSocket(request, listener);
        // AlertSocketListener receives events for this user.
        // The upgrade request sets Sec-WebSocket-Extensions itself. A caller-supplied value fails
        // the socket with a ProtocolException and nothing is sent.
        // Stored before the handshake finishes, so the guard above treats a pending socket as
        // existing.
        messageService2.webSocket = webSocket;
        return unit;
    }
}
