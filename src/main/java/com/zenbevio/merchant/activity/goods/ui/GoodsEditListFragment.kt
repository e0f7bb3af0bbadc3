/*
 * Shows a paged, refreshable list of goods for editing, with row actions for editing, replacing,
 * changing status and deleting. initView registers with EventBus, reads the fragment arguments
 * into the view model and builds the adapter and empty view. observeViewModel wires the row
 * clicks, and bindData turns the view model's status and selection LiveData into row removal and a
 * delete-confirmation dialog. editAdapter and emptyView are lateinit and set in initView, so
 * observeViewModel, bindData and getAdapter need initView to have run first. The three subscriber
 * methods reload the list when goods change elsewhere.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.GoodsEditAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.GoodsEditListViewModel
import app.dialog.CommonHintDialog2
import app.event.EmptyEvent
import app.event.ManagerGoodsListEvent
import app.event.ToWaitUpShelfEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsEditListFragment : BaseLoadMoreFragment<GoodsEditListViewModel>() {
    override val viewModel: GoodsEditListViewModel? by lazy {
        createViewModel(this, modelClass = GoodsEditListViewModel::class.java)
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var editAdapter: GoodsEditAdapter

    private lateinit var emptyView: LoadingTip


    override fun getLayoutId() = R.layout.mer_fragment_goods_edit_list

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        viewModel?.readArguments(arguments)
        // Inflated with no parent because it is handed to the adapter as its empty view. The same
        // instance is returned by getLoadingTip, so the base class's loading and error states show
        // inside the list.
        emptyView = layoutInflater.inflate(R.layout.layout_loading_empty, null) as LoadingTip
        view!!.findViewById<RecyclerView>(R.id.recycler_goods_edit).apply {
            layoutManager = LinearLayoutManager(context)
            editAdapter = GoodsEditAdapter()
            editAdapter.apply {
                setEmptyView(emptyView)
            }
            adapter = editAdapter
        }
    }

    override fun getRefreshLayout(): SwipeRefreshLayout? {
        return view?.findViewById(R.id.view_refresh)
    }

    override fun getAdapter() = editAdapter

    override fun getLoadingTip(): LoadingTip? = emptyView

    override fun observeViewModel() {
        super.observeViewModel()
        emptyView.setOnRetryListener {
            viewModel?.refresh()
        }

        editAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = editAdapter.data[position]
            when (view.id) {
                R.id.tv_edit -> {
                    // Status 1 opens the editor. Any other status asks the view model to change
                    // the status, and the result comes back through the status LiveData observed
                    // in bindData.
                    if (item.status == 1) {
                        startActivity(Intent().apply {
                            putExtra("id", viewModel?.goodsId)
                            putExtra("data", "${item.id}")
                            // A fresh Intent() has no component, so this check always passes here
                            // and the target is EditGoodsActivity.
                            if (component == null) {
                                setClass(context!!, EditGoodsActivity::class.java)
                            }
                        })
                    } else {
                        viewModel?.updateStatus(item.id, position)
                    }
                }
                R.id.tv_change -> {
                    //更换
                    startActivity(Intent().apply {
                        putExtra("id", viewModel?.goodsId)
                        putExtra("data", "${item.id}")
                        if (component == null) {
                            setClass(context!!, EditGoodsActivity::class.java)
                        }
                    })
                }
                R.id.tv_delete -> {
                    // Nothing is deleted yet: updateSelection emits into selection, and bindData
                    // shows the confirmation dialog from there.
                    viewModel?.updateSelection(item.id, position)
                }
            }
        }

        editAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent().apply {
                // The preview gets the row's own id under "id". The edit screens instead get the
                // view model's goodsId under "id" and the row id as a string under "data".
                putExtra("id", editAdapter.data[position].id)
                if (component == null) {
                    setClass(context!!, PreviewGoodsDetailActivity::class.java)
                }
            })
        }

    }

    /**
     * 商品编辑成功，刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditGoodsSuccess(event: EmptyEvent?) {
        // A null event is ignored.
        event?.run {
            viewModel?.refreshSilently()
        }
    }

    /**
     * 管理商品变化,刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManagerGoodsChangeEvent(event: ManagerGoodsListEvent) {
        val list = event.position
        // The event carries a list of positions, and only fragments whose position is in it
        // reload. For example, the list [0, 2] reloads the fragments at positions 0 and 2 but not
        // 1.
        if (list.contains(viewModel?.position)) {
            // An empty list gets a full refresh so the loading tip shows. A non-empty list
            // refreshes silently and keeps its rows visible.
            if (editAdapter.data.size == 0) {
                viewModel?.refresh()
            } else {
                viewModel?.refreshSilently()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToWaitUpShelfEvent(event: ToWaitUpShelfEvent) {
        // Only the fragments at positions 0 and 2 react to this event, using the same
        // empty-versus-silent choice as above.
        if (viewModel?.position == 0 || viewModel?.position == 2) {
            if (editAdapter.data.size == 0) {
                viewModel?.refresh()
            } else {
                viewModel?.refreshSilently()
            }
        }
    }


    override fun bindData() {
        super.bindData()
        viewModel?.status?.observe(this, Observer {
            it?.let {
                // The pair is passed through as it came. When the last row is removed, a full
                // refresh reloads the list from the start.
                editAdapter.removeById(it.first, it.second)
                if (editAdapter.data.size == 0) {
                    viewModel?.refresh()
                }
            }
        })

        viewModel?.selection?.observe(this, Observer {
            it?.let {
                // Positive is labelled "no" and does nothing. The confirming "yes" is the grey
                // negative button. setData hands the selection pair back to the listener.
                CommonHintDialog2.create<Pair<Int, Int>>(context!!)
                    .setContent(getString(R.string.ec_delete_confirm))
                    .setPositiveText(getString(R.string.no))
                    .setNegativeText(getString(R.string.yes))
                    .setNegativeColor(ContextCompat.getColor(context!!, R.color.color_text_gray))
                    .setListener(object : CommonHintDialog2.ClickListener<Pair<Int, Int>> {
                        override fun onClickPositive(data: Pair<Int, Int>?) {
                            //do nothing
                        }

                        //确认删除
                        override fun onClickNegative(data: Pair<Int, Int>?) {
                            data?.let {
                                // Deletes using the same pair that came through selection, so both
                                // values match the row that was tapped.
                                viewModel?.deleteGoods(it.first, it.second)
                            }
                        }
                    })
                    .setData(it)
                    .build()
                    .show()
            }
        })
    }
}
