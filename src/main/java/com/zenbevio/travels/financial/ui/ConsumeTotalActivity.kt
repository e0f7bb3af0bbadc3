/*
 * Shows a points-and-prizes home screen backed by ConsumeTotalVM. initView requests home data and
 * recommended goods, and the observers set up in listenerViewModel pass the results to
 * bindHomeData, the two-column goods grid, the share dialogs and the prize bottom sheet. The click
 * handlers in initListener read the latest homeData value to pick a destination or to claim a
 * reward, and each one ignores a second tap on the same view within 600 ms. Some state links steps
 * across time: selectedGoods joins a share tap to the later share result, needsRefresh joins an
 * EventBus event to the next onResume, and the prize sheet views are built on first open and then
 * reused by the prizes observer.
 */
package com.zenbevio.travels.financial.ui

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshConsumePrize
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ConsumeGoodsBean
import com.zenbevio.travels.bean.ConsumeHomeDataResponse
import com.zenbevio.travels.financial.adapter.ConsumeGoodsAdapter
import com.zenbevio.travels.financial.adapter.ConsumePrizeRecordAdapter
import com.zenbevio.travels.financial.vm.ConsumeTotalVM
import com.makeramen.roundedimageview.RoundedImageView

import app.dialog.BottomDialog
import app.dialog.PosterShareDialog
import app.dialog.ShareBean
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.CacheManager
import app.util.FangzhengFont
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path, so other modules can open the screen by its route
 * string.
 */
@Route(path = "/financial/consumeTotal")
class ConsumeTotalActivity : BaseActivity<ConsumeTotalVM>() {

    /**
     * Lazy, so initView wiring and the observers in listenerViewModel share one adapter instance.
     */
    private val prizeRecordAdapter by lazy { ConsumePrizeRecordAdapter() }
    private val goodsAdapter by lazy { ConsumeGoodsAdapter() }
    /**
     * Filled with exactly four avatar views in initView; index i pairs with index i of
     * friendNameViews and with friend_list entry i in bindHomeData.
     */
    private val friendAvatarViews = ArrayList<ImageView>()
    private val friendNameViews = ArrayList<TextView>()
    /**
     * Set by the RefreshUserInfoEvent subscriber and cleared in onResume, so any number of events
     * while the screen is hidden cause one home reload when it returns.
     */
    private var needsRefresh = false
    /**
     * Written when a goods item's share button is tapped, before loadShare is called. The share
     * observer and the poster dialog then read its image and price.
     */
    private var selectedGoods: ConsumeGoodsBean? = null

    /**
     * 我的奖品弹窗内部控件引用
     */
    private var prizeRecyclerView: RecyclerView? = null
    /**
     * Null until showMyPrizeDialog first builds the sheet. The prizes observer reaches these
     * through safe calls, so before then it only changes the adapter.
     */
    private var prizeEmptyView: LinearLayout? = null
    private var strategyView: TextView? = null
    /**
     * Built once on first open and kept, so later opens reuse the same sheet and adapter wiring.
     */
    var myPrizeDialog: BottomDialog? = null

    /**
     * Created on first access through createViewModel; every use below goes through safe calls.
     */
    override val viewModel: ConsumeTotalVM? by lazy {
        createViewModel(this, clazz = ConsumeTotalVM::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_consume_total
    }

    /**
     * Kept in the companion so the flag outlives this activity instance and lasts as long as the
     * process.
     */
    companion object {
        // 每个进程只提示一次是否解锁的弹窗
        var unlockPromptEnabled = true
    }

    //初始化布局，关联数据，关联监听
    override fun initView() {
        // Base setup runs before any view lookups below.
        super.initView()

        // EventBus注册
        EventBus.getDefault().register(this)

        // 布局改变.
        val titleBarHeight = ScreenUtil.getStatusBarHeight().plus(
            ScreenUtils2.dp2px(
            this, 50f
        ))
        // Header padding equals status bar height plus 50dp, so content starts under the overlaid
        // title bar. For example, a 72 px status bar plus 150 px (50dp at density 3) gives 222 px.
        findViewById<RelativeLayout>(R.id.top_view).setPadding(
            0, titleBarHeight, 0, 0
        )
        // Pushes the title row below the status bar and adds 6dp below it.
        findViewById<RelativeLayout>(R.id.rl_title_bar).setPadding(
            0, ScreenUtil.getStatusBarHeight(), 0, ScreenUtils2.dp2px(
            this, 6f
        )
        )

        // 滚动改变颜色
        val rlBack = findViewById<RelativeLayout>(R.id.rl_title_bar)
        // mutate() gives this view its own drawable state, so setting alpha here does not change
        // other views that share the same background resource.
        rlBack.background.mutate().alpha = 0
        // There are three states. At scroll 0 the bar is transparent with white title, icon and
        // status bar. Between 1 and titleBarHeight only the alpha changes. Past that the bar is
        // opaque with black title, icon and status bar. For example, with titleBarHeight 222 and
        // scrollY 111, alpha is 111/222*255 = 127.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= 0) {
                    // 初始状态
                    findViewById<RelativeLayout>(R.id.rl_title_bar).background.mutate().alpha = 0
                    findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.iv_back).imageTintList = ColorStateList.valueOf(
                        Color.WHITE
                    )
                    // Keeps the status bar style matched to the white title and back icon.
                    showWhiteStatusBar()
                } else if (scrollY in 1 until titleBarHeight) {
                    // 渐变状态
                    findViewById<RelativeLayout>(R.id.rl_title_bar).background.mutate().alpha = ((1f * (scrollY *
                            1f / titleBarHeight) ) * 255).toInt()

                } else {
                    // 终止状态.
                    findViewById<TextView>(R.id.tv_title).setTextColor(Color.BLACK)
                    findViewById<ImageView>(R.id.iv_back).imageTintList = ColorStateList.valueOf(
                        Color.BLACK
                    )
                    showBlackStatusBar()
                    // A fast fling can jump straight past titleBarHeight, so this branch sets full
                    // opacity itself instead of relying on the gradient step.
                    findViewById<RelativeLayout>(R.id.rl_title_bar).background.mutate().alpha = 255
                }
            })

        //好友头像
        friendAvatarViews.add(findViewById<RoundedImageView>(R.id.iv_head1))
        // Order here must match friend_list order, because bindHomeData fills slots by index.
        friendAvatarViews.add(findViewById<RoundedImageView>(R.id.iv_head2))
        friendAvatarViews.add(findViewById<RoundedImageView>(R.id.iv_head3))
        friendAvatarViews.add(findViewById<RoundedImageView>(R.id.iv_head4))

        //好友用户的名字
        friendNameViews.add(findViewById<TextView>(R.id.tv_username1))
        friendNameViews.add(findViewById<TextView>(R.id.tv_username2))
        friendNameViews.add(findViewById<TextView>(R.id.tv_username3))
        friendNameViews.add(findViewById<TextView>(R.id.tv_username4))

        //商品推荐适配器
        findViewById<RecyclerView>(R.id.rv_data)?.apply {
            // Two columns, so items of different heights pack into a staggered vertical grid.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = goodsAdapter
        }

        // Both loads run in parallel, and their results reach the screen only through the
        // observers in listenerViewModel.
        viewModel?.loadHome()
        viewModel?.loadGoods()

    }

    /**
     * Connects each ViewModel LiveData to its part of the UI. The observers are tied to this
     * activity's lifecycle.
     */
    override fun listenerViewModel() {
        // Replaces the whole grid with the latest list each time; it does not append.
        viewModel?.goods?.observe(this, Observer { goods ->
            goodsAdapter.setNewInstance(goods.list.toMutableList())
        })
        viewModel?.homeData?.observe(this, Observer { data ->
            bindHomeData(data)
        })
        viewModel?.share?.observe(this, Observer { share ->
            // A share handed again to a re-created screen has no goods chosen here, so it is not
            // shown again: its poster would have no image or price.
            share?.takeIf { selectedGoods != null }?.let {
                // The share sheet uses the title, text, image and link from the share data. Its
                // create action builds a poster from the goods item that was tapped.
                ShareDialog(
                    this, it.title,
                    it.desc, it.img,
                    it.url, callback = object : ShareDialog.ShareCallback {
                        // The poster combines the share title and it.img_2d with the selected
                        // goods' image and price.
                        override fun onCreateClick() {
                            PosterShareDialog(
                                this@ConsumeTotalActivity,
                                ShareBean(
                                    it.title,
                                    selectedGoods?.img!!,
                                    it.img_2d!!,
                                    selectedGoods?.price!!
                                )
                            ).show()
                        }
                    }).show()
            }
        })
        // A null or empty list shows the empty state and the strategy link. Any other list shows
        // the records and replaces the adapter data.
        viewModel?.prizes?.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                prizeRecyclerView?.visibility = View.GONE
                prizeEmptyView?.visibility = View.VISIBLE
                strategyView?.visibility = View.VISIBLE
            } else {
                prizeRecyclerView?.visibility = View.VISIBLE
                prizeEmptyView?.visibility = View.GONE
                strategyView?.visibility = View.GONE
                prizeRecordAdapter.setNewInstance(list.toMutableList())
            }
        })
    }

    /**
     * Every handler below records its click time per view and ignores taps within 600 ms of the
     * last accepted one.
     */
    override fun initListener() {
        super.initListener()

        // Tapping the progress bar claims only when progress is complete and is_unlock is 2. For
        // example, percent 1.0 with is_unlock 2 calls claimAndRefresh, while percent 0.8 does
        // nothing.
        findViewById<ProgressBar>(R.id.seek_bar).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                viewModel?.homeData?.value?.let {
                    if (it.condition.percent >= 1 && it.is_unlock == 2) {
                        viewModel?.claimAndRefresh()
                    }

                }

            }
        }
        //我的奖品
        findViewById<ImageView>(R.id.iv_btn_prize).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                showMyPrizeDialog()
            }
        }

        //我的好友
        findViewById<TextView>(R.id.tv_my_friend).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Does nothing until home data with a function entry has loaded. The friend page
                // receives function.url as the web_url extra.
                viewModel?.homeData?.value?.function?.let {
                    val intent = Intent()
                    intent.putExtra("web_url", it.url)
                    // A new Intent has no component, so this check always passes and the target is
                    // always ConsumeFriendActivity.
                    if (intent.component == null) {
                        intent.setClass(this, ConsumeFriendActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        }
        //跳转商城
        findViewById<TextView>(R.id.tv_btn_go_mall).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Opens the mall home through the app's shared Navigator.
                Navigator.openMallHome(this@ConsumeTotalActivity)
            }

        }
        //规则
        findViewById<ImageView>(R.id.iv_btn_rule).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Opens the rules page in the common web screen.
                Common.getInstance().startWeb(this, AppConstants.expensePointIntroUrl)
            }
        }
        //地图
        findViewById<ImageView>(R.id.iv_btn_map).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Opens the map for the current medal_id with status false. rl_check_prize below
                // opens the same screen with status true.
                viewModel?.homeData?.value?.let {
                    val intent = Intent()
                    intent.putExtra("id", it.medal_id)
                    intent.putExtra("status", false)
                    if (intent.component == null) {
                        intent.setClass(this, ConsumeMapActivity::class.java)
                    }
                    startActivity(intent)
                }
            }

        }
        // Same target as the map button, but passes status true.
        findViewById<RelativeLayout>(R.id.rl_check_prize).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                viewModel?.homeData?.value?.let {
                    val intent = Intent()
                    intent.putExtra("id", it.medal_id)
                    intent.putExtra("status", true)
                    if (intent.component == null) {
                        intent.setClass(this, ConsumeMapActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        }

        //添加好友
        findViewById<RoundedImageView>(R.id.iv_add_invite).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Hands type, url, function and app_id of the home function entry to the common
                // router, which picks the destination.
                viewModel?.homeData?.value?.function?.let {
                    Common.getInstance()
                        .goTarget(this, it.type, it.url, it.function, it.app_id)
                }
            }
        }
        //商品的点击事件
        goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Tapping the buy button or the image opens the mall detail page for that item's
                // id.
                R.id.tv_buy,R.id.iv_goods_img -> {
                    Navigator.openMallDetail(this, goodsAdapter.data[position].id)
                }
                // Stores the item first, so that when loadShare's result reaches the share
                // observer, selectedGoods already holds this item.
                R.id.tv_share -> {
                    selectedGoods=goodsAdapter.data[position]
                    viewModel?.loadShare(selectedGoods?.id!!)
                }
            }
        }
    }

    /**
     * Copies one home response onto the header, progress card, unlock label and friend slots. It
     * may then open the unlock or medal dialogs. Views are only shown here and never hidden again,
     * so a later response cannot hide them.
     */
    private fun bindHomeData(data: ConsumeHomeDataResponse) {
        Glide.with(this).load(data.avatar)
            .into(findViewById<RoundedImageView>(R.id.iv_user_head))
        findViewById<TextView>(R.id.tv_title).text = data.nickname
        // Shows total points, settled points and this month's new points; the last two use format
        // strings.
        findViewById<TextView>(R.id.tv_pre_income).text = data.total_expense_point.toString()
        findViewById<TextView>(R.id.tv_settled).text = getString(
            R.string.tra_settlement_format, data.real_expense_point
        )
        findViewById<TextView>(R.id.tv_month_added).text =
            getString(R.string.tra_month_new_format, data.total_month_expense_point)
        // The new-prize dot shows when is_has_new is 1. Opening the prize sheet hides it again.
        findViewById<ImageView>(R.id.iv_new_prize).visibility =
            if (data.is_has_new == 1) View.VISIBLE else View.GONE
        Glide.with(this).load(data.medal_icon).into(findViewById<ImageView>(R.id.iv_level))
        // The today animation and its two-line label appear only when today's points are positive.
        // onPause and onResume use the same test.
        if (data.total_today_expense_point > 0) {
            findViewById<LottieAnimationView>(R.id.lottie_today).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottie_today).playAnimation()
            SpanUtils.with(findViewById<TextView>(R.id.tv_today_add))
                .append(data.total_today_expense_point.toString())
                .setForegroundColor(Color.parseColor("#7CD226"))
                .append("\n今日新增")
                .setFontSize(10, true).create()
        }
        findViewById<TextView>(R.id.tv_card_title).text = data.condition.title
        findViewById<TextView>(R.id.tv_card_desc).text = data.condition.sub_title
        // percent is a fraction scaled by 100 into progress. For example, 0.456 becomes 45 after
        // truncation.
        findViewById<ProgressBar>(R.id.seek_bar).progress = (data.condition.percent * 100).toInt()

        // 显示解锁视图只有在达成条件之后.
        if (data.is_can_unlock == 1) {
            // In the unlockable state the label reads the unlock-now string in white with an icon,
            // and the one-time unlock prompt may open.
            findViewById<TextView>(R.id.tv_unlock_sum).text = getString(R.string.tra_unlock_now)
            findViewById<TextView>(R.id.tv_unlock_sum).setTextColor(Color.WHITE)

            findViewById<TextView>(R.id.tv_unlock_sum).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    this, R.mipmap.tra_xflj_home_unlock
                ), null, null, null
            )
            // Whether the prompt actually opens depends on the process-wide flag and on the stored
            // opt-out.
            showUnlockDialog()
        } else {
            // Otherwise the icon is removed and the text uses a darker color. With is_unlock 2 the
            // label shows condition.content; in other cases it shows real points over next points
            // in two sizes, for example "1200/3000".
            findViewById<TextView>(R.id.tv_unlock_sum).setTextColor(Color.parseColor("#646803"))
            findViewById<TextView>(R.id.tv_unlock_sum).setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
            if (data.is_unlock == 2) {
                findViewById<TextView>(R.id.tv_unlock_sum).text = data.condition.content
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tv_unlock_sum))
                    .append(data.real_expense_point.toString())
                    .setFontSize(15, true)
                    .append("/${data.next_expense_point}")
                    .setFontSize(11, true)
                    .create()
            }
        }
        // Runs after the branches above, so when everything is passed, its text and white color
        // replace whatever they set.
        if (data.is_pass_all == 1) {
            findViewById<TextView>(R.id.tv_unlock_sum).text = data.condition.pass_content
            findViewById<TextView>(R.id.tv_unlock_sum).setTextColor(Color.WHITE)
        }
        // With is_unlock 1, the check-prize entry and the friend section are revealed.
        if (data.is_unlock == 1) {
            findViewById<TextView>(R.id.tv_check_prize).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_friend).visibility = View.VISIBLE
        }
        // Shows the friend-count label followed by "+" and the points earned from friends.
        SpanUtils.with(findViewById<TextView>(R.id.tv_friend_total))
            .append(getString(R.string.tra_friend_count))
            .append("+" + data.expense_point_of_friend)
            .setForegroundColor(ContextCompat.getColor(this, R.color.color_222))
            .create()

        // Fills at most four slots. Extra friends are skipped, and with fewer friends the
        // remaining slots keep their previous state.
        data.friend_list?.let {
            for ((index,friend) in it.withIndex()) {
                if (index < friendAvatarViews.size) {
                    friendAvatarViews[index].visibility = View.VISIBLE
                    Glide.with(this).load(friend.avatar).into(friendAvatarViews[index])
                    friendNameViews[index].text = friend.nickname
                }
            }
        }

        //勋章id大于已记录的值时展示勋章弹窗
        val consumeMedalId = CacheManager.getInstance().getInt("consume_medal_id", 0)
        // The medal dialog appears once per higher medal id, because the new id is saved before
        // showing. For example, cached 3 and data 4 shows the dialog and stores 4; the next load
        // with 4 shows nothing.
        if (data.medal_id > consumeMedalId) {
            CacheManager.getInstance().putInt("consume_medal_id", data.medal_id)
            showMedalDialog(data)
        }
    }

    /**
     * 显示勋章弹窗
     */
    private fun showMedalDialog(data: ConsumeHomeDataResponse) {
        // Shows the medal title and large icon in a cancelable dialog. Confirm and close both just
        // dismiss it.
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_consume_title)
        dialog.setCancelable(true)
        dialog.show()
        // Removes the window's default background, so only the layout's own background is drawn.
        dialog.window?.decorView?.background = null
        // Applies the bundled asset font to the tip text.
        FangzhengFont.applyTypefaceFromAsset(dialog.findViewById(R.id.tv_tip), "youbiao.ttf")

        dialog.findViewById<TextView>(R.id.tv_tip).text =
            "恭喜获得\n${data.medal_title}称号"
        Glide.with(this).load(data.big_medal_icon).into(dialog.findViewById<ImageView>(R.id.iv_prize_img))

        dialog.findViewById<View>(R.id.tv_btn_confirm)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
         }
        dialog.findViewById<View>(R.id.iv_btn_close)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    /**
     * 显示解锁弹窗
     */
    private fun showUnlockDialog() {
        // The flag is cleared before the stored opt-out is checked. Because of this, the first
        // call in a process uses up the prompt even when the user has opted out.
        if (!unlockPromptEnabled) {
            return
        }
        // 每个进程只提示一次
        unlockPromptEnabled = false

        // 用户点击了不提示则不再提示
        if (CacheManager.getInstance().getBoolean("consume_unlock", true).not()) {
            return
        }
        // Reached only on the first call in the process, and only if the user has not opted out.
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_consume_unlock)
        dialog.setCancelable(true)
        dialog.show()
        dialog.window?.decorView?.background = null
        FangzhengFont.applyTypefaceFromAsset(dialog.findViewById(R.id.tv_tip), "youbiao.ttf")
        // Closes the prompt, then claims through the ViewModel, the same action as tapping a full
        // progress bar.
        dialog.findViewById<View>(R.id.tv_btn_prize)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
                viewModel?.claimAndRefresh()
            }
        }

        dialog.findViewById<View>(R.id.iv_btn_close)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
        }

        // Declining only closes the prompt; the checkbox is read in the dismiss listener.
        dialog.findViewById<View>(R.id.tv_no_unlock)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
        // Runs for every way of closing, including back and outside taps, because the dialog is
        // cancelable. A checked box stores the opt-out; nothing here ever sets it back to true.
        dialog.setOnDismissListener {
            val checked = dialog.findViewById<CheckBox>(R.id.cv_no_unlock).isChecked
            if (checked) {
                CacheManager.getInstance().putBoolean("consume_unlock", false)
            }
        }

    }

    /**
     * 显示领取成功弹窗
     */
    private fun showGetSuccessDialog() {
        // Uses the same setup as the other dialogs: transparent window background, asset font on
        // the tip, and confirm and close buttons that only dismiss.
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_consume_get_success)
        dialog.setCancelable(true)
        dialog.show()
        dialog.window?.decorView?.background = null
        FangzhengFont.applyTypefaceFromAsset(dialog.findViewById(R.id.tv_tip), "youbiao.ttf")
        dialog.findViewById<View>(R.id.tv_btn_confirm)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
        dialog.findViewById<View>(R.id.iv_btn_close)?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    /**
     * 显示我的奖品弹窗
     */
    private fun showMyPrizeDialog() {

        // Opening the sheet counts as seeing new prizes, so the dot is hidden.
        findViewById<ImageView>(R.id.iv_new_prize).visibility = View.GONE
        // The sheet, its RecyclerView and its listeners are built only on the first call.
        if (myPrizeDialog == null) {
            val contentView = View.inflate(this, R.layout.tra_dialog_my_prize, null)
            myPrizeDialog = BottomDialog(this).also {
                it.setContentView(contentView)
                it.setCancelable(true)
            }
            // Fixes the sheet at 75% of the screen height. For example, a 2400 px screen gives
            // 1800 px.
            contentView.layoutParams.height = (ScreenUtils2.getScreenHeight(this) * 0.75).toInt()
            //奖品的记录
            prizeRecyclerView = contentView.findViewById<RecyclerView>(R.id.rv_data).apply {
                layoutManager = LinearLayoutManager(this@ConsumeTotalActivity)
                adapter = prizeRecordAdapter
            }
            prizeEmptyView = contentView.findViewById<LinearLayout>(R.id.ll_prize_empty)
            strategyView = contentView.findViewById<TextView>(R.id.tv_strategy)
            // Withdrawal sends the tapped record's gift_field and sum to the ViewModel.
            prizeRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tv_withdrawal -> {
                        viewModel?.withdrawProfit(
                            prizeRecordAdapter.data[position].gift_field,
                            prizeRecordAdapter.data[position].sum
                        )
                    }
                }
            }


            // Opens the service center page in the common web screen.
            contentView.findViewById<View>(R.id.tv_tips).setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                    setLastClickTime(it, System.currentTimeMillis())
                    Common.getInstance()
                        .startWeb(this, AppConstants.serviceCenterPrefixKey)
                }
            }
            // Opens the same rules page as the rule button.
            contentView.findViewById<View>(R.id.tv_strategy).setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                    setLastClickTime(it, System.currentTimeMillis())
                    Common.getInstance()
                        .startWeb(this, AppConstants.expensePointIntroUrl)
                }
            }
            // Close only hides the sheet, so it can be shown again without rebuilding.
            contentView.findViewById<View>(R.id.iv_close).setOnClickListener {
                myPrizeDialog?.dismiss()
            }
        }
        // Each open reloads the prize list. The prizes observer then switches between the list and
        // the empty state.
        myPrizeDialog?.show()
        viewModel?.loadPrizes()
    }

    /**
     * Stops the today animation as the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_today)?.cancelAnimation()
    }

    /**
     * Pauses only in the case where bindHomeData started the animation, that is, when today's
     * points are positive.
     */
    override fun onPause() {
        super.onPause()
        if ((viewModel?.homeData?.value?.total_today_expense_point ?: 0) > 0) {
            findViewById<LottieAnimationView>(R.id.lottie_today).pauseAnimation()
        }
    }

    /**
     * Restarts the animation under the same condition used to start it.
     */
    override fun onResume() {
        super.onResume()
        if ((viewModel?.homeData?.value?.total_today_expense_point ?: 0) > 0) {
            findViewById<LottieAnimationView>(R.id.lottie_today).playAnimation()
        }
        // Applies a refresh deferred by the RefreshUserInfoEvent subscriber, then clears the flag
        // so one event causes one reload.
        if (needsRefresh) {
            needsRefresh = false
            viewModel?.loadHome()
        }
    }


    /**
     * Only marks the screen stale; the reload waits until onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshUserInfoEvent) {
        needsRefresh = true
    }

    /**
     * Reloads home data right away, unlike the user-info event, which waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPrize(event: RefreshConsumePrize) {
        viewModel?.loadHome()
    }

}
