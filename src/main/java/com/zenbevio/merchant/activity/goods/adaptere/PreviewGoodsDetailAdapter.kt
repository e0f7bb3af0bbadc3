/*
 * Binds the merchant's goods preview list. Rows are tested by bean class before view type, so
 * category and sku rows are filled and return early. Every other item is taken as a goods detail
 * block of text, image or video. Video blocks report full-screen taps through the preview
 * listener, and setScrollPosition rebinds one row by its data index.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.widget.ImageView
import app.anim.getProxyUrl
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.malllib.base.BaseGoodsDetailAdapter
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsCategoryInfoItem
import com.zenbevio.merchant.bean.SkuBean
import app.util.TextFormat

/**
 * 商品预览的详情列表：标题、文字、图片和视频块，与买家看到的商品详情相同。
 */
class PreviewGoodsDetailAdapter : BaseGoodsDetailAdapter() {

    /** 预览商品的类型 */
    private var detailType = 0

    init {
        // 分类、运费、库存一行（6）和每个规格一行（7）
        addItemType(6, R.layout.mer_item_preview_category)
        addItemType(7, R.layout.mer_item_preview_sku)
    }

    fun setDetailType(type: Int) {
        detailType = type
    }

    private var previewClickListener: (() -> Unit)? = null

    /** Called when a playing video block is tapped, to open it full screen. */
    fun setOnPreviewClickListener(listener: () -> Unit) {
        previewClickListener = listener
    }

    /**
     * Rebinds the row at this list position, e.g. a video block whose poster frame has just been
     * loaded.
     */
    fun setScrollPosition(position: Int) {
        // The index counts data rows; the header count is added to get the adapter position.
        notifyItemChanged(position + headerLayoutCount)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The base binding runs for every row, category and sku rows included, before the checks
        // below.
        super.convert(holder, item)
        if (item is GoodsCategoryInfoItem) {
            holder.setText(R.id.tv_category_name, item.category_name)
                .setText(R.id.tv_express_fee, TextFormat.formatMoney(item.express_fee))
                .setText(R.id.tv_stock, item.stock.toString())
                .setGone(R.id.tv_stock, item.type == 2)
            return
        }
        if (item is SkuBean) {
            // The sku number and name are joined with one space.
            holder.setText(R.id.tv_sku_name, item.number + " " + item.skuName)
                .setText(R.id.tv_sku_price, TextFormat.formatMoney(item.price))
                .setText(R.id.tv_stock, item.stock.toString())
            return
        }
        // Any item that is neither a category nor a sku must be a GoodsDetailResponse, or this
        // cast throws.
        val detail = item as GoodsDetailResponse
        when (holder.itemViewType) {
            TYPE_DES_TITLE, TYPE_DES_TEXT, TYPE_TEXT -> holder.setText(R.id.tv_content, detail.content)
            TYPE_IMG -> Glide.with(context).load(detail.content).into(holder.getView<ImageView>(R.id.iv_img))
            TYPE_VIDEO -> {
                val video = holder.getView<CustomVideo>(R.id.view_custom_video)
                video.setUp(video.getProxyUrl(context, detail.content), "", 0)
                // The lambda reads the field when tapped, so a listener set after binding still
                // applies.
                video.setOnToFullScreenListener { previewClickListener?.invoke() }
                if (detail.bitmap != null) {
                    video.posterImageView.setImageBitmap(detail.bitmap)
                    // A height of 0 or less keeps the player's layout height.
                    if (detail.imageHeight > 0) {
                        video.layoutParams.height = detail.imageHeight
                    }
                }
            }
        }
    }
}
