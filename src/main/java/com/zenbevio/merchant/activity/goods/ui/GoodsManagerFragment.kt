/*
 * Shows a pull-to-refresh, load-more list of goods and lets the user take an item off the shelf or
 * send it into the zero-buyer flow. initView builds the adapter and empty view, observeViewModel
 * connects row taps to GoodsManagerViewModel, and bindData turns the view model's LiveData back
 * into dialogs and list changes. Taking an item off the shelf is a round trip: the tap stores a
 * pending pair, its observer shows a confirmation dialog, the positive button calls updateStock,
 * and stockUpdateLive then removes the row. ManagerGoodsListEvent from EventBus asks for reloads
 * from outside this fragment.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.utils.decoration.DistrictBgItemDecoration
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.GoodsManagerAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.GoodsManagerViewModel
import app.dialog.CommonHintDialog2
import app.event.ManagerGoodsListEvent
import app.goods.dialog.ParticipateZeroBuyerDialog
import kotlinx.android.synthetic.main.mer_fragment_goods_manager.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品管理
 *
 */
class GoodsManagerFragment : BaseLoadMoreFragment<GoodsManagerViewModel>() {
    /**
     * Created on first access, so every read of viewModel returns this same instance.
     */
    private val viewModelLazy by lazy {
        createViewModel(
            this,
            modelClass = GoodsManagerViewModel::class.java
        )
    }
    /**
     * Both are lateinit and assigned in initView; reading either, including through getAdapter or
     * getLoadingTip, before initView has run throws UninitializedPropertyAccessException.
     */
    lateinit var manageAdapter: GoodsManagerAdapter
    lateinit var emptyView: LoadingTip
    override val layoutId: Int
        get() = R.layout.mer_fragment_goods_manager
    override fun getRefreshLayout(): SwipeRefreshLayout? =
        view_refresh
    override fun getAdapter(): BaseQuickAdapter<*, *> =
        manageAdapter
    override val viewModel: GoodsManagerViewModel?
        get() = viewModelLazy

    override fun getLoadingTip(): LoadingTip? = emptyView


    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // GoodsManagerHomeFragment supplies an Int under "id" in these arguments; the view model
        // gets them before the adapter exists.
        viewModel?.init(arguments)
        // Inflated without a parent so it can be handed to the adapter as its empty view; the same
        // view is the loading tip whose retry calls refresh().
        emptyView = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
        recycler_goods_manager.layoutManager = LinearLayoutManager(recycler_goods_manager.context)
        recycler_goods_manager.addItemDecoration(
            DistrictBgItemDecoration(
                -recycler_goods_manager.resources.getDimensionPixelSize(
                    R.dimen.px_80
                )
            )
        )
        manageAdapter = GoodsManagerAdapter()
        manageAdapter.setEmptyView(emptyView)
        recycler_goods_manager.adapter = manageAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        emptyView.setOnRetryListener {
            viewModel?.refresh()
        }
        manageAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_off_shelf -> {
                    // The item is not removed here. The id and position are stored, and the
                    // pendingOffShelf observer asks for confirmation first.
                    viewModel?.setPendingOffShelf(manageAdapter.data[position].id, position)
                }
                R.id.tv_participate_zero_buyer -> {
                    // Passes the whole row item to the view model rather than only its id.
                    viewModel?.onGoodsClicked(manageAdapter.data[position])
                }
            }
        }
        // Passes the tapped row's id under "id"; context!! throws if the fragment is detached when
        // the tap arrives.
        manageAdapter.setOnItemClickListener { _, _, position ->
            Intent(context!!, PreviewGoodsDetailActivity::class.java).apply {
                putExtra("id", manageAdapter.data[position].id)
                startActivity(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, and the view model decides from requestCode and resultCode
        // whether it is a participate result.
        viewModel?.onParticipateResult(requestCode, resultCode, data)

    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManagerGoodsChangeEvent(event: ManagerGoodsListEvent) {
        val indices = event.position
        // A -1 anywhere in the positions means reload the whole list, and other positions are
        // ignored here. Example: [-1] with 0 rows calls refresh(), while with 8 rows it calls
        // refreshSilently(), taking the silent path for a list that is already on screen.
        if (indices.contains(-1)) {//刷新商品管理列表
            if (manageAdapter.data.size == 0) {
                viewModel?.refresh()
            } else {
                viewModel?.refreshSilently()
            }

        }
    }

    override fun bindData() {
        super.bindData()
        viewModel?.stockUpdateLive?.observe(this, Observer {
            if (null != it) {
                // Removes the row named by the pair from stockUpdateLive; when that was the last
                // row, refresh() reloads instead of leaving the list empty.
                manageAdapter.removeItemById(it.first, it.second)
                if (manageAdapter.data.size == 0) {
                    viewModel?.refresh()
                }
            }
        })
        // The pair stored by setPendingOffShelf goes into the dialog through setData and comes
        // back as param on the positive button, where updateStock receives its first and second
        // unchanged. The negative button has no handler, so cancelling leaves the item on the
        // shelf.
        viewModel?.pendingOffShelf?.observe(this, Observer {
            if (null != it) {
                CommonHintDialog2.create<Pair<Int, Int>>(context!!)
                    .setContent("是否下架该商品")
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setListener(object : CommonHintDialog2.ClickListener<Pair<Int, Int>> {
                        override fun onClickPositive(param: Pair<Int, Int>?) {
                            param?.let { data ->
                                viewModel?.updateStock(data.first, data.second)
                            }
                        }

                    })
                    .setData(it)
                    .build()
                    .show()
            }
        })
        viewModel?.multiSkuItem?.observe(this, Observer {
            it?.let {
                // The item chosen in the dialog, not the observed value itself, is what
                // openZeroBuyerPage receives.
                ParticipateZeroBuyerDialog(context!!, it) { item ->
                    viewModel?.openZeroBuyerPage(item)
                }.show()
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
