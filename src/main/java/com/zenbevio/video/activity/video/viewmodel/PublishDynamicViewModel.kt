/*
 * Checks a new or edited post, uploads its media to object storage if needed, and then creates or
 * updates it through VideoDynamicRepository. getData puts posting roles into roleLiveData, and
 * fetchOssParam stores storage credentials in ossParam. submit refills the shared params map and
 * takes at most one path: editDynamic when a dynamicId is given, otherwise uploadVideo or
 * uploadPhotos. The upload callbacks write the hosted URLs back into params before publishDynamic
 * sends it. Both uploads read ossParam, so fetchOssParam needs to have succeeded first.
 */
package com.zenbevio.video.activity.video.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.main.common.util.OssUploader
import app.util.ToastUtils
import app.video.repository.VideoDynamicRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.OssParamBean
import com.zenbevio.commonlib.bean.RoleResponse
import com.zenbevio.commonlib.event.RefreshVideoListEvent
import org.greenrobot.eventbus.EventBus

class PublishDynamicViewModel(context: Application) : BaseViewModel(context) {

    /**
     * The repository is created on first use, not when the view model is constructed.
     */
    private val repositoryLazy = lazy { VideoDynamicRepository() }
    private val repository by repositoryLazy

    /**
     * Stays null until fetchOssParam gets a response with code 0, and keeps the last such result
     * after that.
     */
    private var ossParam: OssParamBean? = null

    /**
     * Request body shared between submit and the upload callbacks; it is cleared at the start of
     * every submit.
     */
    private val params = HashMap<String, Any>()
    private var dynamicId: String? = null

    private val roleData = MutableLiveData<RoleResponse>()
    val roleLiveData: LiveData<RoleResponse> = roleData

    /**
     * A response code of 0 publishes the data to roleLiveData; any other code shows the response
     * message instead.
     */
    fun getData(){
        launch(
            block = {
                repository.getPostDynamicRole()
            },
            success = {response ->
                if (response.code == 0) {
                    roleData.value = response.data
                } else {
                    showErrorToast.value = response.msg
                }
            }
        )
    }

    fun submit(
        dynamicId: String?,
        title: String,
        type: Int,
        photos: List<String>?,
        video: String?,
        topicId: String?,
        customizeTopicName: String?,
        province: String?,
        city: String?,
        area: String?,
        address: String?,
        longitude: String?,
        latitude: String?,
        goodsIds: String?,
        lineIds: String?,
        plateType:ArrayList<Int>
    ) {

        // Each check returns before any state is touched. For example, type 1 with photos null
        // stops here, but an empty photo list passes and, with no dynamicId and no video, leads to
        // no request.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show("请输入标题")
            return
        }
        if ( type == 1) {

            if (photos == null) {
                ToastUtils.show("请选择图片")
                return
            }
        }
        if ( type == 2) {
            if (video == null) {
                ToastUtils.show("请选择视频")
                return
            }
        }
        if ( type == -1) {
            ToastUtils.show("请选择图片或视频")
            return
        }

        this.dynamicId = dynamicId
        params.clear()
        params["title"] = title
        // Starts at 2 and only changes to 1 when video is null or empty and photos is non-empty;
        // for example, video "" with one photo sends type 1.
        params["type"] = 2
        if (video != null && video.isNotEmpty()) {
            params["type"] = 2
        } else if (photos != null && photos.isNotEmpty()) {
            params["type"] = 1
        }
        dynamicId?.let { params["dynamic_id"] = it }
        // These are the caller's paths; the upload callbacks later replace them with hosted URLs,
        // while editing sends them as they are.
        photos?.let { params["photo"] = it }
        video?.let { params["video"] = it }
        topicId?.let { params["topic_id"] = it }
        customizeTopicName?.let { params["customize_topic_name"] = it }
        province?.let { params["province"] = it }
        city?.let { params["city"] = it }
        area?.let { params["area"] = it }
        address?.let { params["address"] = it }
        longitude?.let { params["longitude"] = it }
        latitude?.let { params["latitude"] = it }
        goodsIds?.let { params["goods_ids"] = it }
        lineIds?.let { params["line_ids"] = it }
        params["plate_type"] = plateType
        params["index"] = 2
        // Precedence is edit first, then video, then photos, so an edit never uploads anything,
        // even when media is passed.
        if (this.dynamicId != null) {
            editDynamic()
        } else if (video != null && video.isNotEmpty()) {
            uploadVideo(type,video)
        } else if (photos != null && photos.isNotEmpty()) {
            uploadPhotos(type,photos)
        }
    }

    fun fetchOssParam() {
        launch(
            block = {
                repository.getStsToken()
            },
            success = {
                if (it.code == 0) {
                    ossParam = it.data
                }
            }
        )
    }


    private fun publishDynamic() {
        // Called only from the upload callbacks, after params already holds the hosted URLs.
        // Success posts RefreshVideoListEvent and closes the screen.
        launch(
            block = {
                repository.setDynamic(params)
            },
            success = {
                if (it.code == 0) {
                    EventBus.getDefault().post(RefreshVideoListEvent())
                    showSuccessToast( "发布成功")
                    finishActivity.value = true
                } else {
                    showErrorToast.value = it.msg
                }
            },
            error = {
            },
            showLoading = true
        )
    }


    /**
     * Sends params unchanged and handles the response the same way as publishDynamic.
     */
    private fun editDynamic() {

        launch(
            block = {
                repository.updateDynamic(params)
            },
            success = {
                if (it.code == 0) {
                    EventBus.getDefault().post(RefreshVideoListEvent())
                    showSuccessToast("编辑成功")
                    finishActivity.value = true
                } else {
                    showErrorToast.value = it.msg
                }
            },
            showLoading = true
        )
    }

    private fun uploadVideo(type:Int,video:String){
        showLoadProgress(true)

        // The user id plus the current milliseconds keeps object names apart between posts.
        val fileName: String =
            "${Common.instance.id}_${System.currentTimeMillis()}"
        OssUploader.of(ossParam).upload(fileName, video, object :
            OssUploader.UploadCallback {
            override fun onSuccess(url: String?) {
                if (url == null) {
                    showLoadProgress(false)
                    showErrorToast("上传失败")
                    return
                }
                // Type 2 stores the URL as video; any other type replaces photo with a one-element
                // list of the URL.
                if (type == 2) {
                    params["video"] = "${ossParam?.domain}${url}"
                } else {
                    params["photo"] = arrayListOf("${ossParam?.domain}${url}")
                }
                // publishDynamic starts its own loading indicator, so the upload progress is
                // hidden right after the request is handed off.
                publishDynamic()
                showLoadProgress(false)
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {

            }
        })
    }

    /**
     * Starts one upload per photo and counts the successes. With 3 photos, the third success
     * publishes; a failed upload stops the count from reaching size, so nothing is published.
     */
    private fun uploadPhotos(type:Int,photos:List<String>?){
        showLoadProgress(true)
        val size = photos?.size
        var count = 0
        val sb = arrayListOf<String>()
            photos?.forEachIndexed { index, it ->

                val fileName: String =
                    "${Common.instance.id}_${System.currentTimeMillis()}_${index}"

                OssUploader.of(ossParam).upload(fileName, it, object :
                    OssUploader.UploadCallback {
                    override fun onSuccess(url: String?) {
                        if (url == null) {
                            showLoadProgress(false)
                            showErrorToast("上传失败")
                            return
                        }
                        // URLs are added in the order the callbacks arrive, which may differ from
                        // the order of the photos.
                        count++
                        sb.add("${ossParam?.domain}${url}")
                        //这里不可能为空
                        if (size != null) {
                            if (count == size){
                                params["photo"] = sb
                                publishDynamic()
                                showLoadProgress(false)
                            }
                        }

                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {

                    }
                })

            }
    }

}
