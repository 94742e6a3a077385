/*
 * Static helpers for the background message service. saveServiceState stores the service's current
 * state by its enum name in the MessageService preferences file, and scheduleReconnect registers a
 * periodic reconnect job with WorkManager.
 */
package ir.jalrenex.sabamsg.service;

import androidx.work.Constraints;

import app.alert.AlertSetViewTask;

import androidx.work.ExistingPeriodicWorkPolicy;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.NetworkType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;


public final class MessageServiceScheduler {

    public static void saveServiceState(Context context, AlertSetViewTask state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MessageService", 0);
        Intrinsics.checkNotNull(sharedPreferences);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The state is stored by name, so reading it back needs the same constant names; apply
        // writes asynchronously.
        editor.putString("ServiceState", state.name());
        editor.apply();
    }

    public static void scheduleReconnect(Context context) {
        TimeUnit unit = TimeUnit.MINUTES;
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(MessageService.ReconnectWorker.class, 15L, unit)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // The job repeats every 15 minutes, WorkManager's minimum interval, and only when a
        // network is connected; KEEP leaves an existing reconnect_work schedule in place, so
        // repeated calls do not restart its timer.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("reconnect_work", ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
