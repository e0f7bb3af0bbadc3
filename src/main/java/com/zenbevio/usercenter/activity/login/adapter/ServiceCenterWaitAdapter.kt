/*
 * Lists SetCenterBean entries by name only, all with one layout.
 */
package com.zenbevio.usercenter.activity.login.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.SetCenterBean

class ServiceCenterWaitAdapter :
    BaseQuickAdapter<SetCenterBean,BaseViewHolder>(R.layout.user_item_service_center_wait){

    init {
        // Registers tv_setting so that taps on it go to the child click listener the owning screen
        // sets on this adapter.
        addChildClickViewIds(R.id.tv_setting)
    }

    override fun convert(holder: BaseViewHolder, item: SetCenterBean) {
        holder.setText(R.id.tv_name, item.name)
    }

}
