/*
 * Holds the anchor-side state of one live room and sends each room request through the repository,
 * keyed by liveId. Each method passes a repository call to the base class's launch and treats a
 * result code of 0 as success. On success it publishes data into private MutableLiveData, which is
 * exposed read-only. Otherwise it reports the result's message. liveId must be assigned before any
 * request method is called, because each request lambda reads it.
 */
package com.tencent.qcloud.xiaozhibo.anchor.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.BasePageBean
import com.tencent.qcloud.xiaozhibo.anchor.repository.LiveRepository
import com.tencent.qcloud.xiaozhibo.bean.AudienceBean
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.LiveRoomInfoBean

class TCCameraAnchorViewModel(context: Application) : BaseViewModel(context) {

    private val repository by lazy { LiveRepository() }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which would
     * happen inside a request lambda.
     */
    lateinit var liveId: String

    /**
     * Fixed at 20 for every audience request, and nothing in this class changes it.
     */
    private var pageSize = 20;

    //观看人列表
    private val _audiences = MutableLiveData<List<AudienceBean>>()
    val audiences: LiveData<List<AudienceBean>> = _audiences

    //商品列表
    private val _goods = MutableLiveData<List<TelbeRenListResponse>>()
    val goods: LiveData<List<TelbeRenListResponse>> = _goods

    //房间信息
    private val _roomInfo = MutableLiveData<LiveRoomInfoBean>()
    val roomInfo: LiveData<LiveRoomInfoBean> = _roomInfo

    /**
     * Page bean from the last successful audience request, kept alongside the list published in
     * audiences. It stays null until the first success.
     */
    var audiencePageBean: BasePageBean<AudienceBean>? = null


    /**
     * 获取直播间信息
     *
     */
    fun joinRoomGetBaseInfo() {
        launch({ repository.joinRoomGetBaseInfo(liveId) }) {
            if (it.code == 0) {
                _roomInfo.value = it.data
            } else {
                // Unlike the other requests, a room-info failure passes the whole result to
                // showOtherResult rather than only its message.
                showOtherResult(it)
            }
        }
    }

    /**
     * 主播调用此API可获取当前直播间的观众列表（直播期间）
     *
     */
    fun getLiveAudienceList(page: Int) {
        launch({
            repository.getLiveAudienceList(liveId, page, pageSize)
        }) {
            if (it.code == 0) {
                audiencePageBean = it.data
                // Each page's list replaces the previous value rather than appending to it, and
                // null data publishes null.
                _audiences.value = it.data?.list

            } else {
                showErrorToast.value = it.msg
            }
        }

    }

    /**
     * 绑定直播间ID
     *
     * @param roomId
     */
    fun bindLiveRoomId(roomId: String) {
        // Only failures are reported, and a successful bind changes no state here.
        launch({ repository.setLiveRoomGroupId(liveId, roomId) }) {
            if (it.code != 0) {
                showErrorToast.value = it.msg
            }
        }
    }


    // 获取推荐商品列表
    fun getRecommendList() {
        launch({ repository.getRecommendList(liveId) }) {
            if (it.code == 0) {
                // The goods list sits one level deeper, in data.data, and null data publishes
                // null.
                _goods.value = it.data?.data
            } else {
                showErrorToast.value = it.msg
            }
        }
    }


    // 设置商品讲解时间
    fun setDeliveryExplainTime(
        type: Int,
        explainTime: Long,
        articleName: String,
        articleId: String,
        img: String,
        index: Int
    ) {
        launch({
            repository.setDeliveryExplainTime(
                liveId,
                type,
                explainTime,
                articleName,
                articleId,
                img,
                index
            )
        }) {
            if (it.code != 0) {
                showErrorToast.value = it.msg
            }
        }
    }

    // 关闭讲解中的商品
    fun endDeLiveryExplainTime(type: Int, articleId: String, callback: RequestCallback? = null) {
        launch({
            repository.endDeLiveryExplainTime(liveId, type, articleId)
        }) {
            if (it.code == 0) {
                // The callback is optional and runs only when the code is 0; on failure only the
                // toast is shown.
                callback?.onSuccess()
            } else {
                showErrorToast.value = it.msg
            }
        }
    }

    // 请求结果回调
    interface RequestCallback {
        fun onSuccess()
    }
}
