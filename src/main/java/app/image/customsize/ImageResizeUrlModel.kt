/*
 * Appends fill-resize parameters for the requested size to the stored url, returning an empty
 * string for an empty or null url.
 */
package app.image.customsize

import android.text.TextUtils

/**
 *    desc   : 构造图片裁剪模型
 */
class ImageResizeUrlModel(var url: String?) : ImageSizeModel {
    override fun buildUrl(width: Int, height: Int): String? {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        if (!url!!.contains("?")) {
            url = url + "?"
        }
        // Ensures the parameters follow "?" or "&"; these separators are written back to url, so
        // repeat calls add none.
        if (url!!.last() != '?' && url!!.last() != '&') {
            url = url + "&"
        }
        return url + "imageView2/1/w/${width}/h/${height}" + "&x-oss-process=image/resize,w_${width},h_${height},m_fill"
    }
}
