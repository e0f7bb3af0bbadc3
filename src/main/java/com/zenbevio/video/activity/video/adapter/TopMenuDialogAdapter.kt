/*
 * Shows each menu entry as one text view labelled with item.name, with the drawable resource
 * item.img drawn above the text.
 */
package com.zenbevio.video.activity.video.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import app.upload.model.TopMenuItem

class TopMenuDialogAdapter : BaseQuickAdapter<TopMenuItem, BaseViewHolder>(R.layout.vo_item_menu_dialog) {

    override fun convert(holder: BaseViewHolder, item: TopMenuItem){
        holder.setText(R.id.tv_item, item.name)
        val view = holder.getView<TextView>(R.id.tv_item)
        // Only the top drawable slot is filled; the left, right and bottom slots are set to null.
        view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context,item.img),null,null)
    }


}
