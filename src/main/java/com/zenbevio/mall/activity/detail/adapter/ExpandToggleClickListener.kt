/*
 * Toggles a collapsible content view open or closed when the bound control is clicked, and
 * switches the holder's tv_open label and right-hand arrow to match; clicks within 600 ms of the
 * last accepted one are ignored.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.view.View
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R

class ExpandToggleClickListener(private val clickView: View, private val contentView: View, private val holder: BaseViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 简单防止快速点击
        if (System.currentTimeMillis() - clickView.getLastClickTime() > 600) {
            clickView.setLastClickTime(System.currentTimeMillis())
            // Only GONE counts as collapsed; VISIBLE or INVISIBLE both collapse to GONE.
            if (contentView.visibility == View.GONE) {
                contentView.visibility = View.VISIBLE
                holder.setText(R.id.tv_open, R.string.close_hide)
                holder.getView<TextView>(R.id.tv_open).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up_yellow, 0)
            } else {
                contentView.visibility = View.GONE
                holder.setText(R.id.tv_open, R.string.open)
                holder.getView<TextView>(R.id.tv_open).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_yellow, 0)
            }
        }
    }
}
