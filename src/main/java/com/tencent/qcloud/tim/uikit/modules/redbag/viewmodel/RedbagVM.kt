/*
 * Backs the red-envelope and payment-password screens: each public method runs one ImApi call
 * through BaseViewModel.launch and turns the response into a LiveData value, a startActivity or
 * finishActivity signal, or a showOtherResult call. Single and group envelope detail queries can
 * chain into claim calls and back. A detail query that sees an unclaimed envelope triggers a
 * claim, and the claim's callback queries details again so observers get the state after the
 * claim. The group chain is bounded by the isReceivedRedbag flag shared by the group claim and the
 * group detail query, and a successful group claim also posts a tip message to the current group
 * chat through the IM SDK. validatecode reads the phone held in isSetPwdBean, so
 * modifypaypwdbeforegetinfo has to publish data before it.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtils
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.bean.CheckIsSetPwdBean
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse
import com.tencent.qcloud.tim.uikit.bean.MyAssetsBean
import com.tencent.qcloud.tim.uikit.bean.OpenRedInfoBean
import com.tencent.qcloud.tim.uikit.bean.SendReabagResponse
import com.tencent.qcloud.tim.uikit.bean.SingleRedbagInfoBean
import com.tencent.qcloud.tim.uikit.event.PwdChangeEvent
import com.tencent.qcloud.tim.uikit.http.ImApi
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.modules.redbag.SetPasswordActivity
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

class RedbagVM(context: Application) : BaseViewModel(context) {
    /**
     * Resolved on first use, so ImApi.api is not touched until the first request runs.
     */
    private val mApi by lazy { ImApi.api }
    /**
     * Builds a custom group message about the claim and sends it to whichever group
     * GroupChatManagerKit reports as the current chat; the callbacks do nothing with progress,
     * success or error.
     */
    private fun sendTip() {
        var gson = Gson()
        var customInfo = MessageCustom()
        customInfo.version = TUIKitConstants.version
        customInfo.businessID = "group_create"
        // Falls back to the IM login user id when the cached profile or its nickname is null.
        customInfo.opUser =
            Common.getInstance().getUserInfo()?.nickname ?: V2TIMManager.getInstance().loginUser

        customInfo.content = "领取了贝包"


        // The JSON form of customInfo is carried as the message's custom payload.
        val info = MessageInfoUtil.buildGroupCustomMessage(gson.toJson(customInfo))

        // Arguments after the message: no receiver user, the current group id, default priority,
        // online-only delivery off and no offline push info.
        V2TIMManager.getMessageManager().sendMessage(
            info, null, GroupChatManagerKit.getInstance().currentChatInfo.id,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {}
                override fun onError(code: Int, desc: String) {
                }
            })
    }


    //是否已经接收过群红包
    private var isReceivedRedbag=false
    /**
     * Set only when the asset query returns code 0 with non-null data.
     */
    private val _myAssetsBean = MutableLiveData<MyAssetsBean>()
    val myAssetsBean: LiveData<MyAssetsBean> = _myAssetsBean

    /**
     * Starts false, becomes true only when a verification code was sent, and is set back to false
     * on an error code and in the third block handed to launch.
     */
    private val _sendCode = MutableLiveData<Boolean>(false)
    val sendCode: LiveData<Boolean> = _sendCode

    /**
     * Holds the info whose phone validatecode sends and passes on; it keeps its previous value if
     * the info request returns a non-zero code or no data.
     */
    private val _isSetPwdBean = MutableLiveData<CheckIsSetPwdBean>()
    val isSetPwdBean: LiveData<CheckIsSetPwdBean> = _isSetPwdBean

    /**
     * Shared by single and group sends, so an observer cannot tell from the value alone which kind
     * was sent.
     */
    private val _sendRedSuccess = MutableLiveData<SendReabagResponse>()
    val sendRedSuccess: LiveData<SendReabagResponse> = _sendRedSuccess

    private val _redbagInfo = MutableLiveData<OpenRedInfoBean>()
    val redbagInfo: LiveData<OpenRedInfoBean> = _redbagInfo

    private val _redbagInfoSingle = MutableLiveData<SingleRedbagInfoBean>()
    val redbagInfoSingle: LiveData<SingleRedbagInfoBean> = _redbagInfoSingle

    /**
     * A null value means either a non-zero code or no data for that phone.
     */
    private val _searchResult = MutableLiveData<ImUserInfoResponse>()
    val searchResult: LiveData<ImUserInfoResponse> = _searchResult


    /**
     * Set true on code 4403 from either send method; nothing in this class resets it to false.
     */
    private val _pwdErr = MutableLiveData<Boolean>(false)
    val pwdErr: LiveData<Boolean> = _pwdErr

    /**
     * 根据手机号搜索IMID
     * @param [phone]
     */
    fun getimidbyphone(phone: String) {
        launch(
            {
                mApi.getimidbyphone(phone)
            },
            {
                if (it.code == 0 && it.data != null) {
                    // The searched phone is written into the returned data before publishing, so
                    // observers get it together with the result.
                    it.data?.phone = phone
                    _searchResult.value = it.data
                } else {
                    // Published as null rather than skipped, so an observer can clear a previous
                    // result.
                    _searchResult.value = null
                }
            })
    }

    /**
     * 获取可用资产及汇率信息
     * @param [chat_type]  聊天方式
     */
    fun getredenvelopesassettransferinfo(chat_type: Int) {
        launch(
            {
                mApi.getredenvelopesassettransferinfo(chat_type)
            },
            {
                if (it.code == 0 && it.data != null) {
                    _myAssetsBean.value = it.data
                } else {
                    // Non-zero codes and empty data both go to the shared error handler.
                    showOtherResult(it)
                }

            })
    }

    /**
     * 获取单聊红包领取状态和详情
     */
    fun getsinglechatredenvelopeinfo(single_red_envelopes_id: String, isSelf: Boolean) {
        launch(
            {
                mApi.getsinglechatredenvelopeinfo(single_red_envelopes_id)
            },
            {
                if (it.code == 0) {
                    // With status 1 and isSelf false, this claims instead of publishing.
                    // receivesinglechatredenvelope ignores its own response and calls back here,
                    // so the published value always comes from a fresh query.
                    if (it.data?.status == 1) {
                        if (!isSelf) {
                            // Example: the recipient (isSelf false) opens a status-1 envelope, so
                            // it is claimed first; the claim's callback queries again with isSelf
                            // true, so the second pass publishes even if status is still 1.
                            receivesinglechatredenvelope(single_red_envelopes_id, isSelf)
                        } else {
                            _redbagInfoSingle.value = it.data
                        }
                    } else {
                        _redbagInfoSingle.value = it.data
                    }
                } else {
                    showOtherResult(it)
                }

            })
    }

    /**
     * 验证验证码接口
     */
    fun validatecode(code: String) {
        // Without a phone from modifypaypwdbeforegetinfo the call returns without any request or
        // message.
        if (isSetPwdBean.value?.phone == null) {
            return
        }
        launch(
            {
                mApi.validatecode(isSetPwdBean.value?.phone!!, code)
            },
            {
                if (it.code == 0 ) {
                    // Opens SetPasswordActivity with the verified code under "data" and the phone
                    // under "phone"; the phone is read again from isSetPwdBean when the response
                    // arrives.
                    startActivity.value = Intent().apply {
                        setClass(context, SetPasswordActivity::class.java)
                        putExtra("data", code)
                        putExtra("phone",isSetPwdBean.value?.phone)
                    }
                } else {
                    showOtherResult(it)
                }

            })
    }

    /**
     * 修改支付密码发送验证码接口
     */
    fun modifypaypwdgetcode(phone: String) {
        launch(
            {
                mApi.modifypaypwdgetcode(phone)
            },
            {
                if (it.code == 0) {
                    _sendCode.value = true
                } else {
                    showOtherResult(it)
                    _sendCode.value = false
                }

            }, { _sendCode.value = false })
    }

    /**
     * 修改支付密码前获取相关信息
     */
    fun modifypaypwdbeforegetinfo() {
        // No error is shown on failure here; isSetPwdBean simply keeps whatever it held before.
        launch(
            {
                mApi.modifypaypwdbeforegetinfo()
            },
            {
                if (it.code == 0 && it.data != null) {
                    _isSetPwdBean.value = it.data
                }


            })
    }


    /**
     * 修改支付密码
     */
    fun modifypaypwd(phone: String, code: String, passwd: String) {
        launch(
            {
                mApi.modifypaypwd(phone, code, passwd)
            },
            {
                if (it.code == 0) {
                    ToastUtils.showToast("修改成功")
                    // After signalling the screen to finish, PwdChangeEvent is posted on the
                    // default EventBus for any subscriber.
                    finishActivity.value = true
                    EventBus.getDefault().post(PwdChangeEvent())
                } else {
                    showOtherResult(it)
                }

            })
    }


    /**
     * 设置支付密码
     */
    fun setpaypwd(pwd: String) {
        launch(
            {
                mApi.setpaypwd(pwd)
            },
            {
                if (it.code == 0 ) {
                    ToastUtils.showToast("设置成功")
                    // Same success path as modifypaypwd: toast, finish signal, then
                    // PwdChangeEvent.
                    finishActivity.value = true
                    EventBus.getDefault().post(PwdChangeEvent())
                } else {
                    showOtherResult(it)
                }

            })
    }


    /**
     * 发送单聊红包
     */
    fun setsinglechatredenvelope(to_user_id: String, asset_type: String, amount: String, describe: String, passwd: String) {
        launch(
            {
                mApi.setsinglechatredenvelope(to_user_id, asset_type, amount, describe, passwd)
            },
            {
                // Code 4403 goes to pwdErr instead of the generic error handler, so the screen can
                // react to it on its own.
                if (it.code == 0) {
                    _sendRedSuccess.value = it.data
                } else if (it.code == 4403) {
                    _pwdErr.value = true
                } else {
                    showOtherResult(it)
                }
            })
    }

    /**
     * 领取单聊红包
     * @param [single_red_envelopes_id]
     */
    fun receivesinglechatredenvelope(single_red_envelopes_id: String, isSelf: Boolean) {
        launch(
            {
                mApi.receivesinglechatredenvelope(single_red_envelopes_id)
            },
            {
                // Passes isSelf as true whatever the caller gave, which keeps the follow-up detail
                // query from claiming again; the claim response itself is not inspected.
                getsinglechatredenvelopeinfo(single_red_envelopes_id, true)


            })
    }


    /**
     * 发送群聊红包
     * @param [type]
     * @param [exclusive_user_id]
     * @param [number]
     * @param [describe]
     */
    fun setgroupchatredenvelope(
        type: Int, exclusive_user_id: String, number: Int, asset_type: String, amount: String,
        describe: String, passwd: String
    ) {
        launch(
            {
                mApi.setgroupchatredenvelope(type, exclusive_user_id, number, asset_type, amount, describe, passwd)
            },
            {
                // Same outcome handling as the single send, publishing into the same
                // sendRedSuccess and pwdErr.
                if (it.code == 0) {
                    _sendRedSuccess.value = it.data
                } else if (it.code == 4403) {
                    _pwdErr.value = true
                } else {
                    showOtherResult(it)
                }

            })
    }


    /**
     * 领取群聊红包
     * @param [redbagId]
     */
    fun receivegroupchatredenvelope(redbagId: String) {
        // This flag is what ends the claim/re-query cycle: once it is set, the follow-up info call
        // publishes instead of calling back here, and this return stops any repeat claim. It is per
        // ViewModel, so one instance claims once.
        if(isReceivedRedbag){
            return
        }
        launch(
            {
                mApi.receivegroupchatredenvelope(redbagId)
            },
            {
                // Set whatever the response code, so the detail query below publishes instead of
                // starting another claim.
                isReceivedRedbag=true
                if (it.code == 0) {
                    // Only a claim with code 0 posts the tip message to the group.
                    sendTip()
                }
                // Always reloads page 1 after a claim attempt, so observers see the list as it
                // stands after the claim.
                getgroupchatredenvelopeinfo(redbagId, 1)
            })
    }

    /**
     * 获取群聊红包领取状态和详情
     * @param [redbagId]
     * @param [page_no]
     */
    fun getgroupchatredenvelopeinfo(redbagId: String, page_no: Int) {
        launch(
            {
                // Page size is fixed at 10 for every page_no.
                mApi.getgroupchatredenvelopeinfo(redbagId, page_no, 10)

            },
            {
                if (it.code == 0) {
                    // Unclaimed and status 1 triggers an automatic claim instead of publishing,
                    // unless this instance already tried to claim; every other state is published as is.
                    if (it.data?.me_is_receive == 0 && it.data?.status == 1 && !isReceivedRedbag) {
                        // Example: on the first open of an unclaimed status-1 envelope the order
                        // is query, claim, flag set, query again; the second query sees the flag
                        // and publishes.
                        receivegroupchatredenvelope(redbagId)
                    } else {
                        _redbagInfo.value = it.data
                    }
                } else {
                    showOtherResult(it)
                }
            })
    }

}
