/*
 * Gathers the login screen's permission and battery-optimization state and passes it to
 * PermissionCheckCoroutine on the main thread. Runtime permission checks, two persisted flags and
 * the activity's battery state are collected off the UI step, logged together, then handed over in
 * a single call.
 */
package app.login

import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import ir.jalrenex.sabamsg.form.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import permission.PermissionHelper

suspend fun PermissionCheckTask(activity: LoginActivity) {
    // Waits half a second before reading any state, so the check always starts at least 500 ms
    // after it is launched.
    delay(500)

    // This is true only if every listed permission is granted. If the list is empty, all() returns
    // true.
    val isPermissionGranted = PermissionHelper.permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    val sharedPrefs = activity.getSecureSharedPreferences(activity)
    // Both stored flags default to false when they have never been written, so a first launch
    // counts as not yet checked and not yet requested.
    val batteryChecked = sharedPrefs.getBoolean("battery_optimization_checked", false)
    val isBatteryOptimized = activity.isBatteryOptimizationDisabled()
    val permissionRequested = sharedPrefs.getBoolean("permission_requested", false)

    Log.d(
        activity.logTag, "checkPermissionsAndBatteryOptimization: " +
                "hasPermissions=$isPermissionGranted, isBatteryOptimized=$isBatteryOptimized, " +
                "isBatteryRequestPending=${activity.isBatteryRequestPending}, " +
                "isPermissionRequestPending=${activity.isPermissionRequestPending}, " +
                "batteryOptimizationChecked=$batteryChecked, " +
                "permissionRequested=$permissionRequested"
    )

    // The decision and any resulting UI work run on the main thread, using the values captured
    // above.
    withContext(Dispatchers.Main) {
        PermissionCheckCoroutine(
            isPermissionGranted,
            permissionRequested,
            activity,
            sharedPrefs,
            isBatteryOptimized,
            batteryChecked
        )
    }
}
