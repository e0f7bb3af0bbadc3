/*
 * Shows a green-coin screen built from a two-column staggered goods grid, a header with the user's
 * coin totals, up to three task rows and a banner carousel, all filled from LiveData on
 * GreenCoinVm. initView registers for EventBus events and starts loadBaseInfo and loadGoodsPage.
 * listenerViewModel binds the shareInfo, goodsList and baseInfo results into views as they arrive.
 * Tapping a child view in a goods item stores that item in selectedGoods and requests share data,
 * and the poster option of the resulting share dialog reads that stored item. Most click handlers
 * drop taps that come within 600 ms of the last recorded click time.
 */
package com.zenbevio.travels.financial.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.adapter.CommBannerAdapter
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshGreenCoinEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.BannerIndicator
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.GreenCoinGoodsBean
import com.zenbevio.travels.bean.Task
import com.zenbevio.travels.financial.adapter.GreenCoinGoodsAdapter
import com.zenbevio.travels.financial.vm.GreenCoinVm
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import app.dialog.PosterShareDialog
import app.dialog.ShareBean
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.CacheManager
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 绿贝
 */
@Route(path = "/financial/greenCoin")
class GreenCoinActivity : BaseActivity<GreenCoinVm>() {

    /**
     * Created once on first access, so every getViewModel call and every observer registration
     * uses the same view model instance.
     */
    private val viewModelLazy by lazy { createViewModel(this, modelClass = GreenCoinVm::class.java) }
    private val adapterLazy by lazy { GreenCoinGoodsAdapter() }

    override fun getViewModel(): GreenCoinVm? = viewModelLazy
    /**
     * Written by the item child-click handler and read later, asynchronously, by the share
     * dialog's poster callback, so the poster always uses whichever item was tapped most recently.
     */
    private var selectedGoods: GreenCoinGoodsBean? = null

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_green_coin
    }

    override fun initListener() {
        super.initListener()

        // Clicks within 600 ms of the previous one are ignored
        findViewById<TextView>(R.id.tv_record).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(this@GreenCoinActivity, SpreadRecordActivity::class.java))
                }
            }
        }

        findViewById<TextView>(R.id.wid).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                }
            }
        }

        findViewById<TextView>(R.id.tv_my_coin).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    startActivity(Intent(this@GreenCoinActivity, GreenCoinMyActivity::class.java))
                }
            }
        }

        // The good_id!! throws if the tapped item has a null id; the loadShare result comes back
        // through the shareInfo observer, not through a return value.
        getGoodsAdapter().setOnItemChildClickListener { _, _, position ->
            selectedGoods = getGoodsAdapter().data[position]
            getViewModel()?.loadShare(selectedGoods?.good_id!!)
        }

        getGoodsAdapter().setOnItemClickListener { _, _, position ->
            Navigator.navigatorToGoodsDetail(this@GreenCoinActivity, getGoodsAdapter().data[position].good_id)
        }
    }

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        EventBus.getDefault().register(this)
        // Pads the top bar by the status bar height so its content sits below the status bar.
        findViewById<RelativeLayout>(R.id.rv_topbar).setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_goods_data)
        if (recyclerView != null) {
            // Two vertical columns whose items may differ in height.
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.adapter = getGoodsAdapter()
        }

        // Both requests only start loading here; their results reach the screen through the
        // observers registered in listenerViewModel.
        getViewModel()?.apply {
            loadBaseInfo()
            loadGoodsPage()
        }
    }

    override fun listenerViewModel() {
        // A null value is ignored, and every non-null value posted opens a new share dialog.
        getViewModel()?.shareInfo?.observe(this@GreenCoinActivity, Observer {
            if (it != null) {
                ShareDialog(this@GreenCoinActivity,
                        it.title,
                        it.desc,
                        it.img,
                        it.url,
                        callback = object : ShareDialog.ShareCallback {
                            override fun onCreateClick() {
                                // Combines the share title and img_2d with the stored goods image
                                // and price; each !! throws if selectedGoods or that field is null
                                // when the poster button is tapped.
                                var bean = ShareBean(it.title, selectedGoods?.img!!, it.img_2d!!, selectedGoods?.price!!)
                                PosterShareDialog(this@GreenCoinActivity, bean).show()
                            }
                        }).show()
            }
        })
        // 商品列表
        getViewModel()?.goodsList?.observe(this@GreenCoinActivity, Observer {
            // Replaces the whole list instead of appending, so each posted page overwrites what is
            // shown.
            getGoodsAdapter()?.setNewInstance(it?.toMutableList())
        })

        // 基础信息
        getViewModel()?.baseInfo?.observe(this@GreenCoinActivity, Observer {
            val backgroundImage = findViewById<ImageView>(R.id.iv_top_bg)
            (backgroundImage.layoutParams as LinearLayout.LayoutParams).height = (ScreenUtils2.getScreenHeight(this@GreenCoinActivity) * 0.73).toInt()

            Glide.with(this@GreenCoinActivity)
                    .load(it.background_image_url)
                    .into(backgroundImage)

            // The stored level is kept per user id and defaults to 0. If the stored level is 2 and
            // grouped_amount arrives as 3, the code saves 3 and shows the dialog once. A later 3
            // shows nothing, so the dialog appears only when the amount rises above the stored
            // level.
            val currLevel = CacheManager.instance.getInt("greenCurrLevel" + Common.instance.id, 0)
            if (it.grouped_amount > currLevel) {
                CacheManager.instance.putInt(
                        "greenCurrLevel" + Common.instance.id,
                        it.grouped_amount
                )
                showGreenCoinDialog()
            }

            // Only the first three tasks are bound and any further ones are ignored. Only the
            // first row gets the rule link, which opens the rule page in a web view.
            it.task_list.forEachIndexed { index, task ->
                when (index) {
                    0 -> {
                        bindTaskItem(findViewById<View>(R.id.item_1), task)
                        findViewById<View>(R.id.item_1).findViewById<View>(R.id.tv_rule).apply {
                            visibility = View.VISIBLE
                            setOnClickListener {
                                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                                    setLastClickTime(System.currentTimeMillis())
                                    Common.instance.startWeb(this@GreenCoinActivity, AppConstants.greenScallopRuleUrl)
                                }
                            }
                        }
                    }
                    1 -> {
                        bindTaskItem(findViewById<View>(R.id.item_2), task)
                    }
                    2 -> {
                        bindTaskItem(findViewById<View>(R.id.item_3), task)
                    }
                }
            }


            // Builds the label text followed by the coin count in bold green.
            SpanUtils.with(findViewById(R.id.tv_my_coin))
                .append("我的绿贝 ")
                .append(it.green_scallop.toString()).setForegroundColor(Color.parseColor("#12C575"))  .setBold()
                .create()


            // The header tv_record text is rebuilt here; the tv_record looked up inside each task
            // row is a different view found under that row's parent.
            SpanUtils.with(findViewById(R.id.tv_record))
                    .append("累计绿贝奖励：")
                    .append(it.cumulative_green_scallop.toString()).setForegroundColor(Color.parseColor("#12C575"))
                    .append(" | 推广记录")
                    .create()
            // 加载轮播数据
            val banner : Banner<com.zenbevio.commonlib.bean.Banner,CommBannerAdapter>? = findViewById<Banner<com.zenbevio.commonlib.bean.Banner, CommBannerAdapter>>(R.id.view_banner)
            // On the first bind the banner gets its adapter, indicator, click listener and an
            // 8-second loop. On later binds only the data is replaced, and start is called in both
            // cases.
            if (banner != null) {
                if(banner?.adapter == null) {
                    banner?.setAdapter(CommBannerAdapter( it.banner.toMutableList()))
                    banner?.setIndicator(BannerIndicator(banner.context))


                    banner?.setOnBannerListener(object : OnBannerListener<com.zenbevio.commonlib.bean.Banner>{
                        override fun OnBannerClick(data: com.zenbevio.commonlib.bean.Banner?, position: Int) {
                            // A click with null data does nothing.
                            var bannerItem = data ?: return
                            Common.instance.goTarget(banner.context,bannerItem.type,bannerItem.url,bannerItem.function,bannerItem.app_id)
                        }
                    })
                    banner?.setIntercept(false)
                    banner?.setLoopTime(8000)
                }else{
                    // Throws if the banner list is null on a refresh.
                    banner?.setDatas( it.banner!!)
                }
                banner?.start()

            }

        })


    }

    /**
     * 将数据绑定项视图中
     * @param parent     任务项的根视图
     * @param task       任务数据
     */
    fun bindTaskItem(parent: View,task : Task){
        // Rows stay in their layout state until a task is bound to them, which makes them visible.
        parent.visibility = View.VISIBLE
        parent.findViewById<TextView>(R.id.tv_record).apply {

            setText(task.title)
        }
        parent.findViewById<View>(R.id.tv_task).apply {
            setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    // Scrolls the page to 750 dp converted to pixels for this screen.
                    this@GreenCoinActivity.findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,ScreenUtils2.dpToPx(this@GreenCoinActivity,750f))
                }
            }
        }


        var hat1 = parent.findViewById<ImageView>(R.id.iv_hat1)
        var hat2 = parent.findViewById<ImageView>(R.id.iv_hat2)
        var hat3 = parent.findViewById<ImageView>(R.id.iv_hat3)
        // The hats fill up to ungrouped_people_amount, with at most three filled. For an amount of
        // 2, hat1 and hat2 get the green image and the tag "1", and hat3 stays untagged and gets a
        // scroll-on-click listener. Tags are never cleared, so a hat that has been filled stays
        // marked when the row is bound again.
        if(task.ungrouped_people_amount > 0){
            hat1.setImageResource(R.mipmap.ic_green_hat)
            hat1.tag = "1"

        }
        if(task.ungrouped_people_amount > 1){
            hat2.setImageResource(R.mipmap.ic_green_hat)
            hat2.tag = "1"
        }
        if(task.ungrouped_people_amount > 2){
            hat3.setImageResource(R.mipmap.ic_green_hat)
            hat3.tag = "1"
        }
        if (hat1.tag == null){
            hat1.setOnClickListener {
                if (System.currentTimeMillis() - hat1.getLastClickTime() > 600) {
                    hat1.setLastClickTime(System.currentTimeMillis())
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,ScreenUtils2.dpToPx(this@GreenCoinActivity,750f))
                }
            }
        }
        if (hat2.tag == null){
            hat2.setOnClickListener {
                if (System.currentTimeMillis() - hat2.getLastClickTime() > 600) {
                    hat2.setLastClickTime(System.currentTimeMillis())
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,ScreenUtils2.dpToPx(this@GreenCoinActivity,750f))
                }
            }
        }
        if (hat3.tag == null){
            hat3.setOnClickListener {
                if (System.currentTimeMillis() - hat3.getLastClickTime() > 600) {
                    hat3.setLastClickTime(System.currentTimeMillis())
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0,ScreenUtils2.dpToPx(this@GreenCoinActivity,750f))
                }
            }

        }
    }
    /**
     * Delivered on the main thread, and it reloads only the base info; the baseInfo observer then
     * rebinds the header, tasks and banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: RefreshGreenCoinEvent) {
        getViewModel()?.loadBaseInfo()
    }

    private fun getGoodsAdapter(): GreenCoinGoodsAdapter = adapterLazy

    /**
     * Opens a one-button notice that back or a touch outside can also close.
     */
    private fun showGreenCoinDialog() {
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.tra_dialog_green_coin)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.window?.apply {
            // Removes the window's default background so only the custom layout is visible.
            decorView?.background = null
        }

        val btnSubmit =  dialog.findViewById<View>(R.id.tv_confirm)

        btnSubmit?.setOnClickListener {
            if (System.currentTimeMillis() - btnSubmit.getLastClickTime() > 600) {
                btnSubmit.setLastClickTime(System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

}
