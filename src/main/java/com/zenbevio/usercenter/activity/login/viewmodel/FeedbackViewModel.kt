/*
 * Runs a feedback form: it uploads an optional video and images through OssUploader, then posts
 * the feedback fields and the uploaded URLs through WalletApi. fetchOssParam stores the upload
 * parameters that submitFeedback hands to OssUploader.of, so it has to finish first.
 * submitFeedback resets the counters, counts the non-empty paths and starts one upload per file.
 * Each successful callback raises uploadedCount, and the one that reaches totalCount writes the
 * photo list and calls sendFeedback. loadFeedbackList publishes the question-type list to
 * observers.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.main.common.util.OssUploader
import app.media.item.MediaItem
import user.api.WalletApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.OssParamBean
import com.zenbevio.usercenter.bean.FeedbackBean

/**
 * @describe：意见反馈页面数据及操作
 *
 */
class FeedbackViewModel : BaseViewModel {
    /**
     * Successful uploads in the current submission, compared with totalCount to spot the last one.
     */
    private var uploadedCount = 0
    private var totalCount = 0

    /**
     * Assigned only in submitFeedback, before any uploadImage call reads it.
     */
    private lateinit var ossUtil: OssUploader

    private var ossParamBean: OssParamBean? = null
    private val params = HashMap<String, Any>()
    private val photoUrls = ArrayList<String>()
    val repository = WalletApi()
    private val mutableFeedbackList = MutableLiveData<List<FeedbackBean>>()

    val feedbackListLiveData: LiveData<List<FeedbackBean>> = mutableFeedbackList


    constructor(context: Application) : super(context)


    private fun sendFeedback() {
        launch(
            {
                repository.addFeedback(params)
            }, {
                // Code 0 hides progress, shows a toast and sets finishActivity to close the
                // screen. Any other code hands the result to showOtherResult.
                if (it.code == 0) {
                    showLoadProgress(false)
                    showSuccessToast("提交成功")
                    finishActivity.value = true
                } else {
                    showLoadProgress(false)
                    showOtherResult(it)
                }
            }, { showLoadProgress(false) }
        )
    }

    /**
     * 上传视频（type 为 1）或图片到 OSS，全部上传完成后提交反馈
     */
    private fun uploadImage(type: Int, path: String?, index: Int = 0) {
        if (TextUtils.isEmpty(path)) return
        // 用户ID加时间戳作为文件key
        val key = "${Common.getInstance().id}_${System.currentTimeMillis()}_${type}_${index}"

        ossUtil.upload(key, path, object : OssUploader.UploadCallback {
            override fun onSuccess(cacheKey: String?) {
                // A null key is a failed upload: the feedback is not sent.
                if (cacheKey == null) {
                    showLoadProgress(false)
                    showErrorToast("上传失败")
                    return
                }
                uploadedCount++
                if (type == 1) {
                    // The stored URL is the OSS domain with the returned key appended.
                    params["video"] = "${ossParamBean?.domain}${cacheKey}"
                } else {
                    photoUrls.add("${ossParamBean?.domain}${cacheKey}")
                }

                // Example: a video plus three images, one with an empty localPath, gives
                // totalCount 1 + 2 = 3, so the third success sends.
                if (uploadedCount >= totalCount) {
                    params["photo"] = photoUrls
                    sendFeedback()
                }
            }

            override fun onProgress(position: Long, total: Long) {

            }
        })
    }

    /**
     * 提交反馈
     */
    fun submitFeedback(feedbackId: Int, feedbackContent: String, contact: String?, imagePaths: List<MediaItem>?, videoPath: String?) {
        showLoadProgress(true)
        uploadedCount = 0
        totalCount = 0
        photoUrls.clear()
        params["type_id"] = feedbackId
        params["content"] = feedbackContent

        contact?.let { params["contact"] = contact }

        ossUtil = OssUploader.of(ossParamBean)

        if (!TextUtils.isEmpty(videoPath)) {
            totalCount = 1
        }

        if (imagePaths != null) {
            // Only non-empty paths count, because uploadImage skips empty ones and would otherwise
            // leave uploadedCount short forever.
            totalCount += imagePaths.count { !TextUtils.isEmpty(it.localPath) }
        }

        // 上传视频
        uploadImage(1, videoPath)

        // 上传图片
        imagePaths?.apply {
            for ((index, item) in imagePaths.withIndex()) {
                uploadImage(2, item.localPath, index)
            }
        }

        // With nothing to upload, no callback will ever send, so it is sent here without a photo
        // entry.
        if (totalCount == 0) {
            sendFeedback()
        }
    }

    /**
     * 获取 OSS 上传参数
     */
    fun fetchOssParam() {
        launch(
            {
                repository.getOssParams()
            }, {
                if (it.code == 0) {
                    ossParamBean = it.data
                }
            }
        )
    }

    /**
     * 获取问题类型列表
     */
    fun loadFeedbackList() {
        launch(
            {
                repository.getFeedbackList()
            }, {
                if (it.code == 0) {
                    // Any non-zero code leaves the previous list unchanged.
                    mutableFeedbackList.value = it.data
                }
            }
        )
    }

}
