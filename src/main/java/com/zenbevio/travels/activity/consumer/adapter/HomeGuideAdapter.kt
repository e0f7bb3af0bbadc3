/*
 * Binds each Guide to a card. Glide loads the avatar without the memory cache, and the name gets a
 * gender drawable on its end side. The profile text and the first label are filled in, and the
 * card width is derived from the screen width.
 */
package com.zenbevio.travels.activity.consumer.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Guide
import com.zenbevio.travels.R
import app.image.customsize.ImageResizeUrlModel
import app.util.ScreenUtils2
import com.bumptech.glide.Glide

class HomeGuideAdapter(data: MutableList<Guide>? = null) : BaseQuickAdapter<Guide, BaseViewHolder>(R.layout.tra_item_home_guide, data) {

    private fun resolveColor(resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }


    override fun convert(holder: BaseViewHolder, item: Guide) {

        /************************************************* 图标资源  *************************************************/


        Glide.with(holder.itemView)
                .load(ImageResizeUrlModel(item.avatar))
                .skipMemoryCache(true)
                .into(holder.getView(R.id.user_iv_guide_avatar) as ImageView)

        holder.setText(R.id.user_iv_guide_profile, item.profile)

        val tvName = holder.getView(R.id.user_iv_guide_name) as TextView
        tvName.text = item.name

        // The sex value picks the end drawable of the name: 0 clears it, and 1 and 2 set the male
        // or female icon.
        when (item.sex) {
            0 -> {
                //保密
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            1 -> {
                //男
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,  ContextCompat.getDrawable(context, R.mipmap.tra_man_icon), null)
            }

            2 -> {
                //女
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.tra_icon_girl), null)
            }
        }

        val params = holder.itemView.layoutParams as ViewGroup.LayoutParams
        // The card width is the screen width minus 70dp, written into the existing params object.
        // At 1080px and 3x density that is 1080 - 210 = 870px.
        params.width = ScreenUtils2.screenWidth(context) - ScreenUtils2.dpToPx(context, 70f)


        // Only the first label is shown, and the check keeps index 0 from being read on an empty
        // list.
        if (item.label_name.isNotEmpty()) {
            (holder.getView(R.id.tv_tag) as TextView).text = item.label_name[0]
        }


    }
}
