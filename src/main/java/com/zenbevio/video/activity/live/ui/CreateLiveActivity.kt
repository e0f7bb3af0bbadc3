/*
 * Screen for creating or editing a live broadcast. The user picks a cover image, enters a title of
 * at most 15 characters, chooses a start time within the next seven days on a wheel picker, and
 * selects goods in another activity; the create button then hands all of this to the view model's
 * publish. When the launching intent carries an "id", initView asks the view model for the
 * existing data, and the observer in listenerViewModel writes it back into the same fields. Four
 * pieces of state are shared between the click handlers, the observer and onActivityResult:
 * coverPath, liveId, beginTime's tag and the goods adapter's data.
 */
package com.zenbevio.video.activity.live.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.base.permission.PermissionRequester
import app.util.GlideHelper
import app.util.PictureSelectorHelper
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.ui.SelectTelbeRenActivity
import com.zenbevio.video.activity.live.adapter.LiveCreateGoodsAdapter
import com.zenbevio.video.activity.live.viewmodel.CreateLiveViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse
import com.tencent.qcloud.xiaozhibo.bean.LiveGoodsAndNoticeBean
import kotlinx.android.synthetic.main.vo_activity_create_live.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CreateLiveActivity : BaseActivity<CreateLiveViewModel>() {

    /**
     * The view model is created on the first getViewModel call, and that same instance is returned
     * on every later call.
     */
    private val viewModelLazy by lazy {
        createViewModel(this, null, CreateLiveViewModel::class.java)
    }

    /**
     * Stays null until the observer loads an existing live; initTimePicker uses it, when set, as
     * the picker's starting point.
     */
    private var selectedDate: Date? = null

    private var timePickerView: TimePickerView? = null
    /**
     * Its tag holds the chosen start as epoch milliseconds (a Long), or the String "0" until a
     * time is chosen; publish receives the tag's toString.
     */
    private lateinit var beginTime: TextView
    /**
     * Either a local image path from the picture selector (cropped or real path) or the cover URL
     * of loaded data; it stays null until one of these arrives.
     */
    private var coverPath: String? = null
    /**
     * Set only from the "id" extra; it stays null when a new live is created and is passed to
     * publish either way.
     */
    private var liveId: String? = null
    private lateinit var goodsAdapter: LiveCreateGoodsAdapter

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the cover result apart from the goods
         * result.
         */
        const val REQUEST_CODE_COVER = 0x11
        const val REQUEST_CODE_GOODS = 0x12
    }

    override fun initListener() {
        super.initListener()
        iv_add_cover.setOnClickListener {
            // Taps are debounced: a tap within 600 ms of the last accepted one is ignored, and the
            // accepted time is stored on the view itself.
            if (System.currentTimeMillis() - iv_add_cover.getLastClickTime() > 600) {
                iv_add_cover.setLastClickTime(System.currentTimeMillis())
                openPictureSelector()
                // Pulls focus onto the root view so the title field loses focus.
                rootView.requestFocus()
            }
        }

        lay_begin_time.setOnClickListener {
            if (System.currentTimeMillis() - lay_begin_time.getLastClickTime() > 600) {
                lay_begin_time.setLastClickTime(System.currentTimeMillis())
                // Hides the keyboard first so it does not cover the picker.
                hideKeyboard(this@CreateLiveActivity, ev_live_title.windowToken)
                timePickerView?.show()
                rootView.requestFocus()
            }
        }

        lay_select_goods.setOnClickListener {
            // 商品选择 添加
            if (System.currentTimeMillis() - lay_select_goods.getLastClickTime() > 600) {
                lay_select_goods.setLastClickTime(System.currentTimeMillis())
                val intent = Intent()
                intent.setClass(this@CreateLiveActivity, SelectTelbeRenActivity::class.java)
                // The goods already chosen are passed as "data" so the selection screen can start
                // from them; the extra is left out when the list is empty.
                intent.putExtra("type", true)
                if (goodsAdapter.data.size > 0) {
                    intent.putParcelableArrayListExtra("data", goodsAdapter.data as java.util.ArrayList<out Parcelable>)
                }
                startActivityForResult(intent, REQUEST_CODE_GOODS)
                rootView.requestFocus()
            }
        }

        tv_btn_create.setOnClickListener {
            if (System.currentTimeMillis() - tv_btn_create.getLastClickTime() > 600) {
                tv_btn_create.setLastClickTime(System.currentTimeMillis())
                var selInteract = ""
                // Builds comma-terminated id lists by type. For example, type-1 items with ids 5
                // and 9 give "5,9,". Type 2 goes to selExplain, and items of any other type are
                // sent in neither list.
                goodsAdapter.data.filter { return@filter it.type == 1 }.forEach {
                    selInteract = selInteract + it.article_id + ","
                }

                var selExplain = ""
                goodsAdapter.data.filter { return@filter it.type == 2 }.forEach {
                    selExplain = selExplain + it.article_id + ","
                }
                // If no time was picked, the start-time tag is still "0", so "0" is sent.
                getViewModel()?.publish(liveId, coverPath, ev_live_title.text.toString(),
                        beginTime.tag.toString(), selInteract, selExplain)
            }
        }

        // The edit icon shows only while the title is not focused.
        ev_live_title.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ev_live_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                ev_live_title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(this, R.mipmap.vo_ic_edit), null)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_create_live
    }

    /**
     * Requests camera and both storage permissions in one call; onRequestComplete runs when the
     * request completes, and onDenied is optional.
     */
    private fun requestStoragePermissions(onRequestComplete: () -> Unit, onDenied: (() -> Unit)? = null) {
        PermissionRequester
                .requestPermissionsWithoutRationale(this,
                        arrayOf(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        onRequestComplete, onDenied)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        initTimePicker()
        // Caps the title at 15 characters.
        ev_live_title.filters = arrayOf(InputFilter.LengthFilter(15))
        beginTime = lay_begin_time.findViewById(R.id.tv_title)
        beginTime.setText(R.string.vo_live_time_select)
        // "0" marks that no start time has been chosen yet.
        beginTime.tag = "0"
        lay_begin_time.findViewById<TextView>(R.id.tv_sub_title).setText(R.string.vo_live_time_select_desc)

        lay_select_goods.findViewById<TextView>(R.id.tv_title).setText(R.string.vo_live_add_goods)
        lay_select_goods.findViewById<TextView>(R.id.tv_sub_title).setText(R.string.vo_live_add_goods_desc)

        // This also sets the title's focus listener; whichever of this and the one in initListener
        // is set later replaces the other.
        ev_live_title.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ev_live_title.hint = ""
            }
        }
        intent.let {
            if (it.hasExtra("id")) {
                // If the extra exists but its value is null, initView returns here, and the grid
                // and adapter set up below are never created.
                liveId = it.getStringExtra("id") ?: return
                getViewModel()?.loadGoodsAndNotice(liveId!!)
            }
        }

        // Goods are shown as a three-column grid.
        rv_goods.layoutManager = GridLayoutManager(this, 3)
        goodsAdapter = LiveCreateGoodsAdapter()
        rv_goods.adapter = goodsAdapter
    }

    // 初始化时间选择控件
    @SuppressLint("SetTextI18n")
    private fun initTimePicker() {
        // The picker starts at selectedDate if it is set, otherwise at the current time.
        val nowDate = Calendar.getInstance()
        selectedDate?.let {
            nowDate.time = it
        }

        val endDate = Calendar.getInstance()
        // The upper bound is seven days after now: a start on day 1 at 10:00 allows up to day 8 at
        // 10:00.
        endDate.add(Calendar.DATE, 7)
        timePickerView = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->
                    beginTime.tag = date.time
                    // Shows month, day, hour and minute only; the year is not displayed.
                    val sDateFormat = SimpleDateFormat("MM月dd日 HH时mm分", Locale.CHINA)
                    beginTime.text = sDateFormat.format(date)
                })
                .setLayoutRes(R.layout.vo_lay_pickertime,
                        object : CustomListener {
                            override fun customLayout(view: View) {
                                val finishTextView = view.findViewById<TextView>(R.id.tv_finish)
                                val cancelTextView = view.findViewById<TextView>(R.id.tv_cancel)
                                view.findViewById<TextView>(R.id.tv_time_title).setText(R.string.vo_live_time_begin)
                                finishTextView.setOnClickListener {
                                    // returnData fires the OnTimeSelectListener with the wheel's
                                    // current value, so the finish button commits the selection
                                    // before the picker closes, while cancel only closes it.
                                    timePickerView?.returnData()
                                    timePickerView?.dismiss()
                                }
                                cancelTextView.setOnClickListener {
                                    timePickerView?.dismiss()
                                }
                            }
                        })
                .setType(booleanArrayOf(false, true, true, true, true, false))
                .setLabel("",
                        getString(R.string.month),
                        "日",
                        "时",
                        "分",
                        "")
                .setDate(nowDate)
                .setRangDate(nowDate, endDate)
                .setOutSideColor(ContextCompat.getColor(this, R.color.black_alpha_50))
                .isCenterLabel(true)
                .setLineSpacingMultiplier(1.62f)
                .setOutSideCancelable(true)
                .setTextColorCenter(ContextCompat.getColor(this, com.zenbevio.commonlib.R.color.color_text_black))
                .setTextColorOut(ContextCompat.getColor(this, com.zenbevio.commonlib.R.color.color_text_black_88))
                .setDividerColor(0)
                .setContentTextSize(21)
                .setItemVisibleCount(5)
                .build()
        // The back key does not dismiss the picker.
        timePickerView?.setKeyBackCancelable(false)
    }

    private fun openPictureSelector() {
        // The gallery opens only after the permission request completes; no denial handler is
        // passed, so a denial does nothing here.
        requestStoragePermissions({
            PictureSelectorHelper.openGalleryImage(this)
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(true)
                    .forResult(REQUEST_CODE_COVER)
        })
    }

    override fun listenerViewModel() {
        getViewModel()?.goodsAndNotice?.observe(this,
                Observer<LiveGoodsAndNoticeBean> {
                    // 更新UI显示
                    iv_change_cover.visibility = View.VISIBLE
                    GlideHelper.withFragmentActivity(this).load(it.cover_pic_url).into(iv_add_cover)
                    ev_live_title.setText(it.name)
                    coverPath = it.cover_pic_url
                    // player_time is in seconds and is converted to milliseconds, for example
                    // 1,700,000,000 becomes 1,700,000,000,000.
                    val playerTimeMillis = it.player_time * 1000L
                    selectedDate = Date(playerTimeMillis)
                    val cal = Calendar.getInstance()
                    cal.time = selectedDate
                    // Moves the wheels to the loaded time; the range set when the picker was built
                    // stays unchanged.
                    timePickerView?.setDate(cal)
                    beginTime.tag = playerTimeMillis
                    val sDateFormat = SimpleDateFormat("MM月dd日 HH时mm分", Locale.CHINA)
                    beginTime.text = sDateFormat.format(selectedDate)

                    // Goods replace the adapter contents only when the loaded list is non-empty;
                    // an empty list leaves the adapter and the grid's visibility as they are.
                    if (it!!.data.size > 0) {
                        rv_goods.visibility = View.VISIBLE
                        goodsAdapter.setNewInstance(it.data?.toMutableList())
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that were cancelled or came back without data are ignored.
        if (resultCode == Activity.RESULT_OK && null != data) {
            when (requestCode) {
                REQUEST_CODE_COVER -> {
                    val result = PictureSelector.obtainMultipleResult(data)
                    if (result.size > 0) {
                        val imageView = iv_add_cover ?: return
                        // A cropped image uses cutPath; otherwise realPath is used.
                        val path = if (result[0].isCut) {
                            // 剪切回来
                            result[0].cutPath
                        } else {
                            result[0].realPath
                        }
                        coverPath = path
                        iv_change_cover.visibility = View.VISIBLE
                        GlideHelper.withFragmentActivity(this).load(path).into(imageView)
                    }
                }
                REQUEST_CODE_GOODS -> {
                    // 商品选择 视频商品选择窗口返回
                    val listGoods = data.getParcelableArrayListExtra<TelbeRenListResponse>("data")
                    // The returned list replaces the adapter contents entirely, so goods the user
                    // deselected drop out. The grid is made visible for a non-empty list but is
                    // never hidden here.
                    goodsAdapter.setNewInstance(listGoods)
                    listGoods?.let {
                        if (it.size > 0) {
                            rv_goods.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    // 获取当前ViewModel
    override fun getViewModel(): CreateLiveViewModel? {
        // Returns the lazily created instance from viewModelLazy.
        return viewModelLazy
    }

}
