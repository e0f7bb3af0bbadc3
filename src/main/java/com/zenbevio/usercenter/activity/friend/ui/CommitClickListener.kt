/*
 * Handles the submit button of the transfer screen by reading fields and views straight from
 * GiveCommitActivity. It checks that an asset type is chosen, that the agreement box is ticked and
 * that any typed amount is at least 2. It then shows a confirm dialog naming the recipient. Only
 * that dialog's confirm button calls the view model's transfer.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.usercenter.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.user_activity_give_commit.*

class CommitClickListener(private val view: View, private val activity: GiveCommitActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        //600ms 内的重复点击忽略
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())
            // Returns with no message when no type is picked; the click time is already stored, so
            // a second tap within 600 ms is still ignored.
            if (activity.selectedAssetType == null) return

            if (!activity.cv_agreement.isChecked) {
                ToastUtils.showRes(R.string.user_give_agreement_agree)
                return
            }

            // An empty amount skips this minimum check and goes on to the dialog; "1" shows the
            // toast and stops, while "2" passes.
            if (!TextUtils.isEmpty(activity.ev_sub_sum.text)) {
                val realNum = activity.ev_sub_sum.text.toString().toInt()
                if (realNum < 2) {
                    ToastUtils.showText( "转赠数量需2个起" )
                    return
                }
            }
            // Inside apply the activity is the receiver, so userData, getString, getViewModel and
            // ev_sub_sum all resolve against it; the dialog is built with an empty title, the
            // recipient name and account as content, no cancel listener and a custom confirm
            // layout.
            activity.apply {
                // The transfer runs only from onConfirm() in the callback below, never directly from this
                // click.
                val dialog = XPopup.Builder(this)
                    .asConfirm(
                        "",
                        "是否确认转赠好友\n" + userData?.name +" \n(" + userData?.opposite_account + ")？",
                        getString(R.string.cancel),
                        getString(R.string.user_give_confirm),
                        object : OnConfirmListener {
                            override fun onConfirm() {
                                // These values are read when onConfirm() runs, not when the button was
                                // clicked. Edits made while the dialog is open are the ones sent.
                                getViewModel()?.transfer(userData?.opposite_user_id.toString() ,
                                    userData?.opposite_account.toString() ,
                                    selectedAssetType?.asset_type!!,
                                    ev_sub_sum.text.toString())
                            }
                        }, null, false, com.zenbevio.travels.R.layout._xpopup_center_impl_confirm
                    )

                // The colours are set on the dialog's views before dialog.show() is called.
                dialog.confirmTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_006aef
                    )
                )
                dialog.contentTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_7a8087
                    )
                )
                dialog.cancelTextView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tra_color_a8b1ba
                    )
                )
                dialog.show()

            }
        }
    }


}
