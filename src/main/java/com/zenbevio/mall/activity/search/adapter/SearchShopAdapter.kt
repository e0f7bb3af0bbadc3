/*
 * Binds shop search results to rows with a logo, a name and a description, where the description
 * fills the address view. The logo is loaded through Glide with a DimenBitmapTransform built from
 * px_8. The transform is created on the first onCreateViewHolder call because it needs context,
 * and convert relies on that having happened.
 */
package com.zenbevio.mall.activity.search.adapter

import android.view.ViewGroup
import android.widget.ImageView
import app.util.GlideHelper
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.SearchShopResponse

class SearchShopAdapter(data: MutableList<SearchShopResponse>? = null) : BaseQuickAdapter<SearchShopResponse, BaseViewHolder>(
    R.layout.mall_item_search_shop, data
), LoadMoreModule {

    private lateinit var transform: DimenBitmapTransform

    override fun convert(holder: BaseViewHolder, item: SearchShopResponse) {
        GlideHelper.withContext(context)
            .asDrawable()
            .transform(transform)
            .placeholder(R.drawable.shape_8_gray_rounded_bg)
            .error(R.drawable.shape_8_gray_rounded_bg)
            .load(item.logo)
            .into(holder.getView<ImageView>(R.id.iv_shop_icon))

        holder.setText(R.id.tv_shop_name, item.name)
            .setText(R.id.tv_shop_address, item.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // 需要 context，所以在首次创建 ViewHolder 时初始化
        if (!::transform.isInitialized) {
            transform = DimenBitmapTransform(context, R.dimen.px_8)
        }
        return super.onCreateViewHolder(parent, viewType)
    }
}
