/*
 * Drives a consumption-progress map screen that draws 21 milestone points on a tall background
 * image and keeps them in sync with map, task and prize data from ConsumeTotalVM. initView places
 * the point views once the background has a size and asks the view model for map data; the maps
 * observer then sets each point's label, image or animation and click actions by list index. The
 * task list dialog, the my-prize dialog and the point views all share that same index, so task row
 * i, map entry i and mapItemViews[i] refer to the same milestone. Claiming a prize goes from the
 * prize dialog to the view model, and then through the claimSuccess observer, which reloads the
 * map, posts an event and shows the success dialog.
 */
package com.zenbevio.travels.financial.ui

import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshConsumePrize
import com.zenbevio.commonlib.views.AutoScaleWidthImageView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.Gift
import com.zenbevio.travels.financial.adapter.ConsumePrizeRecordAdapter
import com.zenbevio.travels.financial.adapter.ConsumeTaskAdapter
import com.zenbevio.travels.financial.vm.ConsumeTotalVM

import app.routes.AppConstants
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.FangzhengFont
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.dialog.BottomDialog

import org.greenrobot.eventbus.EventBus

class ConsumeMapActivity : BaseActivity<ConsumeTotalVM>() {

    /**
     * Milestone to focus, read from the "id" extra (-1 when absent); values from 1 to the number
     * of points pick mapItemViews[medalId - 1].
     */
    private var medalId: Int = 0

    /**
     * When true, the first maps update opens the task dialog once and then clears the flag.
     */
    private var status: Boolean = false


    private var lottieView: LottieAnimationView? = null


    override fun getContentLayoutId(): Int = R.layout.tra_activity_consume_map

    /**
     * Registers the three observers. Both the map points and the cached prize-dialog views must
     * exist before their observers can show anything.
     */
    override fun listenerViewModel() {
        // After a successful claim, maps are reloaded so the claimed point changes image, other
        // subscribers are told to refresh through EventBus, and a success dialog is shown.
        getViewModel()?.claimSuccess?.observe(this, Observer {
            if (it) {
                getViewModel()?.loadMaps()

                EventBus.getDefault().post(RefreshConsumePrize())

                showGetSuccessDialog()

            }
        })

        // Redraws every point from the list; entry i is drawn on mapItemViews[i].
        getViewModel()?.maps?.observe(this, Observer {
            it?.let {

                // If the points are not laid out yet (mapItemViews empty) or the list is longer
                // than the views, return@Observer leaves the whole observer, not just this item.
                it.forEachIndexed { index, mapResponse ->
                    if (index >= mapItemViews.size) return@Observer

                    val itemView = mapItemViews[index]

                    val mTextView = itemView.findViewById<TextView>(R.id.tv_amount)

                    val mLottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.run_lottie)

                    val mImageView = itemView.findViewById<ImageView>(R.id.iv_img)

                    val mStatusView = itemView.findViewById<TextView>(R.id.tv_status)
                    // Views are reused on every update, so the image is shown and the animation
                    // hidden first; status 1 then swaps them.
                    mImageView.visibility = View.VISIBLE
                    mLottieAnimationView.visibility = View.GONE

                    mTextView.text = mapResponse.current_expense_point.toString()

                    // 1 animates, 2 completed, 3 missed, 4 locked. Any other value keeps the
                    // layout's default image and leaves the status text unchanged.
                    when (mapResponse.status) {
                        1 -> {
                            mImageView.visibility = View.GONE
                            mLottieAnimationView.visibility = View.VISIBLE
                            mLottieAnimationView.playAnimation()
                            mStatusView.text = "进行中"
                        }

                        2 -> {
                            //已完成
                            if (mapResponse.state == 2) {
                                mImageView.setImageResource(R.mipmap.tra_xflj_map_get)
                            } else {
                                mImageView.setImageResource(R.mipmap.tra_xflj_map_comp)
                            }
                            mStatusView.text = "已完成"
                        }

                        3 -> {
                            mImageView.setImageResource(R.mipmap.tra_xflj_map_miss)
                            mStatusView.text = "已错过"
                        }

                        4 -> {
                            mImageView.setImageResource(R.mipmap.tra_xflj_map_lock)
                            mStatusView.text = "未解锁"
                        }
                    }
                    // The task list gets the same list as the map, which is why
                    // scrollToPosition(index) lands on this point's task row.
                    getTaskAdapter().setNewInstance(it.toMutableList())

                    itemView.findViewById<LottieAnimationView>(R.id.run_lottie).setOnClickListener {
                        // Debounce: a click within 600 ms of the last accepted click on the same
                        // view is ignored.
                        if (System.currentTimeMillis() - itemView.findViewById<LottieAnimationView>(R.id.run_lottie).getLastClickTime() > 600) {
                            itemView.findViewById<LottieAnimationView>(R.id.run_lottie).setLastClickTime(System.currentTimeMillis())

                            //点击跳转到任务列表
                            showTaskDialog()
                            getTaskAdapter().recyclerViewOrNull
                                ?.scrollToPosition(index)
                        }
                    }


                    mImageView.setOnClickListener {
                        if (System.currentTimeMillis() - mImageView.getLastClickTime() > 600) {
                            mImageView.setLastClickTime(System.currentTimeMillis())

                            if (mapResponse.status == 2 && mapResponse.state == 2) {
                                //未领取奖励 跳转弹框
                                showPrizeDialog(mapResponse.title, mapResponse.medal_id, mapResponse.gift_list)

                            } else {

                                //点击跳转到任务列表
                                showTaskDialog()
                                getTaskAdapter().recyclerViewOrNull
                                    ?.scrollToPosition(index)
                            }

                        }
                    }

                    /**
                     * 滚动的坐标
                     */
                    if (medalId <= 0 || medalId > mapItemViews.size)
                        // Reached when medalId is absent, zero, or above the point count;
                        // FOCUS_DOWN shows the bottom, where the first milestone sits. Otherwise
                        // the chosen point's y minus half the screen height puts it near the
                        // vertical middle.
                        findViewById<NestedScrollView>(R.id.scroll_map).fullScroll(View.FOCUS_DOWN)
                    else
                        findViewById<NestedScrollView>(R.id.scroll_map).scrollTo(
                            0,
                            mapItemViews[medalId - 1].y.toInt() - ScreenUtils2.getScreenHeight(this@ConsumeMapActivity) / 2
                        )

                    // Cleared before showing, so later maps updates (for example after a claim) do
                    // not reopen the dialog.
                    if (status){
                        status = false

                        showTaskDialog()

                        // Scrolls 500 ms later to position medalId - 1, clamped to the last task.
                        // Example: 21 tasks with medalId 30 gives position 20.
                        Handler().postDelayed({
                            getTaskAdapter().recyclerViewOrNull
                                ?.scrollToPosition(if (medalId > getTaskAdapter().data.size) getTaskAdapter().data.size - 1 else medalId - 1)
                        }, 500)
                    }
                }
            }
        })

        // Null or empty shows the empty layout and strategy link. The views are null until
        // showMyPrizeDialog first builds the dialog, so updates before that change nothing.
        getViewModel()?.prizes?.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                prizeRecycler?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
                strategyText?.visibility = View.GONE
                getPrizeAdapter().setNewInstance(it.toMutableList())
            } else {
                prizeRecycler?.visibility = View.GONE
                emptyLayout?.visibility = View.VISIBLE
                strategyText?.visibility = View.VISIBLE
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        lottieView?.cancelAnimation()
    }

    override fun initListener() {
        super.initListener()

        // Both entry buttons use the same 600 ms debounce as the map points.
        findViewById<LinearLayout>(R.id.ll_consume_task).setOnClickListener {
            if (System.currentTimeMillis() - findViewById<LinearLayout>(R.id.ll_consume_task).getLastClickTime() > 600) {
                findViewById<LinearLayout>(R.id.ll_consume_task).setLastClickTime(System.currentTimeMillis())
                showTaskDialog()
            }
        }
        findViewById<ImageView>(R.id.iv_btn_prize).setOnClickListener {
            if (System.currentTimeMillis() - findViewById<ImageView>(R.id.iv_btn_prize).getLastClickTime() > 600) {
                findViewById<ImageView>(R.id.iv_btn_prize).setLastClickTime(System.currentTimeMillis())
                showMyPrizeDialog()
            }
        }
    }

    override fun initView() {
        super.initView()
        this.showBlackStatusBar()

        intent?.let {
            // Read before loadMaps so the scroll target and the status flag are set when the first
            // maps update arrives.
            medalId = it.getIntExtra("id", -1)
            status = it.getBooleanExtra("status", false)
        }

        findViewById<ImageView>(R.id.iv_back).apply {
            (layoutParams as RelativeLayout.LayoutParams).apply {
                // Pushes the back button below the status bar. The cast assumes its parent is a
                // RelativeLayout.
                topMargin = ScreenUtil.getStatusBarHeight()
            }
        }

        getViewModel()?.loadMaps()

        // Runs after layout, when the background image has its real width and height; before that
        // both would be zero.
        findViewById<AutoScaleWidthImageView>(R.id.iv_bg_map).post {

            // The width is split into quarters, giving columns at 1/4, 2/4 and 3/4. The height is
            // split into 26 rows, and points use rows 4 to 24.
            val mWidth = findViewById<AutoScaleWidthImageView>(R.id.iv_bg_map).width / 4

            val mHeight = findViewById<AutoScaleWidthImageView>(R.id.iv_bg_map).height / 26

            val itemView = View.inflate(this, R.layout.tra_view_consume_map_lock, null)

            // A measure spec of 0 is UNSPECIFIED, so the item reports its natural size, which is
            // used to centre it on a column and a row.
            itemView.measure(0, 0)

            val widthScale = itemView.measuredWidth / 2

            val heightScale = itemView.findViewById<View>(R.id.iv_img).measuredHeight / 2

            // Subtracting half the item width centres it. With a 1080 px wide background and a 200
            // px item: mWidth 270, level1 440, level2 170, level3 710.
            val level1 = mWidth * 2 - widthScale

            val level2 = mWidth * 1 - widthScale

            val level3 = mWidth * 3 - widthScale

            // Cleared so that a second run of this block does not keep old entries alongside the
            // new ones.
            mapItemViews.clear()

            var itemIndex = 0

            // 21 map points, alternating between the three columns
            arrayOf(
                level1, level2, level1, level3,
                level1, level2, level1, level3,
                level1, level2, level1, level3,
                level1, level2, level1, level3,
                level1, level2, level1, level3,
                level1
            ).forEach {

                val rootView = View.inflate(this, R.layout.tra_view_consume_map_lock, null)

                rootView.x = it.toFloat()

                // Row itemIndex + 4 plus 0.5 px per row. With mHeight 200 and itemIndex 0: 800 -
                // heightScale + 2.
                rootView.y = (mHeight * (itemIndex + 4)) - heightScale + 0.5f * (itemIndex + 4)

                mapItemViews.add(rootView)

                findViewById<RelativeLayout>(R.id.rl_box).addView(rootView)

                itemIndex++
            }

            // Views were added from top to bottom; reversing makes index 0 the bottom-most point,
            // so data entry 0 is drawn lowest on the map.
            mapItemViews.reverse()
        }
    }

    /**
     * Built once and reused, so the task adapter and its click listener are attached only on the
     * first call.
     */
    private var consumeTaskDialog: BottomDialog? = null
    private fun showTaskDialog() {
        if (consumeTaskDialog != null) {
            consumeTaskDialog?.show()
        } else {
            val rootView = View.inflate(this, R.layout.tra_dialog_consume_task, null)
            consumeTaskDialog = BottomDialog(this)
            consumeTaskDialog?.setContentView(rootView)
            consumeTaskDialog?.setCancelable(true)
            consumeTaskDialog?.show()

            with(rootView) {
                // Three quarters of the screen height, e.g. 2400 px gives 1800 px.
                layoutParams.height = (ScreenUtils2.getScreenHeight(this@ConsumeMapActivity) * 0.75).toInt()

                findViewById<RecyclerView>(R.id.rv_data).apply {
                    layoutManager = (LinearLayoutManager(this@ConsumeMapActivity))
                    adapter = getTaskAdapter()
                }

                findViewById<View>(R.id.txt_title).setOnClickListener {
                    consumeTaskDialog?.dismiss()
                }

                // Tapping a task scrolls the map so the matching point sits near the screen middle
                // and closes the dialog. Rows without a matching point do nothing, and the dialog
                // stays open.
                getTaskAdapter().setOnItemClickListener { _, _, position ->
                    if (position < mapItemViews.size) {
                        this@ConsumeMapActivity.findViewById<NestedScrollView>(R.id.scroll_map).scrollTo(
                            0,
                            mapItemViews[position].y.toInt() - ScreenUtils2.getScreenHeight(this@ConsumeMapActivity) / 2
                        )
                        consumeTaskDialog?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * A new dialog is built on each call; its buttons share the 600 ms debounce.
     */
    private fun showGetSuccessDialog() {
        var dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_consume_get_success)
        dialog.setCancelable(true)
        dialog.show()
        // Cleared after show(), once the window exists, so the dialog's own layout supplies the
        // visible background.
        dialog.window?.decorView?.background = null

        FangzhengFont.applyTypefaceFromAsset(dialog.findViewById(R.id.tv_tip), "youbiao.ttf")
        val btnConfirm = dialog.findViewById<View>(R.id.tv_btn_confirm)
        btnConfirm?.setOnClickListener {
            if (System.currentTimeMillis() - btnConfirm.getLastClickTime() > 600) {
                btnConfirm.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
        val btnClose = dialog.findViewById<View>(R.id.iv_btn_close)
        btnClose?.setOnClickListener {
            if (System.currentTimeMillis() - btnClose.getLastClickTime() > 600) {
                btnClose.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }

        // Closes this dialog before opening the prize list, so the two are not stacked.
        val btnMyPrize = dialog.findViewById<View>(R.id.tv_my_prize)
        btnMyPrize.setOnClickListener {
            if (System.currentTimeMillis() - btnMyPrize.getLastClickTime() > 600) {
                btnMyPrize.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                showMyPrizeDialog()
            }
        }
    }

    /**
     * The dialog and the three views below are created together on the first call; the prizes
     * observer reaches the views through these fields.
     */
    var myPrizeDialog: BottomDialog? = null
    private var prizeRecycler: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var strategyText: TextView? = null
    private fun showMyPrizeDialog() {
        if (myPrizeDialog == null) {
            val rootView = View.inflate(this, R.layout.tra_dialog_my_prize, null)
            myPrizeDialog = BottomDialog(this)
            myPrizeDialog?.setContentView(rootView)
            myPrizeDialog?.setCancelable(true)

            with(rootView) {
                layoutParams.height = (ScreenUtils2.getScreenHeight(this@ConsumeMapActivity) * 0.75).toInt()

                // Cached so the prizes observer can switch between the list and the empty state
                // without looking the views up again.
                prizeRecycler = findViewById<RecyclerView>(R.id.rv_data)
                prizeRecycler?.layoutManager = (LinearLayoutManager(this@ConsumeMapActivity))
                prizeRecycler?.adapter = getPrizeAdapter()

                emptyLayout = findViewById<LinearLayout>(R.id.ll_prize_empty)
                strategyText = findViewById<TextView>(R.id.tv_strategy)
                // The withdrawal button sends the clicked row's gift_field and sum to the view
                // model.
                getPrizeAdapter().setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.tv_withdrawal -> getViewModel()?.withdrawProfit(
                            getPrizeAdapter().data[position].gift_field,
                            getPrizeAdapter().data[position].sum
                        )
                    }
                }

                findViewById<View>(R.id.tv_tips).setOnClickListener {
                    if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                        it.setLastClickTime(System.currentTimeMillis())
                        Common.getInstance()
                            .startWeb(this@ConsumeMapActivity, AppConstants.giftDescriptionUrl())
                    }
                }

                findViewById<View>(R.id.tv_strategy).setOnClickListener {
                    if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                        it.setLastClickTime(System.currentTimeMillis())
                        Common.getInstance()
                            .startWeb(this@ConsumeMapActivity, AppConstants.expensePointIntroUrl())
                    }
                }

                findViewById<View>(R.id.iv_close).setOnClickListener {
                    myPrizeDialog?.dismiss()
                }
            }
        }
        // Shown on every call, and prizes are reloaded each time so the list reflects claims made
        // since the last opening.
        myPrizeDialog?.show()
        getViewModel()?.loadPrizes()
    }

    /**
     * id is the milestone's medal_id and is sent to claimPrize when the user confirms.
     */
    private fun showPrizeDialog(title: String, id: Int, gifts: List<Gift>?) {
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_consume_prize)
        dialog.setCancelable(true)
        dialog.show()
        dialog.window?.decorView?.background = null

        FangzhengFont.applyTypefaceFromAsset(dialog.findViewById(R.id.tv_tip), "youbiao.ttf")
        // Each gift adds "title xN" and a newline directly after the prefix. Gifts A×2 and B×1
        // give the prefix, then "A x2\nB x1\n"; a null list leaves only the prefix.
        var gift = "恭喜获得"
        gifts?.forEach {
            gift += it.gift_title + " x" + it.num + "\n"
        }
        dialog.findViewById<TextView>(R.id.tv_desc).text = gift
        dialog.findViewById<TextView>(R.id.tv_tip).text = "${title}奖励"
        val btnConfirm = dialog.findViewById<View>(R.id.tv_btn_confirm)
        btnConfirm?.setOnClickListener {
            if (System.currentTimeMillis() - btnConfirm.getLastClickTime() > 600) {
                btnConfirm.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
                // The claim's result returns through claimSuccess, which reloads the map and shows
                // the success dialog.
                getViewModel()?.claimPrize(id)
            }
        }
        val btnClose = dialog.findViewById<View>(R.id.iv_btn_close)
        btnClose?.setOnClickListener {
            if (System.currentTimeMillis() - btnClose.getLastClickTime() > 600) {
                btnClose.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    /**
     * Filled in initView's post block; its order (index 0 at the bottom) defines how map, task and
     * scroll indexes line up.
     */
    private val mapItemViews = ArrayList<View>()

    /**
     * The view model is created the first time getViewModel is called, and that same instance is
     * returned afterwards.
     */
    private val viewModelLazy = lazy { createViewModel(this, modelClass = ConsumeTotalVM::class.java) }

    private val prizeAdapterLazy = lazy { ConsumePrizeRecordAdapter() }

    private val taskAdapterLazy = lazy { ConsumeTaskAdapter() }

    private fun getPrizeAdapter(): ConsumePrizeRecordAdapter {
        return prizeAdapterLazy.value
    }

    private fun getTaskAdapter(): ConsumeTaskAdapter {
        return taskAdapterLazy.value
    }

    override fun getViewModel(): ConsumeTotalVM? = viewModelLazy.value
}
