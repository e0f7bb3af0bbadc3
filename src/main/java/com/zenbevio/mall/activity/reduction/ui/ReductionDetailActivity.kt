/*
 * Shows a bargain product's detail screen. It has a square banner, a RecyclerView of detail items,
 * price and delivery labels, and buy and share buttons. initView registers for EventBus events,
 * sizes the banner, installs an empty banner and hands the intent to the view model.
 * listenerViewModel then fills the views whenever the view model's data, detailList and share
 * LiveData emit. Tapping share asks the view model for share info, and the reply arrives through
 * the share observer as a ShareDialog. Any RefreshReductionEvent closes the screen.
 */
package com.zenbevio.mall.activity.reduction.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.event.RefreshReductionEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.adapter.GoodsDetailAdapter
import com.zenbevio.mall.activity.detail.viewmodel.GoodsDetailViewModel
import com.zenbevio.mall.bean.DetailShopBean
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.base.BaseGoodsDetailAdapter
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import kotlinx.android.synthetic.main.mall_activity_reduction_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 砍价详情
 */
class ReductionDetailActivity : BaseGoodsDetailActivity<GoodsDetailViewModel>() {
    //viewModel
    override val viewModel: GoodsDetailViewModel? by lazy { createViewModel(this, GoodsDetailViewModel::class.java) }
    /**
     * The same adapter instance feeds rvGoods and answers item clicks, so getItem in the click
     * handler reads the list set by the detailList observer.
     */
    private val adapter: GoodsDetailAdapter by lazy { GoodsDetailAdapter() }


    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_reduction_detail
    }

    override fun initListener() {
        super.initListener()

        //砍价
        val buyButton = iv_btn_buy
        // Clicks are debounced per view. If the last accepted click was at t=500 ms, a tap at 1000
        // ms is ignored because the gap of 500 is not over 600. A tap at 1200 ms is accepted.
        buyButton.setOnClickListener {
            // 600ms 内的重复点击不处理
            if (System.currentTimeMillis() - buyButton.getLastClickTime() > 600) {
                buyButton.setLastClickTime(System.currentTimeMillis())
                // Only a flag value of exactly 1 blocks the flow with a toast. Null data or a null
                // view model make the comparison false, so ReductionActivity is still opened.
                if ((viewModel?.data?.value?.is_can_start_bargaining == 1)) {
                    showToast(R.string.mall_kj_limit, 2)
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra("id", viewModel?.goodsId)
                intent.putExtra("type", ReductionActivity.TYPE_VIEW)
                // A freshly built Intent has no component, so this branch runs and targets
                // ReductionActivity in view mode.
                if (intent.component == null) {
                    intent.setClass(this, ReductionActivity::class.java)
                }
                startActivity(intent)
            }
        }

        // The view type is looked up at the position shifted by headerLayoutCount, while getItem
        // uses the unshifted position.
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            when (quickAdapter.getItemViewType(position + quickAdapter.headerLayoutCount)) {
                BaseGoodsDetailAdapter.TYPE_IMG -> {
                    // The preview gets a one-element list holding this image item's content, so
                    // index 0 is the tapped image.
                    ImageAndVideoPreviewActivity.start(this@ReductionDetailActivity, mutableListOf<String>().apply { add((adapter.getItem(position) as GoodsDetailResponse).content) }, view, 0, -1, 0)
                }
                GoodsDetailAdapter.TYPE_SHOP -> {
                    Navigator.openShopDetail(this@ReductionDetailActivity, (adapter.getItem(position) as DetailShopBean).store_id)
                }
            }
        }
        val shareButton = ll_share
        shareButton.setOnClickListener {
            // 600ms 内的重复点击不处理
            if (System.currentTimeMillis() - shareButton.getLastClickTime() > 600) {
                shareButton.setLastClickTime(System.currentTimeMillis())
                // Nothing is shown here. The share observer in listenerViewModel opens the dialog
                // once loadShareInfo posts a value.
                viewModel?.loadShareInfo()
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // Registration lets eventRefresh receive RefreshReductionEvent.
        EventBus.getDefault().register(this)
        // The banner height equals the screen width, so a 1080 px wide screen gets a 1080×1080
        // banner area.
        fl_banner_container.layoutParams.height = ScreenUtils2.getScreenWidth(this)
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.adapter = adapter

        // The banner starts empty; the data observer later replaces its items through setDatas.
        setupBanner(arrayListOf())

        viewModel?.initFromIntent(intent)
        // The buy button is hidden only when a "type" extra exists and reads false. Without the
        // extra, the default of true keeps it visible.
        if (intent.hasExtra("type") && !intent.getBooleanExtra("type", true)) {
            iv_btn_buy.visibility = View.GONE
        }
    }

    private fun setupBanner(list: List<DetailBanner>) {
        bindBannerContainer(fl_banner_container)
        // The banner is stored in the inherited banner field so the data observer can update it
        // later.
        banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail).apply {
            bannerAdapter = createBannerAdapter()
            setAdapter(bannerAdapter)
            setIndicator(NumberIndicator(this@ReductionDetailActivity))
            checkBanner(this)
            addVideoPageListener(this)
        }
        banner.setDatas(list)
    }

    override fun getRecyclerView(): RecyclerView {
        return rvGoods
    }

    override fun listenerViewModel() {
        viewModel?.data?.observe(this, Observer { data ->
            banner.setDatas(data.detailBanner!!)
            SpanUtils.with(tv_cost)
                    .append("价值:").setForegroundColor(ContextCompat.getColor(this, R.color.color_564237))
                    .append("¥" + TextFormat.formatMoney(data.price)).setForegroundColor(ContextCompat.getColor(this, R.color.colorFF5833)).setFontSize(21, true).setBold()
                    .create()
            tv_express.text = ""
            var name = "快递"
            // For express_ways ["2"], the label is self-pickup with no fee. For ["1","2"], it is
            // express/self-pickup plus the fee. A null list, an empty list or a single other value
            // gives express plus the fee.
            if (data.express_ways != null && data.express_ways.isNotEmpty()) {
                if (data.express_ways.size == 1 && data.express_ways[0] == "2") {
                    name = "自提"
                    tv_express.text = getString(R.string.express_ways_1, "自提")
                } else if (data.express_ways.size > 1) {
                    name = "快递/自提"
                }
            }
            // The text is still empty unless the self-pickup branch above filled it.
            if (TextUtils.isEmpty(tv_express.text)) {
                tv_express.text = getString(R.string.express_ways, name, TextFormat.formatMoneyString(data.express_fee))
            }
            tv_goods_name.text = data.name
            Glide.with(this).load(data.img).into(iv_btn_share)
        })
        viewModel?.detailList?.observe(this, Observer {
            it?.apply {
                adapter.setList(it)
            }
        })
        viewModel?.share?.observe(this, Observer {
            it?.apply {
                // notify_pic_url is force-unwrapped, so a null value throws when the dialog is
                // built.
                ShareDialog(this@ReductionDetailActivity, it.title, it.desc, it.img, it.url, showSearchImage = true, posterUrl = it.notify_pic_url!!).show()
            }
        })
    }

    /**
     * Events are delivered on the main thread, and every event finishes this screen regardless of
     * its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(eventRefresh: RefreshReductionEvent) {
        finish()
    }
}
