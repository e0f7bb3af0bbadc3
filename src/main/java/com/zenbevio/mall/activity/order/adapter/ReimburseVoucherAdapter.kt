/*
 * Shows up to maxCount voucher images from a list of path strings, where an empty string is an
 * entry with no image and no delete icon. removeItem and addMedia keep the list within maxCount
 * entries. The rounded-corner transform is created lazily in onCreateViewHolder because it needs
 * the adapter's context, which convert then relies on.
 */
package com.zenbevio.mall.activity.order.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.util.getAdapterPath
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.luck.picture.lib.entity.LocalMedia

class ReimburseVoucherAdapter(data: MutableList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mall_item_reimburse_voucher, data) {

    // 最多允许3张图片
    val maxCount = 3

    /**
     * 图片外圆角
     */
    private lateinit var mTransform: DimenBitmapTransform

    init {
        // Clicks on the delete icon go to the adapter's child click listener.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        if (!TextUtils.isEmpty(item)) {
            holder.setVisible(R.id.iv_delete, true)
        } else {
            holder.setGone(R.id.iv_delete, true)
        }

        GlideHelper.withContext(context)
                .asDrawable()
                .transform(mTransform)
                .load(item)
                .into(holder.getView<ImageView>(R.id.iv_goods_pic))
    }

    fun removeItem(position: Int) {
        // If the list is full and the last entry holds an image, an empty entry is appended before
        // removing, e.g. three images become two images plus one empty entry.
        if (itemCount == maxCount) {
            if (!TextUtils.isEmpty(data.last())) {
                addData("")
            }
        }
        removeAt(position)
    }

    fun getAvailableSlots(): Int {
        // Counts one entry as the empty one: itemCount 1 gives 3, itemCount 2 gives 2, and 3 or
        // more gives 1.
        return if (itemCount < maxCount) {
            maxCount - itemCount + 1
        } else {
            1
        }
    }

    fun addMedia(result: MutableList<LocalMedia>) {
        val data: MutableList<String> = ArrayList()
        result.forEach {
            data.add(it.getAdapterPath())
        }
        // New paths go before the last entry, keeping it last.
        addData(this.data.size - 1, data)

        // If the insert pushes the list past maxCount, only the last entry is removed, e.g. two
        // entries plus two picks become four, then three.
        if (itemCount > maxCount) {
            removeAt(itemCount - 1)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (!this::mTransform.isInitialized) {
            mTransform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
