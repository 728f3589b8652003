/*
 * Tells whether a package is installed by asking the package manager for its info;
 * NameNotFoundException means it is not.
 */
package fm.castbox.audio.radio.podcast.util

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
