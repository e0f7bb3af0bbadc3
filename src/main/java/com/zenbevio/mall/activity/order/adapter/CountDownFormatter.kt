/*
 * Turns countdown parts into text with the order countdown string resource, passing hour, minute
 * and second but not days.
 */
package com.zenbevio.mall.activity.order.adapter

import app.util.getFormattedString
import com.zenbevio.mall.R

object CountDownFormatter : (String, String, String, String) -> CharSequence {

    override fun invoke(days: String, hour: String, minute: String, second: String): CharSequence {

        return getFormattedString(R.string.ec_order_count_down,hour,minute,second)
    }
}
