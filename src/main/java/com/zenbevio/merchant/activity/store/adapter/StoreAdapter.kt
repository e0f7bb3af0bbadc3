/*
 * Binds store cards in a multi-type list, where each row's item type picks one of the two layouts
 * registered in init. convert passes routine rows, cast to OnePageInfo, to convertRoutine.
 * convertRoutine first styles the store-type badge, then branches on the status string to set the
 * name, state label, button text and logo. Only the in-operation branch also fills in the expiry
 * date and the four counters. The date formatter is created on the first onCreateViewHolder, so it
 * exists before any bind uses it, and taps on btn_store_go are reported as child clicks.
 */
package com.zenbevio.merchant.activity.store.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.OnePageInfo
import app.image.transform.DimenBitmapTransform
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat

class StoreAdapter(list: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

    /**
     * These values must match the itemType of the entities placed in the list, because
     * BaseMultiItemQuickAdapter picks the layout from that value.
     */
    companion object {
        const val TYPE_ROUTINE = 1
        const val TYPE_EXCEPTION = 2

    }

    /**
     * Type and status are compared as exact strings. A status that is not one of these strings
     * matches no branch, so the name, state, button and logo views are not set during that bind.
     */
    private val storeTypeGood = "1" // 优质好店
    private val statusWaitOpen = "2" // 待开业
    private val statusReviewing = "3" // 审核中
    private val statusAuditFailed = "4" // 审核失败
    private val statusInOperation = "5" // 营业中
    private val statusEditing = "6"

    init {
        addItemType(TYPE_ROUTINE, R.layout.mer_store_manager_routine_item)
        addItemType(TYPE_EXCEPTION, R.layout.mer_store_manager_exception_item)
        // Registers only this button, so the adapter's child-click listener receives its taps and
        // no taps on any other view.
        addChildClickViewIds(R.id.btn_store_go)
    }

    /**
     * One instance is shared by all rows. It is lateinit because it is built in onCreateViewHolder
     * rather than when the adapter is constructed.
     */
    private lateinit var simpleFormat: SimpleDateFormat

    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The guard keeps a single formatter across all view types and creates it before the first
        // bind can reach convertRoutine.
        if (!this::simpleFormat.isInitialized) {
            simpleFormat = SimpleDateFormat("yyyy-MM-dd")
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Branches on the holder's view type, not on the runtime class of item.
        when (holder.itemViewType) {
            TYPE_ROUTINE -> {
                // Assumes every routine-type row is an OnePageInfo; any other entity with itemType
                // 1 throws a ClassCastException here.
                val info = item as OnePageInfo
                convertRoutine(holder, info)
            }
        }
    }

    private fun convertRoutine(helper: BaseViewHolder, info: OnePageInfo) {
        // Any type other than "1", including null, gets the street-stall text with the outlined
        // yellow style.
        if (info.type == storeTypeGood) {
            helper.setText(R.id.tv_type_open, R.string.mer_store_adapter_good_store)
            helper.setBackgroundResource(R.id.tv_type_open, R.drawable.mer_shape_store_yellow)
                .setTextColor(R.id.tv_type_open, ContextCompat.getColor(context, R.color.white))
        } else {
            helper.setText(R.id.tv_type_open, R.string.mer_store_adapter_street_stall)
            helper.setBackgroundResource(
                R.id.tv_type_open, R.drawable
                    .mer_shape_store_yellow_stroke
            ).setTextColor(
                R.id.tv_type_open,
                ContextCompat.getColor(context, R.color.colorEDC57B)
            )
        }
        // The branches differ in where the name comes from. In-operation, reviewing and
        // audit-failed rows show info.name in black, while waiting-to-open and editing rows show a
        // fixed string in gray.
        when (info.status) {
            statusInOperation -> {// 营业中
                helper.setText(R.id.tv_user_store_name, info.name)
                helper.setTextColor(R.id.tv_user_store_name, getColorValue(R.color.black))
                helper.setText(R.id.tv_store_state, R.string.mer_store_adapter_in_operation)
                    ?.setTextColor(
                        R.id.tv_store_state,
                        context.resources.getColor(R.color.color_text_green)
                    )
                helper.setText(R.id.btn_store_go, R.string.mer_store_adapter_get_into_store)
                // A value of -1 shows the mer_permanent label in the theme color. Any other value
                // is treated as seconds and multiplied into milliseconds for SimpleDateFormat, so
                // 86400 becomes 86400000 before it is formatted as yyyy-MM-dd.
                if (info.expire_time == -1L) {
                    helper.setText(
                        R.id.tv_store_time,
                        context.resources.getString(R.string.mer_permanent)
                    ).setTextColor(
                        R.id.tv_store_time,
                        ContextCompat.getColor(context, R.color.color_theme2)
                    )
                } else {
                    helper.setText(
                        R.id.tv_store_time,
                        simpleFormat.format(info.expire_time * 1000)
                    )
                        .setTextColor(
                            R.id.tv_store_time,
                            ContextCompat.getColor(context, R.color.color_text_gray)
                        )
                }

                // These four counters are bound only for stores in operation; no other branch sets
                // them.
                helper.setText(R.id.tv_store_send_num, info.wait_express)
                helper.setText(R.id.tv_store_sale_num, info.wait_back)
                helper.setText(R.id.tv_store_play_num, info.verify_back)
                helper.setText(R.id.tv_store_money_num, info.today_profit)
                // Applies DimenBitmapTransform, sized from R.dimen.px_8, to the logo.
                // mer_store_default is shown while the image loads and when the load fails.
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.px_8
                        )
                    ).placeholder(R.drawable.mer_store_default).error(R.drawable.mer_store_default)
                    .load(
                        info.logo
                    ).into(helper.getView(R.id.iv_user_ava))
            }
            statusReviewing -> {//审核中
                helper.setText(R.id.tv_user_store_name, info.name)
                helper.setTextColor(R.id.tv_user_store_name, getColorValue(R.color.black))
                helper.setText(R.id.tv_store_state, R.string.mer_store_adapter_to_be_reviewed)
                    ?.setTextColor(
                        R.id.tv_store_state,
                        context.resources.getColor(R.color.color_business_theme2)
                    )
                helper.setText(R.id.btn_store_go, R.string.mer_store_adapter_look_details)
                // Same logo request as the in-operation branch; each status branch repeats it with
                // identical options.
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.px_8
                        )
                    ).placeholder(R.drawable.mer_store_default).error(R.drawable.mer_store_default)
                    .load(
                        info.logo
                    ).into(helper.getView(R.id.iv_user_ava))
            }
            statusAuditFailed -> {// 审核失败
                helper.setText(R.id.tv_user_store_name, info.name)
                helper.setTextColor(R.id.tv_user_store_name, getColorValue(R.color.black))
                helper.setText(R.id.tv_store_state, R.string.mer_store_adapter_audit_failure)
                    ?.setTextColor(
                        R.id.tv_store_state,
                        context.resources.getColor(R.color.color_text_dark_gray)
                    )
                // The button text depends on state: enter store, look details, re-edit, open at
                // once or continue edit. All five labels share the single btn_store_go view.
                helper.setText(R.id.btn_store_go, R.string.mer_store_adapter_re_edit)
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.px_8
                        )
                    ).placeholder(R.drawable.mer_store_default).error(R.drawable.mer_store_default)
                    .load(
                        info.logo
                    ).into(helper.getView(R.id.iv_user_ava))
            }
            statusWaitOpen -> {// 待开业
                // Shows the fixed exclusive-name string in gray instead of info.name.
                helper.setText(R.id.tv_user_store_name, R.string.mer_store_adapter_exclusive_name)
                helper.setTextColor(
                    R.id.tv_user_store_name,
                    getColorValue(R.color.color_text_gray)
                )
                helper.setText(R.id.tv_store_state, R.string.mer_store_adapter_wait_open)
                    ?.setTextColor(
                        R.id.tv_store_state,
                        context.resources.getColor(R.color.color_text_gray)
                    )
                helper.setText(R.id.btn_store_go, R.string.mer_store_adapter_at_once_open)
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.px_8
                        )
                    ).placeholder(R.drawable.mer_store_default).error(R.drawable.mer_store_default)
                    .load(
                        info.logo
                    ).into(helper.getView(R.id.iv_user_ava))
            }

            // The name is styled as in the waiting-to-open branch, while the state text uses the
            // same dark gray as a failed audit.
            statusEditing -> {// 编辑中
                helper.setText(R.id.tv_user_store_name, R.string.mer_store_adapter_exclusive_name)
                helper.setTextColor(
                    R.id.tv_user_store_name,
                    getColorValue(R.color.color_text_gray)
                )
                helper.setText(R.id.tv_store_state, R.string.mer_store_adapter_editing)
                    ?.setTextColor(
                        R.id.tv_store_state,
                        context.resources.getColor(R.color.color_text_dark_gray)
                    )
                helper.setText(R.id.btn_store_go, R.string.mer_store_adapter_continue_edit)
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.px_8
                        )
                    ).placeholder(R.drawable.mer_store_default).error(R.drawable.mer_store_default)
                    .load(
                        info.logo
                    ).into(helper.getView(R.id.iv_user_ava))
            }
        }
    }

    /**
     * Resolves a color resource against the adapter's context, the same lookup the inline
     * ContextCompat.getColor calls perform.
     */
    private fun getColorValue(color: Int): Int {
        return ContextCompat.getColor(context, color)
    }
}
