package app.address.picker

import app.util.ImageSaver
import g.v.a.c

/**
 * 压缩视频
 */
fun c.compressVideo(
    videoPath: String,
    destinationDir: String = ImageSaver.getVideoDir(),
    bitrate: Int = 1200000,
    outWidth: Int = 0,
    outHeight: Int = 0
): String {
    // The returned path comes straight from i, unchecked here.
    val outPath: String = i(videoPath, destinationDir, outWidth, outHeight, bitrate)
    return outPath
}
