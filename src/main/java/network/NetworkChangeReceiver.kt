/*
 * Runs the callback on every broadcast it gets that finds an active network, whatever the intent's
 * action. Repeated broadcasts while online call it again each time.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Connectivity-change receiver that runs [onNetworkRestored] when a network is available again. */
class NetworkChangeReceiver(private val onNetworkRestored: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetwork != null) {
            onNetworkRestored()
        }
    }
}
