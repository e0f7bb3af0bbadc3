/*
 * Renders each bargaining entry: image, progress text, remaining price, price, stock capped for
 * display, and a seek bar that only shows progress. It then switches on status to choose button
 * labels, visibility and the countdown or closing text. Taps on the two buttons reach the host
 * through the base adapter's child-click mechanism. When any countdown reaches zero, a
 * RefreshReductionEvent goes to the default EventBus so subscribers can reload.
 */
package com.zenbevio.mall.activity.reduction.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.SeekBar
import app.image.customsize.ImageResizeUrlModel
import app.util.GlideHelper
import app.util.TextFormat
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.ReductionInBean
import com.zenbevio.commonlib.event.RefreshReductionEvent
import com.zenbevio.mall.R
import org.greenrobot.eventbus.EventBus

/**
 *@describe 便利购头部布局
 */
class ReductionHomeHeadAdapter(data: MutableList<ReductionInBean>? = null) : BaseQuickAdapter<ReductionInBean, BaseViewHolder>(R.layout.mall_item_reduction_home_head, data),
    LoadMoreModule {


    init {
        // The same two ids carry different labels per status. A click handler that receives one of
        // them may need the item's status to know which action was meant.
        addChildClickViewIds(R.id.btn_buy,R.id.btn_continue)//便利购首页点击
    }

    override fun convert(holder: BaseViewHolder, item: ReductionInBean) {
        GlideHelper.withContext(context).asDrawable()
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        // The seek bar is disabled so the user cannot drag it. Stock above 999 is shown as 999,
        // e.g. 1500 displays "999".
        holder.setEnabled(R.id.seek_bar, false)
            .setText(
                R.id.tv_kj_pro, Html.fromHtml(
                    "已砍<font color='#FF5833'>${item.reduced_price}</font>元，仅差<font color='#FF5833'>${item.remaining_reduced_percentage}%</font>"
                )
            )
            .setText(R.id.tv_kj_surplus, "砍剩" + item.remaining_price + "元")
            .setText(R.id.tv_price, "¥" + TextFormat.formatMoneyString(item.goods_price))
            .setText(
                R.id.tv_stock, Html.fromHtml("剩<font color='#FF8D25'>${(if (item.stock <= 999) item.stock else 999)}</font>件")
            )


        holder.getView<SeekBar>(R.id.seek_bar).progress = item.reduced_percentage.toInt()

        //1-正在砍价 / 2-砍价完成可支付  3-已过期
        when (item.status) {
            // Rows are recycled and status 2 hides btn_buy, so this branch and status 3 explicitly
            // show both buttons again.
            1 -> {
                holder.setVisible(R.id.btn_continue, true)
                holder.setVisible(R.id.btn_buy, true)
                holder.setText(R.id.btn_continue, "继续砍")
                    .setText(R.id.btn_buy, "直接下单")


                if (item.remaining_time > 0) {
                    holder.setVisible(R.id.tv_down_time, true)
                    holder.getView<CountdownView>(R.id.tv_down_time).apply {
                        // start takes milliseconds, so remaining_time is treated as seconds. For
                        // example, 90 starts a 90000 ms countdown.
                        start(item.remaining_time * 1000)
                        setOnCountdownEndListener(CountdownEndListener)
                    }


                } else {
                    // With zero or negative time left, the row shows the expired text and hides
                    // the countdown even though the status is still 1.
                    holder.setText(R.id.tv_over_date, "砍价已过期").setGone(R.id.tv_down_time, true)
                }

            }
            2 -> {
                // Replaces the progress sentence set above with a reached-the-floor message.
                holder.setText(R.id.tv_kj_pro, "恭喜你，已砍到底价啦！")


                // Only btn_continue stays, now labelled with the lowest price, plus the days left
                // to place the order.
                holder.setGone(R.id.tv_down_time, true)
                    .setGone(R.id.btn_buy, true)
                    .setText(R.id.tv_over_date, "${item.remaining_order_days}天后关闭下单")
                    .setText(R.id.btn_continue, "¥${TextFormat.formatMoneyString(item.low_price)}超值下单")
            }
            3 -> {

                // Labels are swapped compared with status 1: btn_buy restarts bargaining and
                // btn_continue orders directly.
                holder.setText(R.id.btn_buy, "重新砍价")
                holder.setText(R.id.btn_continue, "直接下单")
                holder.setVisible(R.id.btn_continue, true)
                holder.setVisible(R.id.btn_buy, true)
                holder.setGone(R.id.tv_down_time, true)
                    .setText(R.id.tv_over_date, "${item.remaining_order_days}天后关闭下单")
            }
        }

    }

    /**
     * A single stateless listener is shared by all rows. It ignores which view ended and only
     * posts the refresh event.
     */
    object CountdownEndListener : CountdownView.OnCountdownEndListener {
        override fun onEnd(cv: CountdownView?) {
            EventBus.getDefault().post(RefreshReductionEvent())
        }

    }

}
