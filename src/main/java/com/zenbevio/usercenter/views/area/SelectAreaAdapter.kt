package com.zenbevio.usercenter.views.area

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.AreaCode

/**
 * 地区列表
 */
class SelectAreaAdapter(@LayoutRes layoutResId: Int, data: MutableList<AreaCode>?) : BaseQuickAdapter<AreaCode, BaseViewHolder>(layoutResId, data) {

    /**
     * Implement this method and use the helper to adapt the specified data to the views.
     */
    override fun convert(holder: BaseViewHolder, item: AreaCode) {
        // Shows the code with a leading "+", so an areaCode of 86 appears as "+86".
        holder.setText(R.id.user_tv_area, item.area)
            .setText(R.id.user_tv_area_code, "+${item.areaCode}")
    }
}
