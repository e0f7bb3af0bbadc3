/*
 * Shows the user's yellow scallop balance, upgrade ladder, extension entries and a prize draw, all
 * filled from YellowCoinVM. initView builds the lists and the bottom prize dialog and starts the
 * first load. listenerViewModel renders each emission of yellowCoinLiveData and reacts to
 * prizeResultLiveData. A draw runs as confirm button → loadPrizeResult → result emission → loading
 * dialog for 5 seconds → result dialog, balance reload and an asset refresh event. The prize
 * dialog's views are held in fields, and both observers and the confirm listener use them, so
 * initView must run before they do.
 */
package com.zenbevio.travels.financial.ui

import android.app.Dialog
import com.bumptech.glide.Glide
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshAssetsEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.VerticalRollingLayout
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.YellowCoinLevelAdapter
import com.zenbevio.travels.financial.adapter.YellowCoinOtherAdapter
import com.zenbevio.travels.financial.vm.YellowCoinVM
import com.makeramen.roundedimageview.RoundedImageView
import app.adapter.transform.RollingAwardAdapter
import app.dialog.BottomDialog
import app.routes.AppConstants
import app.util.ScreenUtils
import app.util.getLastClickTime
import app.util.setLastClickTime

/**
 * 黄扇贝
 */
@Route(path = "/financial/yellowCoin")
class YellowCoinActivity : BaseActivity<YellowCoinVM>() {
    /**
     * Created lazily on first access, so initView and listenerViewModel share one instance.
     */
    override val viewModel: YellowCoinVM? by lazy {
        createViewModel(this, modelClass = YellowCoinVM::class.java)
    }

    /**
     * Horizontal card list of upgrade ladder levels; it marks the item matching currentGrade,
     * which each balance emission sets.
     */
    private val levelAdapter by lazy {
        YellowCoinLevelAdapter()
    }

    /**
     * Vertical list of extension_info entries; its item clicks route through goTarget using the
     * clicked entry's type and url.
     */
    private val otherAdapter by lazy {
        YellowCoinOtherAdapter()
    }
    /**
     * Set in initView; opening it before initView runs would throw because it is lateinit.
     */
    private lateinit var prizeDialog: BottomDialog
    /**
     * Built together with loadingDialog on the first draw, then reused and refilled for every
     * later draw.
     */
    private var prizeResultDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    /**
     * Found inside the prize dialog in initView; both observers dereference it with !!, so they
     * depend on initView having run first.
     */
    private var surplusText: TextView? = null
    /**
     * Stays null until initView, so initListener attaches its click handler only if initView has
     * already run.
     */
    private var confirmButton: TextView? = null
    /**
     * The Lottie view inside loadingDialog; it is played on each draw and paused when the 5-second
     * delay ends.
     */
    private var loadingAnim: LottieAnimationView? = null
    /**
     * Holds the four level dot views in ladder order, so index 0 of upgrade_ladder maps to iv_lv1.
     */
    private val levelDots = arrayListOf<ImageView>()

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The order of these adds defines the index mapping used when unlocked ladder steps are
        // marked.
        levelDots.add(findViewById(R.id.iv_lv1))
        levelDots.add(findViewById(R.id.iv_lv2))
        levelDots.add(findViewById(R.id.iv_lv3))
        levelDots.add(findViewById(R.id.iv_lv4))

        findViewById<TitleBarView>(R.id.title_bar).rightTextView?.apply {
            setOnClickListener {
                // A click within 600 ms of the time stored for this view is ignored, which blocks
                // double taps from opening the rules page twice.
                if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                    setLastClickTime(this, System.currentTimeMillis())
                    Common.getInstance().startWeb(this@YellowCoinActivity, AppConstants.yellowScallopRuleUrl)
                }
            }
        }

        val rvCard = findViewById<RecyclerView>(R.id.rv_card)
        rvCard?.run {
            val layoutManager = LinearLayoutManager(this@YellowCoinActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            this.layoutManager = layoutManager
            adapter = levelAdapter
        }
        findViewById<RecyclerView>(R.id.rv_card).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // A negative right offset of 10 dp pulls each card under its neighbour, so the
                // cards overlap instead of leaving a gap.
                outRect.right = ScreenUtils.dp2px(this@YellowCoinActivity, -10f)
            }
        })
        val rvOther = findViewById<RecyclerView>(R.id.rv_other)
        rvOther?.run {
            this.layoutManager = LinearLayoutManager(this@YellowCoinActivity)
            this.adapter = otherAdapter
        }
        //领取
        val view = View.inflate(this, R.layout.tra_dialog_yellow_prize, null)
        // The dialog is built once and reused; the draw button and remaining-balance text are kept
        // in fields so the observers can update them without showing the dialog.
        prizeDialog = BottomDialog(this).apply {
            setContentView(view)
            setCancelable(true)
            confirmButton = view.findViewById<TextView>(R.id.tv_btn_prize)
            surplusText = view.findViewById<TextView>(R.id.tv_surplus)
            view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
        }

        // The first load runs after every view and dialog field is set, because the observers
        // write into those fields.
        viewModel?.loadYellowCoin()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_yellow_coin
    }

    /**
     * Registers both observers against this activity's lifecycle, so updates reach the views only
     * while the activity is active.
     */
    override fun listenerViewModel() {
        viewModel?.run {
            // Each emission is one draw result; it refreshes the remaining balance and then runs
            // the timed loading sequence that reveals the result.
            prizeResultLiveData.observe(this@YellowCoinActivity, Observer {
                //剩余黄扇贝
                SpanUtils.with(surplusText!!)
                    .append(resources.getString(R.string.tra_yellow_prize_use_surplus))
                    .append((it.remaining_available_yellow_scallop.toString() + "枚"))
                    .setForegroundColor(ContextCompat.getColor(this@YellowCoinActivity, R.color.color_FF6633))
                    .create()
                // Compares the new balance with the cost from the last balance emission; if no
                // draw info is cached the threshold is 0. Example: remaining 3, cost 5 gives 3 <
                // 5, so the button shows the shortage text and is disabled.
                if (it.remaining_available_yellow_scallop < viewModel?.yellowCoinLiveData?.value?.draw_activity_info?.draw_consume_yellow_scallop ?: 0) {
                    confirmButton?.text = resources.getString(R.string.tra_yellow_prize_lack)
                    confirmButton?.isEnabled = false
                    confirmButton?.setBackgroundResource(R.mipmap.tra_yellow_prize_btn_grey)
                }
                //显示开奖结果
                showLoadingDialog()
                // The dialog is filled after showLoadingDialog, which creates it on the first
                // draw; the dialog itself only appears after the 5-second delay, so its content is
                // ready before it is seen.
                prizeResultDialog?.apply {
                    SpanUtils.with(findViewById<TextView>(R.id.tv_result))
                        .append("获得" + it.asset_title)
                        .appendSpace(8)
                        .append("x" + it.amount)
                        .setForegroundColor(ContextCompat.getColor(this@YellowCoinActivity, R.color.color_FF6633))
                        .create()

                    // The image loads into the dialog's view while the dialog is still hidden
                    // behind the loading animation.
                    Glide.with(this@YellowCoinActivity)
                        .load(it.prize_pic_url)
                        .into(findViewById<ImageView>(R.id.iv_prize_img)!!)
                }
            })

            // Each emission rebuilds the whole header, ladder and draw section. Click listeners
            // set here capture this emission's data and are replaced on the next one.
            yellowCoinLiveData.observe(this@YellowCoinActivity, Observer {
                // The invite row is only made visible here and never hidden again, so a later
                // emission without pre_deduction_info leaves it showing.
                if (it.pre_deduction_info != null) {
                    findViewById<RelativeLayout>(R.id.rl_invite).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_notic).apply {
                        text = it.pre_deduction_info!!.title
                    }
                    findViewById<TextView>(R.id.tv_btn_invite).apply {
                        setOnClickListener { _ ->
                            if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                                setLastClickTime(this, System.currentTimeMillis())
                                Common.getInstance().goTarget(this@YellowCoinActivity, it.pre_deduction_info!!.type, it.pre_deduction_info!!.url, null, null, null)
                            }
                        }
                    }
                }
                Glide.with(this@YellowCoinActivity).load(it.avatar).into(findViewById<RoundedImageView>(R.id.iv_head))
                findViewById<TextView>(R.id.tv_assets_sum).apply {
                    text = it.yellow_scallop.toString()
                }
                // The balance number and its label open the same jump_url from the current
                // emission, each with its own 600 ms throttle.
                findViewById<TextView>(R.id.tv_assets_sum).apply {
                    setOnClickListener { _ ->
                        if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                            setLastClickTime(this, System.currentTimeMillis())
                            Common.getInstance().startWeb(this@YellowCoinActivity, it.jump_url)
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_assets_sum_txt).apply {
                    setOnClickListener { _ ->
                        if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                            setLastClickTime(this, System.currentTimeMillis())
                            Common.getInstance().startWeb(this@YellowCoinActivity, it.jump_url)
                        }
                    }
                }
                // When title is empty the plain text branch runs; otherwise title and subtitle are
                // joined with a 5-unit space and styled.
                if (it.pre_income_info != null) {
                    findViewById<LinearLayout>(R.id.ll_data_right).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_update).apply {
                        text = it.pre_income_info!!.number
                    }
                    if (TextUtils.isEmpty(it.pre_income_info!!.title)) {
                        findViewById<TextView>(R.id.tv_update_txt).apply {
                            text = it.pre_income_info!!.title
                        }
                    } else {
                        SpanUtils.with(findViewById<TextView>(R.id.tv_update_txt))
                            .append(it.pre_income_info!!.title)
                            .appendSpace(5)
                            .append(it.pre_income_info!!.subtitle)
                            .setForegroundColor(ContextCompat.getColor(this@YellowCoinActivity, R.color.colorFF5833))
                            .setFontSize(10, true)
                            .create()
                    }
                }
                // currentGrade is set before the new list, so the adapter binds the new items with
                // the current grade.
                levelAdapter.currentGrade = it.grade
                levelAdapter.setNewInstance(it.upgrade_ladder.toMutableList())
                // Only steps with is_lock equal to 1 change their dot, and the size check skips
                // ladder entries past the fourth dot. Dots are never reset to their old image
                // here.
                it.upgrade_ladder.forEachIndexed { index, it ->
                    if (it.is_lock == 1 && levelDots.size > index) {
                        levelDots[index].setImageResource(R.mipmap.tra_dot_yellow)
                    }
                }
                otherAdapter.setNewInstance(it.extension_info.toMutableList())
                // Inside this block, bare names such as draw_consume_yellow_scallop refer to
                // draw_activity_info, while it still refers to the whole emission.
                it.draw_activity_info?.run {
                    findViewById<VerticalRollingLayout>(R.id.vrl_home).apply {
                        // The rolling award list is installed only on the first emission that has
                        // draw info. Later refreshes leave the list and its flipping as they are.
                        // An empty list has nothing to flip.
                        if (listAdapter == null) {
                            visibility = View.VISIBLE
                            rollingType = 1
                            setAdapter(RollingAwardAdapter(this@YellowCoinActivity, it.draw_activity_info!!.partial_award_list))
                            if (childCount > 0) startFlipping()
                        }
                    }
                    // When is_lock_draw_activity is 1 the button is enabled with no icon; any
                    // other value disables it and puts the lock icon on its left.
                    if (it.draw_activity_info?.is_lock_draw_activity == 1) {
                        findViewById<TextView>(R.id.tv_btn_level_info).isEnabled = true
                        findViewById<TextView>(R.id.tv_btn_level_info).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    } else {
                        findViewById<TextView>(R.id.tv_btn_level_info).isEnabled = false
                        val right = ContextCompat.getDrawable(this@YellowCoinActivity, R.mipmap.tra_yellow_card_lock)
                        findViewById<TextView>(R.id.tv_btn_level_info).setCompoundDrawablesWithIntrinsicBounds(right, null, null, null)
                    }
                    findViewById<TextView>(R.id.tv_btn_level_info).text = draw_activity_button
                    findViewById<TextView>(R.id.tv_prize_sum).text = resources.getString(R.string.tra_yellow_prize_people_sum, participate_amount)
                    // Example: remaining 10 and cost 5 shows the cost text; remaining 3 and cost 5
                    // shows the shortage text and greys the button. The first branch does not
                    // re-enable a button that an earlier emission disabled.
                    if (remaining_available_yellow_scallop >= draw_consume_yellow_scallop) {
                        confirmButton?.text = resources.getString(R.string.tra_yellow_prize_use_sum, draw_consume_yellow_scallop)
                    } else {
                        confirmButton?.text = resources.getString(R.string.tra_yellow_prize_lack)
                        confirmButton?.isEnabled = false
                        confirmButton?.setBackgroundResource(R.mipmap.tra_yellow_prize_btn_grey)
                    }
                    //剩余黄扇贝
                    SpanUtils.with(surplusText!!)
                        .append(resources.getString(R.string.tra_yellow_prize_use_surplus))
                        .append((remaining_available_yellow_scallop.toString() + "枚"))
                        .setForegroundColor(ContextCompat.getColor(this@YellowCoinActivity, R.color.color_FF6633))
                        .create()
                }
            })
        }
    }

    /**
     * Listeners are attached once. The confirm button's listener depends on confirmButton having
     * been set in initView.
     */
    override fun initListener() {
        super.initListener()
        otherAdapter.run {
            // Reads the adapter's current data at click time, so the click follows the latest
            // setNewInstance list.
            setOnItemClickListener { adapter, view, position ->
                Common.getInstance().goTarget(this@YellowCoinActivity, otherAdapter.data[position].type, otherAdapter.data[position].url, null, null)
            }
        }

        findViewById<TextView>(R.id.tv_prize_record).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                    setLastClickTime(this, System.currentTimeMillis())
                    startActivity(Intent(this@YellowCoinActivity, YellowPrizeRecordActivity::class.java))
                }
            }
        }
        // Opens the prize dialog whatever state the level info button is in, since this listener
        // sits on the surrounding layout.
        findViewById<RelativeLayout>(R.id.rv_btn_level_info).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                    setLastClickTime(this, System.currentTimeMillis())
                    prizeDialog.show()
                }
            }
        }
        // Each accepted tap asks the view model for a new draw; the result comes back through
        // prizeResultLiveData.
        confirmButton?.apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                    setLastClickTime(this, System.currentTimeMillis())
                    viewModel?.loadPrizeResult()
                }
            }
        }
    }

    /**
     * Only builds the result dialog on the first call and never shows it; showLoadingDialog shows
     * it after its delay.
     */
    private fun showPrizeResultDialog() {
        if (null == prizeResultDialog) {
            prizeResultDialog = Dialog(this, R.style.NormalDialog)
            prizeResultDialog!!.setContentView(R.layout.tra_prize_result)
            prizeResultDialog!!.setCancelable(true)
            prizeResultDialog?.window?.decorView?.background = null
            // Drawing again closes the result dialog and requests a new result, which starts the
            // loading sequence again.
            prizeResultDialog!!.findViewById<View>(R.id.tv_btn_prize)?.run {
                setOnClickListener {
                    if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                        setLastClickTime(this, System.currentTimeMillis())
                        prizeResultDialog?.dismiss()
                        viewModel?.loadPrizeResult()
                    }
                }
            }

            // The close button only dismisses; no data is reloaded.
            prizeResultDialog!!.findViewById<View>(R.id.iv_btn_close)?.run {
                setOnClickListener {
                    if (System.currentTimeMillis() - getLastClickTime(this) > 600) {
                        setLastClickTime(this, System.currentTimeMillis())
                        prizeResultDialog?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Builds the loading dialog once, and the result dialog with it, then plays the animation and
     * holds both dialogs back for 5000 ms before swapping them.
     */
    private fun showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = Dialog(this, R.style.NormalDialog)
            loadingDialog!!.setContentView(R.layout.tra_prize_loading)
            // The loading dialog cannot be cancelled, so the user waits out the full delay.
            loadingDialog!!.setCancelable(false)
            loadingDialog?.window?.decorView?.background = null
            loadingAnim = loadingDialog!!.findViewById(R.id.loading_anim)
            // Creating the result dialog here ensures prizeResultDialog exists when the result
            // observer fills it straight after this call.
            showPrizeResultDialog()
        }
        loadingAnim?.playAnimation()
        loadingDialog?.show()
        // Each call posts its own delayed task, so two draws in quick succession each run their
        // own reload, dismiss and show steps.
        Handler().postDelayed(Runnable {
            //关闭loading
            loadingAnim?.pauseAnimation()
            //刷新黄扇贝数据
            viewModel?.loadYellowCoin(false)
            // The loading dialog is dismissed only after the balance reload has been requested,
            // and the result dialog is shown right after.
            loadingDialog?.dismiss()
            prizeResultDialog?.show()
            // Posts a RefreshAssetsEvent on the default EventBus after every draw, so subscribers
            // elsewhere can reload their asset figures.
            org.greenrobot.eventbus.EventBus.getDefault().post(RefreshAssetsEvent())
        }, 5000)
    }
}
