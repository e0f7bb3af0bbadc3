/*
 * Helps manage MediaPlayer: destroy stops playback if running and releases the player.
 * prepareAssetPlayback resets and configures a player to show an app asset on a surface, then
 * starts asynchronous preparation on the main dispatcher. Readiness comes later through the
 * player's prepared callback, so playback should start from there.
 */
package app.util

import android.content.res.Resources
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.SurfaceHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun MediaPlayer.destroy() = this.apply {
    if (isPlaying) {
        stop()
    }
    release()
}

suspend fun MediaPlayer.prepareAssetPlayback(
    holder: SurfaceHolder,
    resources: Resources,
    name: String,
    isLoop: Boolean = false
): Unit = withContext(Dispatchers.Main) {
    // Returning the player to idle allows a new data source on a player that was already used.
    reset()
    isLooping = isLoop
    setDisplay(holder)
    setAudioAttributes(
        //设置音频属性
        AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build()
    )
    // The offset and length pick out the asset's bytes within the shared file, and use closes the
    // descriptor once the source is set.
    resources.assets.openFd(name).use { afd ->
        setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        try {
            //准备
            prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // Only prepareAsync errors are caught; failures from openFd or setDataSource reach the
            // caller.
            Logger.log(msg = "加载文件出错")
        }
    }
}
