/*
 * Shows a read-only preview of a goods detail page: a RecyclerView whose single header holds a
 * banner, prices, title and activity-time views, with list items from the view model below it.
 * initView creates the adapter, inflates the header and passes the intent to the view model.
 * listenerViewModel then feeds each non-null detail into bindDetail, and the item list and scroll
 * position into the adapter. The header banner is stored in inherited fields so the base activity
 * can drive it. Clicks on image rows open the shared media preview screen.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.PreviewGoodsDetailAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.PreviewGoodsDetailViewModel
import com.zenbevio.merchant.bean.PreviewGoodsDetailResponse
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import app.util.bindTopMarginToView
import app.util.TextFormat.formatCurrencySpan
import app.util.TextFormat.formatMoney
import app.util.TextFormat.strikeThrough
import kotlinx.android.synthetic.main.mer_activity_preview_goods_detail.*
import java.util.Calendar

class PreviewGoodsDetailActivity : BaseGoodsDetailActivity<PreviewGoodsDetailViewModel>() {
    private lateinit var detailAdapter: PreviewGoodsDetailAdapter

    override val viewModel: PreviewGoodsDetailViewModel by lazy {
        createViewModel(this, clazz = PreviewGoodsDetailViewModel::class.java)
    }

    /**
     * Fills the header from one response and runs on every non-null emission of viewModel.data, so
     * each call overwrites all header fields.
     */
    private fun bindDetail(response: PreviewGoodsDetailResponse) {
        // initView normally adds the header already, so this only adds it when the adapter holds
        // none; without a header, headerLayout below would be null and the !! would throw.
        if (detailAdapter.headerLayoutCount == 0) {
            addDetailHeader(detailAdapter)
        }
        // banner is the inherited field assigned in addDetailHeader; a null detailBanner throws
        // here.
        banner.setDatas(response.detailBanner!!)
        val headerLayout = detailAdapter.headerLayout!!
        // Child 0 of the header container is the inflated mer_item_preview_detail_head view,
        // because this code adds at most one header.
        val view = headerLayout.getChildAt(0)
        view.findViewById<TextView>(R.id.tv_goods_activity_price).run {
            text = formatCurrencySpan(response.price, 0.714f)
        }
        view.findViewById<TextView>(R.id.tv_goods_origin_price).run {
            // A zero or negative original price clears the text, so no struck-through price is
            // shown.
            if (response.origin_price > 0) {
                text = formatMoney(response.origin_price)
                strikeThrough(this)
            } else {
                text = ""
            }
        }
        view.findViewById<TextView>(R.id.tv_goods_title).run {
            text = response.name
        }
        // Only type 5 builds an activity time string; every other type hides both time views.
        if(response.type == 5){
            view.findViewById<View>(R.id.tv_activity_time_str).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_activity_time).run {
                visibility = View.GONE
                val builder = StringBuilder()
                val calendar = Calendar.getInstance()
                // timestamps shorter than the current millisecond stamp are in seconds
                val length = System.currentTimeMillis().toString().length
                // For example, a 10-digit start_time compared with the 13-digit current time is
                // multiplied by 1000, while a 13-digit value is used unchanged.
                calendar.timeInMillis =
                    if (response.start_time.toString().length < length)
                        (response.start_time * 1_000)
                    else
                        response.start_time.toLong()
                // Calendar.MONTH is zero-based, so 1 is added; the finished text reads
                // month/day—month/day from start to end.
                builder.append(calendar.get(Calendar.MONTH) + 1)
                    .append("/")
                    .append(calendar.get(Calendar.DAY_OF_MONTH))
                    .append("—")
                // The same Calendar is reused for the end time once the start part has been
                // appended.
                calendar.timeInMillis =
                    if (response.end_time.toString().length < length)
                        (response.end_time * 1_000)
                    else
                        response.end_time.toLong()
                text = builder.append(calendar.get(Calendar.MONTH) + 1)
                    .append("/")
                    .append(calendar.get(Calendar.DAY_OF_MONTH)).toString()
            }
        }else{
            view.findViewById<View>(R.id.tv_activity_time_str).visibility = View.GONE
            view.findViewById<View>(R.id.tv_activity_time).visibility = View.GONE
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_preview_goods_detail;
    }

    override fun getRecyclerView(): RecyclerView {
        return recycler_goods_detail
    }

    /**
     * Needs detailAdapter to be initialised already; as a lateinit property it throws if initView
     * has not yet run.
     */
    override fun initListener() {
        super.initListener()
        ll_content.bindTopMarginToView(title_bar)
        detailAdapter.run {
            // position counts data items only, while getItemViewType takes an adapter position
            // that includes header rows, so headerLayoutCount is added; only view type 3 rows open
            // the preview, with that item's content as a one-element list.
            setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                if (adapter.getItemViewType(position + adapter.headerLayoutCount) == 3) {

                    ImageAndVideoPreviewActivity.start(
                        this@PreviewGoodsDetailActivity,
                        arrayListOf((getItem(position) as GoodsDetailResponse).content),
                        view,
                        0,
                        -1,
                        0
                    )
                }
            })
            setOnPreviewClickListener {
                ImageAndVideoPreviewActivity.startSimple(
                    this@PreviewGoodsDetailActivity,
                    mutableListOf(""),
                    0,
                    0
                )
            }
        }
    }

    /**
     * Inflates the header without attaching it to the recycler, adds it to the adapter, sizes the
     * banner container, then wires a new banner adapter, number indicator and video page listener;
     * returns the same adapter so initView can assign it directly.
     */
    private fun addDetailHeader(adapter: PreviewGoodsDetailAdapter): BaseQuickAdapter<*, *> {
        return adapter.apply {

            val headerView = layoutInflater
                .inflate(
                    R.layout.mer_item_preview_detail_head,
                    recycler_goods_detail, false
                )
            addHeaderView(headerView)
            headerView.findViewById<View>(R.id.fl_banner_container).run {
                layoutParams.height = Common.getInstance().computeRealHeight(564)
            }
            // This and banner are inherited fields, filled here so the base activity can reach
            // the banner it created.
            bindBannerContainer(
                headerView.findViewById<ViewGroup>(R.id.fl_banner_container))
            headerView.findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail).run {
                // Both bannerAdapter and banner are set here, and bindDetail later relies on
                // banner through setDatas.
                bannerAdapter = createBannerAdapter()
                setAdapter(this@PreviewGoodsDetailActivity.bannerAdapter)
                indicator = NumberIndicator(this@PreviewGoodsDetailActivity)
                banner = this
                addVideoPageListener(this)
            }
        }
    }

    override fun initView() {
        super.initView()
        // The adapter is created here, so listeners and observers that touch detailAdapter must
        // run after this.
        detailAdapter = PreviewGoodsDetailAdapter()
        recycler_goods_detail.run {
            layoutManager = LinearLayoutManager(this@PreviewGoodsDetailActivity)
            adapter = addDetailHeader(detailAdapter)
        }
        // The view model reads the intent only after the adapter and header exist, so its
        // emissions have somewhere to go.
        viewModel.initFromIntent(intent)
    }

    override fun listenerViewModel() {
        viewModel.data.observe(this, Observer {
            if (it != null) {
                bindDetail(it)
                // The detail type is passed to the adapter only after the header has been rebound.
                detailAdapter.setDetailType(it.type)
            }
        })
        // The item list and scroll position are forwarded to the adapter unchanged, and null
        // values are skipped.
        viewModel.items.observe(this, Observer {
            if (it != null) {
                detailAdapter.setList(it)
            }
        })
        viewModel.scrollPosition.observe(this, Observer {
            if (it != null) {
                detailAdapter.setScrollPosition(it)
            }
        })
    }

}
