/*
 * Shows goods categories in a vertical list fed by the view model's exposedData and returns the
 * one the user picks to the caller. The adapter does not report the pick directly. Instead, a
 * SubItemEvent on the default EventBus reaches onSelectGoodsCategory, which sets RESULT_OK with
 * the item under "data" and closes the screen. The subscription starts in initView, so events
 * posted before then are not received here.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.bindTopMarginToView
import app.event.SubItemEvent
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.decoration.DistrictBgItemDecoration
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.GoodTypeAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.GoodsCategoryViewModel
import kotlinx.android.synthetic.main.mer_activity_goods_category.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * @Description     商家后台,添加商品分类页面
 */
class GoodsCategoryActivity : BaseActivity<GoodsCategoryViewModel>() {

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_goods_category
    }

    private lateinit var typeAdapter: GoodTypeAdapter

    override val viewModel: GoodsCategoryViewModel by lazy {
        createViewModel(this, modelClass = GoodsCategoryViewModel::class.java)
    }

    override fun initListener() {
        super.initListener()

        bindTopMarginToView(ll_content, title_bar)
    }

    override fun initView() {
        super.initView()

        // Without this registration the @Subscribe method below never receives events.
        EventBus.getDefault().register(this)

        typeAdapter = GoodTypeAdapter()
        recycler_goods_type.layoutManager = LinearLayoutManager(this)
        recycler_goods_type.adapter = typeAdapter
        recycler_goods_type.addItemDecoration(
            DistrictBgItemDecoration(
                -recycler_goods_type.resources.getDimensionPixelSize(R.dimen.px_16)
            )
        )



    }

    override fun listenerViewModel() {
        viewModel.exposedData.observe(this, Observer {
            // A null list is ignored, so the adapter keeps whatever items it already shows.
            it?.let { list ->
                typeAdapter.setList(list)
            }
        })

    }

    /**
     * MAIN delivery runs setResult and finish on the UI thread even when the event is posted from
     * a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectGoodsCategory(event: SubItemEvent?) {
        // A null event is ignored and the screen stays open.
        event?.let {
            val intent = Intent()
            // The caller must read the chosen item from the "data" extra of the result intent.
            intent.putExtra("data", it.item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
