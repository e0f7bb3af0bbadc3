/*
 * Appends video-snapshot parameters built from the requested height to the stored url, returning
 * an empty string for an empty or null url.
 */
package app.image.customsize

import android.text.TextUtils

/**
 *    desc   : 通过视频链接获取视频截帧图
 */
class VideoFrameUrlModel(var url: String?) : ImageSizeModel {
    override fun buildUrl(width: Int, height: Int): String? {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        if (!url!!.contains("?")) {
            url = url + "?"
        }
        // Separators are written back into url, so repeat calls add none.
        if (url!!.last() != '?' && url!!.last() != '&') {
            url = url + "&"
        }
        return url + "vframe/jpg/offset/1/h/${height}" + "&x-oss-process=video/snapshot,t_500,f_jpg,h_${height},m_fast"
    }
}
