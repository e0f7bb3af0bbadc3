/*
 * Formats numbers and numeric strings. "0.##" gives up to two decimals without trailing zeros,
 * "0.00" always gives two, and the parse variants round to two places and return a Double. A null
 * input gives "0", "0.00" or 0.0, and an unparseable string is caught and gives the same defaults.
 */
package app.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 最多两位小数的字符串，小数点后的0不会进行显示
 *
 * eg:
 *  100.002 ——> 100
 *  100.12345 ——> 100.12
 *
 */
fun formatNumber(value: Number?): String {
    return value?.let {
        // Default HALF_EVEN rounding and the default locale apply, so 100.125 becomes "100.12",
        // and a comma-decimal locale prints "100,12".
        DecimalFormat("0.##").format(value)
    } ?: "0"
}

/**
 * 最多两位小数的字符串，小数点后的0不会进行显示
 *
 * eg:
 *  100.002 ——> 100
 *  100.12345 ——> 100.12
 *
 * 可对字符串进行处理
 */
fun formatNumberString(value: String?): String {
    return value?.let {
        try {
            formatNumber(it.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }
    } ?: "0"
}

/**
 * 数字格式保留两位小数
 */
fun formatTwoDecimals(value: Number?): String {
    return value?.let {
        // For example, 3 becomes "3.00" and 1.5 becomes "1.50".
        DecimalFormat("0.00").format(value)
    } ?: "0.00"
}

/**
 * 数字格式保留两位小数
 * 可对字符串进行处理
 */
fun formatTwoDecimalsString(value: String?): String {
    return value?.let {
        try {
            formatTwoDecimals(it.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0.00"
        }
    } ?: "0.00"
}

/**
 * 数字格式保留两位小数
 */
fun parseTwoDecimals(value: Number?): Double {
    return (value?.let { DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(it) } ?: "0.00").toDouble()
}

/**
 * 数字格式保留两位小数
 * 可对字符串进行处理
 */
fun parseTwoDecimalsString(value: String?): Double {
    return value?.let {
        try {
            parseTwoDecimals(it.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    } ?: 0.0
}

@JvmName("numberFormatted")
fun Number?.formatNumber(): String = formatNumber(this)

@JvmName("numberStringFormatted")
fun String?.formatNumberString(): String = formatNumberString(this)

@JvmName("twoDecimalsFormatted")
fun Number?.formatTwoDecimals(): String = formatTwoDecimals(this)

@JvmName("twoDecimalsStringFormatted")
fun String?.formatTwoDecimalsString(): String = formatTwoDecimalsString(this)

@JvmName("twoDecimalsParsed")
fun Number?.parseTwoDecimals(): Double = parseTwoDecimals(this)
