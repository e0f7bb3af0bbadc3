/*
 * Debounced click handler for a list page's submit button. Taps within 600 ms of the last accepted
 * one are dropped.
 */
package com.zenbevio.travels.favorite.ui

import android.view.View
import app.util.lastClickTime
import com.zenbevio.travels.bean.BaseFavBean
import com.zenbevio.travels.favorite.vm.BaseListVM

class FavButtonClickListener<T : BaseFavBean, VM : BaseListVM<T>>(
    private val view: View,
    private val fragment: BaseListFragment<T, VM>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 忽略600毫秒内的重复点击
        if (System.currentTimeMillis() - view.lastClickTime > 600) {
            view.lastClickTime = System.currentTimeMillis()
            // Sends the adapter's current selection to the page's view model. Nothing is sent when
            // the view model is null.
            fragment.viewModel?.submitSelection(fragment.adapter.getSelectedItems())
        }
    }
}
