/*
 * Binds task cards whose look depends on their status. The adapter also holds one popup that lists
 * a task's gifts. onCreateViewHolder inflates the popup layout and stores its container and
 * PopupWindow in adapter fields, replacing them each time a holder is made. In convert, a
 * GiftPopupClickListener on each card's gift icon fills that container with rows from
 * createGiftTextView and shows the popup. The status branch decides which progress, flag and icon
 * views appear and sets the card background.
 */
package com.zenbevio.travels.financial.adapter

import android.view.Gravity
import com.bumptech.glide.Glide
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ScreenUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeMapResponse

/***
 * 任务
 */
class ConsumeTaskAdapter(data: MutableList<ConsumeMapResponse>? = null) :
    BaseQuickAdapter<ConsumeMapResponse, BaseViewHolder>(R.layout.tra_item_consume_task, data) {
    init {
        addChildClickViewIds(R.id.iv_flag)
    }

    /**
     * Builds one right-aligned 11sp row: the title in white, a gap of 10, then the count in
     * half-transparent white. A 4dp top padding separates the stacked rows.
     */
    fun createGiftTextView(title: String, numText: String): TextView {
        return TextView(context).apply {
            textSize = 11f
            gravity = Gravity.END
            setPadding(0, ScreenUtils2.dp2px(context, 4f), 0, 0)
            SpanUtils.with(this)
                .append(title).setForegroundColor(ContextCompat.getColor(context, R.color.white)).appendSpace(10)
                .append(numText).setForegroundColor(ContextCompat.getColor(context, R.color.white_alpha_50)).create()
        }
    }

    /**
     * This is the row container inside the popup layout. It is lateinit, so onCreateViewHolder
     * must run before any gift click reads it.
     */
    lateinit var  rootView:LinearLayout

     /**
      * Shared by all rows. Each holder creation replaces it, so clicks show whichever instance was
      * created last.
      */
     var popupWindow: PopupWindow? = null

    override fun convert(holder: BaseViewHolder, item: ConsumeMapResponse) {
        holder.setText(R.id.tv_name, item.title)
            .setText(R.id.tv_name_sub, item.status_content)
            .setText(R.id.tv_end_date, item.expire_time_content)

            .setText(R.id.tv_gift_num, "x" + item.gift_num)

        Glide.with(context).load(item.icon_gift).into(holder.getView<ImageView>(R.id.iv_flag))
        // Each branch sets every view it depends on because holders are recycled. A status outside
        // 1 to 4 changes nothing, so that card keeps the state of the item previously bound to its
        // holder.
        when (item.status) {

            // Status 1 is in progress: it shows the progress block and a yellow "in progress"
            // flag, uses the warning icon and turns the subtitle orange.
            1 -> {
                holder.setVisible(R.id.ll_task_pro, true)
                    .setVisible(R.id.tv_flag_ing, true)
                    .setBackgroundResource(R.id.tv_flag_ing, R.drawable.shape_yellow_4)
                    .setText(R.id.tv_flag_ing, "进行中")
                    .setTextColor(R.id.tv_flag_ing, ContextCompat.getColor(context, R.color.white))
                    .setImageResource(R.id.iv_status, R.mipmap.tra_xflj_map_task_warn)
                    .setTextColor(
                        R.id.tv_name_sub,
                        ContextCompat.getColor(context, R.color.colorFF9D00)
                    )
                    .itemView.setBackgroundResource(R.drawable.tra_shape_white_16_stroke_apricot_rounded_bg)


                // percent is scaled by 100 and truncated; for example, 0.456 gives progress 45.
                holder.getView<ProgressBar>(R.id.seek_bar)
                    .setProgress((item.percent * 100f).toInt())

                // Shows the earned points against the next threshold, for example 120 at 14sp
                // followed by "/300" at 11sp.
                SpanUtils.with(holder.getView<TextView>(R.id.tv_unlock_sum))
                    .append(item.total_expense_point.toString()).setFontSize(14, true)
                    .append("/" + item.next_expense_point).setFontSize(11, true)
                    .create()
            }

            // Status 2 hides the progress block and flag, uses the done icon and greys the
            // subtitle.
            2 -> {

                holder.setGone(R.id.ll_task_pro, true)
                    .setGone(R.id.tv_flag_ing, true)
                    .setImageResource(R.id.iv_status, R.mipmap.tra_xflj_map_task_ok)
                    .setTextColor(
                        R.id.tv_name_sub,
                        ContextCompat.getColor(context, R.color.color_text_gray)
                    )
                    .itemView.setBackgroundResource(R.drawable.tra_shape_apricot_16_stroke_rounded_bg)
            }
            // Status 3 has the same layout as status 2 but uses its own status icon.
            3 -> {
                holder.setGone(R.id.ll_task_pro, true)
                    .setGone(R.id.tv_flag_ing, true)
                    .setImageResource(R.id.iv_status, R.mipmap.tra_xflj_map_task_no)
                    .setTextColor(
                        R.id.tv_name_sub,
                        ContextCompat.getColor(context, R.color.color_text_gray)
                    )
                    .itemView.setBackgroundResource(R.drawable.tra_shape_apricot_16_stroke_rounded_bg)
            }

            // Status 4 is locked: it hides the progress block, shows a grey "not unlocked" flag,
            // uses the lock icon and a 70 background variant.
            4 -> {
                holder.setGone(R.id.ll_task_pro, true)
                    .setVisible(R.id.tv_flag_ing, true)
                    .setBackgroundResource(R.id.tv_flag_ing, R.drawable.shape_gray_rounded_strip)
                    .setText(R.id.tv_flag_ing, "未解锁")
                    .setTextColor(
                        R.id.tv_flag_ing,
                        ContextCompat.getColor(context, R.color.white_alpha_80)
                    )
                    .setImageResource(R.id.iv_status, R.mipmap.tra_xflj_map_task_lock)
                    .setTextColor(
                        R.id.tv_name_sub,
                        ContextCompat.getColor(context, R.color.color_text_gray)
                    )
                    .itemView.setBackgroundResource(R.drawable.tra_shape_apricot_16_stroke_rounded_bg_70)
            }
        }
        //礼包弹框展示
        val view = holder.getView<View>(R.id.iv_flag)
        // The more indicator appears only with two or more gifts. A null list counts as zero.
        holder.setVisible(R.id.iv_more, (item.gift_list?.size ?: 0) > 1)
        // A new listener is set on each bind and captures this item, so the popup lists the gifts
        // of the row currently shown.
        view.setOnClickListener(GiftPopupClickListener(view, this, item, view))
    }

    /**
     * Each new holder inflates a fresh popup layout and replaces both rootView and popupWindow
     * before the normal inflation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val inflate =
            LayoutInflater.from(context).inflate(R.layout.tra_dialog_consume_task_pop, parent, false)
        rootView = inflate.findViewById(R.id.root_view)
        // Because the window is focusable and touches outside it are accepted, a tap outside the
        // popup dismisses it.
        popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        return super.onCreateViewHolder(parent, viewType)
    }


}
