/*
 * Binds each address row with name, phone and the area joined to the street address, and marks the
 * default address by selecting its check view.
 */
package com.zenbevio.mall.activity.cart.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.mall.R

/**
 * 收货地址列表: the default address has its check mark selected.
 */
class ShippingAddressAdapter(data: MutableList<AddressBean>? = null) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.mall_item_shipping_address, data) {

    init {
        // Registering these ids lets the owner's child click listener tell default, edit and
        // delete taps apart.
        addChildClickViewIds(R.id.iv_default_address_select, R.id.tv_default_address, R.id.tv_edit, R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_phone, item.phone)
            .setText(R.id.tv_address, (item.area ?: "") + (item.address ?: ""))
        holder.getView<View>(R.id.iv_default_address_select).isSelected = item.is_default == 1
    }
}
