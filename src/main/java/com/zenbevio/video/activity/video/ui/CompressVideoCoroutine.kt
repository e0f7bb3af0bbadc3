/*
 * Compresses a picked video off the main thread and then shows the result in the activity. On the
 * IO dispatcher it reads the source width and height with MediaMetadataRetriever and passes them
 * to compressVideoWithDefaults, which writes into a "video" folder under the app files directory.
 * On the main thread it stores the result in selectedMedia[0] and rebuilds imageAdapter around it,
 * or shows a failure toast. Loading progress is hidden in both cases, and again once the IO block
 * returns.
 */
package com.zenbevio.video.activity.video.ui

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import app.util.ImageSaver
import app.upload.model.UploadItem
import app.address.picker.compressVideoWithDefaults
import com.iceteck.silicompressorr.SiliCompressor
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PublishBlogActivity.compressVideoCoroutine(videoPath: String) {
    withContext(Dispatchers.IO) {

        // mkdir creates only the last folder level, so this relies on the app files directory
        // already existing.
        val videoDir = File(ImageSaver.getAppFilesDir(this@compressVideoCoroutine), "/video")
        if (!videoDir.exists()) {
            videoDir.mkdir()
        }
        val outputDir = videoDir.getAbsolutePath()
        var videoWidth = 0
        var videoHeight = 0
        withContext(Dispatchers.IO) {
            // 1.1 提取视频宽度和高度
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath);
                // A path that cannot be opened, or a missing or non-numeric value, is caught here;
                // the size then stays 0, or only the width is set.
                videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()

            } catch (throwable: Exception) {
                throwable.printStackTrace()
            }
            retriever.frameAtTime.also { retriever.release() }
        }

        val compressPath = withContext(Dispatchers.IO) {
            var compressor = SiliCompressor.with(this@compressVideoCoroutine)

            // When the metadata read failed, width and height are passed as 0.
            compressor.compressVideoWithDefaults(videoPath, outputDir, width = videoWidth, height = videoHeight)
        }

        withContext(Dispatchers.Main) {
            // isEmpty treats a null result the same as an empty one, so both go to the failure
            // toast.
            if (!TextUtils.isEmpty(compressPath)) {
                // This assumes selectedMedia holds at least one entry.
                selectedMedia[0].setCompressPath(compressPath)

                // Clearing first means that after addData(0, ...) the adapter holds exactly one
                // item, the compressed video.
                imageAdapter.data.clear()

                imageAdapter
                    .addData(0, UploadItem(2, compressPath))

                updateCommitButton()

            } else {
                showToast("视频压缩失败", 2)
            }
            getViewModel()?.showLoadProgress(false)
        }
    }

    // This runs on the caller's dispatcher after the whole IO block has finished.
    getViewModel()?.showLoadProgress(false)
}
