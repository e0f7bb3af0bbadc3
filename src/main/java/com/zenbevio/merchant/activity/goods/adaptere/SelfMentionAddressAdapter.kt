/*
 * Binds each pickup address row with name and phone joined by two spaces, area joined to address,
 * and a filled or empty circle for the default address; default, edit and delete taps go to the
 * owner's child click listener.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.merchant.R

/**
 * 自提地址列表：名称、电话、地址，默认地址勾选，编辑和删除。
 */
class SelfMentionAddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.mer_item_self_mention_address) {

    init {
        addChildClickViewIds(R.id.iv_default_address_select, R.id.tv_default_address, R.id.tv_edit, R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        // A null name, phone, area or address becomes an empty string.
        holder.setText(R.id.tv_address_name, item.name.orEmpty() + "  " + item.phone.orEmpty())
            .setText(R.id.tv_address_detail, item.area.orEmpty() + item.address.orEmpty())
            .setImageResource(R.id.iv_default_address_select,
                if (item.is_default == 1) R.drawable.mer_icon_circle_select else R.drawable.mer_icon_circle_unselect)
    }
}
