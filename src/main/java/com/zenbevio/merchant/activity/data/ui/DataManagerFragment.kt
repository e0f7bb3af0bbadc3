/*
 * Shows a shop's data screen: a collapsible header with the shop logo, name and on-sale count
 * above a list of income rows, plus a month label that opens a date picker. initView builds the
 * adapter and empty view, gives the arguments to the view model, and pins the header.
 * observeViewModel wires the clicks and the collapse animation, and bindData pushes view-model
 * LiveData into the header, the scroll flags and the date label. The animation needs scrollRange,
 * which a one-shot layout listener measures. The picker's result comes back through
 * onActivityResult as the new month.
 */
package com.zenbevio.merchant.activity.data.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.ViewUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.base.SelectDateActivity
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.data.adapter.DataMangerAdapter
import com.zenbevio.merchant.activity.data.viewmodel.DataManagerViewModel
import com.google.android.material.appbar.AppBarLayout
import java.util.Calendar
import kotlin.math.abs

/**
 * 数据管理
 */
class DataManagerFragment : BaseLoadMoreFragment<DataManagerViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Fraction the shop icon shrinks by at full collapse: its scale goes from 1.0 to 1 - 0.333
         * = 0.667.
         */
        private const val scaleFactor = 0.333f
    }

    override val viewModel: DataManagerViewModel? by lazy {
        createViewModel(this, modelClass = DataManagerViewModel::class.java)
    }

    /**
     * Set as the adapter's empty view and also returned by getLoadingTip; its retry listener asks
     * the view model to refresh.
     */
    private lateinit var emptyView: LoadingTip

    /**
     * Carries no data, only the row type, so the adapter chooses the date layout for it.
     */
    class TimeItemEntity : MultiItemEntity {

        override val itemType: Int
            get() = DataMangerAdapter.TYPE_TIME
    }

    class IncomeItemEntity : MultiItemEntity {

        override val itemType: Int
            get() = DataMangerAdapter.TYPE_INCOME
    }

    private lateinit var managerAdapter: DataMangerAdapter

    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_data_manager1
    }

    override fun getLoadingTip(): LoadingTip? {
        return emptyView
    }

    override fun initView() {
        super.initView()

        // Horizontal distance in pixels that the icon travels at full collapse.
        iconOffsetX = resources.getDimensionPixelSize(R.dimen.px_62)

        emptyView = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip

        requireView().findViewById<RecyclerView>(R.id.recycler_data_manager).apply {
            layoutManager = LinearLayoutManager(context)
            managerAdapter = DataMangerAdapter()
            managerAdapter.setEmptyView(emptyView)
            adapter = managerAdapter
        }

        viewModel?.initWithArguments(arguments)

        // The header starts pinned; the dataList observer turns on scrolling only when there are
        // rows, so an empty screen cannot collapse.
        updateScrollFlags(false)
    }

    private fun addPlaceholderItems(list: MutableList<MultiItemEntity>, count: Int) {
        list.add(TimeItemEntity())
        repeat(count) {
            list.add(IncomeItemEntity())
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return managerAdapter
    }

    private fun addHeader(adapter: DataMangerAdapter) {
        val headerView = layoutInflater.inflate(R.layout.mer_item_data_manager_head, requireView().findViewById<RecyclerView>(R.id.recycler_data_manager), false)
        adapter.addHeaderView(headerView)
    }

    /**
     * No swipe-refresh layout is given to the base class; reloading goes through the empty view's
     * retry.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    /**
     * Vertical window distance from the shop name to the title-bar title, set once by the layout
     * listener; 0 means not yet measured.
     */
    private var scrollRange = 0
    /**
     * Window x of the shop name, used as the margin on both sides of the title area.
     */
    private var nameLeft = 0

    private var iconOffsetX = 0
    private var titleOffset = 0

    override fun observeViewModel() {
        super.observeViewModel()

        requireView().findViewById<TextView>(R.id.tv_date).setOnSingleClickListener(this)
        emptyView.setOnRetryListener {
            viewModel?.refresh()
        }

        // AppBarLayout reports verticalOffset as 0 when expanded, growing more negative as it
        // collapses; the handler turns this into a progress fraction.
        requireView().findViewById<AppBarLayout>(R.id.view_app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (scrollRange == 0) {
                // Without a measured range, progress cannot be computed, so offsets are ignored
                // until layout has run.
                return@OnOffsetChangedListener
            }

            val titleBar = requireView().findViewById<TitleBarView>(R.id.title_bar).findViewById<View>(R.id.tv_title_bar_title)

            val titleWidth = ScreenUtils2.getScreenWidth(requireContext()) - 2 * nameLeft

            val shopName = requireView().findViewById<TextView>(R.id.tv_shop_name)

            // Integer half of the spare width, which centres the name in the title area; e.g.
            // screen 1080, nameLeft 200 and name width 280 give titleWidth 680 and a shift of 200.
            val translationXTitle = (titleWidth - shopName.measuredWidth).div(2)

            // 随折叠进度把店铺名称和图标移向标题栏并缩小图标，标题栏标题同时淡出
            if (Math.abs(verticalOffset) < abs(scrollRange)) {
                // Name and icon move up by exactly the offset, so they follow the collapsing
                // header.
                shopName.translationY = verticalOffset.toFloat()
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).translationY = verticalOffset.toFloat()

                // abs on both sides makes the sign of scrollRange irrelevant; e.g. offset -60 with
                // a range of 120 gives 0.5, so the icon scale is about 0.83 and the title alpha
                // 0.5.
                val scaleMinus = (Math.abs(verticalOffset) / abs(scrollRange).toFloat())

                shopName.translationX = translationXTitle * scaleMinus

                requireView().findViewById<ImageView>(R.id.iv_shop_icon).translationX = iconOffsetX * scaleMinus
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).scaleY = 1.0f - scaleFactor * scaleMinus
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).scaleX = 1.0f - scaleFactor * scaleMinus

                titleBar.alpha = 1f - scaleMinus
            } else {
                // Once the offset reaches the range, every value is set to its end state, so a
                // fast fling cannot leave the views part-way or past it.
                shopName.translationY = scrollRange.toFloat()
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).translationY = scrollRange.toFloat()

                shopName.translationX = translationXTitle.toFloat()

                requireView().findViewById<ImageView>(R.id.iv_shop_icon).translationX = iconOffsetX.toFloat()
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).scaleY = (1.0f - scaleFactor)
                requireView().findViewById<ImageView>(R.id.iv_shop_icon).scaleX = (1.0f - scaleFactor)

                titleBar.alpha = 0f
            }
        })

        // Window positions are only real after layout. The listener removes itself, so later
        // layout changes never update scrollRange or nameLeft.
        requireView().findViewById<AppBarLayout>(R.id.view_app_bar).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val shopName = requireView().findViewById<TextView>(R.id.tv_shop_name)
                val positionTitle = ViewUtils.getLocationForWindow(shopName)

                val titleBar = requireView().findViewById<TitleBarView>(R.id.title_bar).findViewById<View>(R.id.tv_title_bar_title)
                val titlePosition = ViewUtils.getLocationForWindow(titleBar)

                // Element 1 is used as the vertical window coordinate and element 0 as the
                // horizontal one.
                scrollRange = titlePosition[1] - positionTitle[1]
                nameLeft = positionTitle[0]

                requireView().findViewById<AppBarLayout>(R.id.view_app_bar).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val backImageView = requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView
        backImageView?.setOnClickListener(BackClickListener(backImageView, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the date picker started in onClick, and the chosen month arrives
        // as the string extra "data".
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            data?.let {
                viewModel?.setMonth(it.getStringExtra("data"))
            }
        }
    }

    /**
     * Debounces the back button: a tap less than 600 ms after the last accepted one is ignored,
     * and the time is stored on the view itself.
     */
    class BackClickListener(private val backView: View, private val fragment: DataManagerFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - backView.getLastClickTime() > 600) {
                backView.setLastClickTime(System.currentTimeMillis())
                fragment.activity?.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the first child of the AppBarLayout is changed, and assigning layoutParams again makes
     * the new flags take effect.
     */
    private fun updateScrollFlags(isScroll: Boolean) {
        view?.findViewById<AppBarLayout>(R.id.view_app_bar)?.run {
            val appBarLayoutChild = this.getChildAt(0)

            appBarLayoutChild?.let {
                val layoutParams = it.layoutParams as AppBarLayout.LayoutParams
                if (isScroll) {
                    layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    it.layoutParams = layoutParams
                } else {
                    // No scroll flags keep the header fixed while the list scrolls.
                    layoutParams.scrollFlags = 0
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_date -> {
                val intent = Intent().apply {
                    // The picker receives a Calendar set three years before now as start_time.
                    val calendar = Calendar.getInstance().apply {
                        this.add(Calendar.YEAR, -3)
                    }
                    putExtra("start_time", calendar)
                    if (component == null) {
                        setClass(requireContext(), SelectDateActivity::class.java)
                    }
                }

                // The result is delivered to onActivityResult with this same request code 0.
                startActivityForResult(intent, 0)
            }
        }
    }

    override fun bindData() {
        super.bindData()

        viewModel?.orderData?.observe(this, {
            it?.run {
                requireView().findViewById<TextView>(R.id.tv_shelf_num).text = this.onsale_good_count.toString()
                // The default store drawable is shown while the logo loads and when it fails.
                GlideHelper.withSupportFragment(this@DataManagerFragment).asBitmap()
                        .transform(DimenBitmapTransform(context, R.dimen.px_8))
                        .placeholder(R.drawable.mer_store_default)
                        .error(R.drawable.mer_store_default)
                        .load(this.store_logo)
                        .into(requireView().findViewById<ImageView>(R.id.iv_shop_icon))
                requireView().findViewById<TextView>(R.id.tv_shop_name).text = this.store_name
            }
        })

        viewModel?.dataList?.observe(this, {
            // A null or empty list keeps the header pinned, and any rows let it collapse.
            updateScrollFlags(it?.isNotEmpty() ?: false)
        })

        viewModel?.month?.observe(this, {
            it?.run {
                // The month string from the view model becomes the label that opens the picker.
                requireView().findViewById<TextView>(R.id.tv_date).text = this
            }
        })
    }
}
