/*
 * Renders each Role as a row with an icon, a name, a status button and a count badge, styled one
 * of two ways by status. Roles with status 1 get a highlighted button and a marker whose text and
 * background follow isSelect. Any other status gets a plain button, a dimmed name with a lock icon
 * and a hidden marker. When the adapter is created it also reads a cached last-selected Role for
 * the current user.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.Role
import com.bumptech.glide.Glide
import app.util.CacheManager

class UserCenterRoleSwitchAdapter :
    BaseQuickAdapter<Role, BaseViewHolder>(R.layout.user_item_role_switch, null) {

    override fun convert(holder: BaseViewHolder, item: Role) {
        // The badge text is capped: a count of 150 shows "99+", and a count of 7 shows "7".
        holder.setText(R.id.tv_btn_open, item.status_text)
            .setText(R.id.tv_role_name, item.function_title)
            .setText(R.id.tv_dot_sum, if (item.count > 99) "99+" else item.count.toString())
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.ic_flag))
        // A count of zero or less removes the badge from the layout instead of only hiding it.
        if (item.count > 0) {
            holder.setVisible(R.id.tv_dot_sum, true)
        } else {
            holder.setGone(R.id.tv_dot_sum, true)
        }
        // Both branches set the button background, both text colors, the name's drawable and the
        // marker's visibility, because holders are recycled and a setting left out would carry
        // over another row's look.
        if (item.status == 1) {
            holder.setBackgroundResource(R.id.tv_btn_open, R.drawable.shape_yellow_4)
            holder.setTextColor(R.id.tv_btn_open, ContextCompat.getColor(context, R.color.color2F3033))
            holder.setTextColor(R.id.tv_role_name,ContextCompat.getColor(context, R.color.white))
            holder.getView<TextView>(R.id.tv_role_name).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            holder.setVisible(R.id.iv_is_select,true)
            // isSelect is nullable, so a null value is treated like false and gets the two-line
            // label with no background.
            if (item.isSelect==true){
                holder.setBackgroundResource(R.id.iv_is_select, R.drawable.shape_white_2_half30_bg)
                    .setText(R.id.iv_is_select,"常用")
                    .setTextColor(R.id.iv_is_select,ContextCompat.getColor(context, R.color.color_FFB533))
            }else{
                holder.setBackgroundResource(R.id.iv_is_select,0)
                    .setText(R.id.iv_is_select,"设为\n常用")
                    .setTextColor(R.id.iv_is_select,ContextCompat.getColor(context, R.color.color8d8d8d))
            }
        } else {
            holder.setBackgroundResource(R.id.tv_btn_open, R.drawable.shape_white_2_half30_bg)
            holder.setTextColor(
                R.id.tv_btn_open,
                ContextCompat.getColor(context, R.color.color_FFB533)
            )
            holder.setTextColor(
                R.id.tv_role_name,
                ContextCompat.getColor(context, R.color.text9)
            )
            holder.setVisible(R.id.iv_is_select,false)
            holder.getView<TextView>(R.id.tv_role_name).setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(context, R.drawable.user_ic_lock),null)
        }
    }

    var role: Role? = null
    init {
        addChildClickViewIds(R.id.rv_is_select)
        // The key is a fixed prefix joined with the current Common id, so each user's last
        // selection is cached separately.
        role=CacheManager.getInstance().getObject("user_last_select_role" + Common.getInstance().id, Role::class.java)
    }
}
