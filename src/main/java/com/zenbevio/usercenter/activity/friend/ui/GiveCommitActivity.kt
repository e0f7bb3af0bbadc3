/*
 * Screen for giving an asset to another user. The user bean comes from the intent's "data" extra,
 * and initView fills the header from it and asks the view model for detail. The detail observer
 * fills assetTypes and assetTitles in the same order, so the picker's index maps back to a type.
 * The amount watcher enables submit, clamps the amount to the balance and previews the fee. A true
 * transferDone resets the form to no selection.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.viewmodel.GiveViewModel
import com.zenbevio.usercenter.bean.AssetType
import com.zenbevio.usercenter.bean.GiveSearchUserBean
import com.google.android.material.internal.TextWatcherAdapter
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.user_activity_give_commit.*
import kotlin.math.ceil

class GiveCommitActivity : BaseActivity<GiveViewModel>() {
    /**
     * Set only in initView; the listeners read it, so it must not be used before initView runs.
     */
    lateinit var userData: GiveSearchUserBean
    /**
     * Null means no type is picked; TypeSelectClickListener sets it, transferDone clears it, and
     * both the watcher and CommitClickListener check it.
     */
    var selectedAssetType: AssetType? = null
    /**
     * Index i here is the title of assetTypes[i]; both lists are cleared and refilled together.
     */
    val assetTitles: MutableList<String> = mutableListOf()
    val assetTypes: MutableList<AssetType> = mutableListOf()
    /**
     * Created on the first getViewModel call, not when the activity is constructed.
     */
    private val giveViewModel by lazy { createViewModel(this, GiveViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_give_commit
    }

    override fun initListener() {
        super.initListener()
        tv_agreement.setOnClickListener(AgreementClickListener(tv_agreement, this ))

        ev_sub_sum.addTextChangedListener(object : TextWatcherAdapter() {
            @SuppressLint("RestrictedApi")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // With no type or no text, submit is disabled and the preview shows zero.
                if (selectedAssetType == null || TextUtils.isEmpty(ev_sub_sum.text)) {
                    tv_btn_commit.isEnabled = false
                    tv_give_info.text = "实际数量：0\n对方实际到账：0"
                } else {
                    // Text that does not parse, such as an overlong number, becomes Int.MAX_VALUE,
                    // which the clamp below lowers to the balance.
                    var realNum = ev_sub_sum.text.toString().toIntOrNull() ?: Int.MAX_VALUE
                    // Clearing the field re-runs this watcher, which then takes the empty branch
                    // above.
                    if (realNum == 0) {
                        ev_sub_sum.setText("")
                        tv_btn_commit.isEnabled = false
                        return
                    }
                    tv_btn_commit.isEnabled = true
                    //限制了输入的最大值
                    if (realNum > selectedAssetType?.amount!!){
                        realNum = selectedAssetType?.amount!!
                        ev_sub_sum.setText(realNum.toString())
                        ev_sub_sum.setSelection(ev_sub_sum.text.length)
                    }
                    //手续费向上取整
                    val fee= ceil(realNum * selectedAssetType?.service_charge!!).toInt()
                    tv_give_info.text = "实际数量：" + ev_sub_sum.text + "\n对方实际到账：" + (realNum - fee) +
                               "\n " + if (fee > 0) "实扣手续费：" + fee else ""
                }
            }
        })


        tv_type_select.setOnClickListener(TypeSelectClickListener(tv_type_select, this))

        tv_btn_commit.setOnClickListener(CommitClickListener(tv_btn_commit, this))

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        intent?.run {
            // A missing extra, or one of another type, makes this cast throw.
            userData = getSerializableExtra("data") as GiveSearchUserBean
            // The result arrives through the detail observer in listenerViewModel.
            getViewModel()?.loadDetail(userData.opposite_user_id.toString() , userData.opposite_account)
            Glide.with(this@GiveCommitActivity).load(userData.avatar).into(iv_user_head)
            tv_name.text = userData.name
            tv_desc.text = userData.opposite_account_hide
            // A relation of 1 shows the friend icon, and any other value shows the non-friend
            // icon.
            if (userData.relation == 1) {
                iv_flag.setImageResource(R.drawable.user_ic_friend)
            } else {
                iv_flag.setImageResource(R.drawable.user_ic_friend_no)
            }
        }
    }

    override fun listenerViewModel() {
        getViewModel()?.detail?.observe(this, Observer {
            // Clearing first keeps repeated detail emissions from duplicating entries; a null
            // detail or asset_type leaves both lists empty.
            assetTitles.clear()
            assetTypes.clear()
            it?.asset_type?.apply {
                assetTypes.addAll(this)
                this.forEach {
                    assetTitles.add(it.title)
                }
            }
        })
        getViewModel()?.transferDone?.observe(this, Observer {
            // Only true resets the form; it hides the amount rows and puts the selector back to
            // its prompt, so a new type must be picked before another transfer.
            if (it) {
                tv_btn_commit.isEnabled = false
                selectedAssetType = null
                rl_2.visibility = View.GONE
                line2.visibility = View.GONE
                tv_tips.visibility = View.GONE
                tv_give_info.visibility = View.GONE
                tv_type_select.text = "请选择"
                tv_type_select.setTextColor(ContextCompat.getColor(this, R.color.color_text_gray))
            }
        })
    }

    override fun getViewModel(): GiveViewModel? {
      return giveViewModel
    }
}
