/*
 * Binds home goods rows with load-more support. Each row gets a type tag, the name, the prices, an
 * image with rounded top corners loaded by Glide, and an optional blue-shell bonus line. nameWidth
 * is filled in the first time a view holder is created, and it offsets the name whenever a tag is
 * shown. Appending data also clears Glide's memory cache, and recycling a row releases its image.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import com.bumptech.glide.Glide
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.HomeGoodsResponse

class HomeGoodsAdapter(data: MutableList<HomeGoodsResponse>? = null) : BaseQuickAdapter<HomeGoodsResponse, BaseViewHolder>(
    R.layout.user_item_home_goods,
    data
), LoadMoreModule {
    /**
     * Stays zero until onCreateViewHolder sets it from px_72. convert runs only after a holder
     * exists, so it always sees the set value.
     */
    var nameWidth: Int = 0

    override fun convert(holder: BaseViewHolder, item: HomeGoodsResponse) {
        // Every branch sets the tag's visibility, so a recycled row never keeps the previous
        // item's tag.
        when (item.type) {
            2 -> {//自营(显示自营的icon)
                holder.setVisible(R.id.tv_goods_type, true)
                    .setText(R.id.tv_goods_des, TextFormat.applyLeadingMargin(item.name, nameWidth))
                holder.setText(R.id.tv_goods_type, "自营")
                    .setBackgroundResource(
                        R.id.tv_goods_type,
                        R.drawable.shape_blue_4_roudned_bg
                    )
                    .setTextColor(R.id.tv_goods_type, ContextCompat.getColor(context, R.color.white))
            }
            3 -> {//地摊(显示地摊的icon)
                holder.setVisible(R.id.tv_goods_type, true)
                    .setText(R.id.tv_goods_des, TextFormat.applyLeadingMargin(item.name, nameWidth))
                holder.setText(R.id.tv_goods_type, "地摊")
                    .setBackgroundResource(
                        R.id.tv_goods_type,
                        R.drawable.shape_light_yellow_4_roudned_bg
                    )
                    .setTextColor(R.id.tv_goods_type, ContextCompat.getColor(context, R.color.colorF0B116))
            }
            else -> {
                // Any other type hides the tag and shows the name without the leading margin.
                holder.setGone(R.id.tv_goods_type, true)
                    .setText(R.id.tv_goods_des, item.name)
            }
        }

        holder.setText(R.id.tv_goods_activity_price, TextFormat.formatCurrencySpan(item.price,0.88f))
        // A zero or negative original price clears the text, so a reused row does not show the
        // last item's price. For example, 0 shows nothing, while 59.9 shows ¥ plus the formatted
        // amount, struck through.
        if (item.origin_price > 0) {
            holder.setText(
                R.id.tv_goods_origin_price,
                "\u00A5" + TextFormat.formatMoney(item.origin_price)
            )
            TextFormat.strikeThrough(holder.getView(R.id.tv_goods_origin_price))
        } else {
            holder.setText(R.id.tv_goods_origin_price, "")
        }


        Glide.with(context)
            .asBitmap()
            .transform(TopRoundedTransformation(context, R.dimen.common_rounded_dimen))
            .load(ImageResizeUrlModel(item.img))
            .skipMemoryCache(true)
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))

        //是否显示赠送蓝贝
        if (item.is_bscallop_pension == 1 && item.bscallop_pension_amount >= 0.01) {
            // The line is shown only when the flag is 1 and the amount is at least 0.01, so an
            // amount of 0.005 keeps it hidden.
            holder.setVisible(R.id.tv_handsel_blue, true)
                .setText(R.id.tv_handsel_blue, "赠蓝贝${item.bscallop_pension_amount}枚")
        } else {
            holder.setGone(R.id.tv_handsel_blue, true)
        }
    }


    /**
     * After appending, the adapter requests garbage collection and clears Glide's memory cache.
     * Any exception is printed and not rethrown.
     */
    override fun addData(newData: Collection<HomeGoodsResponse>) {
        super.addData(newData)
        try {
            System.gc()
            Glide.get(context).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {

        try {
            // Clears the image and Glide's request for this view before the base class recycles
            // the holder, so a late load cannot land in a row that has been rebound to another
            // item.
            val view = holder.getView<ImageView>(R.id.iv_goods_icon)
            view.setImageDrawable(null)
            Glide.with(context).clear(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (nameWidth == 0)
            nameWidth = context.resources.getDimensionPixelOffset(R.dimen.px_72)
        return super.onCreateViewHolder(parent, viewType)
    }
}
