/*
 * Formats numbers as text with exactly two decimal places using the "#0.00" pattern, turning empty
 * or unparsable input into a fallback value instead of letting the error escape.
 */
package app.media

import android.text.TextUtils
import java.text.DecimalFormat

object DecimalUtils {
    val instance: DecimalUtils
        get() = this


    /**
     * Returns def when net is null or empty, and otherwise returns net unchanged; for example,
     * defaultIfEmpty("", "-") gives "-".
     */
    fun defaultIfEmpty(net: String?, def: String = ""): String? {
        return if (TextUtils.isEmpty(net)) {
            def
        } else {
            net
        }
    }

    /**
     * 保留两位小数
     *
     * @return 格式0.00
     */
    fun formatTwoDecimals(d_n: Double): String {
        // "#0.00" always keeps at least one integer digit and two fraction digits, so 0.5 becomes
        // "0.50" and 3.456 becomes "3.46".
        val df = DecimalFormat("#0.00")
        return df.format(d_n)
    }

    /**
     * @return 格式0.00，无法格式化时返回0.00
     */
    fun formatNumber(d_n: String?): String {
        val df = DecimalFormat("#0.00")
        // A null input reaches format as null and throws, as does any other failure here, and the
        // catch turns that into "0.00".
        return try {
            df.format(d_n?.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0.00"
        }
    }

    /**
     * 格式化为两位小数，无法解析时按0处理
     *
     * @param text 要处理的字符串
     * @return 格式0.00，空字符串返回0.00
     */
    fun formatDecimal(text: String): String? {
        if (TextUtils.isEmpty(text)) {
            return "0.00"
        }
        val format: DecimalFormat
        format = if (text.indexOf(".") > 0) {
            if (text.length - text.indexOf(".") - 1 == 0) {
                DecimalFormat("#0.00")
            } else if (text.length - text.indexOf(".") - 1 == 1) {
                DecimalFormat("#0.00")
            } else {
                DecimalFormat("#0.00")
            }
        } else {
            DecimalFormat("#0.00")
        }
        // Text that does not parse falls back to 0.0, so "abc" yields "0.00" while "7" yields
        // "7.00".
        val num = try {
            text.toDouble()
        } catch (e: Exception) {
            0.0
        }
        return format.format(num)
    }
}
