/*
 * Binds each ServiceItem into a tra_service_item row of a paged list, picking the owner name,
 * avatar, flags, price lines and action buttons by owner_type and status. convert fills the row
 * and attaches debounced click handlers. Taps on the name or avatar open an owner page through
 * openOwnerDetail. The action buttons send an integer code and route_service_agent_id to the
 * ServiceItemCallback given to setServiceClickListener. Rows are recycled, so convert resets every
 * action button before showing the ones the status allows, and mContext must be a non-null
 * Activity for image loading and navigation.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.app.Activity
import com.bumptech.glide.Glide
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.callback3.ServiceItemCallback
import app.media.DecimalUtils
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.activity.HotelActivity
import com.zenbevio.travels.serviceManager.bean.ServiceItem
import com.zenbevio.travels.view.RoundImageView

class ServiceAdapter(mContext: Context?, data: MutableList<ServiceItem>? = null) :
    BaseQuickAdapter<ServiceItem, BaseViewHolder>(
        R.layout.tra_service_item, data
    ), LoadMoreModule {
    /**
     * Receives action codes from the row buttons; it stays null until setServiceClickListener is
     * called, and until then the ?. calls drop taps without effect.
     */
    private var serviceClickListener: ServiceItemCallback? = null
    /**
     * Kept apart from the adapter's own context; convert uses it with !! for Glide and
     * openOwnerDetail casts it to Activity, so a null or non-Activity context fails at those
     * points.
     */
    private var mContext: Context? = mContext


    /**
     * Owner type 1 opens HomePageActivity with resources_user_id, and any other type opens
     * HotelActivity with travel_agency_user_id, both under the extra key "id", so the target
     * screen reads one key either way.
     */
    private fun openOwnerDetail(item: com.zenbevio.travels.serviceManager.bean.ServiceItem) {
        if (item.owner_type == 1) {//用户发布的路线
            val intent = Intent(mContext, HomePageActivity::class.java)
            intent.putExtra("id", item.resources_user_id)
            (mContext as Activity).startActivity(intent)
        } else {//酒店发布的路线
            val intent = Intent(mContext, HotelActivity::class.java)
            intent.putExtra("id", item.travel_agency_user_id)
            (mContext as Activity).startActivity(intent)
        }
    }

    /**
     * The row is filled in a fixed order: owner-specific header and prices, shared route fields,
     * button reset, status buttons, then click handlers that capture this item; a later rebind of
     * the same row replaces those handlers with ones for the new item.
     */
    override fun convert(holder: BaseViewHolder, item: com.zenbevio.travels.serviceManager.bean.ServiceItem) {
        val headImg = holder.getView<RoundImageView>(R.id.rivHead)
        val nameView = holder.getView<TextView>(R.id.tvName)
        val stateView = holder.getView<TextView>(R.id.tvState)
        val imgView = holder.getView<RoundImageView>(R.id.rivImg)
        val titleView = holder.getView<TextView>(R.id.tvTitle)
        val addressView = holder.getView<TextView>(R.id.tvAddress)
        val otherView = holder.getView<TextView>(R.id.tvOther)
        val priceView = holder.getView<TextView>(R.id.tvPrice)
        val editView = holder.getView<TextView>(R.id.tvEditService)
        val shelveView = holder.getView<TextView>(R.id.tvSJService)
        val deleteView = holder.getView<TextView>(R.id.tvDelService)
        val callView = holder.getView<TextView>(R.id.tvCall)
        val offShelfView = holder.getView<TextView>(R.id.tvXJ)

        // owner_type 1 shows the resources_* owner, a per-person selling price and the
        // extra-purchase line; every other value falls to the hotel branch.
        if (item.owner_type == 1) {//达人
            nameView.text = item.resources_name
            Glide.with(mContext!!)
                .load(item.resources_avatar)
                .centerCrop()
                .override(100, 100)
                .into(headImg)
            holder.setImageResource(R.id.iv_flag_route, R.mipmap.ic_flag_daren_route)
            holder.setImageResource(R.id.gj_flag, R.mipmap.ic_flag_daren)
            callView.text = context.getString(R.string.tra_call_contact_butler)
            holder.setText(
                R.id.tv_price_real,
                "用户下单价：" + DecimalUtils.instance.formatNumber(item.selling_price) + "元/人"
            )
//            其他费用
            otherView.visibility = View.VISIBLE
            // An empty can_be_purchased still fills the same format string, with a fixed
            // placeholder, so the line is never left blank.
            otherView.text =
                if (item.can_be_purchased.isNotEmpty()) context.getString(
                    R.string.tra_other_buy,
                    item.can_be_purchased
                ) else context.getString(R.string.tra_other_buy, "无")
        } else {//酒店
            nameView.text = item.travel_agency_name
            Glide.with(mContext!!)
                .load(item.travel_agency_pic)
                .centerCrop()
                .override(100, 100)
                .into(headImg)
            holder.setImageResource(R.id.iv_flag_route, R.mipmap.ic_flag_hotel_route)
            holder.setImageResource(R.id.gj_flag, R.mipmap.ic_flag_hotel)
            callView.text = context.getString(R.string.tra_contact_hotel)
            holder.setText(
                R.id.tv_price_real,
                "导游成本：" + DecimalUtils.instance.formatNumber(item.other_guide_cost) + "元/单"
            )
            // Hidden here and made visible in the other branch, so a recycled row never keeps the
            // other owner type's extra line.
            otherView.visibility = View.GONE
        }
        //主图
        Glide.with(mContext!!).load(item.img.file_url).override(200, 200).into(imgView.setType(RoundImageView.TYPE_ROUND_RECT))
        //线路名称
        titleView.text = context.getString(R.string.space_format_4, item.route_title)
        // is_my_self equal to 1 hides the contact button; both branches set visibility because a
        // recycled row may carry the previous item's state.
        if (1 == item.is_my_self)
            callView.visibility = View.GONE
        else
            callView.visibility = View.VISIBLE
        holder.setText(
            R.id.tv_tra_days,
            context.getString(R.string.tra_days).format(item.days)
        )
        priceView.text = DecimalUtils.instance.formatNumber(item.guide_service_fee)
        //目的地
        addressView.text = context.getString(R.string.tra_source_order_destination, item.destination)
        //状态
        stateView.text = item.status_text

        // Every action button is hidden and the edit button given its grey style before the status
        // switch, because only status 4 turns edit blue; without this reset a recycled row would
        // show a previous item's buttons or colour.
        shelveView.visibility = View.GONE
        editView.visibility = View.GONE
        deleteView.visibility = View.GONE
        offShelfView.visibility = View.GONE
        editView.setTextColor(ContextCompat.getColor(context, R.color.tra_color_7a8087))
        editView.setBackground(ContextCompat.getDrawable(context, R.drawable.tra_shape_grey_service_bg))

        // Status 2 shows edit, shelve and delete; 3 shows only off-shelf; 4 shows edit in blue and
        // delete; 5 shows only delete; any other status leaves all four hidden.
        when (item.status) {
            2 -> {
                //需要编辑、上架、删除
                shelveView.visibility = View.VISIBLE
                editView.visibility = View.VISIBLE
                deleteView.visibility = View.VISIBLE
            }
            3 -> {
                //需要下架
                offShelfView.visibility = View.VISIBLE
            }
            4 -> {
                //需要编辑、删除
                deleteView.visibility = View.VISIBLE
                editView.visibility = View.VISIBLE
                editView.setTextColor(ContextCompat.getColor(context, R.color.white))
                editView.setBackgroundResource(R.drawable.tra_shape_blue_48_rounded_bg)

            }
            5 -> {
                //需要删除
                deleteView.visibility = View.VISIBLE
            }
        }
        nameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Debounce: a tap counts only when more than 600 ms have passed since the time
                // last stored for this view, and that time is stored before acting; e.g. taps at
                // 1000 and 1400 ms act once, and a third at 1700 ms acts again.
                if (System.currentTimeMillis() - getLastClickTime(nameView) > 600) {
                    setLastClickTime(nameView, System.currentTimeMillis())
                    openOwnerDetail(item)
                }
            }
        })
        headImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(headImg) > 600) {
                    setLastClickTime(headImg, System.currentTimeMillis())
                    openOwnerDetail(item)
                }
            }
        })
        // Each action button sends its own code with route_service_agent_id: delete 1, shelve 3,
        // off-shelf 4, contact 5 (which also passes the whole item).
        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(deleteView) > 600) {
                    setLastClickTime(deleteView, System.currentTimeMillis())
                    serviceClickListener?.onItemClick(1, item.route_service_agent_id)
                }
            }
        })
        editView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(editView) > 600) {
                    setLastClickTime(editView, System.currentTimeMillis())
                    // The edit code depends on owner and status: owner_type 2 sends 7, and any
                    // other owner sends 6 when status is 4 and 2 otherwise. This test checks for
                    // 2, while the header above treats every value other than 1 as a hotel.
                    if (item.owner_type == 2) {
                        //需要修改酒店发布的线路
                        serviceClickListener?.onItemClick(7, item.route_service_agent_id)
                    } else {
                        if (item.status == 4) {
                            serviceClickListener?.onItemClick(6, item.route_service_agent_id)
                        } else {
                            serviceClickListener?.onItemClick(2, item.route_service_agent_id)
                        }
                    }
                }
            }
        })
        shelveView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(shelveView) > 600) {
                    setLastClickTime(shelveView, System.currentTimeMillis())
                    serviceClickListener?.onItemClick(3, item.route_service_agent_id)
                }
            }
        })
        offShelfView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(offShelfView) > 600) {
                    setLastClickTime(offShelfView, System.currentTimeMillis())
                    serviceClickListener?.onItemClick(4, item.route_service_agent_id)
                }
            }
        })
        callView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(callView) > 600) {
                    setLastClickTime(callView, System.currentTimeMillis())
                    serviceClickListener?.onItemClick(5, item.route_service_agent_id, item)
                }
            }
        })
        // The base-price line is built as a span: the label keeps the default colour and the
        // colour setting follows the append of the formatted amount with its unit.
        SpanUtils.with(holder.getView(R.id.tv_price_base))
            .append("线路基础价：")
            .append("${TextFormat.formatMoneyString(item.route_base_price)}元/人").setForegroundColor(ContextCompat.getColor(context, R.color.color006AEF))
            .create()
    }

    /**
     * Replaces any earlier listener; rows bound before the call still reach the new one, because
     * the handlers read this field at tap time.
     */
    fun setServiceClickListener(serviceClickListener: ServiceItemCallback) {
        this.serviceClickListener = serviceClickListener
    }

}
