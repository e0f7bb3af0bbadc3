/*
 * Lets a merchant choose one of several goods modules from a list and then open goods editing for
 * that choice, with an optional contribution link. initView sets up the list adapter and hands the
 * intent to the view model. listenerViewModel fills the list, the selection and the link's
 * visibility from view-model data. initListener wires retry, selection and two debounced buttons.
 * Because the view model is nullable, every call through it does nothing when it is null.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.PublishGoodsAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.PublishGoodsViewModel
import app.routes.AppConstants
import app.util.bindTopMarginWithOffset
import app.util.lastClickTime
import kotlinx.android.synthetic.main.mer_activity_publish_goods.*

class PublishGoodsActivity : BaseActivity<PublishGoodsViewModel>() {
    override val viewModel: PublishGoodsViewModel? by lazy {
        createViewModel(this, clazz = PublishGoodsViewModel::class.java)
    }
    private lateinit var moduleAdapter: PublishGoodsAdapter

    override fun getContentLayoutId(): Int = R.layout.mer_activity_publish_goods

    override fun listenerViewModel() {
        viewModel?.data?.observe(this, Observer { modules ->
            moduleAdapter.setList(modules)
        })
        // The emitted position is applied directly as the adapter's selection; null leaves the
        // selection as it was.
        viewModel?.loadTipData?.observe(this, Observer {
            if (it != null) {
                moduleAdapter.selectedPosition = it
            }
        })

        // Only true shows the contribution link; false or null hides it.
        viewModel?.pointTipLiveData?.observe(this, Observer {
            if (it == true) {
                tv_contribution.visibility = View.VISIBLE
            } else {
                tv_contribution.visibility = View.GONE
            }
        })
    }

    override fun initListener() {
        super.initListener()
        bindTopMarginWithOffset(ll_content, title_bar, resources.getDimensionPixelSize(R.dimen.px_36))
        load_tip.setOnRetryListener {
            viewModel?.reload()
        }

        // Only modules whose is_able equals 1 can be selected, and taps on other modules are
        // ignored.
        moduleAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if(moduleAdapter.data[position].is_able == 1 ){
                moduleAdapter.selectPosition(position)
            }
        })

        val addGoodsView: View = tv_to_add_goods
        addGoodsView.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - addGoodsView.lastClickTime > 600) {
                addGoodsView.lastClickTime = System.currentTimeMillis()
                // Hands the adapter's current selectedPosition to openEditGoods.
                viewModel?.openEditGoods(moduleAdapter.selectedPosition)
            }
        }

        val contributionView: View = tv_contribution
        contributionView.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - contributionView.lastClickTime > 600) {
                contributionView.lastClickTime = System.currentTimeMillis()
                val activity: Activity = this
                val intent = Intent()
                intent.putExtra("web_url", AppConstants.contributionUrl())
                // A new Intent has no component, so this always targets WebActivity, which
                // receives the contribution URL under the web_url key.
                if (intent.component == null) {
                    intent.setClass(activity, WebActivity::class.java)
                }
                activity.startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        recycler_goods_module?.run {
            layoutManager = LinearLayoutManager(this@PublishGoodsActivity)
            // moduleAdapter is assigned only when recycler_goods_module is non-null, and both
            // listenerViewModel and initListener depend on it being set.
            moduleAdapter = PublishGoodsAdapter()
            adapter = moduleAdapter
        }
        viewModel?.initFromIntent(intent)
    }
}
