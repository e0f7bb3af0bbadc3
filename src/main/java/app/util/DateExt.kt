/*
 * Formats dates with SimpleDateFormat in the default locale and time zone; isToday is true only
 * when the receiver text equals today's date formatted with the same pattern, character for
 * character.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.isToday(pattern:String="yyyy/MM/dd"):Boolean{
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    val format = simpleDateFormat.format(Date())
    return format == this
}

fun Long.formatTimestamp(pattern:String="yyyy/MM/dd"):String{
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    return simpleDateFormat.format(Date(this))
}
