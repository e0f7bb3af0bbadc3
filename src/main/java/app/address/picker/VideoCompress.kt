package app.address.picker

import app.util.ImageSaver
import com.iceteck.silicompressorr.SiliCompressor

/**
 * 压缩视频
 */
fun SiliCompressor.compressVideoWithDefaults(
    videoPath: String,
    destinationDir: String = ImageSaver.getVideoDir(),
    bitrate: Int = 1200000,
    width: Int = 0,
    height: Int = 0
): String {
    // The returned path comes straight from SiliCompressor.compressVideo, unchecked here.
    val outPath: String = compressVideo(videoPath, destinationDir, width, height, bitrate)
    return outPath
}
