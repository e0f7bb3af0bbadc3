/*
 * Extracts a single frame from a video file as a Bitmap, through one lazily created shared
 * instance.
 */
package app.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

class VideoThumbnail private constructor() {

    companion object {
        private var instance:VideoThumbnail? = null

        fun getInstance(): VideoThumbnail = obtain()

        fun obtain():VideoThumbnail{
            if (instance == null) {
                instance = VideoThumbnail()
            }
            return instance!!
        }
    }

    /**
     * 获取视频的缩略图
     * 通过MediaMetadataRetriever取视频中的一帧
     * @param filePath 视频的路径
     * @return 视频缩略图，路径无效时返回null
     */
    fun getVideoFrame(filePath: String?): Bitmap? {
        val retriever = MediaMetadataRetriever();
        try {
            // An empty header map goes with the path; a bad path throws IllegalArgumentException,
            // which is logged and yields null, while finally releases the retriever whether a
            // frame is returned or not.
            retriever.setDataSource(filePath, HashMap<String,String>())
            return retriever.getFrameAtTime();
        } catch (e:IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return null
    }
}
