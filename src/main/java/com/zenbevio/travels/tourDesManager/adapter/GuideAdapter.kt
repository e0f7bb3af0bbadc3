/*
 * Binds each guide entry to one row of a quick-adapter list, filling a recycled row per convert
 * call. It loads the avatar into a rounded-rectangle view, shows or hides the profile text, and
 * writes the star count, name, route count and service area. It then picks a sex icon by numeric
 * code and toggles a video marker. No state is kept between rows: everything comes from the passed
 * item and the adapter context.
 */
package com.zenbevio.travels.tourDesManager.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.customsize.ImageResizeUrlModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.GuideListBean
import com.zenbevio.travels.view.RoundImageView

class GuideAdapter(data: MutableList<GuideListBean>? = null) : BaseQuickAdapter<GuideListBean, BaseViewHolder>(R.layout.tra_item_lvgj_act, data) {

    override fun convert(holder: BaseViewHolder, item: GuideListBean) {
        // The shape is set on every bind, before the image load, so the avatar in a recycled view
        // is drawn as a rounded rectangle.
        holder.getView<RoundImageView>(R.id.gj_list_item_iv).setType(RoundImageView.TYPE_ROUND_RECT)
        Glide.with(context)
            .load(ImageResizeUrlModel(item.avatar))
            .into(holder.getView<RoundImageView>(R.id.gj_list_item_iv))

        val tvProfile =   holder.getView<TextView>(R.id.tv_profile)
        if (!TextUtils.isEmpty(item.profile)){
            tvProfile.visibility=View.VISIBLE
            tvProfile.text = item.profile
        } else {
            // INVISIBLE keeps the space the profile takes in the layout, while GONE would give it
            // up.
            tvProfile.visibility=View.INVISIBLE
        }

        holder.setText(R.id.tra_star_num, item.star.toString())
        holder.setText(R.id.tra_thing_name, item.name)


        holder.setText(
            R.id.tag_guide_sum,
            context.getString(R.string.tra_guide_line_sum, item.guide_route_amount)
        )
        holder.setText(
            R.id.tag_guide_area,
            context.getString(
                R.string.tra_guide_service_area,
                if (TextUtils.isEmpty(item.service_area)) "无" else item.service_area
            )
        )

        when (item.sex) {
            0 -> {
                Glide.with(context)
                    .load(0)
                    .into(holder.getView<ImageView>(R.id.tra_sex_iv))
            }
            1 -> {
                Glide.with(context)
                    .load(R.mipmap.tra_man_icon)
                    .into(holder.getView<ImageView>(R.id.tra_sex_iv))
            }
            2 -> {
                Glide.with(context)
                    .load(R.mipmap.tra_icon_girl)
                    .into(holder.getView<ImageView>(R.id.tra_sex_iv))
            }
        }

        // 视频用户需要展示标示
        if (item.is_has_video == 1){
            // 有视频
            holder.setVisible(R.id.iv_video_flag, true)
        }else{
            // 没视频
            holder.setVisible(R.id.iv_video_flag, false)
        }
    }
}
