/*
 * Hosts three order-list tabs in the flOrder container, each a TraConOrderFragment built with
 * index 0, 1 or 2 and tagged order_tab_0 to order_tab_2. At start-up it reuses any tagged
 * fragments the fragment manager already holds, or else adds tab 0. After that, the radio-group
 * listener hides every known fragment in one transaction and then shows or adds the chosen one.
 * Each tab's fragment is therefore created once per activity instance and kept alive while hidden.
 */
package com.zenbevio.travels.consumptionManager.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.fragment.TraConOrderFragment
import com.zenbevio.travels.consumptionManager.viewmodel.OrderPayViewModel
import kotlinx.android.synthetic.main.tra_activity_order.*

@Route(path = "/consumptionManager/order")
class TraOrderActivity : BaseActivity<OrderPayViewModel>() {

    // The view model is built on the first getViewModel call, not when the activity is
    // constructed.
    private val viewModelLazy = lazy { createViewModel(this, modelClass = OrderPayViewModel::class.java) }

    // Every non-null tab fragment is hidden in the caller's transaction before the chosen tab is
    // shown, so only the selected tab stays visible once the transaction commits.
    private fun hideFragments(transaction: FragmentTransaction) {
        allFragment?.let { transaction.hide(it) }
        noSubmitFragment?.let { transaction.hide(it) }
        noTravelFragment?.let { transaction.hide(it) }
    }

    // Null means this tab's fragment has not been found or created yet; the tag order_tab_N links
    // each field to the fragment manager across activity recreation.
    private var allFragment: Fragment? = null
    private var noSubmitFragment: Fragment? = null
    private var noTravelFragment: Fragment? = null

    override fun getContentLayoutId(): Int = R.layout.tra_activity_order

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        addDefaultFragment()
    }

    // Picks up tab fragments restored with the activity, or else creates the tab 0 fragment up
    // front, and stores them in the fields. The rbAll branch then shows this instance instead of
    // adding a second one.
    private fun addDefaultFragment() {
        val fragmentManager = supportFragmentManager
        // After recreation the fragment manager restores its fragments, so they are looked up by
        // tag; skipping this would add a second, overlapping instance of a tab.
        allFragment = fragmentManager.findFragmentByTag("order_tab_0")
        noSubmitFragment = fragmentManager.findFragmentByTag("order_tab_1")
        noTravelFragment = fragmentManager.findFragmentByTag("order_tab_2")
        // Tab 0 already exists, so nothing is added.
        if (allFragment != null) return
        val transaction = fragmentManager.beginTransaction()
        val traConOrderFragment = TraConOrderFragment(0)
        allFragment = traConOrderFragment
        transaction.add(R.id.flOrder, traConOrderFragment, "order_tab_0")
        transaction.commit()
    }

    override fun listenerViewModel() {


        // Fires on each checked change. A checkedId outside the three tabs hides everything and
        // shows nothing.
        rgOrder.setOnCheckedChangeListener { group, checkedId ->
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragments(transaction)
            when (checkedId) {
                R.id.rbAll -> {
                    if (allFragment == null) {
                        val traConOrderFragment = TraConOrderFragment(0)
                        allFragment = traConOrderFragment
                        transaction.add(R.id.flOrder, traConOrderFragment, "order_tab_0")
                    } else {
                        transaction.show(allFragment!!)
                    }
                }
                R.id.rbNoSubmit -> {
                    if (noSubmitFragment == null) {
                        val traConOrderFragment = TraConOrderFragment(1)
                        noSubmitFragment = traConOrderFragment
                        transaction.add(R.id.flOrder, traConOrderFragment, "order_tab_1")
                    } else {
                        transaction.show(noSubmitFragment!!)
                    }
                }
                R.id.rbNoTravel -> {
                    if (noTravelFragment == null) {
                        val traConOrderFragment = TraConOrderFragment(2)
                        noTravelFragment = traConOrderFragment
                        transaction.add(R.id.flOrder, traConOrderFragment, "order_tab_2")
                    } else {
                        transaction.show(noTravelFragment!!)
                    }
                }
            }
            // A single commit makes the hides and the show or add take effect together.
            transaction.commit()
        }
    }

    override fun getViewModel(): OrderPayViewModel? {
        return viewModelLazy.value
    }
}
