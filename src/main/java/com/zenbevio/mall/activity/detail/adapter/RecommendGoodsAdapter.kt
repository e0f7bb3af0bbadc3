/*
 * Shows each recommended goods item as an image with top-rounded corners; the same image is loaded
 * at every position, and the rounded transform is built once and shared by all holders.
 */
package com.zenbevio.mall.activity.detail.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.image.customsize.ImageResizeUrlModel
import app.image.transform.TopRoundedTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R

class RecommendGoodsAdapter(data: MutableList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_goods, data) {

    /**
     * Set in onCreateViewHolder; convert can rely on it because RecyclerView always creates a
     * holder before binding it.
     */
    private lateinit var transform: TopRoundedTransformation
    override fun convert(holder: BaseViewHolder, item: String) {
        // 固定加载同一张图片，item 未使用
        GlideHelper.withContext(context)
                .asDrawable()
                .transform(transform)
                .load(ImageResizeUrlModel("https://img14.360buyimg.com/n0/jfs/t18034/246/1825098480/188605/9340d73b/5ad99a6cN838f2215.jpg"))
                .into(holder.getView<ImageView>(R.id.iv_goods_icon))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The guard keeps a single transform for every later holder instead of building a new one
        // for each created view.
        if (!this::transform.isInitialized) {
            this.transform = TopRoundedTransformation(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
