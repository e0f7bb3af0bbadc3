/*
 * Answers whether a connected active network exists; a missing ConnectivityManager or no active
 * network counts as offline.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
