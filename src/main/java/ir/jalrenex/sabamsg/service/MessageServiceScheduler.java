package ir.jalrenex.sabamsg.service;

import F0.m_2;

import G1.AlertSetViewTask;

import J1.k_2;

import V1.g_2;

import android.content.Context;
import android.content.SharedPreferences;

import j0.y_2;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import w0.A_2;
import w0.d_2;
import w0.r_2;
import w0.z_2;

import x0.n_2;
import x0.s_2;

public final class MessageServiceScheduler {

    /**
     * Stores state.name() under "ServiceState"; apply() writes to disk asynchronously.
     */
    public static void saveServiceState(Context context, AlertSetViewTask state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageService", 0);
        g_2.b(sharedPreferences);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ServiceState", state.name());
        editor.apply();
    }

    public static void scheduleReconnect(Context context) {
        TimeUnit unit = TimeUnit.MINUTES;
        y_2 builder = new z_2(MessageService.ReconnectWorker.class);
        m_2 workSpec = (m_2) builder.b;
        // 15 minutes is 900000 ms, exactly the minimum, so no warning fires and both interval and
        // flex end up 900000.
        long toMillis = unit.toMillis(15L);
        long minInterval = 900000L;
        String tag = m_2.x;
        if (toMillis < 900000L) {
            r_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long interval;
        if (toMillis < 900000L) {
            interval = 900000L;
        } else {
            interval = toMillis;
        }
        if (toMillis < 900000L) {
            toMillis = 900000L;
        }
        if (interval < 900000L) {
            r_2.d().g(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        workSpec.h = interval >= 900000L ? interval : minInterval;
        // The flex value starts as the same millisecond count as the interval, so here flex equals
        // the interval.
        if (toMillis < 300000L) {
            r_2.d().g(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (toMillis > workSpec.h) {
            r_2.d().g(tag, "Flex duration greater than interval duration; Changed to " + interval);
        }
        long maxFlex = workSpec.h;
        // The interval is at least 900000 ms here, so this range check cannot throw.
        if (300000L > maxFlex) {
            String message = "Cannot coerce value to an empty range: maximum " + maxFlex + " is less than minimum 300000.";
            throw new IllegalArgumentException(message);
        }
        // clamp the flex duration into [300000, interval]
        if (toMillis < 300000L) {
            toMillis = 300000L;
        } else if (toMillis > maxFlex) {
            toMillis = maxFlex;
        }
        workSpec.i = toMillis;
        Set triggers = k_2.n0(new LinkedHashSet<>());
        d_2 constraints = new d_2(2, false, false, false, false, -1L, -1L, triggers);
        ((m_2) builder.b).j = constraints;
        A_2 request = (A_2) builder.b();
        s_2 workManager = s_2.h0(context);
        // Enqueued under the unique name "reconnect_work", so the request is tracked by that name.
        new n_2(workManager, "reconnect_work", 2, Collections.singletonList(request)).q0();
    }
}
