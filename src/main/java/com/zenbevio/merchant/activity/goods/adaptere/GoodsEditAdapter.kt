/*
 * Shows the merchant's goods rows with a type badge, name, date, price, category, stock and image.
 * For each status it also sets the status text, its color and which of the delete, change and edit
 * buttons are shown. Clicks on those three buttons are registered as child clicks, and load-more
 * comes from LoadMoreModule. The image transform and the date format are created on the first
 * onCreateViewHolder call and reused by every later convert. removeById drops a row by id, trying
 * the given position before it searches.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsManagerListBean
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.TextFormat
import app.util.getFormattedString
import java.text.SimpleDateFormat

/**
 *   @desc : 商城上架(下架)商品
 */
class GoodsEditAdapter(data: MutableList<GoodsManagerListBean>? = null) :
        BaseQuickAdapter<GoodsManagerListBean, BaseViewHolder>(R.layout.mer_item_goods_edit, data), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_delete, R.id.tv_change, R.id.tv_edit)
    }

    private lateinit var transform: DimenBitmapTransform
    private lateinit var format: SimpleDateFormat

    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both fields are set under one check, so format is ready whenever transform is. convert
        // always runs after a view holder exists, so both are set by then.
        if (!this::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_8)
            format = SimpleDateFormat("yyyy-MM-dd")
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsManagerListBean) {
        // Types 5, 8 and 9 each show their own badge drawable. Any other type hides the badge with
        // GONE, so a recycled row does not keep an old badge.
        when (item.type) {
            5 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_yellow)
            }
            8 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_newcomer)
            }
            9 -> {
                holder.setVisible(R.id.iv_goods_type_icon, true)
                    .setImageResource(R.id.iv_goods_type_icon, R.drawable.mer_icon_manager_type_full_welfare)
            }
            else -> {
                holder.setGone(R.id.iv_goods_type_icon, true)
            }
        }

        // status_time is in seconds and is widened to Long before it is multiplied, because any
        // value above 2,147,483 times 1000 would overflow Int. The result is printed as
        // yyyy-MM-dd.
        holder.setText(R.id.tv_goods_des, item.name)
            .setText(R.id.tv_goods_time, format.format(item.status_time.toLong() * 1000))
            .setText(R.id.tv_goods_money, TextFormat.formatCurrencySpanString(item.price, 0.789f))
            .setText(R.id.tv_goods_type, item.category)
            .setText(R.id.tv_inventory, getFormattedString(R.string.mer_inventory, item.stock))
        val builder = GlideHelper.withContext(context).asDrawable()
        builder.transform(transform)
            .placeholder(R.drawable.shape_8_gray_rounded_bg)
            .error(R.drawable.shape_8_gray_rounded_bg)
            .load(ImageResizeUrlModel(item.img))
            .into(holder.getView<ImageView>(R.id.iv_goods_icon))
        adjustTopMargin(holder);
        bindStatus(holder, item)
    }

    private fun adjustTopMargin(holder: BaseViewHolder) {
        // Only the row at position 0 gets the extra top margin. Every other row is set back to 0,
        // because rows are recycled.
        val margin = if (holder.adapterPosition == 0) context.resources.getDimensionPixelSize(R.dimen.px_16)
        else 0
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
    }

    /**
     * Each status sets the visibility of every button and the right margin of the delete button,
     * because a recycled row keeps what the previous item set. Status 1 shows delete and edit, 2
     * hides all three, 3 shows delete and change, and 4 shows all three with the edit button
     * relabelled. Any other status leaves these views as they are.
     */
    private fun bindStatus(holder: BaseViewHolder, item: GoodsManagerListBean) {
        when (item.status) {
            1 -> { //编辑中
                holder.setText(R.id.tv_goods_status, resolveString(R.string.mer_editing))
                    .setTextColor(R.id.tv_goods_status, getColor(R.color.color_text_green))
                    .setVisible(R.id.tv_delete, true)
                    .setGone(R.id.tv_change, true)
                    .setVisible(R.id.tv_edit, true)
                    .setText(R.id.tv_edit, resolveString(R.string.edit))
                val layoutParams = holder.getView<View>(R.id.tv_delete).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.px_32)
            }
            2 -> {//审核中
                holder.setText(R.id.tv_goods_status, resolveString(R.string.mer_under_review))
                    .setTextColor(R.id.tv_goods_status, getColor(R.color.color_text_dark_gray))
                    .setGone(R.id.tv_delete, true)
                    .setGone(R.id.tv_change, true)
                    .setGone(R.id.tv_edit, true)
                val layoutParams = holder.getView<View>(R.id.tv_delete).layoutParams as ViewGroup.MarginLayoutParams
                // All three buttons are hidden, so no spacing is kept.
                layoutParams.rightMargin = 0
            }
            3 -> {//审核失败
                holder.setText(R.id.tv_goods_status, resolveString(R.string.mer_audit_failure))
                    .setTextColor(R.id.tv_goods_status, getColor(R.color.color_business_theme2))
                    .setVisible(R.id.tv_delete, true)
                    .setVisible(R.id.tv_change, true)
                    .setGone(R.id.tv_edit, true)
                val layoutParams = holder.getView<View>(R.id.tv_delete).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.px_32)
            }
            4 -> { //已下架
                holder.setText(R.id.tv_goods_status, resolveString(R.string.mer_not_listed))
                    .setTextColor(R.id.tv_goods_status, getColor(R.color.color_text_dark_gray))
                    .setVisible(R.id.tv_delete, true)
                    .setVisible(R.id.tv_change, true)
                    .setVisible(R.id.tv_edit, true)
                    .setText(R.id.tv_edit, resolveString(R.string.mer_put_on_the_shelf))
                val layoutParams = holder.getView<View>(R.id.tv_delete).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.px_16)
            }
        }
    }

    private fun getColor(@ColorRes id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    private fun resolveString(stringId: Int): String {
        return context.resources.getString(stringId)
    }

    /**
     * The caller's position is tried first. If it is out of range or holds another id, the list is
     * scanned and the first row with that id is removed. For example, removeById(7, 2) on ids [3,
     * 7, 9] misses at index 2 and removes index 1. An id that is not present removes nothing.
     */
    fun removeById(id: Int, position: Int) {
        if (position < data.size && data[position].id == id) {
            removeAt(position)
        } else {
            for (i in data.indices) {
                if (data[i].id == id) {
                    removeAt(i)
                    break
                }
            }
        }
    }

}
