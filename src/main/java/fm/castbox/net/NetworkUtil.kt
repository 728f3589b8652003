/*
 * Reads the active network from ConnectivityManager on every call and answers whether it is
 * connected, optionally also checking its transport type. When there is no active network, the
 * answer is not connected.
 */
package fm.castbox.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtil {
    @JvmStatic
    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isConnected(context)

    fun isMobileConnected(context: Context): Boolean = isConnected(context, ConnectivityManager.TYPE_MOBILE)

    fun isWifiConnected(context: Context): Boolean = isConnected(context, ConnectivityManager.TYPE_WIFI)

    /**
     * Only the active network is examined, so the wifi check is false while mobile data is the
     * active network.
     */
    private fun isConnected(context: Context, type: Int): Boolean = activeNetwork(context)?.let { it.isConnected && it.type == type } == true

    private fun activeNetwork(context: Context): NetworkInfo? =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
