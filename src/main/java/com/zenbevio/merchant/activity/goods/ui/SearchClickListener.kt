/*
 * Starts a keyword search from the search button, using the same 600 ms debounce, stored on the
 * target view, as the other listeners.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.text.TextUtils
import android.view.View

import app.util.getInputText
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.mer_activity_address_select.*

class SearchClickListener(
    private val target: View,
    private val activity: AddressSelectActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLastClickTime()
        if (currentTime - lastClickTime > 600) {
            target.setLastClickTime(currentTime)
            val text = activity.et_search_address.getInputText()
            // Empty text is ignored but whitespace passes; the text replaces any earlier keyword,
            // paging restarts at 1, and searchPois gets no point, so the nearby bound is cleared.
            if (!TextUtils.isEmpty(text)) {
                activity.keyword = text
                activity.pageNum = 1
                activity.searchPois()
                activity.hideKeyboard(activity.et_search_address.windowToken)
            }
        }
    }
}
