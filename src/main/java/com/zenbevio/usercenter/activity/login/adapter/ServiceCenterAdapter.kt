/*
 * Lists service centers by name and address, with a selection icon on each row.
 */
package com.zenbevio.usercenter.activity.login.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.Center

class ServiceCenterAdapter :
    BaseQuickAdapter<Center, BaseViewHolder>(R.layout.user_item_service_center) {

    override fun convert(holder: BaseViewHolder, item: Center) {
        holder.setText(R.id.tv_name, item.center_name)
            .setText(R.id.tv_ads, item.address)
        // Only an is_default of 1 gets the selected icon; any other value gets the unselected one.
        // Both branches set the image, so a recycled row never keeps the previous row's icon.
        if (item.is_default == 1) {
            holder.setImageResource(R.id.rb_selected, R.drawable.icon_circle_select)
        } else {
            holder.setImageResource(R.id.rb_selected, R.drawable.icon_circle_unselect)
        }
    }
}
