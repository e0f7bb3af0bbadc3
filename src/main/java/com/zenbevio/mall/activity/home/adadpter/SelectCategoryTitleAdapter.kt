/*
 * Shows each goods item's name in a category selection title row.
 */
package com.zenbevio.mall.activity.home.adadpter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoodsItemBean

//品类选择标题
class SelectCategoryTitleAdapter(data: MutableList<GoodsItemBean>? = null) : BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.mall_item_select_category_title, data) {
    /**
     * Only the name is bound; the bean's other fields are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: GoodsItemBean) {
        holder.setText(R.id.tv_category_name, item.name)
    }
}
