/*
 * Edits a goods detail as an ordered list of text, picture and video items, shown in a
 * RecyclerView through EditGoodsDetailAdapter, with loading, retry and submit handled by
 * EditGoodsDetailViewModel. The items LiveData replaces the whole list and recounts each type. The
 * add, remove and move actions change the adapter list directly and keep the per-type counters in
 * step, and updateAddButtons disables an add button once its counter reaches its cap. Picking
 * media goes through a permission request, the gallery picker and then onActivityResult, which
 * writes the chosen path back into an item; a video is first read for its size and first frame,
 * then compressed off the main thread. A KeyboardTranslator is attached in observeViewModel and
 * detached in onDestroy, and it shifts the list when the soft keyboard covers the focused view.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.EditGoodsDetailAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.EditGoodsDetailViewModel
import com.zenbevio.merchant.bean.GoodsDetailItemBean
import com.zenbevio.merchant.bean.ModuleProfit
import com.iceteck.silicompressorr.SiliCompressor
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import app.util.KeyboardTranslator
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.setOnSingleClickListener
import app.base.permission.PermissionRequester
import app.address.picker.compressVideoWithDefaults
import kotlinx.android.synthetic.main.mer_fragment_edit_goods_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * 编辑商品详情
 */
class EditGoodsDetailFragment : BaseFragment<EditGoodsDetailViewModel>(), View.OnClickListener {

    /**
     * Built in initView; observeViewModel, bindData and onActivityResult all read it, so none of
     * them may run before initView.
     */
    private lateinit var detailAdapter: EditGoodsDetailAdapter
    /**
     * Adapter index of the picture row whose pick action was tapped; it is stored before the
     * gallery opens so that request code 0 in onActivityResult knows which row receives the image.
     */
    private var clickedPosition: Int = 0
    // Item types: 1 = video, 2 = text, 3 = picture
    private var mPicCount = 0
    /**
     * Each counter tracks how many items of its type the adapter holds, and updateAddButtons
     * compares it with the matching cap below.
     */
    private var mTextCount = 0
    private var mVideoCount = 0
    private lateinit var softPopUtils: KeyboardTranslator
    /**
     * The caps allow 10 pictures, 10 texts and 1 video; a counter that is equal to or above its
     * cap disables its add button.
     */
    private val maxPicCount = 10
    private val maxTextCount = 10
    private val maxVideoCount = 1
    /**
     * Resolved lazily, so getActivityViewModel runs on first access and not at construction.
     */
    override val viewModel: EditGoodsDetailViewModel? by lazy {
        getActivityViewModel(this, clazz = EditGoodsDetailViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.mer_fragment_edit_goods_detail

    override fun initView() {
        super.initView()
        // The fragment arguments built by newInstance are handed to the view model before any
        // observer is registered.
        viewModel?.initData(arguments)
        softPopUtils = KeyboardTranslator()
        val data = arrayListOf<GoodsDetailItemBean>()
        // The list starts with one empty picture item (type 3), so the editor shows a row before
        // the items LiveData delivers data.
        data.add(GoodsDetailItemBean("", 3))
        detailAdapter = EditGoodsDetailAdapter(data)
        recycler_edit_goods_detail.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = detailAdapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        iv_add_text_detail.setOnSingleClickListener(this)
        iv_add_pic_detail.setOnSingleClickListener(this)
        tv_add_video_detail.setOnSingleClickListener(this)
        tv_confirm_publish.setOnSingleClickListener(this)

        load_tip.setOnRetryListener {
            viewModel?.reload()
        }

        softPopUtils.attach(recycler_edit_goods_detail, activity, object : KeyboardTranslator.KeyboardCallback {
            override fun onKeyboardShown(keyboardSize: Int, viewBottom: Int, shouldDebounce: Boolean) {
                // The offset comes from the view that currently has focus and from the keyboard
                // height, and is then compared with the pane's bottom.
                val viewOffset = softPopUtils.computeViewOffset(activity?.currentFocus, keyboardSize)

                // The new translationY for the active pane
                val translationY = 0 + (viewOffset - viewBottom)

                // When the offset already reaches viewBottom and no debounce is asked for, the
                // pane stays put. Otherwise it moves by viewOffset - viewBottom; for example, an
                // offset of 300 with a bottom of 500 gives -200, lifting the pane 200 px.
                if (viewOffset >= viewBottom && !shouldDebounce) {
                    return
                }
                softPopUtils.animateTranslation(translationY, shouldDebounce)
            }
        })
        detailAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.view_move_top -> {
                    if (position > 0) {
                        // Swapping the data and then the two EditText tags keeps each tag equal to
                        // its row's new index; for example, moving row 2 up gives the row now at 1
                        // the tag 1. The ?. skips rows that have no bound view. notifyItemMoved
                        // animates the swap without rebinding.
                        Collections.swap(detailAdapter.data, position, position - 1)
                        detailAdapter.getViewByPosition(position, R.id.et_goods_detail_text)?.tag = position - 1
                        detailAdapter.getViewByPosition(position - 1, R.id.et_goods_detail_text)?.tag = position
                        detailAdapter.notifyItemMoved(position, position - 1)
                    }
                }
                R.id.view_move_bottom -> {
                    // The last row has no row below it, so a move down is ignored there.
                    if (position < detailAdapter.itemCount - 1) {
                        Collections.swap(detailAdapter.data, position, position + 1)
                        detailAdapter.getViewByPosition(position, R.id.et_goods_detail_text)?.tag = position + 1
                        detailAdapter.getViewByPosition(position + 1, R.id.et_goods_detail_text)?.tag = position
                        detailAdapter.notifyItemMoved(position, position + 1)
                    }
                }
                R.id.tv_remove -> {
                    // The view type is read before removeAt, using the same mapping as bindData: 3
                    // picture, 2 text, 1 video.
                    val itemViewType = adapter.getItemViewType(position)
                    when (itemViewType) {
                        3 -> {
                            mPicCount--
                        }
                        2 -> {
                            mTextCount--
                        }
                        1 -> {
                            mVideoCount--
                        }
                    }
                    // The counter has already been lowered, so the buttons show the state after
                    // the removal; for example, removing one of 10 pictures re-enables picture
                    // adding.
                    updateAddButtons()
                    detailAdapter.removeAt(position)
                }
                R.id.tv_add_pic, R.id.iv_goods_detail_pic -> {
                    clickedPosition = position
                    // Only the first selected image is used in onActivityResult, and
                    // maxSelectNum(1) keeps the selection to one.
                    requestMediaPermission({
                        PictureSelectorHelper.openGalleryImageFragment(this)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .maxSelectNum(1)// 最大图片选择数量 int
                                .forResult(0)//结果回调onActivityResult code
                    }, {

                    })

                }

                R.id.tv_add_video, R.id.iv_goods_detail_video -> {
                    // No position is stored for video; the compressed result fills the first
                    // type-1 item in the list. The empty denial lambda means a refusal changes
                    // nothing.
                    requestMediaPermission({
                        PictureSelectorHelper.openVideoGalleryFragment(this)
                                .selectionMode(PictureConfig.SINGLE)
                                .recordVideoSecond(14)//视频秒数录制
                                .videoMaxSecond(15)//显示多少秒以内的视频
                                .forResult(1)//结果回调onActivityResult code

                    }, {

                    })
                }
            }

        }

    }

    /**
     * The icon and the enabled flag are always set together, so the look of a button matches
     * whether it can be tapped.
     */
    private fun setAddButtonState(view: ImageView, resId: Int, enabled: Boolean) {
        view.setImageResource(resId)
        view.isEnabled = enabled
    }

    /**
     * For example, with mPicCount at 10, 10 < 10 is false, so the picture button gets the
     * alternate icon and is disabled.
     */
    private fun updateAddButtons() {
        if (mPicCount < maxPicCount) {
            setAddButtonState(iv_add_pic_detail, R.drawable.mer_icon_add_img, true)
        } else {
            setAddButtonState(iv_add_pic_detail, R.drawable.mer_icon_add_img_enable, false)
        }
        if (mTextCount < maxTextCount) {
            setAddButtonState(iv_add_text_detail, R.drawable.mer_icon_add_text, true)
        } else {
            setAddButtonState(iv_add_text_detail, R.drawable.mer_icon_add_text_enable, false)
        }
        if (mVideoCount < maxVideoCount) {
            setAddButtonState(tv_add_video_detail, R.drawable.mer_icon_add_detail_video, true)
        } else {
            setAddButtonState(tv_add_video_detail, R.drawable.mer_icon_add_detail_video_enable, false)
        }
    }

    private fun requestMediaPermission(
            onGranted: () -> Unit,
            onDenied: (() -> Unit)? = null
    ) {
        // Camera and both storage permissions are asked for in one request; context!! throws if
        // the fragment is not attached.
        PermissionRequester.requestPermissionsWithoutRationale(
                context!!,
                arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                onGranted = onGranted,
                onDenied = onDenied
        )
    }

    override fun bindData() {
        // setNewInstance makes the delivered list the adapter's own list, so later swaps and edits
        // act on that same list.
        viewModel?.items?.observe(this, Observer { listData ->
            detailAdapter.setNewInstance(listData as MutableList<GoodsDetailItemBean>?)
            // Every list, null included, first sets all three counters to 0. Then each item adds
            // one to the counter for its type.
            this.mPicCount = 0
            this.mTextCount = 0
            this.mVideoCount = 0
            if (listData != null) {
                for (data in listData) {
                    when (data.itemType) {
                        1 -> {
                            mVideoCount++
                        }
                        2 -> {
                            mTextCount++
                        }
                        3 -> {
                            mPicCount++
                        }
                    }
                }
            }
            updateAddButtons()
        })

        // Only non-null thumbnail paths reach the adapter; a null value is ignored.
        viewModel?.thumbnailPath?.observe(this, Observer {
            it?.let { coverPath ->
                detailAdapter.refreshByServerPath(coverPath)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with non-null data is handled, so a cancelled pick leaves the
        // items as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    0 -> {
                        val result: List<LocalMedia> =
                                PictureSelector.obtainMultipleResult(data)
                        if (result.isNotEmpty()) {
                            // The first picked image's local path goes into the stored row, and
                            // that row's serverPath is set to empty before it is redrawn.
                            val item: GoodsDetailItemBean = detailAdapter.data[clickedPosition]
                            item.content = MediaPathUtils.getAdapterPath(result[0])
                            detailAdapter.data[clickedPosition].serverPath = ""
                            detailAdapter.notifyItemChanged(clickedPosition)
                        }
                    }
                    1 -> {
                        viewModel?.showLoadProgress(true)
                        val result = PictureSelector.obtainMultipleResult(data)
                        if (result.size > 0) {
                            lifecycleScope.launch {
                                // If reading the metadata throws, the exception is caught, width
                                // and height stay 0, and the first frame is still requested.
                                var srcWidth = 0
                                var srcHeight = 0
                                // Reading the metadata and the first frame runs on the IO
                                // dispatcher; the retriever is released right after getFrameAtTime
                                // returns, through also.
                                val firstBitmap = withContext(Dispatchers.IO) {
                                    // 初始化媒体文件
                                    val mediaMetadataRetriever = MediaMetadataRetriever()
                                    try {
                                        mediaMetadataRetriever.setDataSource(MediaPathUtils.getAdapterPath(result[0]))
                                        srcWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                                        srcHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                                    } catch (e: Exception) {
                                        e.printStackTrace()

                                    }

                                    // 获取第一帧图像的bitmap对象
                                    mediaMetadataRetriever.getFrameAtTime().also { mediaMetadataRetriever.release() }
                                }
                                // Compression also runs on IO and receives the source width and
                                // height read above; its result is the path of the new file.
                                val destPath = withContext(Dispatchers.IO) {
                                    val videoCompressor = SiliCompressor.with(context)
                                    videoCompressor.compressVideoWithDefaults(MediaPathUtils.getAdapterPath(result[0]), width = srcWidth, height = srcHeight)
                                }
                                // An empty destPath leaves the list unchanged. Otherwise, on the
                                // main thread, the first type-1 item gets the new path and the
                                // frame, and break stops the loop at that one row.
                                if (!TextUtils.isEmpty(destPath)) {
                                    withContext(Dispatchers.Main) {
                                        for ((index, goodsDetailItemBean) in detailAdapter.data.withIndex()) {
                                            if (goodsDetailItemBean.itemType == 1) {
                                                goodsDetailItemBean.content = destPath
                                                goodsDetailItemBean.bitmap = firstBitmap
                                                detailAdapter.notifyItemChanged(index)
                                                break
                                            }
                                        }
                                        viewModel?.showLoadProgress(false)
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Each add button appends a blank item of its type to the end of the list, raises its counter
     * and updates the buttons; for example, a 10th picture disables picture adding.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_add_text_detail -> {
                detailAdapter.addData(GoodsDetailItemBean("", 2))
                mTextCount++
                updateAddButtons()
            }
            R.id.iv_add_pic_detail -> {
                detailAdapter.addData(GoodsDetailItemBean("", 3))
                mPicCount++
                updateAddButtons()
            }
            R.id.tv_add_video_detail -> {
                detailAdapter.addData(GoodsDetailItemBean("", 1))
                mVideoCount++
                updateAddButtons()
            }
            R.id.tv_confirm_publish -> {
                // Publishing is done by the view model's submit.
                viewModel?.submit()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the pair of the attach call in observeViewModel, so the keyboard callback ends
        // with the fragment.
        softPopUtils.detach()
    }

    companion object {
        /**
         * The keys are used as written: position is stored under "id" and goodsId under
         * "position". The view model's initData receives this bundle from initView.
         */
        fun newInstance(position: Int, goodsId: String, content: String?, type: Int, title: String?, subData: ModuleProfit?) = EditGoodsDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("id", position)
                putString("position", goodsId)
                putString("data", content)
                putInt("type", type)
                putString("title", title)
                putParcelable("sub_data", subData)
            }
        }
    }


}
