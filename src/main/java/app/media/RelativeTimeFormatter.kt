package app.media

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Post and comment times: "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else yyyy-MM-dd. */
object RelativeTimeFormatter {

    @JvmStatic
    fun formatRelativeTime(date: Date): String {
        val diff = (System.currentTimeMillis() - date.time) / 1000
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            diff < 30 * 86400 -> "${diff / 86400}天前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }
}
