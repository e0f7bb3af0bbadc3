/*
 * Binds a paged list of merchant goods rows: each row shows a type icon or a join button, name,
 * date, price, category, stock and a thumbnail. The date formatter and image transform are created
 * once, on the first onCreateViewHolder, before any convert call uses them. The ids registered in
 * init let the host handle clicks on the off-shelf and join buttons. removeItemById lets the host
 * drop a row after acting on it.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import app.image.customsize.ImageResizeUrlModel
import app.util.TextFormat.formatCurrencySpanString
import app.util.getFormattedString
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsManagerListBean
import java.text.SimpleDateFormat

class GoodsManagerAdapter @JvmOverloads constructor(
    data: MutableList<GoodsManagerListBean>? = null
) :
    BaseQuickAdapter<GoodsManagerListBean, BaseViewHolder>(R.layout.mer_item_goods_manager, data),
    LoadMoreModule {

    /**
     * Shared by every row's Glide request, so one transform instance serves the whole list.
     */
    private lateinit var transform: DimenBitmapTransform
    /**
     * Used in convert, so it must be set first, which onCreateViewHolder does.
     */
    private lateinit var format: SimpleDateFormat

    init {
        addChildClickViewIds(R.id.tv_off_shelf, R.id.tv_participate_zero_buyer)
    }

    /**
     * 第一项时添加`topMargain`
     */
    private fun applyFirstItemMargin(helper: BaseViewHolder) {
        val params = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Views are recycled, so non-first rows reset the margin to 0; otherwise a view that once
        // held row 0 would keep the extra gap.
        if (helper.adapterPosition == 0) {
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.px_16)
        } else {
            params.topMargin = 0
        }
    }

    /**
     * 获取颜色
     */
    private fun resolveColor(@ColorRes colorId: Int) = ContextCompat.getColor(context, colorId)

    /**
     * 获取string
     */
    private fun resolveString(id: Int): String {
        return context.resources.getString(id)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsManagerListBean) {
        // 根据商品类型显示不同的 type 标签
        when (item.type) {
            // Types 5, 8 and 9 each show their own icon and always hide the join button; any other
            // type hides the icon and shows the button only when is_allow_import is 1.
            5 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_yellow)
                    .setGone(R.id.tv_participate_zero_buyer , true)
            }
            8 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_newcomer)
                    .setGone(R.id.tv_participate_zero_buyer , true)
            }
            9 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_full_welfare)
                    .setGone(R.id.tv_participate_zero_buyer , true)
            }
            else -> {
                if (item.is_allow_import == 1){
                    holder.setVisible(R.id.tv_participate_zero_buyer, true)
                }else{
                    holder.setGone(R.id.tv_participate_zero_buyer, true)
                }
                holder.setGone(R.id.iv_goods_type_icon, true)
            }

        }
        holder.setText(R.id.tv_goods_des, item.name)
            .setText(R.id.tv_goods_time, format.format(item.status_time.toLong() * 1000))
            .setText(R.id.tv_goods_money, formatCurrencySpanString(item.price, 0.789f))
            .setText(R.id.tv_goods_type, item.category)
            .setText(R.id.tv_inventory, getFormattedString(R.string.mer_inventory, item.stock))

        Glide.with(context)
            .asDrawable()
            .transform(transform)
            .placeholder(R.drawable.shape_8_gray_rounded_bg)
            .error(R.drawable.shape_8_gray_rounded_bg)
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))


        // 第一项时添加`topMargain`
        applyFirstItemMargin(holder)
    }

    /**
     * 根据id删除item
     */
    fun removeItemById(id: Int, position: Int) {
        // The caller's position is a hint: if the row there still has this id it is removed
        // directly. For example, id 42 passed with position 3 but now at index 2 fails this check
        // and is found by the scan below. If no row has the id, nothing is removed.
        if (position < data.size) {
            if (data[position].id == id) {
                removeAt(position)
                return
            }
        }

        for (i in 0 until data.size) {
            if (data[i].id == id) {
                removeAt(i)
                break
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // context is only reachable once the adapter is attached, so the formatter and transform
        // are built here lazily, and only once.
        if (!::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_8)
            format = SimpleDateFormat("yyyy-MM-dd")
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
