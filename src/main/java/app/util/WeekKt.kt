/*
 * Maps CalendarDate.week to a localized weekday name from the application's resources: 1 to 6 give
 * Monday to Saturday, and any other value, including 0 or 7, gives Sunday.
 */
package app.util

import com.zenbevio.calendarview.CalendarDate
import com.zenbevio.commonlib.R

// 获取星期几的字符串
fun CalendarDate.getWeekString(): String {
    return when (week) {
        1 -> {
            AppUtils.getApp().resources.getString(R.string.monday)
        }
        2 -> {
            AppUtils.getApp().resources.getString(R.string.tuesday)
        }
        3 -> {
            AppUtils.getApp().resources.getString(R.string.wednesday)
        }
        4 -> {
            AppUtils.getApp().resources.getString(R.string.thursday)
        }
        5 -> {
            AppUtils.getApp().resources.getString(R.string.friday)
        }
        6 -> {
            AppUtils.getApp().resources.getString(R.string.saturday)
        }
        else -> {
            AppUtils.getApp().resources.getString(R.string.sunday)
        }
    }
}
