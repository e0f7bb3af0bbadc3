/*
 * Detail screen for one JD product. initView has the view model read the product id from the
 * intent and sets up the recycler, and listenerViewModel observes two streams: data fills a
 * header, and detailItems fills the list below it. The first data emission inflates the header,
 * which holds the square banner, name, price, return, sales and coupon. Later emissions refill the
 * same views. Both the buy button and the coupon button call loadPromotionUrl with the current
 * item's material and coupon URLs, ignoring taps that come within 600 ms of the last recorded
 * click.
 */
package com.zenbevio.mall.activity.jd.ui

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.jd.adapter.JdGoodsDetailAdapter
import com.zenbevio.mall.activity.jd.viewmodel.JdGoodsDetailViewModel
import com.zenbevio.mall.bean.JdGoodsDetailBean
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import app.util.Logger
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.getLastClickTime
import app.util.setLastClickTime

import kotlinx.android.synthetic.main.mall_activity_jd_goods_detail.*

import java.text.DecimalFormat

class JdGoodsDetailActivity : BaseGoodsDetailActivity<JdGoodsDetailViewModel>() {
    /**
     * Created lazily on first access, so the instance is the one returned by createViewModel.
     */
    override val viewModel: JdGoodsDetailViewModel? by lazy {
        createViewModel(this, modelClass = JdGoodsDetailViewModel::class.java)
    }
    /**
     * Assigned in initView; renderDetail and the detailItems observer both use it, so it must be
     * set before either fires.
     */
    private lateinit var detailAdapter: JdGoodsDetailAdapter

    override fun getContentLayoutId(): Int = R.layout.mall_activity_jd_goods_detail

    override fun initListener() {
        super.initListener()
        tv_buy.run {
            setOnClickListener {
                //600ms 内不重复响应点击
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    // Reads the latest loaded value at tap time; if no detail has loaded yet, the
                    // tap does nothing.
                    viewModel?.data?.value?.run {
                        viewModel?.loadPromotionUrl(this.material_url,this.coupon_info.coupon_url)
                    }
                }
            }
        }

    }

    override fun initView() {
        super.initView()
        viewModel?.readIdFromIntent(intent)
        showBlackStatusBar()
        // Caps the pool for view type 1 at one recycled view.
        recycler_goods_detail.recycledViewPool.setMaxRecycledViews(1,1)
        detailAdapter = JdGoodsDetailAdapter()
        recycler_goods_detail.run {
            layoutManager = LinearLayoutManager(this@JdGoodsDetailActivity)
            adapter = detailAdapter
            //头部布局不进入复用池
            recycledViewPool.setMaxRecycledViews(BaseQuickAdapter.HEADER_VIEW,0)
        }
    }

    override fun getRecyclerView(): RecyclerView = recycler_goods_detail

    override fun listenerViewModel() {
        // Null emissions are skipped, leaving the header as last rendered.
        viewModel?.data?.observe(this) { t -> t?.run { renderDetail(this) } }

        viewModel?.detailItems?.observe(this){
            it?.run {
                detailAdapter.setList(it)
            }
        }
    }

    private fun renderDetail(bean: JdGoodsDetailBean) {
        // The header is added only once; later renders find headerLayoutCount above zero and reuse
        // the existing views.
        if (detailAdapter.headerLayoutCount == 0) {
            addDetailHeader(detailAdapter)
        }

        //渲染轮播资料
        banner.setDatas(bean.detailBanner!!)

        //渲染头部商品信息
        detailAdapter.headerLayout!!.run {
            // The header layout's first child is the inflated mall_item_detail_head_jd view that
            // addDetailHeader added.
            getChildAt(0).run {
                findViewById<TextView>(R.id.tv_goods_name)
                    .apply {
                        text  = this@run.context.getString(R.string.mall_jd_space_2,bean.name)
                    }

                findViewById<TextView>(R.id.tv_goods_price)
                    .apply {
                        // The price shown is price minus coupon_info.price, in a larger red style
                        // than the list row.
                        SpanUtils.with(this)
                            .append("¥").setFontSize(15, true).setForegroundColor(ContextCompat.getColor(context,R.color.red)).setBold()
                            .append(TextFormat.formatMoney(bean.price - bean.coupon_info.price))
                            .setFontSize(36, true).setForegroundColor(ContextCompat.getColor(context, R.color.red)).setBold()
                            .appendSpace(5)
                            .append(this.context.getString(R.string.mall_jd_dd_price))
                            .setFontSize(11,true)
                            .create()
                    }

                //返蓝贝
                findViewById<TextView>(R.id.tv_return_lb)
                    .apply {
                        text = this@run.context.getString(R.string.mall_jd_goods_return_lb,DecimalFormat("0.##").format(bean.back_blue_scallop))
                        // Hidden when the value is zero or negative, whereas the list row hides it
                        // only at exactly 0.0.
                        visibility  = if (bean.back_blue_scallop > 0) View.VISIBLE else View.GONE
                    }
                //销量
                findViewById<TextView>(R.id.tv_sale_quantity)
                    .apply {
                        // For example, 25000 sales is passed in as "2.5w", and 800 stays "800".
                        text = this@run.context.getString(R.string.mall_jd_goods_sales,formatSales(bean.sale_quantity))
                    }

                //优惠劵
                if (bean.coupon_info.price > 0) {
                    // This branch only switches the coupon block to visible; with no coupon it
                    // keeps whatever visibility it already had.
                    findViewById<View>(R.id.rv_goods_coupon).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_goods_coupon_date).text = getString(R.string.mall_jd_goods_coupon_date,bean.coupon_info.use_time)
                    findViewById<TextView>(R.id.tv_goods_coupon_price).let {
                        SpanUtils.with(it)
                            .append("¥").setFontSize(18,true)
                            .setBold().append(TextFormat.formatMoney(bean.coupon_info.price))
                            .setFontSize(33,true)
                            .setBold().appendSpace(5)
                            .append(context.getString(R.string.mall_jd_goods_coupon_str))
                            .setFontSize(13,true).create()
                    }
                    // The listener is replaced on each render and looks up viewModel data when
                    // tapped, so it uses the latest item rather than the bean captured here.
                    findViewById<View>(R.id.btn_get_coupon)
                        .run {
                            setOnClickListener {
                                //600ms 内不重复响应点击
                                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                                    setLastClickTime(System.currentTimeMillis())
                                    viewModel?.data?.value?.run {
                                        viewModel?.loadPromotionUrl(this.material_url,this.coupon_info.coupon_url)
                                    }
                                }
                            }
                        }
                }



            }
        }
    }

    /**
     * 添加商品详情 一楼
     */
    private fun addDetailHeader(adapter: JdGoodsDetailAdapter) {
        // Logs the screen width converted to dp under the "detail-log" tag.
        Logger.warnTag("detail-log",ScreenUtils2.px2dp(this,ScreenUtils2.getScreenWidth(this)).toString())
        layoutInflater.inflate(
                R.layout.mall_item_detail_head_jd,
                recycler_goods_detail,
                false
        ).also {
            adapter.addHeaderView(it)
        }.run {
            //更新banner高度
            findViewById<View>(R.id.fl_banner_container).layoutParams.height = ScreenUtils2.getScreenWidth(this@JdGoodsDetailActivity)
            bindBannerContainer(findViewById(R.id.fl_banner_container))
            // Assigns the inherited banner field that renderDetail fills right after this returns,
            // so the header must be added first.
            banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail).apply {
                bannerAdapter = createBannerAdapter()
                setAdapter(bannerAdapter)
                setIndicator(NumberIndicator(this@JdGoodsDetailActivity))
                checkBanner(this)
                addVideoPageListener(this)
            }
        }
    }

    /**
     * 格式化销量
     */
    fun formatSales(sale_quantity: Double): String {
        val tenThousand = 10000.0
        // Values above 10000 are divided by 10000, given one decimal and a "w" suffix: 12345
        // becomes "1.2w". Exactly 10000 is not above the threshold, so it prints "10000". Smaller
        // values keep up to two decimals: 8.5 becomes "8.5".
        return if (sale_quantity > tenThousand) "${DecimalFormat("0.#").format(sale_quantity / tenThousand)}w" else "${DecimalFormat("0.##").format(sale_quantity)}"
    }


}
