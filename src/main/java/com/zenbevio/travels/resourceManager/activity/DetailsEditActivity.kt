/*
 * Edits an ordered list of detail entries of three kinds (text "1", image "2", video "3"), uploads
 * the chosen media, and submits the list for the resource. An adapter callback records the row in
 * selectedPosition and opens a picker. onActivityResult passes the picked media to
 * handleSelectionResult, which uploads it through the view model and sets mediaType. The
 * imagePathsLiveData observer then branches on mediaType: an image URL is written straight into
 * the row, while a video URL triggers a second upload of its first frame as a cover, and only that
 * second result fills the row. Submitting turns each entry into a RouteServiceBean with its list
 * index as sort, and a non-null submit result opens PushDetailsActivity.
 */
package com.zenbevio.travels.resourceManager.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ImageSaver
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.getLastClickTime
import app.base.permission.PermissionRequester
import app.util.setLastClickTime
import app.dialog.LoadingDialog
import app.address.picker.compressVideoWithDefaults
import app.media.ImageLoader
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteServiceBean
import com.zenbevio.travels.bean.RouteServiceDetailsBean
import com.zenbevio.travels.resourceManager.adapter.DetailsEditAdapter
import com.zenbevio.travels.resourceManager.viewmodel.DetailsEditBaseViewModel
import com.zenbevio.travels.view.CustomImageViewerPopup
import com.iceteck.silicompressorr.SiliCompressor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.tra_activity_details_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DetailsEditActivity : BaseActivity<DetailsEditBaseViewModel>() {
    /**
     * Read from the launching intent; when true, existing details are loaded instead of seeding
     * one empty image slot, and the flag is passed on to PushDetailsActivity.
     */
    private var fromResourceEdit = false
    private lateinit var adapter: DetailsEditAdapter
    private var loadingDialog: LoadingDialog? = null
    private var resourceId = ""
    /**
     * Backing list shared with the adapter; every add or change here must be followed by the
     * matching adapter notify call.
     */
    private var detailList: MutableList<RouteServiceDetailsBean> = ArrayList()
    override val viewModel: DetailsEditBaseViewModel? by lazy {
        createViewModel(this, modelClass = DetailsEditBaseViewModel::class.java)
    }

    private var videoPath = ""
    /**
     * Row that the next upload result is written into; -1 means no row, and results are then
     * dropped.
     */
    private var selectedPosition = -1 // 记录点击位置
    /**
     * Tells the shared upload observer how to read the next result, since images, videos and video
     * covers all arrive through the same LiveData.
     */
    private var mediaType = "" // "1" 图片，"2" 视频，"3" 视频封面
    /**
     * Holds the uploaded video URL between the video upload result and the cover upload result,
     * and goes into the row's content once the cover arrives.
     */
    private var uploadedVideoUrl = ""
    override fun initListener() {
        super.initListener()
        // The adapter only reports clicks; picking, uploading and previewing are all handled here.
        adapter = DetailsEditAdapter(detailList, object : DetailsEditAdapter.OnItemActionListener {
            override fun onPicPreview(imageUrl: String) {
                previewMedia(imageUrl, 1)
            }

            override fun onPicAdd(position: Int) {
                pickMedia(1, position)
            }

            override fun onVideoAdd(position: Int) {
                pickMedia(2, position)
            }

            override fun onVideoPlay(videoUrl: String) {
                previewMedia(videoUrl, 2)
            }
        })
        recycler_ll.layoutManager = LinearLayoutManager(this)
        recycler_ll.adapter = adapter
        tra_add_text.setOnClickListener {
            // 防止重复点击
            if (System.currentTimeMillis() - tra_add_text.getLastClickTime() > 600) {
                tra_add_text.setLastClickTime(System.currentTimeMillis())
                // Counts existing text entries so that at most 10 can exist; the 11th tap only
                // shows a toast.
                var count = 0
                for (detail in detailList) {
                    if ("1" == detail.type) {
                        count++
                    }
                }
                if (count >= 10) {
                    ToastUtils.show("文字信息最多可传10个")
                    return@setOnClickListener
                }
                // The trailing number follows the type in each entry this screen builds: 3 for
                // text, 4 for image, 5 for video, the same pairing used when loading saved
                // details.
                detailList.add(
                    RouteServiceDetailsBean(
                        "1",
                        "",
                        "1",
                        "",
                        3
                    )
                )
                adapter.notifyItemInserted(detailList.size - 1)
                // Scrolls to the new last row so the added entry is visible.
                recycler_ll.scrollToPosition(adapter.itemCount - 1)
            }
        }

        tra_add_img.setOnClickListener {
            if (System.currentTimeMillis() - tra_add_img.getLastClickTime() > 600) {
                tra_add_img.setLastClickTime(System.currentTimeMillis())
                // Image entries are capped at 10 in the same way as text entries.
                var count = 0
                for (detail in detailList) {
                    if ("2" == detail.type) {
                        count++
                    }
                }
                if (count >= 10) {
                    ToastUtils.show("图片数量最多可传10个")
                    return@setOnClickListener
                }
                detailList.add(
                    RouteServiceDetailsBean(
                        "2",
                        "",
                        "2",
                        "",
                        4
                    )
                )
                adapter.notifyItemInserted(detailList.size - 1)
                recycler_ll.scrollToPosition(adapter.itemCount - 1)
            }
        }
        tra_add_video.setOnClickListener {
            if (System.currentTimeMillis() - tra_add_video.getLastClickTime() > 600) {
                tra_add_video.setLastClickTime(System.currentTimeMillis())
                // Only one video entry is allowed, so any existing type "3" entry blocks adding
                // another.
                var count = 0
                for (detail in detailList) {
                    if ("3" == detail.type) {
                        count++
                    }
                }
                if (count >= 1) {
                    ToastUtils.show("视频数量最多可传1个")
                    return@setOnClickListener
                }
                detailList.add(
                    RouteServiceDetailsBean(
                        "3",
                        "",
                        "3",
                        "",
                        5
                    )
                )
                adapter.notifyItemInserted(detailList.size - 1)
                recycler_ll.scrollToPosition(adapter.itemCount - 1)
            }
        }
        next_step.setOnClickListener {
            if (System.currentTimeMillis() - next_step.getLastClickTime() > 600) {
                next_step.setLastClickTime(System.currentTimeMillis())
                // 遍历detailList，查找type为"2"的item
                for (detail in detailList) {
                    if ("2" == detail.type) {
                        // 如果找到type为"2"的item，检查其thumb_url属性是否为空
                        if (TextUtils.isEmpty(detail.thumb_url)) {
                            // 如果thumb_url属性为空，提示用户上传图片
                            ToastUtils.show("请上传图片")
                            return@setOnClickListener  // 退出点击事件处理函数
                        }
                    }
                }

                val list: MutableList<RouteServiceBean> = java.util.ArrayList()

                // Sort is the entry's position in the list, so three entries are sent with sort
                // "0", "1" and "2", whatever sort values they were loaded with.
                var sort = 0
                for (detail in detailList) {
                    list.add(
                        RouteServiceBean(
                            detail.type,
                            detail.content,
                            sort.toString(),
                            detail.thumb_url
                        )
                    )
                    sort++
                }
                viewModel?.submitRouteDetails(resourceId, list) // 直接提交
            }
        }
    }

    override fun initView() {
        super.initView()
        title_bar.setGradientBackground()
        fromResourceEdit =
            intent.extras?.getBoolean(ResourceEditActivity::class.java.simpleName)!!
        resourceId =
            intent.extras?.getString(DetailsEditActivity::class.java.simpleName).toString()
        // In edit mode the list stays empty here and is filled by the detailResultLiveData
        // observer; otherwise it starts with a single empty image slot.
        if (fromResourceEdit) {
            viewModel?.loadDetail(resourceId)
        } else {
            detailList.clear()
            detailList.add(
                RouteServiceDetailsBean(
                    "2",
                    "",
                    "1",
                    "",
                    4
                )
            ) // 默认添加图片
        }
        iv_back_video.setOnClickListener {
            if (System.currentTimeMillis() - iv_back_video.getLastClickTime() > 600) {
                iv_back_video.setLastClickTime(System.currentTimeMillis())
                // Goes through the overridden onBackPressed, so an open video overlay is closed
                // first.
                onBackPressed()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_details_edit
    }

    override fun listenerViewModel() {
        // The dialog is created on the first loading event and reused; true shows it only if it is
        // hidden, false dismisses it.
        viewModel?.loading?.observe(this, Observer { it ->
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.let { dialog ->
                if (it) {
                    if (!dialog.isShowing)
                        dialog.show()
                } else {
                    dialog.dismiss()
                }
            }
        })
        viewModel?.imagePathsLiveData?.observe(this, Observer { listResult ->
            if (listResult == null) return@Observer
            // Only the first URL is used, which matches pickers that return one item each.
            val result = listResult[0]
            if (TextUtils.isEmpty(result)) return@Observer
            if (mediaType == "1") {
                // 图片上传成功
                if (selectedPosition != -1) {
                    // An uploaded image URL is stored in both thumb_url and content, and thumb_url
                    // is what submit validation checks.
                    detailList[selectedPosition].thumb_url = result.toString()
                    detailList[selectedPosition].content = result.toString()
                    adapter.notifyItemChanged(selectedPosition)
                }
            } else if (mediaType == "2") {
                uploadedVideoUrl = result ?: ""
                //视频上传成功
                // 获取视频封面并上传
                viewModel?.viewModelScope?.launch(Dispatchers.IO) {
                    if (!TextUtils.isEmpty(videoPath)) {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(videoPath)
                        // 获取视频的第一帧
                        val bitmap = retriever.frameAtTime
                        retriever.release()
                        val filePath = ImageSaver.saveBitmapToFile(
                            bitmap, this@DetailsEditActivity,
                            System.currentTimeMillis().toString()
                        )
                        // 切换到主线程上传封面
                        withContext(Dispatchers.Main) {
                            if (!TextUtils.isEmpty(filePath)) {
                                // mediaType must switch to "3" before the upload, so the next
                                // result from the same LiveData is read as a cover and not as
                                // another video.
                                mediaType = "3"
                                //视频封面上传
                                viewModel?.uploadImages(filePath)
                            }
                        }
                    } else {
                        // 视频地址错误
                        uploadedVideoUrl = ""
                    }
                }
            } else if (mediaType == "3") {
                //视频封面上传成功
                //判断视频上传是否成功
                if (TextUtils.isEmpty(uploadedVideoUrl)) {
                    ToastUtils.show("上传视频失败！")
                    return@Observer
                }
                if (selectedPosition != -1) {
                    val videoCoverUrl = result.toString()
                    // For video rows thumb_url holds the cover image, while content holds the
                    // video URL.
                    detailList[selectedPosition].thumb_url = videoCoverUrl
                    //视频地址保存
                    detailList[selectedPosition].content = uploadedVideoUrl
                    adapter.notifyItemChanged(selectedPosition)
                }
            }
        })
        viewModel?.submitResultLiveData?.observe(this, Observer {
            if (it != null) {
                // Passes the same resource id and edit flag on to the next step.
                val intent = Intent(this, PushDetailsActivity::class.java)
                intent.putExtra(DetailsEditActivity::class.java.simpleName, fromResourceEdit)
                intent.putExtra(PushDetailsActivity::class.java.simpleName, resourceId)
                startActivity(intent)
            }
        })
        // Appends to the current list without clearing it first, so each emission adds its entries
        // again.
        viewModel?.detailResultLiveData?.observe(this, Observer { it ->
            if (it != null) {
                if (it.service_details != null) {
                    for (detail in it.service_details) {

                        if ("1" == detail.type.toString()) {
                            // Text and video entries with empty content are skipped, but image
                            // entries are kept even when empty.
                            if (detail.content.length > 0) {
                                detailList.add(
                                    RouteServiceDetailsBean(
                                        detail.type.toString(), detail.content, detail.sort.toString(),
                                        detail.thumb_url,
                                        3
                                    )
                                )
                            }
                        } else if ("2" == detail.type.toString()) {
                            detailList.add(
                                RouteServiceDetailsBean(
                                    detail.type.toString(), detail.content, detail.sort.toString(),
                                    detail.thumb_url,
                                    4
                                )
                            )
                        } else if ("3" == detail.type.toString()) {
                            if (detail.content.length > 0) {
                                detailList.add(
                                    RouteServiceDetailsBean(
                                        detail.type.toString(), detail.content, detail.sort.toString(),
                                        detail.thumb_url,
                                        5
                                    )
                                )
                            }
                        }
                    }
                    // A full refresh is used because any number of rows may have been appended.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request codes come from pickMedia; both branches ignore a cancelled or empty
            // selection, and handleSelectionResult reads the same result list again.
            if (requestCode == VIDEO_REQUEST_CODE) {
                // 处理视频选择结果
                val selectedVideoList = PictureSelector.obtainMultipleResult(data)
                if (selectedVideoList.size > 0) {
                    handleSelectionResult(data, "2")
                }
            } else if (requestCode == IMAGE_REQUEST_CODE) {
                // 处理多图片选择结果
                val selectedImgList = PictureSelector.obtainMultipleResult(data)
                if (selectedImgList.size > 0)
                    handleSelectionResult(data, "1")
            }
        }
    }

    override fun onBackPressed() {
        // While a video preview overlay is open, Back closes it and releases all players instead
        // of leaving the screen.
        if (fl_container.visibility == View.VISIBLE) {
            fl_container.visibility = View.GONE
            Jzvd.releaseAllVideos()
        } else {
            super.onBackPressed()
        }
    }

    //请求多媒体权限
    private fun requestMediaPermissions(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        // Asks for camera and storage access; the picker only opens in onGranted, so denial does
        // nothing unless onDenied is given.
        PermissionRequester.requestPermissionsWithoutRationale(
            context = this,
            permissions = arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            onGranted = onGranted,
            onDenied = onDenied
        )
    }

    /**
     * 处理多选
     */
    private fun handleSelectionResult(data: Intent, localType: String) {
        // Each selected item starts its own upload, and each one overwrites mediaType for the
        // shared observer.
        val selectedPhotos = PictureSelector.obtainMultipleResult(data)
        for (media in selectedPhotos) {
            if (localType == "1") {
                // 处理选中的图片，例如上传到服务器
                val imagePath = MediaPathUtils.getAdapterPath(media)
                // 例如上传到服务器
                viewModel?.uploadImages(imagePath)
                // Set after the upload call so the image result is handled by the "1" branch of
                // the observer.
                mediaType = localType
            } else if (localType == "2") {
                // 处理选中的视频
                val videoPath = MediaPathUtils.getAdapterPath(media)
                // 视频压缩并上传至服务器
                viewModel?.setLoading(true)
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val saveDir = File(ImageSaver.getAppFilesDir(this@DetailsEditActivity), "/video")
                        if (!saveDir.exists()) {
                            // Compressed videos are written to a "video" folder under the app
                            // files directory, which is created here if missing.
                            saveDir.mkdir()
                        }
                        val outputDir = saveDir.absolutePath
                        // 获取视频的宽度和高度
                        var videoWidth = 0
                        var videoHeight = 0
                        withContext(Dispatchers.IO) {
                            val retriever = MediaMetadataRetriever()
                            try {
                                retriever.setDataSource(videoPath)
                                videoWidth =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                        .toInt()
                                videoHeight =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                                        .toInt()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                retriever.release()
                            }
                        }
                        // Returns the path of the compressed file; an empty result counts as
                        // failure below.
                        val destinationPath = withContext(Dispatchers.IO) {
                            SiliCompressor.with(this@DetailsEditActivity).compressVideoWithDefaults(
                                videoPath,
                                outputDir,
                                width = videoWidth,
                                height = videoHeight
                            )
                        }
                        withContext(Dispatchers.Main) {
                            viewModel?.setLoading(false)
                            if (!TextUtils.isEmpty(destinationPath)) {
                                // 上传压缩后的视频
                                mediaType = localType
                                // The compressed path is kept in the field because the cover step
                                // in the upload observer extracts the first frame from this file.
                                this@DetailsEditActivity.videoPath = destinationPath
                                viewModel?.uploadImages(destinationPath)
                            } else {
                                this@DetailsEditActivity.videoPath = ""
                                showToast("视频压缩失败", 2)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun pickMedia(type: Int, position: Int) {
        // The row is stored before permission is requested, so the result observer later knows
        // which row the upload belongs to.
        selectedPosition = position // 记录点击的位置
        requestMediaPermissions(
            onGranted = {
                if (type == 2) {
                    //打开相册选择视频
                    PictureSelectorHelper.openVideoGallery(this)
                        .selectionMode(PictureConfig.SINGLE) // 单选
                        .recordVideoSecond(15) // 录制视频秒数
                        .videoMaxSecond(15) // 选择视频最大时长
                        .forResult(VIDEO_REQUEST_CODE)
                } else {
                    // Multiple-selection mode is used, but maxSelectNum(1) still allows only one
                    // image per pick.
                    PictureSelectorHelper.openGalleryImage(this)
                        .selectionMode(PictureConfig.MULTIPLE) // 多选
                        .maxSelectNum(1)
                        .forResult(IMAGE_REQUEST_CODE)
                }
            }
        )
    }

    /**
     * 根据type来预览图片或者视频
     */
    fun previewMedia(path: String?, type: Int) {
        // Type 1 opens a full-screen image viewer for the single URL; any other type plays the
        // path in the in-layout video overlay.
        if (type == 1) {
            if (path != null) {
                val srcLists: MutableList<Any> = ArrayList()
                srcLists.add(path)
                //1. 设置背景色
                val customPopup = CustomImageViewerPopup(this)
                // Uses a black background at alpha 200 so the screen behind shows through faintly,
                // and hides the save button and page indicator because only one image is shown.
                customPopup.setBgColor(Color.argb(200, 0, 0, 0))
                customPopup.setXPopupImageLoader(ImageLoader())
                //2. 设置数据源
                customPopup.setImageUrls(srcLists)
                customPopup.isShowSaveButton(false)
                customPopup.isShowIndicator(false)
                XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(customPopup).show()
            }
        } else {
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
            // The overlay shown here is the same one onBackPressed checks and hides.
            fl_container.visibility = View.VISIBLE
            view_custom_video.setUp(path, "")
            view_custom_video.startVideo()
        }
    }

    /**
     * Request codes passed to the picker and matched again in onActivityResult to tell video
     * results from image results.
     */
    companion object {
        const val VIDEO_REQUEST_CODE = 2
        const val IMAGE_REQUEST_CODE = 1
    }
}
