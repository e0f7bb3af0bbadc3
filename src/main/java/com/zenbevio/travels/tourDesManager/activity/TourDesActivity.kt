/*
 * Hosts four tab screens in one container and switches between them when a radio group's selection
 * changes. `initView` first sets up the tab listener, then restores or adds the home screen. It
 * may then click a radio button named by a route extra, so the listener builds that tab. Screens
 * are created the first time their tab is chosen, then hidden and shown rather than replaced.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.fragment.LxManagerHomeFragment
import com.zenbevio.travels.tourDesManager.fragment.SeeDataHomeFragment
import com.zenbevio.travels.tourDesManager.fragment.SeeHzHomeFragment
import com.zenbevio.travels.tourDesManager.fragment.SourceOrderHomeFragment

/**
 * ARouter opens this screen through this path.
 */
@Route(path = "/traResource/butler")
class TourDesActivity : BaseActivity<BaseViewModel>() {

    /**
     * One cached fragment per tab, tagged "home", "hz", "zy" and "data". Each is null until it is
     * found by tag or first added.
     */
    private var homeFragment: Fragment? = null
    private var hzFragment: Fragment? = null
    private var zyFragment: Fragment? = null
    private var dataFragment: Fragment? = null

    override fun getContentLayoutId(): Int {
        return R.layout.tour_activity_des
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        setupTabListener()
        // The listener must exist before `performClick` so that the click switches tabs. For
        // example, "tab_2" clicks `rbLyTour`, which hides the home fragment and adds
        // `SeeHzHomeFragment` tagged "hz".
        initHomeFragment()

        // Open the tab requested by the route extra
        if (intent.hasExtra("route_resource_tab")) {
            val tab = intent.getStringExtra("route_resource_tab")
            // Any other value, including null, leaves the home tab showing.
            when (tab) {
                "tab_2" -> {
                    findViewById<RadioButton>(R.id.rbLyTour).performClick()
                }

                "tab_3" -> {
                    findViewById<RadioButton>(R.id.rbZyTour).performClick()
                }
                else -> {}

            }
        }
    }

    override fun listenerViewModel() {

    }

    override val viewModel: BaseViewModel by lazy {
        createViewModel(
            this,
            modelClass = BaseViewModel::class.java
        )
    }

    /**
     * Hides every fragment created so far. Tabs not yet visited are skipped.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null) transaction.hide(homeFragment!!)
        if (hzFragment != null) transaction.hide(hzFragment!!)
        if (zyFragment != null) transaction.hide(zyFragment!!)
        if (dataFragment != null) transaction.hide(dataFragment!!)
    }

    private fun initHomeFragment() {
        // After the activity is recreated, the FragmentManager already holds the fragments added
        // earlier. Looking them up by tag keeps a second copy from being added to `tour_rl`.
        homeFragment = supportFragmentManager.findFragmentByTag("home")
        hzFragment = supportFragmentManager.findFragmentByTag("hz")
        zyFragment = supportFragmentManager.findFragmentByTag("zy")
        dataFragment = supportFragmentManager.findFragmentByTag("data")
        // A restored home fragment means the saved fragments are already in place, so nothing is
        // added.
        if (homeFragment != null) return
        val transaction = supportFragmentManager.beginTransaction()
        homeFragment = LxManagerHomeFragment()


        transaction.add(R.id.tour_rl, homeFragment!!, "home")
        transaction.commit()
    }

    private fun setupTabListener() {
        findViewById<RadioGroup>(R.id.rgWz).setOnCheckedChangeListener { _, checkedId ->

            val transaction = supportFragmentManager.beginTransaction()
            hideFragments(transaction)
            // Each branch adds its fragment on the tab's first selection and only shows it
            // afterwards. Every tab uses a black status bar except the data tab.
            if (checkedId == R.id.rbHomeTour) {
                showBlackStatusBar()
                if (homeFragment == null) {
                    homeFragment = LxManagerHomeFragment()
                    transaction.add(R.id.tour_rl, homeFragment!!, "home")

                } else {
                    transaction.show(homeFragment!!)
                }

            } else if (checkedId == R.id.rbLyTour) {
                showBlackStatusBar()
                if (hzFragment == null) {

                    hzFragment = SeeHzHomeFragment()

                    transaction.add(R.id.tour_rl, hzFragment!!, "hz")
                } else {
                    transaction.show(hzFragment!!)
                }
            } else if (checkedId == R.id.rbZyTour) {
                showBlackStatusBar()
                if (zyFragment == null) {
                    zyFragment = SourceOrderHomeFragment()
                    transaction.add(R.id.tour_rl, zyFragment!!, "zy")
                } else {
                    transaction.show(zyFragment!!)
                }

            } else if (checkedId == R.id.rbWzTour) {
                showWhiteStatusBar()
                if (dataFragment == null) {
                    dataFragment = SeeDataHomeFragment()
                    transaction.add(R.id.tour_rl, dataFragment!!, "data")
                } else {
                    transaction.show(dataFragment!!)
                }
            }

            // One commit applies the hides together with the single show or add.
            transaction.commit()
        }

    }
}
