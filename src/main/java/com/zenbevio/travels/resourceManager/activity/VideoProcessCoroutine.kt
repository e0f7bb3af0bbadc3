/*
 * Prepares a picked video for upload. On the IO dispatcher it reads the video's size and a frame,
 * saves that frame as a cover and swaps it into the first media slot on the main thread. It then
 * compresses the video into the app's video folder. Back on the main thread it either uploads the
 * result or shows a failure toast. The width and height captured in the first step feed the
 * compression call, so that step must finish first.
 */
package com.zenbevio.travels.resourceManager.activity

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import app.address.picker.compressVideoWithDefaults
import app.util.ImageSaver
import com.zenbevio.travels.bean.ImageVideoTypeBean
import com.iceteck.silicompressorr.SiliCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun videoProcessCoroutine(
    activity: ResourceEditActivity,
    videoPath: String
) {
    val dir = File(ImageSaver.getAppFilesDir(activity), "/video")
    if (!dir.exists()) {
        dir.mkdir()
    }
    val compressPath = dir.absolutePath
    // These stay 0 when a value is missing or not numeric, and compression then receives 0.
    var width = 0
    var height = 0
    withContext(Dispatchers.IO) {
        val media = MediaMetadataRetriever()
        val coverPath = try {
            media.setDataSource(videoPath)
            try {
                width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val bitmap = media.frameAtTime
            ImageSaver.saveBitmapToFile(bitmap, activity, System.currentTimeMillis().toString())
        } finally {
            // Runs in finally, so the retriever is freed even when setDataSource or saving throws.
            media.release()
        }
        withContext(Dispatchers.Main) {
            activity.videoCoverPath = coverPath
            // Replaces index 0 rather than adding an entry, passing the video path for both path
            // fields.
            activity.mediaList[0] = ImageVideoTypeBean(
                videoPath,
                ResourceEditActivity.videoType(),
                activity.videoCoverPath,
                videoPath
            )
            activity.imageVideoAdapter.notifyDataSetChanged()
        }
    }
    val path = withContext(Dispatchers.IO) {
        val compressor = SiliCompressor.with(activity)
        // The third parameter is left at its default value
        compressor.compressVideoWithDefaults(videoPath, compressPath, width = width, height = height)
    }
    withContext(Dispatchers.Main) {
        // Loading ends before the check, so it clears on success and on failure. A null or empty
        // path counts as failure.
        activity.viewModel?.setLoading(false)
        activity.imageVideoAdapter.notifyDataSetChanged()
        if (!TextUtils.isEmpty(path)) {
            activity.pendingMediaType = ResourceEditActivity.videoType()
            activity.viewModel?.uploadFile(path)
        } else {
            activity.showToast4("视频压缩失败", 2)
        }
    }
}
