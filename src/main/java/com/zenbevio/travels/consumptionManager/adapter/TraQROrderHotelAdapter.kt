/*
 * Binds traveler entries into the row layout passed in as layoutId, showing the name and ID
 * number. That layout must contain tv_hotel_name and tv_hotel_code. Taps on iv_del reach the
 * caller's child-click listener.
 */
package com.zenbevio.travels.consumptionManager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.TravelerBean

class TraQROrderHotelAdapter(type:Int=0, layoutId:Int) :
    BaseQuickAdapter<TravelerBean, BaseViewHolder>(layoutId) {

    var viewType:Int=type;
    init {
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: TravelerBean) {
        holder
            .setText(R.id.tv_hotel_name, item.name)
            .setText(R.id.tv_hotel_code, item.id_number)
    }

}
