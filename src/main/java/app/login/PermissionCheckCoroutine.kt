package app.login

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import android.util.Log
import ir.jalrenex.sabamsg.form.LoginActivity
import permission.PermissionHelper

/**
 * The decision made on Main with the sampled values: ask for missing permissions once, else ask
 * once to ignore battery optimisation while it is not ignored yet.
 */
fun PermissionCheckCoroutine(
    isPermissionGranted: Boolean,
    permissionRequested: Boolean,
    activity: LoginActivity,
    sharedPrefs: SharedPreferences,
    isBatteryOptimized: Boolean,
    batteryChecked: Boolean,
) {
    if (!isPermissionGranted) {
        if (!activity.isPermissionRequestPending && !permissionRequested) {
            Log.d(activity.logTag, "Requesting permissions")
            activity.isPermissionRequestPending = true
            sharedPrefs.edit().putBoolean("permission_requested", true).apply()
            PermissionHelper.requestPermissions(activity)
        }
    } else if (!isBatteryOptimized && !batteryChecked && !activity.isBatteryRequestPending) {
        Log.d(activity.logTag, "Requesting to ignore battery optimization")
        activity.isBatteryRequestPending = true
        sharedPrefs.edit().putBoolean("battery_optimization_checked", true).apply()
        activity.startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName)),
        )
    }
}
