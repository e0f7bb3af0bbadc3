/*
 * Hosts four merchant tabs (data, orders, goods, store) in one container and switches between
 * fragments that are created once and then only hidden or shown. onCreate reads storeId, type and
 * position from the intent, wires the four tab frames to onClick and simulates a tap on the tab
 * chosen by type. showTab marks the tab's icon and label as selected and sets the status bar
 * style. Only when the tab differs from currentTag does it add the fragment if its tag is not yet
 * in the FragmentManager, hide the current fragment and show the new one. currentTag is saved and
 * restored across recreation so this check still matches the restored fragments.
 */
package com.zenbevio.merchant.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.data.ui.DataManagerFragment
import com.zenbevio.merchant.activity.goods.ui.GoodsManagerHomeFragment
import com.zenbevio.merchant.activity.order.ui.MerchantOrderHomeFragment
import com.zenbevio.merchant.activity.store.ui.ShopsStoreFragment
import app.util.setOnSingleClickListener

/***
 * 商家端主页面
 */
@Route(path = "/merchant/orderList")
class MerchantMainActivity : SimpleBaseActivity(), View.OnClickListener {

    /**
     * Each tab's fragment is added under one of these tags and looked up by it later, including
     * after the activity is recreated and the FragmentManager restores it.
     */
    private val dataTabTag = "firstTab"
    private val orderTabTag = "secondTab"
    private val goodsTabTag = "threeTab"
    private val storeTabTag = "fourthTab"
    /**
     * Tag of the tab now shown; on a fresh start it is null until the first tab is shown, and then
     * nothing is hidden.
     */
    private var currentTag: String? = null
    private var storeId: Int = 0
    /**
     * Passed only to the order fragment as its "position" argument, and only when that fragment is
     * first created.
     */
    private var position: Int = 0


    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_merchant_main
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the tag goes into the same saved bundle that onCreate reads back
        // under "tag".
        outState.putString("tag", currentTag)
        super.onSaveInstanceState(outState)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rb_first -> showTab(0)
            R.id.rb_second -> showTab(1)
            R.id.rb_three -> showTab(2)
            R.id.rb_fourth -> showTab(3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restored before the initial tab is picked. If the intent selects the tab that was
            // already restored, showTab commits nothing and the restored fragment stays visible;
            // otherwise the restored fragment is hidden in favour of the intent's tab.
            currentTag = savedInstanceState.getString("tag")
        }

        // A null intent or a missing extra gives 0.
        storeId = intent?.getIntExtra("storeId", 0) ?: 0

        // type maps 1 to orders, 2 to goods and 3 to store; any other value, including a missing
        // extra (0), opens the data tab.
        var type = intent?.getIntExtra("type", 0) ?: 0
        position = intent?.getIntExtra("position", 0) ?: 0


        findViewById<FrameLayout>(R.id.rb_first).setOnSingleClickListener(this)
        findViewById<FrameLayout>(R.id.rb_second).setOnSingleClickListener(this)
        findViewById<FrameLayout>(R.id.rb_three).setOnSingleClickListener(this)
        findViewById<FrameLayout>(R.id.rb_fourth).setOnSingleClickListener(this)
        // Simulated tap on the tab's frame rather than a direct showTab call.
        when (type) {
            1 -> {
                findViewById<FrameLayout>(R.id.rb_second).performClick()
            }
            2 -> {
                findViewById<FrameLayout>(R.id.rb_three).performClick()
            }
            3 -> {
                findViewById<FrameLayout>(R.id.rb_fourth).performClick()
            }
            else -> {
                findViewById<FrameLayout>(R.id.rb_first).performClick()
            }
        }
    }

    /**
     * Store id from the launching intent, 0 when absent; fragments get it separately as their "id"
     * argument when they are created.
     */
    fun getStoreId(): Int {
        return storeId
    }

    /**
     * The four branches differ only in tag, fragment class, arguments and status bar, so a change
     * to the switching steps has to be made in each of them.
     */
    private fun showTab(position: Int) {
        when (position) {
            0 -> {
                updateTabSelection(dataSelected = true)
                // The order tab uses the black status bar and the other three use the white one;
                // selection and status bar are updated even when the tab is already current.
                showWhiteStatusBar()
                //开始一个事务
                val transaction = supportFragmentManager.beginTransaction()
                //获取tag对应的fragment
                val fragmentTag = dataTabTag
                //正要显示的Fragment
                var showFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                // Tapping the current tab again commits no transaction, so the fragment is neither
                // re-added nor re-shown.
                if (fragmentTag != currentTag) {
                    // Created only once per tag; arguments are set at creation, so a later change
                    // to storeId does not reach a fragment that already exists.
                    if (showFragment == null) {
                        //如果不存在就新建一个fragment
                        showFragment = DataManagerFragment()
                        //可以传递参数
                        val bundle = Bundle()
                        bundle.putInt("id", storeId)
                        showFragment.arguments = bundle
                        //将fragment添加到Activity容器中
                        transaction.add(R.id.fl_content, showFragment, fragmentTag)
                    }
                    if (currentTag != null) {
                        val hideFragment = supportFragmentManager.findFragmentByTag(currentTag)
                        //隐藏fragment
                        if (hideFragment != null) {
                            transaction.hide(hideFragment)
                        }
                    }
                    //显示fragment
                    transaction.show(showFragment)
                    // commitAllowingStateLoss lets the switch run even after the state has been
                    // saved, at the cost that this change may be lost if the activity is then
                    // recreated.
                    transaction.commitAllowingStateLoss()
                }
                currentTag = fragmentTag
            }
            1 -> {
                updateTabSelection(orderSelected = true)
                showBlackStatusBar()
                //开始一个事务
                val transaction = supportFragmentManager.beginTransaction()
                //获取tag对应的fragment
                val fragmentTag = orderTabTag
                //正要显示的Fragment
                var showFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                if (fragmentTag != currentTag) {
                    if (showFragment == null) {
                        //如果不存在就新建一个fragment
                        showFragment = MerchantOrderHomeFragment()
                        //可以传递参数
                        val bundle = Bundle()
                        bundle.putInt("id", storeId)
                        bundle.putInt("position", this.position)
                        showFragment!!.arguments = bundle
                        //将fragment添加到Activity容器中
                        transaction.add(R.id.fl_content, showFragment, fragmentTag)
                    }
                    if (currentTag != null) {
                        val hideFragment = supportFragmentManager.findFragmentByTag(currentTag)
                        //隐藏fragment
                        if (hideFragment != null) {
                            transaction.hide(hideFragment)
                        }
                    }
                    //显示fragment
                    transaction.show(showFragment)

                    transaction.commitAllowingStateLoss()
                }
                currentTag = fragmentTag
            }
            2 -> {
                updateTabSelection(goodsSelected = true)
                showWhiteStatusBar()
                //开始一个事务
                val transaction = supportFragmentManager.beginTransaction()
                //获取tag对应的fragment
                val fragmentTag = goodsTabTag
                //正要显示的Fragment
                var showFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                if (fragmentTag != currentTag) {
                    if (showFragment == null) {
                        //如果不存在就新建一个fragment
                        showFragment = GoodsManagerHomeFragment()
                        //可以传递参数
                        val bundle = Bundle()
                        bundle.putInt("id", storeId)
                        showFragment!!.arguments = bundle
                        //将fragment添加到Activity容器中
                        transaction.add(R.id.fl_content, showFragment, fragmentTag)
                    }
                    if (currentTag != null) {
                        val hideFragment = supportFragmentManager.findFragmentByTag(currentTag)
                        //隐藏fragment
                        if (hideFragment != null) {
                            transaction.hide(hideFragment)
                        }
                    }
                    //显示fragment
                    transaction.show(showFragment)

                    transaction.commitAllowingStateLoss()
                }
                currentTag = fragmentTag
            }
            3 -> {
                updateTabSelection(storeSelected = true)
                showWhiteStatusBar()
                //开始一个事务
                val transaction = supportFragmentManager.beginTransaction()
                //获取tag对应的fragment
                val fragmentTag = storeTabTag
                //正要显示的Fragment
                var showFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                if (fragmentTag != currentTag) {
                    // The store fragment is created with no arguments, unlike the other three.
                    if (showFragment == null) {
                        //如果不存在就新建一个fragment
                        showFragment = ShopsStoreFragment()
                        //将fragment添加到Activity容器中
                        transaction.add(R.id.fl_content, showFragment, fragmentTag)
                    }
                    if (currentTag != null) {
                        val hideFragment = supportFragmentManager.findFragmentByTag(currentTag)
                        //隐藏fragment
                        if (hideFragment != null) {
                            transaction.hide(hideFragment)
                        }
                    }
                    //显示fragment
                    transaction.show(showFragment)
                    transaction.commitAllowingStateLoss()
                }
                currentTag = fragmentTag
            }
        }
    }

    /**
     * Each caller passes exactly one flag as true, so every call leaves one tab's icon and label
     * selected and clears the other three.
     */
    private fun updateTabSelection(
        dataSelected: Boolean = false,
        orderSelected: Boolean = false,
        goodsSelected: Boolean = false,
        storeSelected: Boolean = false
    ) {
        findViewById<ImageView>(R.id.iv_data_img).isSelected = dataSelected
        findViewById<TextView>(R.id.tv_data_tab).isSelected = dataSelected
        findViewById<ImageView>(R.id.iv_order_img).isSelected = orderSelected
        findViewById<TextView>(R.id.tv_order_tab).isSelected = orderSelected
        findViewById<ImageView>(R.id.iv_goods_img).isSelected = goodsSelected
        findViewById<TextView>(R.id.tv_goods_tab).isSelected = goodsSelected
        findViewById<ImageView>(R.id.iv_store_img).isSelected = storeSelected
        findViewById<TextView>(R.id.tv_store_tab).isSelected = storeSelected
    }

}
