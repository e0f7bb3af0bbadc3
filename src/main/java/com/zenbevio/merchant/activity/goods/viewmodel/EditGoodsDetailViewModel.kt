/*
 * Handles a goods detail made of ordered text, image and video items, from loading through
 * publishing. initData reads the Bundle and either seeds one placeholder image item or fetches the
 * saved items. submit checks every item, uploads any local files, writes the returned ids back
 * into the items, then posts the list as an add or an edit. The items in _items are changed in
 * place (type, serverPath, bitmap), and data decides between add and edit. Video thumbnails are
 * extracted on the IO dispatcher and attached to the matching item on the main thread.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.EmptyEvent
import app.goods.network.GoodsRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.ui.GoodsUploadSuccessActivity
import com.zenbevio.merchant.bean.GoodsDetailItemBean
import com.zenbevio.merchant.bean.ModuleProfit
import com.zenbevio.merchant.bean.UploadGoodsDetailBean
import com.zenbevio.merchant.bean.UploadGoodsDetailItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 发布/编辑商品详情
 */
class EditGoodsDetailViewModel(context: Application) : BaseViewModel(context) {
    /**
     * 已设置的商品详情（编辑时从服务端拉取）
     */
    private val _items = MutableLiveData<List<GoodsDetailItemBean>>()
    val items: LiveData<List<GoodsDetailItemBean>> = _items

    /**
     * Non-empty means the goods already has a saved detail, so uploadGoodsDetails edits it. It is
     * emptied on create and set to null when the server returns no items, and both of those lead
     * to add.
     */
    private var data: String? = null
    private var id: Int = 0
    private var goodsId: String = ""
    private var title: String? = null
    private var type: Int = 1
    private var subData: ModuleProfit? = null

    private val repository = GoodsRepository()

    private val _thumbnailPath = MutableLiveData<String>()
    val thumbnailPath: LiveData<String> = _thumbnailPath

    fun reload() {
        loadGoodsDetail()
    }

    fun initData(arg: Bundle?) {
        // The goods id is read from the "position" key, not from "id"; "id" is stored separately
        // and only forwarded to the success screen.
        goodsId = arg?.getString("position") ?: ""
        id = arg?.getInt("id", 0) ?: 0
        type = arg?.getInt("type", 1) ?: 1
        data = arg?.getString("data")
        title = arg?.getString("title")
        subData = arg?.getParcelable("sub_data")
        // For example, data of null, "" or "0" starts a new detail without a network call.
        val isCreate = TextUtils.isEmpty(data) || data == "0"
        if (isCreate) {
            data = ""
            // This placeholder has empty content, so hasDetailContent rejects a submit until the
            // user fills it in.
            _items.value = arrayListOf(GoodsDetailItemBean("", 3, isDefault = true))
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
        } else {
            loadGoodsDetail()
        }
    }

    fun submit() {
        if (!hasDetailContent()) {
            showToast(getString(R.string.mer_input_empty_hint))
            return
        }
        val detailItems = mutableListOf<GoodsDetailItemBean>()
        val files = mutableListOf<String>()
        // Assumes _items was set, either by initData or by a load that returned code 0. The
        // itemType maps to the server type as 1 to "3", 2 to "1" and 3 to "2". Only image and
        // video items with no serverPath queue their local content for upload.
        _items.value!!.forEach {
            when (it.itemType) {
                1 -> {
                    it.type = "3"
                    if (TextUtils.isEmpty(it.serverPath)) files.add(it.content)
                }
                2 -> it.type = "1"
                3 -> {
                    it.type = "2"
                    if (TextUtils.isEmpty(it.serverPath)) files.add(it.content)
                }
            }
            detailItems.add(it)
        }
        // When nothing needs uploading, the request is built directly: text items send their
        // content and the others send their serverPath.
        if (files.isEmpty()) {
            val req = UploadGoodsDetailBean(goodsId, ArrayList())
            detailItems.forEach {
                if (it.itemType == 2) {
                    req.content.add(
                        UploadGoodsDetailItemBean(
                            type = it.type,
                            content = it.content
                        )
                    )
                } else {
                    req.content.add(
                        UploadGoodsDetailItemBean(
                            type = it.type,
                            content = it.serverPath
                        )
                    )
                }
            }
            uploadGoodsDetails(req)
        } else {
            uploadFile(detailItems, files)
        }
    }


    private fun uploadFile(detailItems: List<GoodsDetailItemBean>, files: List<String>) {
        launch({ repository.uploadMultipleFiles(files) }, { res ->
            if (res.code == 0 && res.data != null && res.data!!.size > 0) {
                val fileIds = res.data!!
                var index = 0
                val req = UploadGoodsDetailBean(goodsId, ArrayList())
                detailItems.forEach {
                    if (it.itemType == 2) {
                        req.content.add(
                            UploadGoodsDetailItemBean(
                                type = it.type,
                                content = it.content
                            )
                        )
                    } else {
                        // Uploaded files are assigned in order to the items that had no server path yet
                        if (TextUtils.isEmpty(it.serverPath) && fileIds.size > index) {
                            // The id is written into the shared item, so a later submit after a
                            // failed save does not upload this file again. For example, items [new
                            // image, text, saved video, new image] with ids [x, y] give the first
                            // image x and the last y. Items beyond the returned ids keep an empty
                            // serverPath.
                            it.serverPath = fileIds[index]
                            index++
                        }
                        req.content.add(
                            UploadGoodsDetailItemBean(
                                type = it.type,
                                content = it.serverPath
                            )
                        )
                    }
                }
                uploadGoodsDetails(req)
            } else {
                showOtherResult(res)
            }
        }, isShowLoadingProgress = true)
    }

    private fun uploadGoodsDetails(param: UploadGoodsDetailBean) {
        launch({
            // data is emptied on create and when the server has no detail items, so those cases
            // call addGoodsDetail and loaded details call editGoodsDetail.
            if (TextUtils.isEmpty(data)) {
                repository.addGoodsDetail(param)
            } else {
                repository.editGoodsDetail(param)
            }
        }, { res ->
            if (res.code == 0) {
                // Posts an EmptyEvent on the default EventBus before leaving this screen.
                EventBus.getDefault().post(EmptyEvent())
                val intent = Intent()
                intent.setClass(context, GoodsUploadSuccessActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("type", type)
                intent.putExtra("goods_id", goodsId)
                intent.putExtra("title", title)
                intent.putExtra("sub_data", subData)
                // Forwards the values read in initData to GoodsUploadSuccessActivity, then asks
                // the owner to finish this screen.
                startActivity.value = intent
                finishActivity.value = true
                showToast(R.string.mer_publish_success_hint)
            } else {
                showOtherResult(res)
            }
        }, isShowLoadingProgress = true)
    }

    private fun hasDetailContent(): Boolean {
        // Returns false for an empty list or when any item, including the placeholder, has empty
        // content.
        if (_items.value!!.isEmpty()) return false
        for (item in _items.value!!) {
            if (TextUtils.isEmpty(item.content)) return false
        }
        return true
    }

    private fun loadGoodsDetail() {
        launch({ repository.getGoodsDetailItems(goodsId) }, { res ->
            if (res.code == 0) {
                val details = res.data
                // A non-zero code leaves _items unchanged. A null or empty list resets to the
                // placeholder and clears data, so the next submit calls addGoodsDetail.
                if (details != null && details.isNotEmpty()) {
                    showGoodsDetailItems(details)
                } else {
                    _items.value = arrayListOf(GoodsDetailItemBean("", 3, isDefault = true))
                    data = null
                }
            }
        }, isShowState = true)
    }

    private fun showGoodsDetailItems(items: List<UploadGoodsDetailItemBean>) {
        val detailItems = ArrayList<GoodsDetailItemBean>()
        var showAddItem = false
        items.forEach {
            // This reverses the mapping in submit, and server types other than "1", "2" and "3"
            // are dropped. Only the first image is marked isDefault. For example, types
            // ["2","1","2"] give a default image, a text item and a non-default image.
            when (it.type) {
                "1" -> detailItems.add(GoodsDetailItemBean(content = it.content, type = it.type, itemType = 2))
                "2" -> {
                    val isAdd = !showAddItem
                    if (isAdd) showAddItem = true
                    // The server value is used as both content and serverPath, so submit treats
                    // the image as already uploaded.
                    detailItems.add(GoodsDetailItemBean(it.content, 3, it.content, type = it.type, isDefault = isAdd))
                }
                "3" -> {
                    detailItems.add(GoodsDetailItemBean(it.content, 1, it.content, type = it.type))
                    // Starts one thumbnail job for each video, and each job runs independently of
                    // the list assignment below.
                    loadVideoThumbnail(it.content)
                }
            }
        }
        _items.value = detailItems
    }

    private fun loadVideoThumbnail(path: String) {
        // Tied to viewModelScope, so the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val thumbnailPath = withContext(Dispatchers.IO) { extractVideoFrame(path) }
            thumbnailPath?.let {
                withContext(Dispatchers.Main) { applyThumbnail(path, it) }
            }
        }
    }

    private fun extractVideoFrame(videoUrl: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.apply {
                // Uses the URL-with-headers overload, which accepts remote paths. Any exception
                // yields null, and release is always attempted with its own failure ignored.
                setDataSource(videoUrl, HashMap<String, String>())
            }.getFrameAtTime()
        } catch (e: Exception) {
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    private fun applyThumbnail(path: String, bitmap: Bitmap) {

        // Matches on serverPath, which equals the video URL for loaded items, and only the first
        // match receives the bitmap.
        _items.value?.firstOrNull { it.serverPath == path }?.let {
            it.bitmap = bitmap
        }
        // Emits the path even if no item matched, for example after the list was replaced, so
        // observers should look the item up again.
        _thumbnailPath.value = path
    }
}
