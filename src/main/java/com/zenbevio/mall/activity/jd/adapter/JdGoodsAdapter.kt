/*
 * Binds each JdGoodsBean to a list row in an adapter that supports load-more paging. Each row gets
 * a product image with rounded top corners, the name, a coupon label, a return label and a styled
 * price line. The coupon and return labels are hidden when their value is exactly zero. The
 * rounded-corner transform is built in onCreateViewHolder, which runs before any convert call, so
 * convert can use it.
 */
package com.zenbevio.mall.activity.jd.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.JdGoodsBean

import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import app.util.GlideHelper
import app.util.TextFormat

import java.text.DecimalFormat

/**
 * 京东商品列表
 */
class JdGoodsAdapter @JvmOverloads constructor(
        data: MutableList<JdGoodsBean>? = null
) : BaseQuickAdapter<JdGoodsBean, BaseViewHolder>(R.layout.mall_item_jd_goods, data), LoadMoreModule {
    /**
     * Assigned only in onCreateViewHolder; convert reads it, so it must never be reached before a
     * view holder exists.
     */
    private lateinit var transform:TopRoundedTransformation
    override fun convert(holder: BaseViewHolder, item: JdGoodsBean) {
        GlideHelper.withContext(context).asDrawable().transform(transform)
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))
        holder
                .setText(R.id.tv_goods_name,context.getString(R.string.mall_jd_space_2,item.name))
                .setText(R.id.tv_goods_coupon,context.getString(R.string.mall_jd_goods_coupon,TextFormat.formatMoney(item.coupon_price)))
                .setText(R.id.tv_id_return_lb,context.getString(R.string.mall_jd_goods_return_lb,DecimalFormat("0.##").format(item.back_blue_scallop)))
        // This is an exact comparison with 0.0, so any nonzero value shows; "0.##" renders 2.0 as
        // "2" and 0.456 as "0.46".
        holder.setGone(R.id.tv_id_return_lb,item.back_blue_scallop == 0.0)
        holder.setGone(R.id.tv_goods_coupon,item.coupon_price == 0.0)

        // The large figure is the price after the coupon, for example 59.9 - 10.0 gives
        // formatMoney(49.9), followed by a small suffix label.
        SpanUtils.with(holder.getView<TextView>(R.id.tv_goods_price))
            .append("¥").setFontSize(15, true).setBold()
            .append(TextFormat.formatMoney(item.price - item.coupon_price))
            .setFontSize(17,true).setBold()
            .appendSpace(5)
            .append(context.getString(R.string.mall_jd_dd_price))
            .setFontSize(11,true)
            .create()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The transform is built once, on the first holder, because the adapter's context is
        // available here.
        if (!::transform.isInitialized){
            transform = TopRoundedTransformation(context,R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
