/*
 * Drives the create-or-edit flow for a scheduled live room. publish stores the form values and
 * validates them, then either submits directly or first uploads the cover and submits with the
 * returned URL. The submit step calls the repository's create or update method depending on
 * whether a live id is present. On success it asks the screen to open MyNoticeActivity, posts a
 * refresh event on EventBus and finishes the screen. Separately, loadGoodsAndNotice fetches a
 * live's recommend list and exposes it through goodsAndNotice; publish must run first because the
 * private steps read the fields it sets.
 */
package com.zenbevio.video.activity.live.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiHolder
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.zenbevio.video.activity.live.ui.MyNoticeActivity
import com.tencent.qcloud.xiaozhibo.bean.LiveGoodsAndNoticeBean
import com.tencent.qcloud.xiaozhibo.http.LiveTxApi
import java.io.File
import live.room.repository.LiveRoomRepository
import org.greenrobot.eventbus.EventBus

class CreateLiveViewModel(context: Application) : BaseViewModel(context) {
    private val repository = LiveRoomRepository()

    /**
     * Set only by publish, so reading it before publish has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var name: String
    private var coverPath: String? = null
    /**
     * Holds seconds, not milliseconds, because publish divides the incoming value by 1000; zero
     * means no time was chosen.
     */
    private var startTime: Long = 0L
    // The screen passes the picked goods (type 1) as notice and the picked routes (type 2) as goodsIds.
    private var notice: String? = null
    private var goodsIds: String? = null
    /**
     * A null or empty value sends the upload path to createLive, and any other value sends it to
     * updateLive.
     */
    private var liveId: String? = null

    /**
     * Written only by loadGoodsAndNotice; the screen reads the read-only goodsAndNotice.
     */
    private val mutableGoodsAndNotice = MutableLiveData<LiveGoodsAndNoticeBean>()
    val goodsAndNotice: LiveData<LiveGoodsAndNoticeBean> = mutableGoodsAndNotice


    /**
     * Checks run in a fixed order and stop at the first failure, so each publish pushes at most
     * one message to showErrorToast.
     */
    private fun validateInput(): Boolean {
        if (coverPath.isNullOrEmpty()) {
            showErrorToast.value = "请选择一个封面"
            return false
        }
        if (name.isNullOrEmpty()) {
            showErrorToast.value = "请设置直播标题"
            return false
        }
        if (startTime == 0L) {
            showErrorToast.value = "请选择开播时间"
            return false
        }
        // The time is scaled back to milliseconds to compare with the clock, so the sub-second
        // part is lost. For example, a playerTime of "90500" gives startTime 90, which is compared
        // as 90000 ms.
        if (startTime * 1000 < System.currentTimeMillis()) {
            showErrorToast.value = "开播时间不能早于当前时间"
            return false
        }
        return true
    }

    /**
     * Used when liveId is empty; it submits through createLiveRoom with no live id.
     */
    private fun createLive(coverPath: String) {
        launch(
            showLoading = true,
            block = {
                repository.createLiveRoom(
                    cover_pic_url = coverPath,
                    name = name,
                    player_time = startTime.toString(),
                    goods_ids = notice,
                    line_ids = goodsIds)
            },
            success = {
                if (it.code == 0) {
                    // On success the new live_id is passed to MyNoticeActivity under "id", and
                    // list screens are told to reload before this screen closes.
                    if (it.data != null) {
                        val intent = Intent()
                        intent.setClass(context, MyNoticeActivity::class.java)
                        intent.putExtra("id", it.data?.live_id)
                        startActivity.value = intent
                        EventBus.getDefault().post(RefreshLiveListEvent())
                        finishActivity.value = true
                    } else {
                        // A code of 0 with no data shows the server message as a plain toast, not
                        // an error toast.
                        it.msg?.let { msg -> showToast(msg) }
                    }
                } else {
                    showErrorToast.value = it.msg
                }
            }
        )
    }


    /**
     * liveId is sent as the live id through updateLiveRoom.
     */
    private fun updateLive(coverPath: String) {
        launch(
            showLoading = true,
            block = {
                repository.updateLiveRoom(
                    live_id = liveId!!,
                    cover_pic_url = coverPath,
                    name = name,
                    player_time = startTime.toString(),
                    goods_ids = notice,
                    line_ids = goodsIds)
            },
            success = {
                if (it.code == 0) {
                    // Handles the response exactly as createLive does.
                    if (it.data != null) {
                        val intent = Intent()
                        intent.setClass(context, MyNoticeActivity::class.java)
                        intent.putExtra("id", it.data?.live_id)
                        startActivity.value = intent
                        EventBus.getDefault().post(RefreshLiveListEvent())
                        finishActivity.value = true
                    } else {
                        it.msg?.let { msg -> showToast(msg) }
                    }
                } else {
                    showErrorToast.value = it.msg
                }
            }
        )
    }


    private fun uploadCover() {

        // The single cover is wrapped in a list because createFileParts builds multipart parts
        // from a list of files.
        val files = arrayListOf<File>()
        files.add(File(coverPath))
        launch(
            showLoading = true,
            block = {
                val fileParts = ApiHolder.factory.createFileParts(files)
                repository.uploadImages(fileParts)
            },
            success = {
                if (it.code == 0 && it.data != null) {
                    // Only the first returned URL is used; a non-zero code or missing data shows
                    // the server message.
                    it.data?.let { picUrls ->
                        picUrls[0]?.let { picUrl ->
                            if (TextUtils.isEmpty(liveId)) {
                                // This branch reads the liveId field that publish set, where an
                                // empty string means create.
                                createLive(picUrl)
                            } else {
                                updateLive(picUrl)
                            }
                        }
                    }
                } else {
                    // A non-zero code or missing data reports the server message; transport
                    // failures go to the error lambda instead.
                    showErrorToast.value = it.msg
                }
            },
            error = {
                showErrorToast.value = it.errorMsg
            }
        )
    }

    fun publish(liveId: String?, coverPath: String?, name: String, playerTime: String, notice: String?, goodsIds: String?) {
        // An empty string replaces null so that updateLive's liveId!! cannot throw once publish
        // has run; uploadCover treats the empty string as "no id".
        this.liveId = liveId ?: ""
        this.coverPath = coverPath
        this.name = name
        // A playerTime that is not numeric throws NumberFormatException here, before validateInput
        // runs.
        this.startTime = playerTime.toLong() / 1000
        this.notice = notice
        this.goodsIds = goodsIds
        if (!validateInput()) return

        // An existing live whose cover is already a remote URL is submitted directly; otherwise the cover is uploaded first
        if (!TextUtils.isEmpty(liveId) && coverPath != null && coverPath.contains("http")) {
            updateLive(coverPath)
        } else {
            uploadCover()
        }
    }

    /**
     * Passes no showLoading flag, unlike the publish requests. A code of 0 posts it.data to
     * goodsAndNotice as it is, and any other code goes to showErrorToast.
     */
    fun loadGoodsAndNotice(liveId: String) {
        launch(
            block = {
                LiveTxApi.liveApi.getRecommendList(liveId)
            },
            success = {
                if (it.code == 0) {
                    mutableGoodsAndNotice.value = it.data
                } else {
                    showErrorToast.value = it.msg
                }

            },
            isShowState = true
        )
    }
}
