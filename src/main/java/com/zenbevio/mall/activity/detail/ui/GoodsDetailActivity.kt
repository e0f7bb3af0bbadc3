/*
 * Shows one goods item: a header with a square banner, price, original price, name and sales sits
 * above a detail list fed by the view model. initView builds the header and banner and attaches
 * the adapter, and only then hands the intent to the view model. The observers then fill the
 * header, list and cart count as data arrives. The cart, buy-now and share buttons go through the
 * view model, whose sku LiveData opens the specifications dialog and whose share LiveData opens
 * the share dialog.
 */
package com.zenbevio.mall.activity.detail.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.detail.specs.SpecificationsDialog
import app.dialog.ShareDialog
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.setOnSingleClickListener
import com.alibaba.android.arouter.facade.annotation.Route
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
import kotlinx.android.synthetic.main.mall_activity_goods_detail.*

/**
 * 商品详情: banner and detail list, add to cart, buy now and share.
 */
@Route(path = "/mall/detail")
class GoodsDetailActivity : BaseGoodsDetailActivity<GoodsDetailViewModel>() {
    override val viewModel: GoodsDetailViewModel? by lazy {
        createViewModel(this, modelClass = GoodsDetailViewModel::class.java)
    }
    private val detailAdapter: GoodsDetailAdapter by lazy { GoodsDetailAdapter() }
    // Set in initView and read by the data observer, so that observer must not run before
    // initView.
    private lateinit var headerView: View

    override fun getContentLayoutId(): Int = R.layout.mall_activity_goods_detail

    override fun getRecyclerView(): RecyclerView = recycler_goods_detail

    override fun initView() {
        super.initView()
        recycler_goods_detail.layoutManager = LinearLayoutManager(this)
        // Inflated with the list as parent but not attached, so its layout params suit the list
        // before addHeaderView adds it.
        headerView = layoutInflater.inflate(R.layout.mall_item_detail_head, recycler_goods_detail, false)
        detailAdapter.addHeaderView(headerView)
        // The banner container's height is set to the screen width, so on a list as wide as the
        // screen the banner is square.
        headerView.findViewById<View>(R.id.fl_banner_container).layoutParams.height = ScreenUtils2.getScreenWidth(this)
        bindBannerContainer(headerView.findViewById(R.id.fl_banner_container))
        banner = headerView.findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail).apply {
            bannerAdapter = createBannerAdapter()
            setAdapter(bannerAdapter)
            setIndicator(NumberIndicator(this@GoodsDetailActivity))
            addVideoPageListener(this)
        }
        recycler_goods_detail.adapter = detailAdapter
        // This runs last, so any data the view model posts from the intent finds the adapter and
        // banner in place.
        viewModel?.initFromIntent(intent)
    }

    override fun initListener() {
        super.initListener()
        tv_add_cart.setOnSingleClickListener(View.OnClickListener { viewModel?.showCartSku() })
        tv_buy_now.setOnSingleClickListener(View.OnClickListener { viewModel?.showBuyNowSku() })
        tv_share.setOnSingleClickListener(View.OnClickListener { viewModel?.loadShareInfo() })
        tv_cart.setOnSingleClickListener(View.OnClickListener { Navigator.openMallCart(this) })
        detailAdapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position + adapter.headerLayoutCount)) {
                // An image row opens the preview with just that image's URL.
                BaseGoodsDetailAdapter.TYPE_IMG -> ImageAndVideoPreviewActivity.start(this, mutableListOf((detailAdapter.getItem(position) as GoodsDetailResponse).content), view, 0, -1, 0)
                GoodsDetailAdapter.TYPE_SHOP -> Navigator.openShopDetail(this, (detailAdapter.getItem(position) as DetailShopBean).store_id)
            }
        }
    }

    override fun listenerViewModel() {
        viewModel?.data?.observe(this, Observer { data ->
            banner.setDatas(data.detailBanner!!)
            headerView.findViewById<TextView>(R.id.tv_goods_price).text = TextFormat.formatCurrencySpan(data.price, 0.714f)
            headerView.findViewById<TextView>(R.id.tv_goods_origin_price).run {
                // An original price of 0 or less clears the field instead of showing a
                // struck-through zero.
                if (data.origin_price > 0) {
                    text = TextFormat.formatCurrency(data.origin_price)
                    TextFormat.strikeThrough(this)
                } else {
                    text = ""
                }
            }
            headerView.findViewById<TextView>(R.id.tv_goods_name).text = data.name
            headerView.findViewById<TextView>(R.id.tv_sale_quantity).text = getString(R.string.mall_jd_goods_sales, data.saleQuantityStr)
            showCartCount(data.cart_count)
        })
        viewModel?.detailList?.observe(this, Observer { detailAdapter.setList(it) })
        // The index counts data rows, so the header count is added to reach the adapter position.
        viewModel?.highlightIndex?.observe(this, Observer { detailAdapter.notifyItemChanged(it + detailAdapter.headerLayoutCount) })
        viewModel?.cartCount?.observe(this, Observer { showCartCount(it) })
        viewModel?.goodsSku?.observe(this, Observer { sku ->
            SpecificationsDialog(this, sku).apply {
                setOnSpecificationListener(object : SpecificationsDialog.SpecificationsListener {
                    // The dialog closes before the view model starts the buy or cart request with
                    // the chosen sku and count.
                    override fun onConfirm(skuId: String, count: Int) {
                        dismiss()
                        viewModel?.buyOrAddToCart(skuId, count)
                    }

                    override fun onBlankConfirm() {
                        // Confirming without a selection only shows a hint and leaves the dialog
                        // open.
                        showToast(R.string.mall_select_count_empty_hint)
                    }
                })
            }.show()
        })
        viewModel?.share?.observe(this, Observer {
            ShareDialog(this, it.title, it.desc, it.img, it.url).show()
        })
    }

    private fun showCartCount(count: Int) {
        // A count of 0 or less shows the plain cart label instead of a number.
        tv_cart.text = if (count > 0) getString(R.string.mall_cart_count, count) else getString(R.string.mall_cart)
    }
}
