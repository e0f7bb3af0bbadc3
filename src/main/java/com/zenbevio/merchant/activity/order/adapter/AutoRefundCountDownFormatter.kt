/*
 * Builds the automatic-refund countdown text from a string resource. As a four-Int function object
 * it can be passed wherever such a formatter is expected, and invoke simply forwards to
 * formatCountDown.
 */
package com.zenbevio.merchant.activity.order.adapter

import app.util.TextFormat
import app.util.getFormattedString
import com.zenbevio.merchant.R

object AutoRefundCountDownFormatter : (Int, Int, Int, Int) -> CharSequence {
    fun formatCountDown(day: Int, hour: Int, minute: Int, second: Int): CharSequence {
        // Days fold into the hour field, so 1 day and 3 hours shows as 27 hours.
        return getFormattedString(
            R.string.ec_order_count_down_automatic_refund,
            TextFormat.addStartZero(day * 24 + hour),
            TextFormat.addStartZero(minute),
            TextFormat.addStartZero(second)
        )
    }
    override fun invoke(days: Int, hour: Int, minute: Int, second: Int): CharSequence {
        return formatCountDown(days, hour, minute, second)
    }
}
