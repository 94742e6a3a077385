/*
 * The list is fixed when the object is first used. Below Android 13 it is empty, so
 * hasRequiredPermissions returns true and requestPermissions asks for nothing.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import compat.SdkCompat

/** The runtime permissions the app needs (notifications from Android 13 on); request code 123. */
object PermissionHelper {
    val permissions: Array<String> =
        if (SdkCompat.isAtLeastTiramisu()) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else emptyArray()

    /**
     * Returns true for an empty list.
     */
    fun hasRequiredPermissions(activity: Activity): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun requestPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity, permissions, 123)
    }
}
