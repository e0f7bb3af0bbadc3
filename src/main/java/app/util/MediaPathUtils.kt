/*
 * Chooses which path of a LocalMedia to use: cropped first, then compressed, then on Android Q and
 * above androidQToPath (or realPath when that is null), otherwise path.
 */
package app.util

import android.os.Build
import com.luck.picture.lib.entity.LocalMedia

fun LocalMedia.getAdapterPath(): String = when {
    isCut -> cutPath
    isCompressed -> compressPath
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
        if (androidQToPath == null) realPath else androidQToPath
    }
    else -> path
}

/** The same path rule called as MediaPathUtils.getAdapterPath(media). */
object MediaPathUtils {
    @JvmStatic
    fun getAdapterPath(media: LocalMedia): String = media.getAdapterPath()
}
