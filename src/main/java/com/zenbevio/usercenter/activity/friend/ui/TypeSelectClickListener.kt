/*
 * Opens AddressPickerDialog with activity.assetTitles as its items when the type selector is
 * tapped. Only onSecondLevelChanged changes the form: it takes firstIndex as a position in
 * assetTypes and stores that type on the activity. It then shows the amount rows, the balance and
 * the charge text, and clears the amount. The other callbacks only call their super methods.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.view.View
import androidx.core.content.ContextCompat
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.usercenter.R
import kotlinx.android.synthetic.main.user_activity_give_commit.*

class TypeSelectClickListener(private val view: View, private val activity: GiveCommitActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        //600ms 内的重复点击忽略
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())

            // Hides the keyboard for the focused view, if there is one, before the picker appears.
            hideKeyboard(activity, activity.currentFocus?.windowToken)
            // If detail has not arrived yet, the list is empty.
            val dialog = AddressPickerDialog(activity, "", activity.assetTitles)
            dialog.setListener(object : AddressSelectListener {
                // This override and the next three only call super and leave the form unchanged.
                override fun onPositionsChanged(first: Int, second: Int, third: Int) {
                    super.onPositionsChanged(first, second, third)
                }

                override fun onRegionSelected(province: String, city: String, area: String) {
                    super.onRegionSelected(province, city, area)
                }

                override fun onFullAddressSelected(
                    province: String,
                    city: String,
                    area: String,
                    provinceCode: String,
                    cityCode: String,
                    areaCode: String
                ) {
                    super.onFullAddressSelected(
                        province,
                        city,
                        area,
                        provinceCode,
                        cityCode,
                        areaCode
                    )
                }

                override fun onFirstLevelChanged(address: String?, mode: Int) {
                    super.onFirstLevelChanged(address, mode)
                }

                override fun onSecondLevelChanged(name: String?, firstIndex: Int, mode: Int) {
                    // firstIndex is used directly as the index into assetTypes, relying on the
                    // order shared with assetTitles.
                    activity.selectedAssetType = activity.assetTypes[firstIndex]
                    activity.rl_2.visibility = View.VISIBLE
                    activity.line2.visibility = View.VISIBLE
                    activity.tv_tips.visibility = View.VISIBLE
                    activity.tv_give_info.visibility = View.VISIBLE
                    activity.tv_type_select.text = name
                    // Shows "剩余:" followed by the chosen type's amount in bold.
                    SpanUtils.with(activity.tv_sub_sum)
                        .append("剩余:")
                        .append(activity.selectedAssetType?.amount.toString() )
                        .setBold()
                        .create()
                    activity.tv_tips.text = activity.selectedAssetType?.service_charge_intro
                    // The type is already set, so the watcher fired by this empty text disables
                    // submit and shows a zero preview.
                    activity.ev_sub_sum.setText("")
                    // Since submit requires at least 2, a balance of 1 disables input and shows
                    // the "not enough" hint; a null amount counts as 0.
                    if ((activity.selectedAssetType?.amount ?: 0) < 2) {
                        activity.ev_sub_sum.isEnabled = false
                        activity.ev_sub_sum.setHint(activity.getString(R.string.user_give_sum_hint_not))
                    } else {
                        activity.ev_sub_sum.isEnabled = true
                        activity.ev_sub_sum.setHint(activity.getString(R.string.user_give_sum_hint))
                    }

                    activity.tv_give_info.text = "实际数量：0\n对方实际到账：0"

                    activity.tv_type_select.setTextColor(ContextCompat.getColor(activity, R.color.color_theme1))
                }
            }, 0)
            dialog.showAt(activity.tv_type_select)

        }
    }

}
