/*
 * Runs a three-step goods editor (info, price, detail) by swapping fragments inside fl_content.
 * Each fragment is looked up by a fixed tag, so it is created once and after that only hidden or
 * shown. The view model's loadTip value picks the step, and titleLiveData sets the title. Non-null
 * goods info is rebroadcast over EventBus as ImportGoodsDataEvent. currentTab is the shared state:
 * switchTab writes it, and back handling, touch forwarding and hiding the previous page all read
 * it.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.viewmodel.EditGoodsViewModel
import com.zenbevio.merchant.bean.GoodsInfoBean
import app.util.bindTopMarginToView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.event.GoodsSelectEvent
import app.event.ImportGoodsDataEvent
import kotlinx.android.synthetic.main.mer_activity_edit_goods.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑商品
 */
class EditGoodsActivity : BaseActivity<EditGoodsViewModel>() {
    /**
     * Tag of the fragment now on screen. It is null until the first switchTab call, and afterwards
     * it is only ever set to one of the three tag values below.
     */
    private var currentTab: String? = null
    /**
     * Fragment tags for the three steps. They must stay distinct because every fragment lookup in
     * this class goes through findFragmentByTag.
     */
    private val firstTab = "firstTab"
    private val secondTab = "secondTab"
    private val thirdTab = "threeTab"


    /**
     * The view model is built on the first read of viewModel, so createViewModel runs against this
     * activity only when something first asks for it.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = EditGoodsViewModel::class.java)
    }
    override fun getContentLayoutId() = R.layout.mer_activity_edit_goods

    override val viewModel: EditGoodsViewModel
        get() = viewModelLazy.value

    override fun initListener() {
        super.initListener()
        //处理设置TitleBarView marginTop遇到状态栏高度
        ll_content.bindTopMarginToView(title_bar, resources.getDimensionPixelSize(R.dimen.px_28))

        // Retry on the loading tip asks the view model to fetch the goods info again. The results
        // come back through the observers in listenerViewModel.
        load_tip.setOnRetryListener {
            viewModel.reloadGoodsInfo()
        }
    }

    override fun initView() {
        super.initView()
        // Registers so that onToEditGoodsDetailEvent receives GoodsSelectEvent. The view model
        // then takes its starting data from the launch intent.
        EventBus.getDefault().register(this)
        viewModel.initFromIntent(intent)
    }

    /**
     * Every touch is first handed to the visible step's fragment when it is a BaseFragment, then
     * dispatched normally. The result comes only from super, so the fragment sees the event but
     * cannot consume it.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(currentTab)
        if (fragment != null && fragment is BaseFragment<*>) {
            fragment.handleTouchEvent(event)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun listenerViewModel() {
        // loadTip selects the step: 0 is info, 1 is price and 2 is detail. Null and any other
        // number are ignored. Step 1 here uses showPriceStep's defaults, so rebateMoney is 0.0 and
        // price info is stored only for goodsType 12.
        viewModel.loadTip.observe(this, Observer<Int?> { next ->
            if (next != null) {
                when (next) {
                    0 -> showInfoStep()
                    1 -> showPriceStep()
                    2 -> showDetailStep()
                    else -> {
                    }
                }
            }
        })

        viewModel.goodsInfoLiveDataView.observe(this, GoodsInfoObserver)

        viewModel.titleLiveData.observe(this, Observer { next ->
            if (next != null) {
                title_bar.setTitle(next)
            }
        })
    }

    /**
     * Declared as an object, so one instance serves the observe call and holds no reference to the
     * activity. Null beans are dropped rather than posted.
     */
    private object GoodsInfoObserver : Observer<GoodsInfoBean?> {
        override fun onChanged(bean: GoodsInfoBean?) {
            if (bean != null) {
                EventBus.getDefault().post(ImportGoodsDataEvent(bean))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the import screen's reply, since request code 1 matches
        // GoodsImportClickListener. A missing id defaults to 0, and any id of 0 or below is
        // ignored, so a reply without a usable selection leaves the current goods untouched.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            val id = data.getIntExtra("id", 0)
            if (id > 0) {
                viewModel.loadGoodsById(id)
            }
        }
    }

    /**
     * Back walks the steps in reverse: the info step leaves the activity, price returns to info,
     * and detail returns to price. While currentTab is null no branch matches, so the press is
     * consumed with no effect.
     */
    override fun onBackPressed() {
        when (currentTab) {
            firstTab -> {
                super.onBackPressed()
            }
            secondTab -> {
                showInfoStep()
            }
            thirdTab -> {
                showPriceStep()
            }
        }
    }

    /**
     * 显示第一步(商品信息)
     */
    private fun showInfoStep() {
        // If step one is already showing, switchTab commits nothing, but the step view animation
        // and the button update still run.
        switchTab(0)
        view_step.animateToFirstStep()
        // The import button appears only while the view model is dirty. It is created on the first
        // such call, with its text size and click listener. Later calls just make it visible
        // again, and a clean view model hides it if it exists.
        if (viewModel.dirty) {
            if (title_bar.rightTextView == null) {
                title_bar.setRightText(
                    getString(R.string.mer_import_goods),
                    ContextCompat.getColor(this, R.color.colorD4EEFF)
                )
                title_bar.rightTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px_34))
                title_bar.rightTextView?.let { it.setOnClickListener(GoodsImportClickListener(it, this)) }

            } else {
                title_bar.rightTextView!!.visibility = View.VISIBLE
            }
        } else {
            title_bar.rightTextView?.visibility = View.GONE
        }
    }

    /**
     * Debounced launcher for the import screen: a click counts only if more than 600 ms have
     * passed since the last accepted click stored on the same view. For example, clicks at 1000 ms
     * and 1500 ms open one screen, since 500 is not above 600. The source id goes out as extra
     * "id", and request code 1 routes the reply to onActivityResult.
     */
    private class GoodsImportClickListener constructor(private val view: View, private val activity: EditGoodsActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())

                val intent = Intent()
                intent.putExtra("id", activity.viewModel.sourceId)
                if (intent.getComponent() == null) {
                    intent.setClass(activity, GoodsImportActivity::class.java)
                }

                activity.startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * 显示第二步(价格设置)
     * @param rebateMoney
     * @param rebateRate
     * @param rebateLimit
     * @param profit
     */
    fun showPriceStep(rebateMoney: Double = 0.0, rebateRate: Int = 0, rebateLimit: Int = 0, profit: Double = 0.0) {
        // Price parameters are stored only when a nonzero rebateMoney is passed or the goods type
        // is 12. For example, the call from loadTip with all defaults for type 10 stores nothing,
        // so the view model keeps its earlier values.
        if (rebateMoney != 0.0 || viewModel.goodsType == 12) {
            viewModel.setPriceInfo(rebateMoney, rebateRate, rebateLimit, profit)
        }
        switchTab(1)
        view_step.animateToSecondStep()
        // The import button belongs to step one, so it is hidden here whenever the view model is
        // dirty.
        if (viewModel.dirty) {
            title_bar.rightTextView?.visibility = View.GONE
        }
    }

    /**
     * 显示第三步(编辑详情)
     */
    private fun showDetailStep() {
        switchTab(2)
        view_step.animateToThirdStep()
        if (viewModel.dirty) {
            title_bar.rightTextView?.visibility = View.GONE
        }
    }

    /**
     * Each branch builds one transaction and reuses the step's fragment by tag, or creates and
     * adds it. It hides the fragment named by currentTab, shows the target, commits with state
     * loss allowed, and then records the new tag. Asking for the tab already shown leaves the
     * transaction uncommitted. newInstance arguments matter only on creation, because an existing
     * fragment is reused as is.
     */
    private fun switchTab(index: Int) {
        val tran = supportFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                // On the very first display no tab exists yet, so the info page appears without
                // animation. Coming back from a later step slides it in from the left.
                if (!currentTab.isNullOrEmpty()) {
                    if (firstTab != currentTab) {
                        tran.setCustomAnimations(
                            R.anim.anim_page_left_enter,
                            R.anim.anim_page_right_exit
                        )
                        var fragment = supportFragmentManager.findFragmentByTag(firstTab)
                        if (fragment == null) {
                            fragment = EditGoodsInfoFragment.newInstance(
                                viewModel.sourceId,
                                viewModel.goodsType,
                                viewModel.goodsInfo,
                                viewModel.moduleProfit
                            )
                            tran.add(R.id.fl_content, fragment, firstTab)
                        }
                        if (currentTab != null) {
                            val current = supportFragmentManager.findFragmentByTag(currentTab)
                            if (current != null) {
                                tran.hide(current)
                            }
                        }
                        tran.show(fragment)
                        tran.commitAllowingStateLoss()

                        currentTab = firstTab
                    }
                } else {
                    if (firstTab != currentTab) {
                        var fragment = supportFragmentManager.findFragmentByTag(firstTab)
                        if (fragment == null) {
                            fragment = EditGoodsInfoFragment.newInstance(
                                viewModel.sourceId,
                                viewModel.goodsType,
                                viewModel.goodsInfo,
                                viewModel.moduleProfit
                            )
                            tran.add(R.id.fl_content, fragment, firstTab)
                        }
                        if (currentTab != null) {
                            val current = supportFragmentManager.findFragmentByTag(currentTab)
                            if (current != null) {
                                tran.hide(current)
                            }
                        }
                        tran.show(fragment)
                        tran.commitAllowingStateLoss()

                        currentTab = firstTab
                    }
                }


            }
            1 -> {

                // An existing price fragment keeps the rebate values it was created with. For any
                // goods type other than 12, the latest commission, count, limit and price are
                // pushed into it before the switch.
                if(viewModel.goodsType!=12) {
                    refreshPriceFragment()
                }

                // Returning from detail uses the backward slide and, if needed, builds the price
                // fragment without rebate values. Arriving from info uses the forward slide and
                // passes them, plus profitValue for the plain price page.
                if (currentTab == thirdTab) {
                    if (secondTab != currentTab) {
                        tran.setCustomAnimations(
                            R.anim.anim_page_left_enter,
                            R.anim.anim_page_right_exit
                        )
                        var fragment = supportFragmentManager.findFragmentByTag(secondTab)
                        if (fragment == null) {
                            // Goods type 10 gets EditGoodsPriceKJFragment, and every other type
                            // gets EditGoodsPriceFragment.
                            fragment = if (viewModel.goodsType == 10) {
                                EditGoodsPriceKJFragment.newInstance(
                                    viewModel.sourceId,
                                    viewModel.goodsType,
                                    viewModel.goodsInfo,
                                    viewModel.goodsInfoLiveDataView.value
                                )
                            } else {
                                EditGoodsPriceFragment.newInstance(
                                    viewModel.sourceId,
                                    viewModel.goodsType,
                                    viewModel.goodsInfo,
                                    viewModel.goodsInfoLiveDataView.value
                                )
                            }
                            tran.add(R.id.fl_content, fragment, secondTab)
                        }
                        if (currentTab != null) {
                            val current = supportFragmentManager.findFragmentByTag(currentTab)
                            if (current != null) {
                                tran.hide(current)
                            }
                        }
                        tran.show(fragment)
                        tran.commitAllowingStateLoss()

                        currentTab = secondTab
                    }

                } else {
                    if (secondTab != currentTab) {
                        tran.setCustomAnimations(
                            com.zenbevio.commonlib.R.anim.anim_page_right_enter,
                            com.zenbevio.commonlib.R.anim.anim_page_left_exit
                        )
                        var fragment = supportFragmentManager.findFragmentByTag(secondTab)
                        if (fragment == null) {
                            fragment = if (viewModel.goodsType == 10) {
                                EditGoodsPriceKJFragment.newInstance(
                                    viewModel.sourceId,
                                    viewModel.goodsType,
                                    viewModel.goodsInfo,
                                    viewModel.goodsInfoLiveDataView.value,
                                    viewModel.commission,
                                    viewModel.count,
                                    viewModel.limit,
                                    viewModel.price
                                )
                            } else {
                                EditGoodsPriceFragment.newInstance(
                                    viewModel.sourceId,
                                    viewModel.goodsType,
                                    viewModel.goodsInfo,
                                    viewModel.goodsInfoLiveDataView.value,
                                    viewModel.commission,
                                    viewModel.count,
                                    viewModel.limit,
                                    viewModel.price,
                                    viewModel.profitValue
                                )
                            }
                            tran.add(R.id.fl_content, fragment, secondTab)
                        }
                        if (currentTab != null) {
                            val current = supportFragmentManager.findFragmentByTag(currentTab)
                            if (current != null) {
                                tran.hide(current)
                            }
                        }
                        tran.show(fragment)
                        tran.commitAllowingStateLoss()

                        currentTab = secondTab
                    }
                }


            }
            2 -> {
                if (thirdTab != currentTab) {
                    tran.setCustomAnimations(
                        com.zenbevio.commonlib.R.anim.anim_page_right_enter,
                        com.zenbevio.commonlib.R.anim.anim_page_left_exit
                    )

                    var fragment = supportFragmentManager.findFragmentByTag(thirdTab)
                    if (fragment == null) {
                        // goodsId must be non-null when the detail page is first built, or the !!
                        // throws. onToEditGoodsDetailEvent sets it through setGoods just before
                        // switching here.
                        fragment = EditGoodsDetailFragment.newInstance(
                            viewModel.sourceId,
                            viewModel.goodsId!!,
                            viewModel.goodsSpec,
                            viewModel.goodsType,
                            viewModel.titleLiveData.value,
                            viewModel.moduleProfit

                        )
                        tran.add(R.id.fl_content, fragment, thirdTab)
                    }
                    if (currentTab != null) {
                        val current = supportFragmentManager.findFragmentByTag(currentTab)
                        if (current != null) {
                            tran.hide(current)
                        }
                    }
                    tran.show(fragment)
                    tran.commitAllowingStateLoss()
                }
                currentTab = thirdTab
            }

            else -> {
            }
        }
    }


    /**
     * Does nothing when no price fragment has been added yet. Otherwise it calls the update method
     * that matches the fragment's class, passing the view model's current rebate values.
     */
    private fun refreshPriceFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(
            secondTab
        )
        if (fragment is EditGoodsPriceFragment) {
            fragment.updateGoodsRebate(
                viewModel.commission,
                viewModel.count,
                viewModel.limit,
                viewModel.price
            )
        } else if (fragment is EditGoodsPriceKJFragment) {
            fragment.setRebateParams(
                viewModel.commission,
                viewModel.count,
                viewModel.limit,
                viewModel.price
            )
        }
    }


    /**
     * Delivered on the main thread, which the fragment transaction in showDetailStep needs. The
     * goods id and name are stored before the switch, so a detail fragment built by this switch
     * gets the new goods id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToEditGoodsDetailEvent(event: GoodsSelectEvent?) {
        if (event != null) {
            viewModel.setGoods(event.goodsId, event.name)
            showDetailStep()
        }
    }

}
