/*
 * Runs a feedback form where the user picks a feedback type, writes up to 200 characters with an
 * optional contact, and attaches up to five images and one compressed video before submitting
 * through FeedbackViewModel. Attachments live in one grid adapter as MediaItem entries keyed by
 * itemType: 1 is the empty video slot kept at position 0, 2 is the add-image slot kept last, 3 is
 * a video and 4 is an image. Taps on the slots request permissions and open a picker, then
 * onActivityResult routes the picked media into handleVideo or handleImages, which rewrite the
 * adapter list. The commit button's tag is shared state: "2" while a video compresses, "1" while a
 * submit runs and null otherwise, so taps in the first two states are turned away.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.travels.homepage.adapter.HomePageSelectAdapter
import com.zenbevio.travels.view.CustomImageViewerPopup
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.FeedbackViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import app.callback.TextWatcherAdapter2
import app.util.ImageSaver
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import app.base.permission.PermissionRequester
import app.media.ImageLoader
import app.media.item.MediaItem
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.address.picker.compressVideoWithDefaults

import com.lxj.xpopup.XPopup
import com.iceteck.silicompressorr.SiliCompressor

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 意见反馈界面
 *
 */
@Route(path = "/feed/center")
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Request codes tie each picker launch to its result branch: REQUEST_IMAGE opens the video
     * picker and lands in handleVideo, while REQUEST_VIDEO opens the image picker and lands in
     * handleImages. MAX_IMAGE_COUNT caps the image items (itemType 4) in the grid.
     */
    companion object {
        const val REQUEST_IMAGE = 18
        const val REQUEST_VIDEO = 19
        const val MAX_IMAGE_COUNT = 5
    }

    /**
     * Names for the type picker, rebuilt from feedbackListLiveData in the same order on each
     * emission, so a picker position also indexes that list.
     */
    private val typeNames: MutableList<String> = mutableListOf()

    /**
     * Created anew on each tap of the type field so it always shows the current typeNames.
     */
    private lateinit var feedbackTypeDialog: AddressPickerDialog

    /**
     * Id of the chosen feedback type; 0 means none is chosen, and submit refuses to proceed on 0.
     */
    private var selectedTypeId: Int = 0

    private val adapterLazy = lazy {
        HomePageSelectAdapter()
    }

    private val adapter
        get() = adapterLazy.value

    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = FeedbackViewModel::class.java)
    }

    /**
     * Video preview overlay: flContainer is shown for playback and hidden again by the back arrow
     * or the back key, and both of those also stop playback through Jzvd.releaseAllVideos.
     */
    private lateinit var reviewVideo: CustomVideo
    private lateinit var flContainer: View

    override fun getViewModel(): FeedbackViewModel? = viewModelLazy.value

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.iv_back_video).setOnClickListener {
            flContainer.visibility = View.GONE
            Jzvd.releaseAllVideos()
        }


        // Updates the counter on every edit with the current length over the 200 limit set in
        // initView, formatted into R.string.input_sum, e.g. "37/200".
        findViewById<EditText>(R.id.ev_content).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)

                findViewById<TextView>(R.id.tv_txt_sum).text = this@FeedbackActivity.getString(
                    R.string.input_sum,
                    "${findViewById<EditText>(R.id.ev_content).text.length}/200"
                )
            }
        })

        // Hides the keyboard before the picker opens. If the type list has not loaded yet,
        // typeNames is empty and the dialog offers nothing to choose.
        findViewById<TextView>(R.id.tv_select_type).setOnClickListener {
            hideKeyboard(this, currentFocus?.windowToken)
            feedbackTypeDialog = AddressPickerDialog(this, "", typeNames)
            feedbackTypeDialog.setListener(object : AddressSelectListener {
                override fun onSecondLevelChanged(name: String?, position: Int, mode: Int) {

                    // The chosen name replaces the hint text and switches to the normal text color
                    // color_222.
                    findViewById<TextView>(R.id.tv_select_type).text = name
                    findViewById<TextView>(R.id.tv_select_type).setTextColor(
                        ContextCompat.getColor(
                            this@FeedbackActivity,
                            R.color.color_222
                        )
                    )
                    // position can index feedbackListLiveData because typeNames is filled from
                    // that list in the same order. A missing list or entry falls back to 0, which
                    // submit treats as unselected.
                    selectedTypeId = getViewModel()?.feedbackListLiveData?.value?.get(position)?.id ?: 0
                }
            }, 0)
            feedbackTypeDialog.showAt(findViewById<TextView>(R.id.tv_select_type))
        }

        // The item type picks the action: the empty video slot (1) and the add-image slot (2) open
        // pickers, while an image (4) or a video (3) opens a preview using serverPath when it is
        // set and localPath otherwise.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)
            when (bean.itemType) {
                1 -> {
                    pickMedia(REQUEST_IMAGE)
                }
                2 -> {
                    pickMedia(REQUEST_VIDEO)
                }
                4 -> {
                    showMediaPreview(if (bean.serverPath == null) bean.localPath else bean.serverPath, 1)
                }
                3 -> {
                    showMediaPreview(if (bean.serverPath == null) bean.localPath else bean.serverPath, 2)
                }
            }
        }

        // Deleting an image re-adds the add-image slot at the end unless one is already last. For
        // example, five images have no slot, and deleting one leaves four images ending in an
        // image, so MediaItem(2) is appended. Deleting the video puts the empty video slot back at
        // position 0, where handleVideo expects it.
        adapter.setOnItemChildClickListener { _, view, position ->
            val bean = adapter.getItem(position)
            if (com.zenbevio.travels.R.id.iv_del == view.id) {
                when (bean.itemType) {
                    4 -> {
                        adapter.removeAt(position)
                        val collect = adapter.data.filter { it.itemType == 4 }
                        if (collect.size <= MAX_IMAGE_COUNT && adapter.getItemViewType(adapter.data.size - 1) != 2) {
                            adapter.addData(MediaItem(2))
                        }
                    }
                    3 -> {
                        adapter.removeAt(position)
                        adapter.addData(0, MediaItem(1))
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_commit).let { tvCommit ->
            tvCommit.setOnClickListener {
                // Taps closer than 600 ms to the last accepted tap are ignored; the time is stored
                // per view by setLastClickTime.
                if (System.currentTimeMillis() - getLastClickTime(tvCommit) > 600) {
                    setLastClickTime(tvCommit, System.currentTimeMillis())

                    // Tag "1" means a submit is running and "2" means a video is still
                    // compressing; both turn the tap away with a toast.
                    if (findViewById<TextView>(R.id.tv_commit).tag == "1") {
                        ToastUtils.show("正在提交信息，请稍后..")
                        return@setOnClickListener
                    }
                    if (findViewById<TextView>(R.id.tv_commit).tag == "2") {
                        ToastUtils.show("正在处理视频，请稍后..")
                        return@setOnClickListener
                    }



                    // Validation checks the type first, then the trimmed content. The contact
                    // field is optional and is sent trimmed.
                    if (selectedTypeId == 0) {
                        ToastUtils.show("请选择反馈类型")
                        return@setOnClickListener
                    }

                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_content).text.toString().trim())) {
                        ToastUtils.show("请填写反馈信息")
                        return@setOnClickListener
                    }

                    // Only real attachments are sent, because the slot items (1 and 2) are
                    // filtered out. There is at most one video, since it replaces the single video
                    // slot, so videoCompressPath is the first type 3 item's local path or null.
                    val imageList: MutableList<MediaItem> = adapter.data
                        .filter { it.itemType == 4 }
                        .toMutableList()

                    val videoFiles: MutableList<MediaItem> = adapter.data
                        .filter { it.itemType == 3 }
                        .toMutableList()

                    val videoCompressPath = if (videoFiles.isNotEmpty()) {
                        videoFiles[0].localPath
                    } else {
                        null
                    }

                    // This marks the submit as in flight before the request starts, so repeat taps
                    // hit the tag check; the tag is cleared when the progress closes.
                    findViewById<TextView>(R.id.tv_commit).tag = "1"

                    getViewModel()?.submitFeedback(
                        selectedTypeId, findViewById<EditText>(R.id.ev_content).text.toString().trim(),
                        findViewById<EditText>(R.id.tv_contact).text.toString().trim(),
                        imageList,
                        videoCompressPath
                    )
                }

            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_feedback
    }

    /**
     * Calls loadFeedbackList and fetchOssParam, caps the content at 200 characters, then seeds the
     * grid with the empty video slot at position 0 and the add-image slot after it. The click and
     * result handlers assume this layout.
     */
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        getViewModel()?.loadFeedbackList()
        getViewModel()?.fetchOssParam()
        reviewVideo = findViewById<CustomVideo>(R.id.view_custom_video)
        flContainer = findViewById<View>(R.id.fl_container)



        //反馈内容最多200个文字
        findViewById<EditText>(R.id.ev_content).filters = arrayOf(InputFilter.LengthFilter(200))


        // Three columns, so five images plus one video fill two rows of six items.
        findViewById<RecyclerView>(R.id.rv_feedback_file)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
        }
        val fileList = mutableListOf<MediaItem>()
        fileList.add(MediaItem(1))
        fileList.add(MediaItem(2))
        adapter.addData(fileList)
    }

    /**
     * typeNames is cleared before it is refilled, so each emission replaces the names instead of
     * appending to them; a null list leaves it empty.
     */
    override fun listenerViewModel() {
        getViewModel()?.feedbackListLiveData?.observe(this@FeedbackActivity, { feedbackList ->
            typeNames.clear()
            feedbackList?.forEach {
                typeNames.add(it.type_name)
            }
        })
        // The progress closes when a submit ends; a failed one may then be sent again.
        getViewModel()?.isShowLoadingProgress?.observe(this@FeedbackActivity, {
            if (!it && findViewById<TextView>(R.id.tv_commit).tag == "1") findViewById<TextView>(R.id.tv_commit).tag = null
        })
    }

    /**
     * mediaType 1 shows a single image in a full-screen popup over translucent black (alpha 200 of
     * 255), with no save button or page indicator, and the popup is destroyed on dismiss; a null
     * path shows nothing. Any other mediaType plays the path in the overlay player.
     */
    fun showMediaPreview(serverPath: String?, mediaType: Int) {
        if (mediaType == 1) {
            serverPath?.let {
                val imageUrlList = mutableListOf<Any>()
                imageUrlList.add(it)
                val view = CustomImageViewerPopup(this)
                view.setBgColor(Color.argb(200, 0, 0, 0))
                view.setXPopupImageLoader(ImageLoader())
                view.setImageUrls(imageUrlList)
                view.isShowSaveButton(false)
                view.isShowIndicator(false)
                XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCustom(view)
                    .show()

            }
        } else {
            flContainer.visibility = View.VISIBLE
            reviewVideo.setUp(serverPath, "")
            reviewVideo.startVideo()
        }
    }

    /**
     * REQUEST_IMAGE opens a single-select video picker limited to 20 × 1024 × 1024 = 20,971,520
     * bytes and to 30 seconds for both recording and existing clips. Any other code opens the
     * image picker with compression on. Either picker opens only from the onGranted callback.
     */
    private fun pickMedia(requestCode: Int) {
        requestCameraAndStoragePermissions(onGranted = {
            var pictureSelector = if (REQUEST_IMAGE == requestCode) {
                PictureSelectorHelper.openVideoGallery(this@FeedbackActivity)
                    .selectionMode(1)
                    .queryMaxFileSize(20 * 1024 * 1024f)
                    .recordVideoSecond(30)
                    .videoMaxSecond(30)
                    .videoQuality(1) //录制质量 0 or 1
            } else {
                PictureSelectorHelper.openGalleryImage(this@FeedbackActivity)
                    .isCompress(true)
            }
            if (requestCode == REQUEST_VIDEO) {
                // Multiple selection is limited to the free image places. For example, with two
                // images already in the grid, at most 5 − 2 = 3 more can be picked, so
                // handleImages never goes past MAX_IMAGE_COUNT.
                pictureSelector = pictureSelector.selectionMode(2)
                    .maxSelectNum(MAX_IMAGE_COUNT - adapter.data
                        .filter { it.itemType == 4 }
                        .size)
            }
            pictureSelector.forResult(requestCode)
        })
    }

    /**
     * Asks for camera and storage access without a rationale dialog. onDenied defaults to null,
     * and pickMedia passes none.
     */
    private fun requestCameraAndStoragePermissions(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            permissions,
            onGranted = onGranted,
            onDenied = onDenied
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers, missing data and empty selections leave the grid unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_IMAGE -> {
                    val selectImageList = PictureSelector.obtainMultipleResult(data)
                    if (selectImageList.size > 0) {

                        // 处理视频
                        handleVideo(selectImageList)
                    }
                }

                REQUEST_VIDEO -> {
                    val selectImageList = PictureSelector.obtainMultipleResult(data)
                    if (selectImageList.size > 0) {

                        // 处理图片
                        handleImages(selectImageList)
                    }

                }


            }
        }
    }

    /**
     * 处理压缩后的视频
     */
    private fun handleVideo(selectImageList: MutableList<LocalMedia>) {
        // The progress and tag "2" are set before the coroutine starts so a submit during
        // compression is refused. Both are cleared on the main thread after compression returns,
        // whether or not it produced a file.
        getViewModel()?.showLoadProgress(true)
        findViewById<TextView>(R.id.tv_commit).tag = "2"
        this@FeedbackActivity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Output goes to a video folder under the app files directory; mkdir creates only
                // that last folder.
                val filesDir = File(ImageSaver.getAppFilesDir(this@FeedbackActivity), "/video")
                if (!filesDir.exists()) {
                    filesDir.mkdir()
                }
                //得到视频封面和宽高
                var videoWidth = 0
                var videoHeight = 0
                withContext(Dispatchers.IO) {
                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(MediaPathUtils.getAdapterPath(selectImageList[0]))
                        videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                        videoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mmr.frameAtTime.also { mmr.release() }
                }
                //视频压缩
                val targetDir = filesDir.absolutePath
                // Returns the compressed file path; a null or empty result counts as failure
                // below.
                val targetFile: String? = withContext(Dispatchers.IO) {
                    SiliCompressor.with(this@FeedbackActivity).compressVideoWithDefaults(
                        MediaPathUtils.getAdapterPath(selectImageList[0]),
                        targetDir,
                        width = videoWidth,
                        height = videoHeight,
                    )
                }
                // Adapter changes happen back on Main. On success the empty video slot at position
                // 0 is replaced by a type 3 item for the compressed file; on failure the slot
                // stays and a toast is shown.
                withContext(Dispatchers.Main) {
                    if (!TextUtils.isEmpty(targetFile)) {
                        adapter.removeAt(0)
                        adapter.addData(0, MediaItem(3, targetFile))
                    } else {
                        showToast("视频压缩失败", 2)
                    }
                    findViewById<TextView>(R.id.tv_commit).tag = null
                    getViewModel()?.showLoadProgress(false)
                }
            }
        }
    }

    /**
     * Reached only from the add-image slot, which is always the last item, so removing the last
     * entry drops that slot. New images are appended, and the slot is re-added only while fewer
     * than five images exist. For example, three images plus the slot, picking two: the slot is
     * removed, five images remain and no slot is added. Because it edits adapter.data directly, it
     * refreshes the whole grid with notifyDataSetChanged.
     */
    private fun handleImages(selectImageList: MutableList<LocalMedia>) {
        //添加图片到列表
        val deleteIdleList = adapter.data

        //删除最后一个空闲类型
        deleteIdleList.removeAt(adapter.data.size - 1)

        selectImageList.forEach { item ->
            val originalPath = MediaPathUtils.getAdapterPath(item)
            deleteIdleList.add(MediaItem(4, originalPath))
        }
        //判断空闲类型
        val imageList: MutableList<MediaItem> = deleteIdleList
            .filter { it.itemType == 4 }
            .toMutableList()

        if (imageList.size < MAX_IMAGE_COUNT) {
            deleteIdleList.add(MediaItem(2))
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * While the video overlay is showing, back closes it and stops playback instead of leaving the
     * screen.
     */
    override fun onBackPressed() {
        if (flContainer.visibility == View.VISIBLE) {
            flContainer.visibility = View.GONE
            Jzvd.releaseAllVideos()
            return
        }
        super.onBackPressed()
    }

}
