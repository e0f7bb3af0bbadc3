/*
 * Backs a live playback screen: each public method launches a LiveRepository call through
 * BaseViewModel.launch, keyed by liveId or by the user id in loaded room info. A response code of
 * 0 counts as success and its data is pushed into LiveData; other codes go to showOtherResult or
 * showErrorToast. liveId must be set before any call, and the follow methods depend on
 * joinRoomGetBaseInfo having filled roomInfo.
 */
package com.tencent.qcloud.xiaozhibo.playback.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.tencent.qcloud.xiaozhibo.anchor.repository.LiveRepository
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean

import g.m.b.network.ApiException

import org.greenrobot.eventbus.EventBus

class PlaybackViewModel (context : Application): BaseViewModel(context) {

    /**
     * Built on first use, so the repository exists only once some call needs it.
     */
    private val repository by lazy { LiveRepository() }
    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException, so every
     * call here needs it set first.
     */
    lateinit var liveId: String
    private val _goods = MutableLiveData<List<TelbeRenListResponse>>()
    val goods : LiveData<List<TelbeRenListResponse>> = _goods
    private val _roomInfo = MutableLiveData<LiveRoomInfoBean>()
    val roomInfo : LiveData<LiveRoomInfoBean> = _roomInfo

    //分享
    private val _dataShare = MutableLiveData<LiveShareImgBean>()
    val dataShare : LiveData<LiveShareImgBean> = _dataShare

    /** 加入房间(获取房间基础信息)*/
    fun joinRoomGetBaseInfo(){
        launch({
            repository.joinRoomGetBaseInfo(liveId)
        },success = {
            if (it.code == 0){
                // roomInfo stays unchanged when the code is non-zero.
                _roomInfo.value = it.data
            }else{
                showOtherResult(it)
            }
        })
    }

    /** 关注他人*/
    fun attentionOther(){
        launch({
            // The target id is read from roomInfo, so this only targets the host after
            // joinRoomGetBaseInfo has succeeded.
            repository.attentionOther(roomInfo.value?.user_id.toString())
        },success = {
            if (it.code != 0){
                showOtherResult(it)
            }
        })
    }

    /** 取消关注*/
    fun cancelAttention(){
        launch({
            repository.cancelAttention(roomInfo.value?.user_id.toString())
        },success = {
            if (it.code != 0){
                showOtherResult(it)
            }
        })
    }

    /** 伴播>>>直播信息 分享卡片*/
    fun getLiveNotifyPic() {
        launch({
            repository.getLiveNotifyPic(liveId)
        }, success = {
            if (it.code == 0) {
                // Non-zero codes are ignored here; only a thrown ApiException reaches the toast
                // below.
                _dataShare.value = it.data
            }
        }, error = { error: ApiException ->
            showErrorToast.value = error.errorMsg
        })
    }

    /** 直播 >>> 获取直播讲解商品列表*/
    fun getDeliveryExplainTimeList(){
        launch({
            repository.getDeliveryExplainTimeList(liveId)
        },success = {
            if (it.code == 0){
                // Unwraps the nested list; goods becomes null when the inner data is missing.
                _goods.value = it.data?.data
            }else{
                showErrorToast.value = it.msg
            }
        })
    }

    /** 点击删除直播信息*/
    fun deleteLive(){
        launch({
            repository.deleteLiveNotice(liveId)
        },success = {
            if (it.code == 0){
                // The event is posted before finishActivity is set, so subscribers hear of the
                // deletion even as this screen closes.
                EventBus.getDefault().post(RefreshLiveListEvent())
                finishActivity.value = true
            }else{
                showErrorToast.value = it.msg
            }
        })
    }

}
