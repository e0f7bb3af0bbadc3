/*
 * Reads a remote image's width and height by opening the URL and decoding the whole stream into a
 * bitmap.
 */
package app.media

import android.graphics.BitmapFactory
import app.image.size.ImageSize
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * 描述: 获取远程图片的宽高
 */
object ImageSizeFetcher {
    @Throws(IOException::class)
    fun fetchSize(
        urls: String
    ): ImageSize {
        val url = URL(urls)
        val conn = url.openConnection()
        conn.doInput = true
        conn.connect()
        val ins: InputStream = conn.getInputStream()
        // The finally block closes the stream whether or not decoding throws.
        val bmp = try {
            BitmapFactory.decodeStream(ins)
        } finally {
            ins.close()
        }
        val width = bmp.width
        val height = bmp.height
        // The bitmap is needed only for its dimensions, so it is recycled right after they are
        // read.
        bmp.recycle()
        return ImageSize(height, width)
    }
}
