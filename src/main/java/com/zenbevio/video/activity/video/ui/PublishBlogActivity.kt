/*
 * Lets a user write a post of up to 100 characters with either images or one video, plus an
 * optional topic tag, area, goods and sync targets, and then passes it all to
 * PublishDynamicViewModel.submit. The media grid lives in imageAdapter as UploadItem rows typed 1
 * for the add placeholder, 2 for a video and 3 for an image, and selectedMedia holds the matching
 * picker entries. A VideoPlayBean passed in the "data" extra turns on edit mode: the fields are
 * prefilled, and media and goods editing are blocked. The chosen topic is stored as a "#name "
 * prefix in the text, and the text and selection listeners keep that prefix whole. Picker results
 * come back through onActivityResult, and deletions made in preview screens arrive as EventBus
 * events.
 */
package com.zenbevio.video.activity.video.ui

import androidx.core.content.ContextCompat
import android.Manifest
import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.services.core.LatLonPoint
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.SearchAddressBean
import com.zenbevio.commonlib.bean.VideoPlayBean
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.video.R
import com.zenbevio.video.activity.live.adapter.LiveCreateGoodsAdapter
import com.zenbevio.video.activity.video.adapter.PublishSelectAdapter
import com.zenbevio.video.activity.video.viewmodel.PublishDynamicViewModel
import com.zenbevio.video.view.NoteContentEditText
import com.luck.picture.lib.PhotoDeleteEvent
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse

import app.util.getAdapterPath
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.address.picker.AreaPicker
import app.base.permission.PermissionRequester
import app.upload.model.UploadItem

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布动态
 */
@Route(path = "/video/publishVideo")
class PublishBlogActivity : BaseActivity<PublishDynamicViewModel>() {

    /**
     * Set from the "new_type" extra; the value 1 selects the new layout, which hides the location,
     * goods and sync sections and moves publishing to the title bar.
     */
    private var newType: Int = TYPE_DEFAULT
    /**
     * Id of the chosen topic, paired with topicName; both are cleared whenever the "#name " prefix
     * is removed from the text.
     */
    private var topicId: String? = null
    /**
     * Filled either by the area picker or by the REQUEST_SELECT_LOCATION result; its fields become
     * the address parameters of submit.
     */
    private var searchAddress: SearchAddressBean? = null
    /**
     * Non-null only when a post is being edited; every media and goods click handler checks it and
     * refuses changes while it is set.
     */
    private var videoPlayBean: VideoPlayBean? = null
    /**
     * Stays null for a new post; fillEditedDynamic copies it from the edited post so that submit
     * updates that post.
     */
    private var dynamicId: String? = null

    /**
     * Assigned in initView and used in initListener and onDestroy, so it must be created before
     * either of those runs.
     */
    private lateinit var areaPicker: AreaPicker

    companion object {
        //选择标签
        const val REQUEST_SELECT_TOPIC = 20

        //选择位置
        const val REQUEST_SELECT_LOCATION = 19

        //选择商品
        const val REQUEST_SELECT_GOODS = 18

        /**
         * Request code for the media picker, handled in onActivityResult.
         */
        const val REQUEST_PICK_MEDIA = 17

        /**
         * Upper limit on images in the grid; the picker's maxSelectNum is this value minus the
         * number of type-3 items.
         */
        const val MAX_MEDIA_COUNT = 9

        //默认待定
        const val TYPE_DEFAULT = 0

        const val REQUEST_VIDEO_TYPE = 1

        const val REQUEST_GOODS_TYPE = 2

        //未知
        const val TYPE_NONE = -1
    }

    var currentNote: String? = null
    /**
     * Picker entries behind the grid. It is replaced on each pick result and pruned on delete by
     * matching cutPath, compressPath or path, so a later picker call receives the current
     * selection.
     */
    var selectedMedia: MutableList<LocalMedia> = mutableListOf()
    /**
     * Set from the "type" extra, then overwritten by pick results: 1 after images are chosen, 2
     * after a video is chosen. choosePublishMedia uses it to choose the picker mode.
     */
    private var publishType = TYPE_NONE
    /**
     * Length of the stored name sets the size of the "#name " prefix, which is 2 plus
     * topicName.length characters; it is empty when no topic is chosen.
     */
    private var topicName = ""

    /**
     * Rebuilt from scratch on every submit; it always starts with 1, then adds 2, 3 and 4 for the
     * checked sync options and 5 in the new layout.
     */
    private val selectedGoodsTypes = ArrayList<Int>()

    override fun getContentLayoutId(): Int = R.layout.vo_activity_publish_blog

    override fun initListener() {
        super.initListener()

        // 选择商品
        findViewById<View>(R.id.lay_select_goods).setOnClickListener {
            if (videoPlayBean != null) {
                ToastUtils.show("不能再编辑视频啦")
                return@setOnClickListener
            }

            GoodsSelectClickListener(it, this).onClick(it)

        }

        findViewById<NoteContentEditText>(R.id.ev_blog_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the widget's live text rather than s, because this handler may have just
                // replaced that text.
                var content: CharSequence = findViewById<NoteContentEditText>(R.id.ev_blog_text).text ?: ""

                // The counter matches the 100-character LengthFilter set in initView.
                findViewById<TextView>(R.id.tv_sum_word).text = "${content.length}/100"

                // Typing a lone "#" clears the text and the old topic and opens the topic picker.
                // The setText call fires this listener again with empty text, so the branch does
                // not loop.
                if (content.toString() == "#") {
                    findViewById<NoteContentEditText>(R.id.ev_blog_text).setText("")
                    //快速输入#，清空之前选的标签
                    topicId = null
                    topicName = ""
                    findViewById<RelativeLayout>(R.id.lay_select_topic).performClick()
                    findViewById<RelativeLayout>(R.id.lay_select_topic).setBackgroundResource(R.drawable.vo_shape_gray_rounded_a8b1ba)
                } else if (content.startsWith("#")) {
                    // The cursor sits inside the prefix when it is before 2 + topicName.length.
                    // For example, with topic "abc" the text "#abc hi" becomes "#abchi" on
                    // backspace, the cursor is at 4, which is less than 5, and the text is cut
                    // from index min(4, 6) to give "hi", dropping the whole tag at once.
                    if (findViewById<NoteContentEditText>(R.id.ev_blog_text).selectionEnd < 2 + topicName.length) {
                        // With no topic chosen, only the leading "#" is cut, because
                        // topicName.length + 1 is 1, and the picker opens.
                        if (TextUtils.isEmpty(topicName)) {
                            findViewById<RelativeLayout>(R.id.lay_select_topic).performClick()
                        }
                        findViewById<NoteContentEditText>(R.id.ev_blog_text).setText(
                            content.subSequence(
                                minOf(topicName.length + 1, content.length),
                                content.length
                            ).toString()
                        )
                        topicId = null
                        topicName = ""
                        findViewById<RelativeLayout>(R.id.lay_select_topic).setBackgroundResource(R.drawable.vo_shape_gray_rounded_a8b1ba)
                    }
                }
                // Runs on every edit, because the highlight depends on the text being non-empty.
                updateCommitButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<NoteContentEditText>(R.id.ev_blog_text).setOnSelectionChanged(object :
            NoteContentEditText.SelectionListener {
            // Stops the cursor from being placed inside the tag. For "#abc hi" the end is 5, so
            // any selection ending before 5 jumps to 5. If there is no space, end is 0 and nothing
            // moves.
            override fun onSelectionMoved(selStart: Int, selEnd: Int) {
                val content: CharSequence = findViewById<NoteContentEditText>(R.id.ev_blog_text).text ?: ""
                if (content.startsWith("#")) {
                    val end = content.indexOf(" ") + 1
                    if (selEnd < end) {
                        findViewById<NoteContentEditText>(R.id.ev_blog_text).setSelection(end)
                    }
                }
            }
        })

        val onAreaConfirmListener = object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onSelect(
                province: String,
                city: String,
                area: String,
                provinceZipCode: String?,
                cityZipCode: String?,
                areaZipCode: String?
            ) {
                // The area name is the three parts joined with no separator.
                findViewById<TextView>(R.id.tv_location).setText(
                    province + city + area
                )
                val address = findViewById<TextView>(R.id.tv_location).text.toString()

                // Area picks carry no coordinates, so the bean gets a point of 0.0, 0.0 and an
                // empty first field; submit then sends "0.0" for both.
                val latitude = 0.0
                val longitude = 0.0
                val point = LatLonPoint(latitude, longitude)
                searchAddress = SearchAddressBean(
                    "",
                    address,
                    province,
                    city,
                    area,
                    point
                )
            }
        }

        areaPicker.setListener(onAreaConfirmListener)
        // 选择城市区域
        findViewById<RelativeLayout>(R.id.lay_location).setOnClickListener {
            areaPicker.show(it)
        }

        // 发布动态
        findViewById<TextView>(R.id.tv_btn_commit).setOnClickListener {
            // Only type-3 rows count as images; rows without a localPath are dropped.
            val imgs = imageAdapter.data.filter {
                it.itemType == 3
            }.mapNotNull {
                it.localPath
            }

            val videos = imageAdapter.data.filter {
                it.itemType == 2
            }

            var video: String? = null

            if (videos.isNotEmpty()) {
                // At most one video is sent, the first type-2 row.
                video = videos[0].localPath
            }

            // Ids are joined with a trailing comma, for example ids 12 and 34 give "12,34,";
            // type-1 goods go to goodsIds and type-2 goods go to lineIds.
            var goodsIds = ""
            goodsAdapter.data.filter { it.type == 1 }.forEach {
                goodsIds += it.article_id.toString() + ","
            }
            var spareGoodsIds = ""
            goodsAdapter.data.filter { it.type == 2 }.forEach {
                spareGoodsIds += it.article_id.toString() + ","
            }

            var content = findViewById<NoteContentEditText>(R.id.ev_blog_text).text.toString().trim()

            // Strips the "#name" tag from the posted text, since the topic travels as topicId. For
            // "#abc hi" the substring starts at the space and gives " hi"; text with no space is
            // left unchanged.
            if (content.startsWith("#")) {
                val spaceIndex = content.indexOf(" ")
                if (spaceIndex >= 0) {
                    content = content.substring(spaceIndex, content.length)
                }
            }
            selectedGoodsTypes.clear()
            selectedGoodsTypes.add(1)
            if (findViewById<RadioButton>(R.id.cv_guide).isChecked) {
                selectedGoodsTypes.add(2)
            }
            if (findViewById<RadioButton>(R.id.cv_hostel).isChecked) {
                selectedGoodsTypes.add(3)
            }
            if (findViewById<RadioButton>(R.id.cv_talent).isChecked) {
                selectedGoodsTypes.add(4)
            }
            // Repeats the new-layout setup from initView and adds sync type 5.
            if (newType == 1) {
                //新样式
                findViewById<TitleBarView>(R.id.title_bar).setTitle("发布动态")
                findViewById<RelativeLayout>(R.id.lay_location).visibility = View.GONE
                findViewById<View>(R.id.lay_select_goods).visibility = View.GONE
                findViewById<RadioGroup>(R.id.sb_rg).visibility = View.GONE
                selectedGoodsTypes.add(5)
            }
            // When searchAddress is null, the two coordinate arguments become the text "null"
            // through Kotlin's nullable toString.
            getViewModel()?.submit(
                dynamicId,
                content,
                publishType,
                imgs,
                video,
                topicId,
                null,
                searchAddress?.province,
                searchAddress?.city,
                searchAddress?.area,
                searchAddress?.address,
                searchAddress?.latLonPoint?.longitude.toString(),
                searchAddress?.latLonPoint?.latitude.toString(),
                goodsIds = goodsIds,
                lineIds = spareGoodsIds,
                plateType = selectedGoodsTypes,
            )
        }

        imageAdapter.setOnItemClickListener { adapter, view, position ->
            if (videoPlayBean != null) {
                ToastUtils.show("不能再编辑视频啦")
                return@setOnItemClickListener
            }

            // Row types choose the action: 2 opens a video preview with a delete button, 3 opens
            // the image preview at index 0 with a delete button, and 1 opens the picker.
            when (imageAdapter.getItem(position).itemType) {
                2 -> {
                    val intent = Intent()
                    intent.putExtra("videoPath", imageAdapter.getItem(position).localPath)
                    intent.putExtra("isExternalPreviewVideo", true)
                    intent.putExtra("isShowDelete", true)
                    intent.setClass(this, PictureVideoPlayActivity::class.java)
                    startActivity(intent)
                }

                3 -> {
                    // The preview receives every row's non-null localPath; deletes made there come
                    // back through onFinishPhotoActivity.
                    ImageAndVideoPreviewActivity.startWithDelete(
                        this,
                        getSelectedImagePaths().toMutableList(),
                        view,
                        0,
                        -1,
                        showDelete = true
                    )
                }

                1 -> {
                    choosePublishMedia()
                }
            }
        }

        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (videoPlayBean != null) return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_del -> {
                    updateCommitButton()
                    if (imageAdapter.data.size > 0) {
                        val localPath = imageAdapter.getItem(position).localPath
                        // Removes the matching picker entry too, so the next picker call does not
                        // show the deleted file as still selected.
                        val mediaIterator: MutableIterator<LocalMedia> = selectedMedia.iterator()
                        while (mediaIterator.hasNext()) {
                            val media = mediaIterator.next()
                            if (media.cutPath == localPath || media.compressPath == localPath || media.path == localPath) {
                                mediaIterator.remove()
                            }
                        }
                        imageAdapter.removeAt(position)
                        imageAdapter.notifyDataSetChanged()
                        // Puts back a placeholder when the grid becomes empty or holds none, for
                        // example after deleting an item from a full grid of 9 images that had no
                        // placeholder.
                        if (imageAdapter.data.size == 0 || !hasAddItem()) {
                            val list = arrayListOf(UploadItem(1))
                            imageAdapter.addData(list)
                        }
                        updateCommitButton()
                    }
                }
            }
        }

        findViewById<RelativeLayout>(R.id.lay_select_topic).setOnClickListener {
            // Topic selection is delegated; its result comes back as REQUEST_SELECT_TOPIC.
            TopicSortListener(it, this).onClick(it)
        }
    }

    override fun initView() {
        super.initView()
        // Registration lets onFinishPhotoActivity receive PhotoDeleteEvent posts from the preview
        // screens.
        EventBus.getDefault().register(this)

        showBlackStatusBar()

        areaPicker = AreaPicker(this@PublishBlogActivity)

        publishType = intent.getIntExtra("type", TYPE_NONE)
        newType = intent.getIntExtra("new_type", TYPE_DEFAULT)

        if (newType == 1) {
            //新样式
            findViewById<TextView>(R.id.tv_new_tip).visibility = View.VISIBLE
            findViewById<TitleBarView>(R.id.title_bar).setTitle("发布动态")
            // The new layout opens with the keyboard already up on the text field.
            findViewById<NoteContentEditText>(R.id.ev_blog_text).requestFocus()
            showKeyboard(findViewById<NoteContentEditText>(R.id.ev_blog_text))
            findViewById<RelativeLayout>(R.id.lay_select_topic).visibility = View.GONE
            findViewById<TitleBarView>(R.id.title_bar).setRightText("发布", resources.getColor(R.color.color_theme2))
            // The title-bar "发布" button is the new layout's submit path, because tv_btn_commit is
            // hidden below; it collects the same values as the commit button.
            findViewById<TitleBarView>(R.id.title_bar).getRightTextView()?.setOnClickListener {
                //发布动态
                val imgs = imageAdapter.data.filter {
                    it.itemType == 3
                }.mapNotNull {
                    it.localPath
                }

                val videos = imageAdapter.data.filter {
                    it.itemType == 2
                }

                var video: String? = null

                if (videos.isNotEmpty()) {
                    video = videos[0].localPath
                }

                var goodsIds = ""
                goodsAdapter.data.filter { it.type == 1 }.forEach {
                    goodsIds += it.article_id.toString() + ","
                }
                var spareGoodsIds = ""
                goodsAdapter.data.filter { it.type == 2 }.forEach {
                    spareGoodsIds += it.article_id.toString() + ","
                }

                var content = findViewById<NoteContentEditText>(R.id.ev_blog_text).text.toString().trim()

                if (content.startsWith("#")) {
                    val spaceIndex = content.indexOf(" ")
                    if (spaceIndex >= 0) {
                        content = content.substring(spaceIndex, content.length)
                    }
                }
                selectedGoodsTypes.clear()
                selectedGoodsTypes.add(1)
                if (findViewById<RadioButton>(R.id.cv_guide).isChecked) {
                    selectedGoodsTypes.add(2)
                }
                if (findViewById<RadioButton>(R.id.cv_hostel).isChecked) {
                    selectedGoodsTypes.add(3)
                }
                if (findViewById<RadioButton>(R.id.cv_talent).isChecked) {
                    selectedGoodsTypes.add(4)
                }
                if (newType == 1) {
                    //新样式
                    findViewById<TitleBarView>(R.id.title_bar).setTitle("发布动态")
                    findViewById<RelativeLayout>(R.id.lay_location).visibility = View.GONE
                    findViewById<View>(R.id.lay_select_goods).visibility = View.GONE
                    findViewById<RadioGroup>(R.id.sb_rg).visibility = View.GONE
                    selectedGoodsTypes.add(5)
                }
                getViewModel()?.submit(
                    dynamicId,
                    content,
                    publishType,
                    imgs,
                    video,
                    topicId,
                    null,
                    searchAddress?.province,
                    searchAddress?.city,
                    searchAddress?.area,
                    searchAddress?.address,
                    searchAddress?.latLonPoint?.longitude.toString(),
                    searchAddress?.latLonPoint?.latitude.toString(),
                    goodsIds = goodsIds,
                    lineIds = spareGoodsIds,
                    plateType = selectedGoodsTypes
                )
            }
            findViewById<TextView>(R.id.tv_btn_commit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lay_location).visibility = View.GONE
            findViewById<View>(R.id.lay_select_goods).visibility = View.GONE
            findViewById<RadioGroup>(R.id.sb_rg).visibility = View.GONE

        }

        val serializable = intent.getSerializableExtra("data")
        if (serializable != null) {
            videoPlayBean = serializable as VideoPlayBean
        }

        // Caps the text at 100 characters, matching the "/100" counter.
        findViewById<NoteContentEditText>(R.id.ev_blog_text).filters = arrayOf(InputFilter.LengthFilter(100))

        findViewById<RecyclerView>(R.id.rv_goods).setLayoutManager(GridLayoutManager(this, 3))
        findViewById<RecyclerView>(R.id.rv_goods).setAdapter(goodsAdapter)
        findViewById<RecyclerView>(R.id.rv_imgs)?.setLayoutManager(GridLayoutManager(this, 3))
        findViewById<RecyclerView>(R.id.rv_imgs)?.setAdapter(imageAdapter)

        // Runs before the grid is seeded, because it reads videoPlayBean to prefill the form and
        // set deleteMode.
        fillEditedDynamic()

        val list = ArrayList<UploadItem>()

        // Edit mode shows the existing video as the only row, with no add placeholder; otherwise
        // the grid starts with just the placeholder.
        if (videoPlayBean != null) {
            list.add(UploadItem(2, videoPlayBean?.video))
            imageAdapter.addData(list)
        } else {
            list.add(UploadItem(1))
            imageAdapter.addData(list)
        }
        updateCommitButton()

        // Loads role data that listenerViewModel observes to show the sync options.
        getViewModel()?.getData()

        findViewById<RadioButton>(R.id.cv_guide).text =
            Html.fromHtml("同步到<font color='#198DFF'>导游去哪儿</font>")
        findViewById<RadioButton>(R.id.cv_hostel).text =
            Html.fromHtml("同步到<font color='#198DFF'>团游去哪儿</font>")
        findViewById<RadioButton>(R.id.cv_talent).text =
            Html.fromHtml("同步到<font color='#198DFF'>达人精选</font>")
    }

    override fun listenerViewModel() {
        // Each role flag equal to 1 shows its sync option together with cv_not; options for other
        // roles keep their layout visibility.
        getViewModel()?.roleLiveData?.observe(this, Observer {
            if (it.is_guide == 1) {
                findViewById<RadioButton>(R.id.cv_guide).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.cv_not).visibility = View.VISIBLE

            }
            if (it.is_travel_agency == 1) {
                findViewById<RadioButton>(R.id.cv_hostel).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.cv_not).visibility = View.VISIBLE
            }
            if (it.is_butler == 1) {
                findViewById<RadioButton>(R.id.cv_talent).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.cv_not).visibility = View.VISIBLE
            }
        })

    }

    val goodsAdapter: LiveCreateGoodsAdapter by lazy {
        LiveCreateGoodsAdapter()
    }

    val imageAdapter: PublishSelectAdapter by lazy {
        PublishSelectAdapter()
    }

    /**
     * True if any row is the type-1 add placeholder.
     */
    private fun hasAddItem(): Boolean {
        val data = imageAdapter.data
        var addNum = 0
        data.forEach {
            if (it.itemType == 1) {
                addNum += 1
            }
        }
        return addNum > 0
    }

    /**
     * Collects every row's non-null localPath in grid order.
     */
    private fun getSelectedImagePaths(): List<String> {
        val imgList = ArrayList<String>()
        for (i in 0 until imageAdapter.data.size) {
            val localPath = imageAdapter.data[i].localPath
            localPath?.let { imgList.add(it) }
        }
        return imgList
    }

    /**
     * In the new style the grid is rebuilt from the full images list; otherwise the images are
     * added after those already shown. While there are fewer than MAX_MEDIA_COUNT images the add
     * placeholder goes last; at 9 images there is none.
     */
    private fun refreshImageItems(images: List<LocalMedia>) {
        val data = imageAdapter.data
        //先把之前的“添加”类型去除
        data.removeAt(data.size - 1)

        if (newType == 1) {
            // In the new layout the picker receives selectedMedia as selectionData, so the result
            // is the full set and the old rows are dropped.
            data.clear()
        }
        images.forEach {
            val path = it.getAdapterPath()
            data.add(UploadItem(3, path))
        }
        // 不足9张图片添加"添加"类型，达到9张之后，不添加
        // 判断是否有图片，有的话，需要把“添加”取出来，计算时排除
        if (data.filter { it.itemType == 3 }.size < MAX_MEDIA_COUNT) {
            data.add(UploadItem(1))
        }

        imageAdapter.notifyDataSetChanged()
    }

    private fun uploadVideo(fileCompressPath: String) {
        // Video compression runs in a coroutine tied to the activity's lifecycle.
        lifecycleScope.launch {
            compressVideoCoroutine(fileCompressPath)
        }
    }

    private fun choosePublishMedia() {
        // The picker opens only after the camera and storage permissions are granted.
        requestMediaPermissions({
            if (newType == 1) {
                //新样式
                PictureSelectorHelper.openGalleryAll(this)
                    .queryMaxFileSize(20 * 1024 * 1024f)// 选择视频最大多少mb
                    .recordVideoSecond(181)//录制视频秒数
                    .videoMaxSecond(181)//视频秒数
                    .videoQuality(1)
                    .selectionData(selectedMedia)
                    .maxSelectNum(MAX_MEDIA_COUNT - imageAdapter.data.filter { it.itemType == 3 }.size)
                    .maxVideoSelectNum(1)
                    .isCompress(true)
                    .forResult(REQUEST_PICK_MEDIA)
            } else {
                val selectionModel: PictureSelectionModel
                // A post that already has a video (publishType 2) opens a video-only single
                // picker; an image post (publishType 1) opens an image-only multi picker limited
                // to the free slots; any other value allows both.
                if (publishType == 2) {
                    selectionModel =
                        PictureSelectorHelper.openVideoGallery(this)
                            .queryMaxFileSize(2000 * 1024 * 1024f)
                            .recordVideoSecond(181)//录制视频秒数
                            .videoMaxSecond(181)//视频秒数
                            .videoQuality(1)
                            .selectionMode(1)
                } else if (publishType == 1) {
                    selectionModel =
                        PictureSelectorHelper.openGalleryImage(this)
                            .isCompress(true)
                            .selectionMode(2)
                            .maxSelectNum(MAX_MEDIA_COUNT - imageAdapter.data.filter { it.itemType == 3 }.size)
                } else {
                    selectionModel =
                        PictureSelectorHelper.openGalleryAll(this)
                            .queryMaxFileSize(20 * 1024 * 1024f)// 选择视频最大多少mb
                            .recordVideoSecond(181)//录制视频秒数
                            .videoMaxSecond(181)//视频秒数
                            .videoQuality(1)
                            .maxSelectNum(MAX_MEDIA_COUNT - imageAdapter.data.filter { it.itemType == 3 }.size)
                            .maxVideoSelectNum(1)
                            .isCompress(true)
                }
                selectionModel.forResult(REQUEST_PICK_MEDIA)
            }
        })


    }

    /**
     * Only swaps the button background, highlighting it when there is text and at least one video
     * or image row; it does not block the click.
     */
    fun updateCommitButton() {
        val uploadedList = imageAdapter.data.filter {
            it.itemType == 2 || it.itemType == 3
        }
        val uploadedCount = uploadedList.size
        if (!TextUtils.isEmpty(findViewById<NoteContentEditText>(R.id.ev_blog_text).text) && uploadedCount > 0) {
            findViewById<TextView>(R.id.tv_btn_commit).setBackgroundResource(R.drawable.shape_8_theme2_rounded_bg)
        } else {
            findViewById<TextView>(R.id.tv_btn_commit).setBackgroundResource(R.drawable.shape_blue_gradient_button_4)
        }
    }

    override fun getViewModel(): PublishDynamicViewModel? {
        return dynamicViewModel
    }

    /**
     * Created on first use and cached, so every getViewModel call returns the same instance.
     */
    private val dynamicViewModel by lazy {
        createViewModel(this, modelClass = PublishDynamicViewModel::class.java)
    }

    private fun requestMediaPermissions(
        onGranted: () -> Unit,
        onDenied: (() -> Unit)? = null
    ) {
        // onDenied defaults to null, so in that case a refusal does nothing here.
        PermissionRequester.requestPermissionsWithoutRationale(
            context = this,
            permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            onGranted = onGranted,
            onDenied = onDenied
        )
    }

    //填充已编辑的动态
    fun fillEditedDynamic() {
        if (videoPlayBean != null) {
            // Edit mode: prefills the text, counter, area and the sync boxes whose numbers appear
            // in plate_type; it also sets deleteMode on imageAdapter.
            imageAdapter.deleteMode = true
            findViewById<NoteContentEditText>(R.id.ev_blog_text).setText(videoPlayBean?.title)
            findViewById<TextView>(R.id.tv_sum_word).setText("${findViewById<NoteContentEditText>(R.id.ev_blog_text).text?.length}/100")
            // Kotlin's toString on a null dynamic_id gives the text "null".
            dynamicId = videoPlayBean?.dynamic_id.toString()
            if (!TextUtils.isEmpty(videoPlayBean?.city)) {
                findViewById<TextView>(R.id.tv_location).setText(videoPlayBean?.province.toString() + videoPlayBean?.city.toString() + videoPlayBean?.area.toString())
            }
            if (videoPlayBean?.plate_type?.contains("2") == true) {
                findViewById<RadioButton>(R.id.cv_guide).isChecked = true
            }
            if (videoPlayBean?.plate_type?.contains("3") == true) {
                findViewById<RadioButton>(R.id.cv_hostel).isChecked = true
            }
            if (videoPlayBean?.plate_type?.contains("4") == true) {
                findViewById<RadioButton>(R.id.cv_talent).isChecked = true
            }
        } else {
            // Only new posts request OSS parameters.
            getViewModel()?.fetchOssParam()
        }
    }

    fun showKeyboard(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // SHOW_IMPLICIT asks for the soft keyboard without forcing it.
        val inputManager = (this.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results with no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_PICK_MEDIA -> {
                    // The loading indicator is hidden here only for images; the video path leaves
                    // it to the upload code.
                    getViewModel()?.showLoadProgress(true)
                    selectedMedia = PictureSelector.obtainMultipleResult(data)
                    if (selectedMedia.isNotEmpty()) {
                        // The first item's MIME type decides the whole result, because the pickers
                        // allow at most one video.
                        val mediaType = selectedMedia[0].mimeType
                        if (mediaType.contains("video/")) {
                            //处理视频
                            uploadVideo(selectedMedia[0].getAdapterPath())
                            publishType = 2
                        } else {
                            //选择图片
                            refreshImageItems(selectedMedia)
                            publishType = 1
                            getViewModel()?.showLoadProgress(false)
                            updateCommitButton()
                        }
                    }
                }

                REQUEST_SELECT_GOODS -> {
                    val goodsList = data.getParcelableArrayListExtra<TelbeRenListResponse>("data")
                    // The list replaces any earlier goods; the list view is shown only when there
                    // is at least one item and is never hidden here.
                    goodsAdapter.setNewInstance(goodsList)
                    if (goodsList != null && goodsList.size > 0) {
                        findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
                    }
                }

                REQUEST_SELECT_LOCATION -> {
                    searchAddress = data.getParcelableExtra("data")
                    if (searchAddress != null) {
                        findViewById<TextView>(R.id.tv_location).setText(
                            searchAddress?.province + searchAddress?.city + searchAddress?.area
                        )
                    }
                }

                REQUEST_SELECT_TOPIC -> {
                    // The topic fields are set before the text is rebuilt, because the text
                    // watcher measures the prefix with topicName.
                    topicId = data.getStringExtra("id")
                    topicName = data.getStringExtra("name") ?: ""

                    var content = findViewById<NoteContentEditText>(R.id.ev_blog_text).text

                    if (content != null && content.startsWith("#")) {
                        // Cuts any old "#name " prefix out of the field's Editable. For "#old hi"
                        // it removes "#old " and leaves "hi"; with no space, indexOf returns -1
                        // and the range is empty.
                        content = content.replace(0, content.indexOf(" ") + 1, "")
                    }

                    // Rebuilds the text as "#name", a space, then the rest in a second color, so
                    // "hi" with topic "new" becomes "#new hi".
                    SpanUtils.with(findViewById<NoteContentEditText>(R.id.ev_blog_text))
                        .append("#$topicName").setForegroundColor(ContextCompat.getColor(this@PublishBlogActivity, R.color.color_theme2))
                        .append(" ")
                        .append("" + content).setForegroundColor(ContextCompat.getColor(this@PublishBlogActivity, R.color.color2D2F33))
                        .create()
                    // Moves the cursor to the end, past the prefix that the selection listener
                    // protects.
                    findViewById<NoteContentEditText>(R.id.ev_blog_text).setSelection(
                        findViewById<NoteContentEditText>(R.id.ev_blog_text).length()
                    )
                    findViewById<RelativeLayout>(R.id.lay_select_topic).setBackgroundResource(R.drawable.shape_8_theme2_rounded_bg)

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the picker created in initView.
        areaPicker.release()
    }

    /**
     * 预览选中的图片或视频时，删除按钮事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishPhotoActivity(deleteEvent: PhotoDeleteEvent) {
        // Runs on the main thread because it changes the adapter.
        val path = deleteEvent.filePath
        updateCommitButton()
        // Removes every row whose localPath equals the deleted path, unlike the child click
        // handler, which removes by position.
        val uploadItems = imageAdapter.data
        if (uploadItems.size > 0) {
            val itemIterator = uploadItems.iterator()
            while (itemIterator.hasNext()) {
                if (itemIterator.next().localPath == path) {
                    itemIterator.remove()
                }
            }
            imageAdapter.notifyDataSetChanged()
            // Keeps selectedMedia in step using the same three-path match as the row delete
            // handler.
            val mediaIterator: MutableIterator<LocalMedia> = selectedMedia.iterator()
            while (mediaIterator.hasNext()) {
                val media = mediaIterator.next()
                if (media.cutPath == path || media.compressPath == path || media.path == path) {
                    mediaIterator.remove()
                }
            }
            // Restores the add placeholder if the grid became empty or lost it.
            if (imageAdapter.data.size == 0 || !hasAddItem()) {
                val list = arrayListOf(UploadItem(1))
                imageAdapter.addData(list)
            }
            updateCommitButton()
        }
    }
}
