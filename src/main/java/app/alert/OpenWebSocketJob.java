package app.alert;

import F1.D_2;

import U1.p_2;

import android.util.Log;

import d2.u_2;

import ir.jalrenex.sabamsg.service.MessageService;

import java.net.ProtocolException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import l2.q_2;
import l2.r_2;
import l2.s_2;

import websocket.AlertSocketListener;

/**
 * Opens the alert WebSocket only when network, server health, saved credentials and the absence of
 * an existing socket all allow it.
 */
public final class OpenWebSocketJob extends O1.i implements p_2 {
    public final MessageService service;

    public OpenWebSocketJob(MessageService messageService, M1.d_2 continuation) {
        super(2, continuation);
        this.service = messageService;
    }

    @Override // O1.i
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new OpenWebSocketJob(this.service, continuation);
    }

    @Override // U1.p_2
    public final Object i(Object scope, Object continuation) {
        return ((OpenWebSocketJob) c((M1.d_2) continuation, (u_2) scope)).k(I1.h_2.a);
    }

    @Override // O1.i
    public final Object k(Object result) {
        String tag;
        MessageService messageService = this.service;
        I1.h_2 unit = I1.h_2.a;
        F0.e.m0(result);
        if (!MessageService.hasNetwork(messageService)) {
            tag = messageService.logTag;
            V1.g_2.e(tag, "tag");
            Log.d(tag, "No network available, delaying reconnect");
            // Offline schedules a reconnect. An unhealthy server only ensures sync is running and
            // schedules nothing here.
            messageService.scheduleReconnect(messageService);
            return unit;
        }
        if (!MessageService.isServerHealthy(messageService)) {
            tag = messageService.logTag;
            V1.g_2.e(tag, "tag");
            Log.d(tag, "Server not reachable, delaying reconnect");
            MessageService.ensureSyncRunning(messageService);
            return unit;
        }
        // Both user_id and token are required. If either is missing the job ends silently, with no
        // retry.
        n0.b_2 userPrefs = MessageService.getUserPrefs(messageService, messageService);
        String userId = userPrefs.getString("user_id", null);
        if (userId == null) {
            return unit;
        }
        String token = userPrefs.getString("token", null);
        if (token == null) {
            return unit;
        }
        // A non-null statusReporter keeps this at one socket. It is assigned below in both
        // branches, including when the header check fails.
        if (messageService.statusReporter != null) {
            tag = messageService.logTag;
            V1.g_2.e(tag, "tag");
            Log.d(tag, "WebSocket connection already exists");
            return unit;
        }
        tag = messageService.logTag;
        V1.g_2.e(tag, "tag");
        Log.d(tag, "Opening WebSocket connection to wss://notifier.example:443/ws/alerts/");
        I.c_2 requestBuilder = new I.c_2();
        requestBuilder.e("wss://notifier.example:443/ws/alerts/");
        requestBuilder.a("Authorization", "Bearer ".concat(token));
        requestBuilder.a("User-Agent", "com.example.messenger");
        s_2 request = requestBuilder.b();
        MessageService messageService2 = this.service;
        q_2 httpClient = messageService2.httpClient;
        AlertSocketListener listener = new AlertSocketListener(messageService2, userId);
        httpClient.getClass();
        // Random source handed to the socket together with the request and listener;
        // AlertSocketListener receives events for this user.
        Random random = new Random();
        y2.f_2 webSocket = new y2.f_2(o2.d_2.i, request, listener, random, httpClient.B, httpClient.C);
        // The upgrade request sets Sec-WebSocket-Extensions itself. A caller-supplied value fails
        // the socket with a ProtocolException and nothing is sent.
        if (((l2.k_2) request.d).f("Sec-WebSocket-Extensions") != null) {
            webSocket.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
        } else {
            // Copy the shared client's settings into a dedicated client for the socket
            l2.p_2 builder = new l2.p_2();
            builder.a = httpClient.b;
            builder.b = httpClient.c;
            J1.q_2.h0(builder.c, httpClient.d);
            J1.q_2.h0(builder.d, httpClient.e);
            builder.f = httpClient.g;
            builder.g = httpClient.h;
            builder.h = httpClient.i;
            builder.i = httpClient.j;
            builder.j = httpClient.k;
            builder.k = httpClient.l;
            builder.l = httpClient.m;
            builder.m = httpClient.n;
            builder.n = httpClient.o;
            builder.o = httpClient.p;
            builder.p = httpClient.q;
            builder.q = httpClient.r;
            builder.r = httpClient.s;
            builder.s = httpClient.t;
            builder.t = httpClient.u;
            builder.u = httpClient.v;
            builder.v = httpClient.w;
            builder.w = httpClient.x;
            builder.x = httpClient.y;
            builder.y = httpClient.z;
            builder.z = httpClient.A;
            builder.A = httpClient.B;
            builder.B = httpClient.C;
            builder.C = httpClient.D;
            builder.e = new D_2();
            // Protocol rules: h2_prior_knowledge or http/1.1 must be present, prior knowledge must
            // stand alone, and http/1.0 and null are refused. A violation throws out of this job.
            List protocols = y2.f_2.w;
            V1.g_2.e(protocols, "protocols");
            ArrayList protocolsCopy = new ArrayList<>(protocols);
            r_2 priorKnowledge = r_2.H2_PRIOR_KNOWLEDGE;
            if (!protocolsCopy.contains(priorKnowledge) && !protocolsCopy.contains(r_2.HTTP_1_1)) {
                throw new IllegalArgumentException(("protocols must contain h2_prior_knowledge or http/1.1: " + protocolsCopy).toString());
            }
            if (protocolsCopy.contains(priorKnowledge) && protocolsCopy.size() > 1) {
                throw new IllegalArgumentException(("protocols containing h2_prior_knowledge cannot use other protocols: " + protocolsCopy).toString());
            }
            if (protocolsCopy.contains(r_2.HTTP_1_0)) {
                throw new IllegalArgumentException(("protocols must not contain http/1.0: " + protocolsCopy).toString());
            }
            if (protocolsCopy.contains(null)) {
                throw new IllegalArgumentException("protocols must not contain null".toString());
            }
            // SPDY_3 is dropped silently rather than rejected.
            protocolsCopy.remove(r_2.SPDY_3);
            // builder.C carries over only while the protocol list matches the copied one.
            if (!protocolsCopy.equals(builder.s)) {
                builder.C = null;
            }
            List unmodifiableList = Collections.unmodifiableList(protocolsCopy);
            V1.g_2.d(unmodifiableList, "unmodifiableList(protocolsCopy)");
            builder.s = unmodifiableList;
            q_2 socketClient = new q_2(builder);
            // Handshake headers go on a copy of the request. The version is fixed at 13, and the
            // key comes from the socket object.
            I.c_2 upgradeBuilder = request.e();
            upgradeBuilder.c("Upgrade", "websocket");
            upgradeBuilder.c("Connection", "Upgrade");
            upgradeBuilder.c("Sec-WebSocket-Key", webSocket.f);
            upgradeBuilder.c("Sec-WebSocket-Version", "13");
            upgradeBuilder.c("Sec-WebSocket-Extensions", "permessage-deflate");
            s_2 upgradeRequest = upgradeBuilder.b();
            p2.j call = new p2.j(socketClient, upgradeRequest, true);
            // The call is stored on the socket before it is queued.
            webSocket.g = call;
            F0.b_2 callback = new F0.b_2(webSocket, upgradeRequest);
            // A call can run only once. The flag flips atomically, and a second attempt throws
            // IllegalStateException.
            if (!call.h.compareAndSet(false, true)) {
                throw new IllegalStateException("Already Executed".toString());
            }
            t2.n_2 platform = t2.n_2.a;
            call.i = t2.n_2.a.g();
            call.f.getClass();
            E1.i dispatcher = socketClient.b;
            p2.g_2 asyncCall = new p2.g_2(call, callback);
            dispatcher.getClass();
            // The queue is changed only under the dispatcher lock. The handshake then proceeds
            // asynchronously and results reach the callback, not this job.
            synchronized (dispatcher) {
                ((ArrayDeque) dispatcher.b).add(asyncCall);
            }
            dispatcher.h();
        }
        // Stored before the handshake finishes, so the guard above treats a pending socket as
        // existing.
        messageService2.statusReporter = webSocket;
        return unit;
    }
}
