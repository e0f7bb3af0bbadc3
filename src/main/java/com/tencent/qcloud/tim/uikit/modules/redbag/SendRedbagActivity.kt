/*
 * Builds and sends a red envelope in a one-to-one or group chat. initView reads the ChatInfo extra
 * and requests asset types and pay-password status from RedbagVM. listenerViewModel fills the
 * asset list and reacts to a successful send or a wrong password. The send button checks the
 * chosen asset, count and amount, then opens password setup, a balance hint or the pay-password
 * dialog, whose finish listener calls sendRedbag. Mutable fields (chatInfo, isExclusive,
 * memberCount, memberInfo, currSelectBean) carry state between these listeners, and a
 * PwdChangeEvent refreshes the password status.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.bean.AssetType
import com.tencent.qcloud.tim.uikit.event.PwdChangeEvent
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import com.tencent.qcloud.tim.uikit.modules.redbag.adapter.MyAssetsAdapter
import com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel.RedbagVM

import app.callback.TextWatcherAdapter2
import app.navigation.Navigator
import app.util.ToastUtils
import app.util.formatTwoDecimalsString
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import app.util.showKeyboard
import app.dialog.CommonHintDialog2
import app.dialog.password.PayPasswordDialog

import kotlinx.android.synthetic.main.activity_send_redbag.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendRedbagActivity: BaseActivity<RedbagVM>() {
    /**
     * Created lazily on first access, so the view model exists once initView or listenerViewModel
     * first touches it.
     */
    override val viewModel: RedbagVM? by lazy {
        createViewModel(this, modelClass = RedbagVM::class.java)
    }
    /**
     * Assigned only in openPayPasswordDialog; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var payPasswordDialog: PayPasswordDialog
    /**
     * Null until the asset list arrives or an item is tapped; while it is null the send button
     * does nothing.
     */
    private var currSelectBean : AssetType?= null
    override fun getContentLayoutId(): Int {
       return R.layout.activity_send_redbag
    }
    override fun initListener() {
        super.initListener()
        ev_sum.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (TextUtils.isEmpty(ev_sum.text)) {
                    return
                }
                // Caps the count at the group's member count. The reset text equals the cap, so
                // the listener's second pass does nothing. memberCount stays 0 until the group
                // info arrives, and no cap applies until then.
                if(memberCount>0&&ev_sum.text.toString().toInt()>memberCount){
                    ev_sum.setText(memberCount.toString())
                    ev_sum.setSelection(ev_sum.text.length)
                }
            }
        })
        // Tapping an asset makes it the current choice and retitles the amount label. It also
        // clears the amount and switches its keyboard: is_input_int 1 allows whole numbers with
        // hint "0", anything else allows decimals with hint "0.00".
        myAdapter.setOnItemClickListener { _, _, position ->
            currSelectBean = myAdapter.data[position]
            tv_txt_amount.text = currSelectBean?.title

            // Cleared first so an amount typed for the previously chosen asset is not carried over
            // under the new input rules.
            ev_amount.setText("")
            if(currSelectBean?.is_input_int==1){
                ev_amount.inputType = InputType.TYPE_CLASS_NUMBER
                ev_amount.hint="0"
            }else{
                ev_amount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                ev_amount.hint="0.00"
            }

            // Exactly one item ends up flagged as selected; notifyDataSetChanged redraws every row
            // so the old highlight disappears.
            myAdapter.data.forEachIndexed { index, myAssetsBean ->
                myAssetsBean.isSelect = index == position
            }
            myAdapter.notifyDataSetChanged()
        }

        // Mirrors the typed amount into tv_amount through formatTwoDecimalsString, so the large
        // display shows two decimals.
        ev_amount.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (TextUtils.isEmpty(ev_amount.text)) {
                    tv_amount.text = "0.00"
                }
                tv_amount.text = formatTwoDecimalsString(ev_amount.text.toString())
            }
        })
        rl_select_obj.setOnClickListener {
            // ignore repeated taps within 600 ms
            if (System.currentTimeMillis() - rl_select_obj.getLastClickTime() > 600) {
                rl_select_obj.setLastClickTime(System.currentTimeMillis())

                // Does nothing without chatInfo; passes the group id as "id" and uses request code
                // 10, which onActivityResult matches.
                chatInfo?.let {
                    val intent = Intent()
                    intent.putExtra("id", it.id)
                    if (intent.component == null) {
                        intent.setClass(this, GroupMemberSelectActivity::class.java)
                    }
                    startActivityForResult(intent, 10)
                }
            }
        }
        // Checks run in order: asset chosen, mode-specific count or target, amount present,
        // minimum per envelope, pay password set, balance. The first failing check shows a toast
        // or opens another screen and stops the send.
        tv_send_redbag.setOnClickListener {
            // ignore repeated taps within 600 ms
            if (System.currentTimeMillis() - tv_send_redbag.getLastClickTime() > 600) {
                tv_send_redbag.setLastClickTime(System.currentTimeMillis())
                if(currSelectBean==null)return@setOnClickListener
                // In group chats, exclusive mode needs a picked member, while lucky mode needs a
                // non-empty, non-zero count.
                if (chatInfo?.type == V2TIMConversation.V2TIM_GROUP) {
                    if (isExclusive) {
                        if (memberInfo == null) {
                            ToastUtils.showToast(R.string.select_target)
                            return@setOnClickListener
                        }
                    } else {
                        if (TextUtils.isEmpty(ev_sum.text)) {
                            ToastUtils.showToast(R.string.input_redbag_sum)
                            return@setOnClickListener
                        }
                        if (ev_sum.text.toString().toDouble() == 0.toDouble()) {
                            ToastUtils.showToast(R.string.redbag_sum_min)
                            return@setOnClickListener
                        }
                    }
                    if (TextUtils.isEmpty(ev_amount.text)) {
                        ToastUtils.showToast("请输入示例币数量")
                        return@setOnClickListener
                    }
                    // Compares the average per envelope with min_num. Example: amount 10, count 4
                    // gives 2.5; with min_num 3 it is rejected and the toast shows 3 × 4 = 12.00.
                    // In exclusive mode the count is "1", so the whole amount is compared.
                    if((ev_amount.text.toString().toDouble()/ev_sum.text.toString().toDouble())<currSelectBean?.min_num!!){
                        ToastUtils.showToast("数量必须大于"+ formatTwoDecimalsString((currSelectBean?.min_num!! * ev_sum.text.toString().toDouble()).toString()))
                        return@setOnClickListener
                    }
                }else{
                    if (TextUtils.isEmpty(ev_amount.text)) {
                        ToastUtils.showToast("请输入示例币数量")
                        return@setOnClickListener
                    }
                    // One-to-one chats have no count, so the whole amount must reach min_num.
                    if(ev_amount.text.toString().toDouble()<currSelectBean?.min_num!!){
                        ToastUtils.showToast("数量必须大于"+ currSelectBean?.min_num)
                        return@setOnClickListener
                    }
                }
                // When the server reports that a pay password must be set, the user goes to
                // SetPasswordActivity instead of sending. refreshData re-queries this flag when a
                // PwdChangeEvent arrives.
                if(viewModel?.isSetPwdBean?.value?.is_need_set_pay_pwd==1){
                    val intent = Intent()
                    intent.putExtra("type", "setPwd")
                    if (intent.component == null) {
                        intent.setClass(this, SetPasswordActivity::class.java)
                    }
                    startActivity(intent)
                    return@setOnClickListener
                }
                // An amount above the selected asset's balance shows a hint dialog instead of
                // opening the password entry.
                if(ev_amount.text.toString().toDouble()>currSelectBean!!.amount){
                    CommonHintDialog2.create<Int>(this)
                            .setContent(getString(R.string.change_coin_tip))
                            .setSingleButton(false)
                            .setPositiveText(getString(R.string.change_coin))
                            .setNegativeText(getString(R.string.cancel))
                            .setListener(object: CommonHintDialog2.ClickListener<Int> {
                                override fun onClickPositive(data: Int?) {
                                }
                            })
                            .build()
                            .show()
                }else{
                    openPayPasswordDialog()
                }
            }
        }
        // Exclusive mode fixes the count at "1", hides the count row, shows the target picker and
        // removes the amount label's leading icon.
        tv_btn_exclusive.setOnClickListener {
            isExclusive = true
            ev_sum.setText("1")
            tv_btn_exclusive.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
            tv_btn_exclusive.setTextColor(ContextCompat.getColor(this, R.color.color_text_black))
            tv_btn_luck.setBackgroundResource(0)
            tv_btn_luck.setTextColor(ContextCompat.getColor(this, R.color.text_A1A1A3))
            rl_redbag_sum.visibility = View.GONE
            rl_select_obj.visibility = View.VISIBLE

            tv_txt_amount.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null)
        }
        // Lucky mode clears the count for the user to fill in, shows the count row, hides the
        // target picker and restores the icon.
        tv_btn_luck.setOnClickListener {
            isExclusive = false

            ev_sum.setText("")
            tv_btn_luck.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
            tv_btn_luck.setTextColor(ContextCompat.getColor(this, R.color.color_text_black))
            tv_btn_exclusive.setBackgroundResource(0)
            tv_btn_exclusive.setTextColor(ContextCompat.getColor(this, R.color.text_A1A1A3))
            rl_redbag_sum.visibility = View.VISIBLE
            rl_select_obj.visibility = View.GONE

            tv_txt_amount.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.icon_agen),
                    null, null, null)
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        EventBus.getDefault().register(this)
        // chatInfo must be set here: the lines below dereference its type and id with !!, so a
        // missing or non-ChatInfo extra throws.
        val extra = intent.getSerializableExtra("data")
        if(extra is ChatInfo){
            chatInfo = extra
        }
        // Limits the envelope description to 28 characters.
        tv_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(28))
       // One-to-one chats hide the mode tabs and the count row. Group chats fetch the member
       // count, which caps the count field and labels the group size.
       if(chatInfo?.type==V2TIMConversation.V2TIM_C2C){
           ll_tab.visibility = View.GONE
           rl_redbag_sum.visibility = View.GONE
           tv_txt_amount.setCompoundDrawablesWithIntrinsicBounds(null,
                   null, null, null)
       }else{
           loadGroupPublicInfo(chatInfo?.id!!)
       }
        // Requests the assets offered for this conversation type and whether a pay password still
        // has to be set.
        viewModel?.getredenvelopesassettransferinfo(chatInfo?.type!!)
        viewModel?.modifypaypwdbeforegetinfo()
        rv_type?.let {
            it.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = myAdapter
        }
    }

    private val myAdapter: MyAssetsAdapter by lazy {
        MyAssetsAdapter()
    }
    override fun listenerViewModel() {
        // Preselects the first asset and applies its input type. An empty list leaves
        // currSelectBean unchanged, so sending stays blocked if nothing was chosen.
        viewModel?.myAssetsBean?.observe(this, Observer {
            if(it.asset_type.isNotEmpty()){
                currSelectBean = it.asset_type[0];
                it.asset_type[0].isSelect=true
                tv_txt_amount.text=currSelectBean?.title

                myAdapter.setNewInstance(it.asset_type.toMutableList())
                if(currSelectBean?.is_input_int==1){
                    ev_amount.inputType = InputType.TYPE_CLASS_NUMBER
                }else{
                    ev_amount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
        })
        // On success it closes the password dialog and keyboard, then returns result code 98. "id"
        // holds the single or group envelope id, depending on chat type, and "data" holds the
        // description.
        viewModel?.sendRedSuccess?.observe(this, Observer {
            hideKeyboard(this@SendRedbagActivity, payPasswordDialog.passwordInput.windowToken)
            payPasswordDialog.dismiss()
            setResult(98, Intent().apply {
                this.putExtra("id", if(chatInfo?.type==V2TIMConversation.V2TIM_C2C){it.single_red_envelopes_id}else it.group_red_envelopes_id)
                this.putExtra("data", it.describe)
            })
            finish()
        })
        // Only a true value opens the dialog. Retry lets the user enter the password again, and
        // the other button opens the password update screen.
        viewModel?.pwdErr?.observe(this, Observer {
            if(!it)return@Observer
            CommonHintDialog2.create<Int>(this)
                    .setContent(getString(R.string.pwd_err))
                    .setSingleButton(false)
                    .setPositiveText(getString(R.string.retry))
                    .setNegativeText(getString(R.string.forget_pwd))
                    .setListener(object: CommonHintDialog2.ClickListener<Int> {
                        override fun onClickPositive(data: Int?) {
                            payPasswordDialog.passwordInput.setText("")
                            // Retry clears the entered password and refocuses the input after 500
                            // ms, matching the delay in openPayPasswordDialog.
                            Handler().postDelayed({
                                payPasswordDialog.passwordInput.performClick()
                                payPasswordDialog.passwordInput.requestFocus()
                                this@SendRedbagActivity.showKeyboard(payPasswordDialog.passwordInput)
                            }, 500)
                        }
                        override fun onClickNegative() {
                            super.onClickNegative()
                            Navigator.openUpdatePassword(this@SendRedbagActivity)
                        }
                    })
                    .build()
                    .show()
        })
    }
    /**
     * chatInfo comes from the intent, isExclusive picks the group mode, and memberCount is filled
     * by loadGroupPublicInfo (0 until then). memberInfo comes from the target picker.
     */
    var chatInfo: ChatInfo? = null
    var isExclusive = false
    var groupInfo: V2TIMGroupInfoResult? = null
    var memberCount = 0
    var memberInfo: GroupMemberInfo? = null
    /**
     * Asks the IM SDK for this one group's info. On success the first result supplies memberCount,
     * or 0 if absent, and the group-size label. On error nothing changes, so memberCount stays 0
     * and the count field has no cap.
     */
    fun loadGroupPublicInfo(groupId: String) {
        val groupIDList: MutableList<String> = ArrayList()
        groupIDList.add(groupId)
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, object : V2TIMValueCallback<List<V2TIMGroupInfoResult>>{
            override fun onError(code: Int, desc: String) {

            }

            override fun onSuccess(v2TIMGroupInfoResults: List<V2TIMGroupInfoResult>) {
                if (v2TIMGroupInfoResults.isNotEmpty()) {
                    groupInfo = v2TIMGroupInfoResults[0]
                    memberCount = groupInfo?.groupInfo?.memberCount ?:0
                    tv_people_sum.text="本群共"+memberCount+"人"
                }
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the target picker's result (code 10) with data. The "data" extra is cast to
        // GroupMemberInfo, and its avatar and nickname fill the target row.
        if (requestCode == 10&&data != null) {
            memberInfo = data.getSerializableExtra("data") as GroupMemberInfo
            Glide.with(this).load(memberInfo?.iconUrl).into(iv_target_head)
            tv_target_name.text=memberInfo?.nickName
        }
    }

    /**
     * A new dialog is built on every send attempt. The sendRedSuccess and pwdErr observers use
     * payPasswordDialog, and they are only reached through sendRedbag, which is only called from this
     * dialog's finish listener.
     */
    fun openPayPasswordDialog() {
        payPasswordDialog = PayPasswordDialog(this@SendRedbagActivity, R.style.NormalDialogStyle)
        payPasswordDialog.show()
        // Shows the amount in the dialog with the same two-decimal formatting as tv_amount.
        payPasswordDialog.setAmount(formatTwoDecimalsString(ev_amount.text.toString()))
        // Entering the full password starts the send with that password.
        payPasswordDialog.passwordInput.setOnFinishListener{ pwd -> sendRedbag(pwd)}
        // Waits 500 ms after show before focusing the input and raising the keyboard.
        Handler().postDelayed(Runnable {
            payPasswordDialog.passwordInput.performClick()
            payPasswordDialog.passwordInput.requestFocus()
            this@SendRedbagActivity.showKeyboard(payPasswordDialog.passwordInput)
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any keyboard left open by the password dialog or the inputs when the screen goes
        // away.
        hideKeyboard(this@SendRedbagActivity, window.decorView.windowToken)
    }

    private fun sendRedbag(pwd: String,) {
        // A blank description, trimmed first, falls back to the default send_redbag_desc string.
        val describe: String = if (TextUtils.isEmpty(tv_content.text.trim())) {
            getString(R.string.send_redbag_desc)
        } else {
            tv_content.text.toString().trim()
        }
        if (chatInfo?.type==V2TIMConversation.V2TIM_C2C) {
            // Sends the part of the chat id after its first "_": "abc_123" becomes "123". Without
            // "_", indexOf gives -1, so the whole id is sent.
            chatInfo?.id?.let { id ->
                viewModel?.setsinglechatredenvelope(id.substring(id.indexOf("_")+1),currSelectBean?.asset_type!!,ev_amount.text.toString(), describe,pwd)
            }
        } else {
            // targetId stays "0" unless exclusive mode has a picked member, whose account is cut
            // after the first "_" in the same way. Mode 2 means exclusive and 1 means lucky, and
            // the count is parsed as an Int.
            var targetId="0"
            if(memberInfo!=null&&isExclusive)targetId = memberInfo!!.account.substring(memberInfo!!.account.indexOf("_")+1)
            viewModel?.setgroupchatredenvelope(if(isExclusive) 2 else 1, targetId ,ev_sum.text.toString().toInt(), currSelectBean?.asset_type!!, ev_amount.text.toString(),describe,pwd)
        }
    }

    /**
     * Runs on the main thread and re-queries pay-password status, so the send button sees a newly
     * set password.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: PwdChangeEvent) {
        viewModel?.modifypaypwdbeforegetinfo()
    }
}
