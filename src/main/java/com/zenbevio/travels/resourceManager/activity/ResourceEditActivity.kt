/*
 * First step of publishing or editing a route: collects type, destination, days, title, media,
 * agency price, requirements and priced spec rows, then opens DetailsEditActivity with the saved
 * id. ResourceEditViewModel loads categories and, when editing, the detail that fill writes into
 * the form. A picked image or video is uploaded and its URL enters mediaList through onUploaded.
 * Spec rows are inflated into one container per section, and each row writes its edits straight
 * into a bean held in that section's list, so the lists mirror the rows.
 */
package com.zenbevio.travels.resourceManager.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.permission.PermissionRequester
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ImageVideoTypeBean
import com.zenbevio.travels.bean.LLvGlDetailBean
import com.zenbevio.travels.bean.SpecificationListBean
import com.zenbevio.travels.resourceManager.viewmodel.ResourceEditViewModel
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.view.SwitchButton
import kotlinx.coroutines.launch

/**
 * 发布/编辑线路第一步：线路类型、目的地、天数、标题、图片与视频、代理价、参加要求、酒店/餐饮/门票规格，
 * 接单服务费开关（交通规格与其他费用说明）。提交成功后进入第二步行程编辑 DetailsEditActivity。
 * 以 ResourceEditActivity 的 simpleName 为键传入 route_service_id 时为编辑。
 */
class ResourceEditActivity : BaseActivity<ResourceEditViewModel>() {

    companion object {
        /**
         * Type codes stored in ImageVideoTypeBean.type and compared with each cover's type in
         * fill.
         */
        const val imageType = "1"
        const val videoType = "2"
        fun videoType(): String = videoType
        private const val IMAGE_REQUEST_CODE = 1
        private const val VIDEO_REQUEST_CODE = 3
        private const val ADDRESS_REQUEST_CODE = 2
    }

    override val viewModel: ResourceEditViewModel? by lazy { createViewModel(this, modelClass = ResourceEditViewModel::class.java) }

    var categoryId = ""
    /**
     * Starting value before a destination is chosen; the same number is the default read from the
     * address result.
     */
    var destinationId = -1000
    var days = ""
    /**
     * Empty means a new route; otherwise the id of the route being edited.
     */
    var editServiceId = ""
    val routeCategories = mutableListOf<RoutecategoryBeanItem>()
    /**
     * Thirty choices, "1" to "30".
     */
    val personNumOptions: MutableList<String> = (1..30).map { it.toString() }.toMutableList()

    /** 第 0 项是视频位，其后是图片 */
    val mediaList: MutableList<ImageVideoTypeBean> = mutableListOf(ImageVideoTypeBean("", videoType, "", ""))
    lateinit var imageVideoAdapter: MediaAdapter
    /**
     * Read by onUploaded to decide whether the next uploaded URL fills the video slot or is added
     * as an image.
     */
    var pendingMediaType = imageType
    var videoCoverPath = ""
    /**
     * Local path of the image being uploaded, stored beside its resulting URL.
     */
    private var pendingLocalPath = ""

    /**
     * One list per spec section; each entry is the bean bound to one inflated row in that
     * section's container.
     */
    val hotelSpecs = mutableListOf<SpecificationListBean>()
    val mealSpecs = mutableListOf<SpecificationListBean>()
    val ticketSpecs = mutableListOf<SpecificationListBean>()
    val transportSpecs = mutableListOf<SpecificationListBean>()

    override fun getContentLayoutId(): Int = R.layout.tra_activity_resource_edit

    override fun initView() {
        super.initView()
        editServiceId = intent.getStringExtra(ResourceEditActivity::class.java.simpleName) ?: ""
        findViewById<View>(R.id.iv_back).let { it.setOnClickListener(BackClickListener(it, this)) }
        findViewById<View>(R.id.llXLType).let { it.setOnClickListener(ServiceTypeClickListener(it, this)) }
        findViewById<View>(R.id.llAddress).let { it.setOnClickListener(AddressClickListener(it, this)) }
        findViewById<View>(R.id.llDays).let { it.setOnClickListener(DaysClickListener(it, this)) }
        // Hotel rows are added directly, without the show/hide toggle the other sections have.
        findViewById<View>(R.id.tra_jd_add).setOnClickListener { addSpecRow(R.id.tra_jd_list, hotelSpecs, SpecificationListBean("", "")) }
        findViewById<View>(R.id.tra_cy_add).let { it.setOnClickListener(ExpandClickListener(it, this)) }
        findViewById<View>(R.id.tra_cy_zk).let { it.setOnClickListener(CyToggleClickListener(it, this)) }
        findViewById<View>(R.id.tra_mp_add).let { it.setOnClickListener(MpExpandClickListener(it, this)) }
        findViewById<View>(R.id.tra_mp_zk).let { it.setOnClickListener(MpToggleClickListener(it, this)) }
        findViewById<View>(R.id.tra_jtfwf_add).let { it.setOnClickListener(ThrottledClickListener(it, this)) }
        findViewById<View>(R.id.tra_jtfwf_zk).let { it.setOnClickListener(ExpandToggleListener(it, this)) }
        findViewById<View>(R.id.tvSubmit).let { it.setOnClickListener(SubmitClickListener(it, this)) }
        findViewById<View>(R.id.tvAddImage).setOnClickListener { pickMedia(imageType) }
        val swb = findViewById<SwitchButton>(R.id.swb)
        // The listener only follows later changes, so the statement after it sets the starting
        // visibility from the switch's current state.
        swb.setOnCheckedChangeListener { _, checked ->
            findViewById<View>(R.id.ll_service_fee).visibility = if (checked) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.ll_service_fee).visibility = if (swb.isChecked) View.VISIBLE else View.GONE

        imageVideoAdapter = MediaAdapter(mediaList)
        val rv = findViewById<RecyclerView>(R.id.rvMedia)
        rv.layoutManager = GridLayoutManager(this, 4)
        rv.adapter = imageVideoAdapter
        // Both the thumbnail and the delete icon report to the child listener below.
        imageVideoAdapter.addChildClickViewIds(R.id.iv_media, R.id.ivDel)
        imageVideoAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDel) {
                // Deleting slot 0 resets it to an empty video placeholder instead of removing it,
                // so index 0 stays the video slot; other positions are removed.
                if (position == 0) mediaList[0] = ImageVideoTypeBean("", videoType, "", "") else mediaList.removeAt(position)
                imageVideoAdapter.notifyDataSetChanged()
            } else if (position == 0 && mediaList[0].path.isEmpty()) {
                pickMedia(videoType)
            }
        }
    }

    override fun listenerViewModel() {
        viewModel?.categories?.observe(this, Observer {
            routeCategories.clear()
            routeCategories.addAll(it)
        })
        // The view model posts only non-empty lists, so index 0 is present.
        viewModel?.uploaded?.observe(this, Observer { onUploaded(it[0]) })
        viewModel?.detail?.observe(this, Observer { fill(it) })
        // Passes a Boolean edit flag under this class's simpleName and the saved id under
        // DetailsEditActivity's simpleName.
        viewModel?.saved?.observe(this, Observer { id ->
            val intent = Intent(this, DetailsEditActivity::class.java)
            intent.putExtra(ResourceEditActivity::class.java.simpleName, editServiceId.isNotEmpty())
            intent.putExtra(DetailsEditActivity::class.java.simpleName, id)
            startActivity(intent)
        })
        // Requests start after the observers are registered; detail is loaded only when editing.
        viewModel?.loadCategories()
        if (editServiceId.isNotEmpty()) viewModel?.loadDetail(editServiceId)
    }

    fun showToast4(msg: String, type: Int) = showToast(msg, type)

    /** 餐饮：add 为 true 时加一行，否则展开/收起 */
    fun updateMealSpecsFor(add: Boolean) = updateSpecs(R.id.tra_cy_list, mealSpecs, add)

    fun updateTicketSpecs(add: Boolean) = updateSpecs(R.id.tra_mp_list, ticketSpecs, add)

    fun updateTransportSpecsFor(add: Boolean) = updateSpecs(R.id.tra_jt_list, transportSpecs, add)

    /**
     * With add true the container is made visible and gets a blank row; with add false its
     * visibility flips between VISIBLE and GONE.
     */
    private fun updateSpecs(containerId: Int, specs: MutableList<SpecificationListBean>, add: Boolean) {
        val container = findViewById<LinearLayout>(containerId)
        if (add) {
            container.visibility = View.VISIBLE
            addSpecRow(containerId, specs, SpecificationListBean("", ""))
        } else {
            container.visibility = if (container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * The bean is appended to specs first, and the new row's fields are filled from it.
     */
    private fun addSpecRow(containerId: Int, specs: MutableList<SpecificationListBean>, bean: SpecificationListBean) {
        val container = findViewById<LinearLayout>(containerId)
        specs.add(bean)
        val row = LayoutInflater.from(this).inflate(R.layout.tra_add_service_item, container, false)
        val name = row.findViewById<EditText>(R.id.etSpecificationName)
        val price = row.findViewById<EditText>(R.id.etSpecificationPrice)
        name.setText(bean.specification_name)
        price.setText(bean.specification_price)
        // Watchers write trimmed text back into the same bean, so specs holds current values
        // without reading the views again.
        name.addTextChangedListener(Watcher { bean.specification_name = it })
        price.addTextChangedListener(Watcher { bean.specification_price = it })
        // Deleting drops both the bean from specs and the row from the container.
        row.findViewById<View>(R.id.ivDel).setOnClickListener {
            specs.remove(bean)
            container.removeView(row)
        }
        container.addView(row)
    }

    private class Watcher(val set: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * A null Editable is stored as an empty string.
         */
        override fun afterTextChanged(s: Editable?) = set(s?.toString()?.trim() ?: "")
    }

    /**
     * Copies the loaded route into state and form; media and spec rows are appended to whatever is
     * already there.
     */
    private fun fill(bean: LLvGlDetailBean) {
        categoryId = bean.category_id
        destinationId = bean.destination_id
        days = bean.days
        findViewById<TextView>(R.id.tvXLType).text = bean.category
        findViewById<TextView>(R.id.tvAddress).text = bean.destination
        // The suffix is for display only; days keeps the raw value.
        findViewById<TextView>(R.id.tvDay).text = bean.days + "天"
        findViewById<EditText>(R.id.service_title).setText(bean.route_title)
        findViewById<EditText>(R.id.jccjjg).setText(bean.agency_price)
        findViewById<EditText>(R.id.cjfyq).setText(bean.service_requirements)
        for (cover in bean.service_cover) {
            // A video cover replaces the placeholder in slot 0; every other cover is appended as
            // an image.
            if (cover.type == videoType) mediaList[0] = ImageVideoTypeBean(cover.file_url, videoType, cover.thumb_url, "")
            else mediaList.add(ImageVideoTypeBean(cover.file_url, imageType, "", ""))
        }
        imageVideoAdapter.notifyDataSetChanged()
        for (group in bean.specification_list) {
            // Groups are matched by their package_type label; any other group is skipped through
            // continue.
            val (id, specs) = when (group.package_type) {
                "酒店" -> R.id.tra_jd_list to hotelSpecs
                "餐饮" -> R.id.tra_cy_list to mealSpecs
                "门票" -> R.id.tra_mp_list to ticketSpecs
                else -> continue
            }
            group.specification_list.forEach { addSpecRow(id, specs, SpecificationListBean(it.specification_name, it.specification_price)) }
        }
        // The fee switch is turned on when either transport specs or the other description came
        // back non-empty; otherwise it keeps its state.
        if (bean.agent_service_specification.isNotEmpty() || bean.other_service_description.isNotEmpty()) {
            findViewById<SwitchButton>(R.id.swb).isChecked = true
            findViewById<EditText>(R.id.qtfyyq).setText(bean.other_service_description)
            bean.agent_service_specification.forEach { group ->
                group.specification_list.forEach { addSpecRow(R.id.tra_jt_list, transportSpecs, SpecificationListBean(it.specification_name, it.specification_price)) }
            }
        }
    }

    /**
     * Requests camera and storage permissions and opens a picker only when granted: videos
     * single-select capped at 15 seconds, images single-select.
     */
    private fun pickMedia(type: String) {
        PermissionRequester.requestPermissionsWithoutRationale(this, arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), onGranted = {
            if (type == videoType) {
                PictureSelectorHelper.openVideoGallery(this).selectionMode(PictureConfig.SINGLE).videoMaxSecond(15).forResult(VIDEO_REQUEST_CODE)
            } else {
                PictureSelectorHelper.openGalleryImage(this).selectionMode(PictureConfig.SINGLE).forResult(IMAGE_REQUEST_CODE)
            }
        })
    }

    private fun onUploaded(url: String) {
        if (pendingMediaType == videoType) {
            // Updates the path of the existing slot 0 bean in place.
            mediaList[0].path = url
        } else {
            mediaList.add(ImageVideoTypeBean(url, imageType, "", pendingLocalPath))
        }
        imageVideoAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // TraAddressActivity answers with RESULT_CANCELED and its extras
        if (requestCode == ADDRESS_REQUEST_CODE && data != null && data.hasExtra("cityId")) {
            destinationId = data.getIntExtra("cityId", -1000)
            findViewById<TextView>(R.id.tvAddress).text = data.getStringExtra("city")
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Only the first selection is used.
        val media = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        val path = MediaPathUtils.getAdapterPath(media)
        if (requestCode == IMAGE_REQUEST_CODE) {
            pendingMediaType = imageType
            pendingLocalPath = path
            // pendingMediaType and pendingLocalPath are set before the upload so onUploaded files
            // the URL as an image.
            viewModel?.uploadFile(path)
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            viewModel?.setLoading(true)
            // The video goes to videoSelectCoroutine in lifecycleScope, which is cancelled when
            // the activity is destroyed.
            lifecycleScope.launch { videoSelectCoroutine(this@ResourceEditActivity, path) }
        }
    }

    inner class MediaAdapter(data: MutableList<ImageVideoTypeBean>) :
        BaseQuickAdapter<ImageVideoTypeBean, BaseViewHolder>(R.layout.tra_item_resource_media, data) {
        /**
         * Empty paths show the camera icon and hide the delete icon; a video with a thumbnail
         * shows the thumbnail, anything else loads its path.
         */
        override fun convert(holder: BaseViewHolder, item: ImageVideoTypeBean) {
            val iv = holder.getView<ImageView>(R.id.iv_media)
            if (item.path.isEmpty()) {
                iv.setImageResource(android.R.drawable.ic_menu_camera)
            } else {
                Glide.with(context).load(if (item.type == videoType && item.thumlUrl.isNotEmpty()) item.thumlUrl else item.path).into(iv)
            }
            holder.setGone(R.id.ivDel, item.path.isEmpty())
                .setText(R.id.tv_media_type, if (item.type == videoType) "视频" else "图片")
        }
    }
}
