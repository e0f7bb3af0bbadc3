/*
 * Hosts three tab fragments in the single container flService and switches between them with the
 * rgService radio group. It adds fragments only on first use and then hides or shows them, so each
 * tab's fragment instance is kept. The floating dtvCJXL button can be dragged and snaps to a
 * screen edge when dropped. Clicking it toggles rl_publish_box, whose two entries open other
 * activities. initView installs the tab listener before any tab is clicked programmatically, so an
 * incoming "tab_2" extra goes through the same show/hide path.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import android.os.Build
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.fragment.ServiceOneFragment
import com.zenbevio.travels.serviceManager.fragment.ServiceThreeFragment
import com.zenbevio.travels.serviceManager.fragment.ServiceTwoFragment
import kotlinx.android.synthetic.main.tra_activity_service.*

@Route(path = "/traService/butler")
class ServiceActivity : BaseActivity<BaseViewModel>() {
    //私有fragment
    private var fragmentOne: Fragment? = null
    // Each tab fragment stays null until its tab is first selected or a restored instance is
    // found; once set, the tab listener shows it instead of adding a second copy.
    private var fragmentTwo: Fragment? = null
    private var fragmentThree: Fragment? = null

    override val viewModel by lazy {
        createViewModel(this, BaseViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.tra_activity_service

    /**
     * hide所有Fragment
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Null fragments are skipped, so tabs that were never opened add nothing to the
        // transaction.
        fragmentOne?.let { transaction.hide(it) }
        fragmentTwo?.let { transaction.hide(it) }
        fragmentThree?.let { transaction.hide(it) }
    }

    /**
     * 初始化第一个Fragment
     */
    private fun addServiceOneFragment() {
        // After the activity is recreated, the fragment manager already holds the old fragments,
        // so they are reattached to these fields instead of new ones being stacked into flService.
        val restored = supportFragmentManager.fragments
        fragmentOne = restored.firstOrNull { it is ServiceOneFragment }
        fragmentTwo = restored.firstOrNull { it is ServiceTwoFragment }
        fragmentThree = restored.firstOrNull { it is ServiceThreeFragment }
        // A restored first fragment means the restored transaction state already applies, so
        // nothing new is committed.
        if (fragmentOne != null) return
        val transaction = supportFragmentManager.beginTransaction()
        fragmentOne = ServiceOneFragment()
        // The !! cannot fail here because the field was assigned on the line above.
        transaction.add(R.id.flService, fragmentOne!!)
        transaction.commit()
    }

    /**
     * tab选择监听
     */
    private fun initTabListener() {
        // Every checked change builds one transaction that hides all tabs and then shows or adds
        // only the selected one.
        rgService.setOnCheckedChangeListener { _, checkedId ->
            val transaction = supportFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            when (checkedId) {
                R.id.rbService -> {

                    // The floating button is visible only on the first tab.
                    dtvCJXL.visibility = View.VISIBLE
                    showBlackStatusBar()
                    // A plain let rather than ?.let, so the null branch runs and creates the
                    // fragment on the first visit.
                    fragmentOne.let { it ->
                        if (it == null) {
                            fragmentOne = ServiceOneFragment()
                            transaction.add(R.id.flService, fragmentOne!!)
                        } else {
                            transaction.show(it)
                        }
                    }

                }
                R.id.rbOrder -> {
                    dtvCJXL.visibility = View.GONE

                    showBlackStatusBar()
                    fragmentTwo.let { it ->
                        if (it == null) {
                            fragmentTwo = ServiceTwoFragment()
                            transaction.add(R.id.flService, fragmentTwo!!)
                        } else {
                            transaction.show(it)
                        }
                    }

                }
                R.id.rbLookData -> {
                    dtvCJXL.visibility = View.GONE

                    // Only the third tab switches to the white status bar.
                    showWhiteStatusBar()
                    fragmentThree.let { it ->
                        if (it == null) {
                            fragmentThree = ServiceThreeFragment()
                            transaction.add(R.id.flService, fragmentThree!!)
                        } else {
                            transaction.show(it)
                        }
                    }

                }
            }
            transaction.commit()
        }

    }

    override fun initView() {
        super.initView()

        showBlackStatusBar()
        // The listener must be installed before the performClick below, or the programmatic tab
        // switch would change the radio state without swapping fragments.
        initTabListener()
        addServiceOneFragment()
        //跳转至选择
        if (intent.hasExtra("route_services_tab")) {
            // Only "tab_2" is handled; any other value, or none, leaves the first tab showing.
            when (intent.getStringExtra("route_services_tab")) {
                "tab_2" -> {
                    // This triggers the check-change listener, which hides the first fragment and
                    // adds ServiceTwoFragment.
                    rbOrder.performClick()
                }
            }
        }
    }

    class ToggleButtonClickListener(
        private val targetView: View,
        private val activity: ServiceActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks are debounced per targetView; with the last click at 1000 ms, a click at 1500
            // ms is ignored and one at 1700 ms is accepted.
            if (System.currentTimeMillis() - getLastClickTime(targetView) > 600) { // 0.6s
                setLastClickTime(targetView, System.currentTimeMillis())

                // The box and the button alternate, so the button is hidden while the box is open.
                if (activity.rl_publish_box.visibility == View.VISIBLE) {
                    activity.rl_publish_box.visibility = View.GONE
                    activity.dtvCJXL.visibility = View.VISIBLE
                } else {
                    activity.rl_publish_box.visibility = View.VISIBLE
                    activity.dtvCJXL.visibility = View.INVISIBLE
                }
            }
        }
    }

    class TalentClickListener(
        private val targetView: View,
        private val activity: ServiceActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - getLastClickTime(targetView) > 600) {
                setLastClickTime(targetView, System.currentTimeMillis())

                // The box is closed and the button restored before the new screen starts, so
                // returning shows the normal state.
                activity.rl_publish_box.visibility = View.GONE
                activity.dtvCJXL.visibility = View.VISIBLE

                activity.startActivity(Intent(activity, CJXLActivity::class.java))
            }
        }
    }

    class TravelClickListener(
        private val targetView: View,
        private val activity: ServiceActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - getLastClickTime(targetView) > 600) {
                setLastClickTime(targetView, System.currentTimeMillis())

                activity.dtvCJXL.visibility = View.VISIBLE
                activity.rl_publish_box.visibility = View.GONE

                activity.startActivity(Intent(activity, HotelTakeOnActivity::class.java))
            }
        }
    }

    class PublishBoxHideListener(
        private val targetView: View,
        private val activity: ServiceActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicking the box background closes it, using the same 600 ms debounce.
            if (System.currentTimeMillis() - getLastClickTime(targetView) > 600) {
                setLastClickTime(targetView, System.currentTimeMillis())

                activity.dtvCJXL.visibility = View.VISIBLE
                activity.rl_publish_box.visibility = View.GONE
            }
        }
    }

    // A stateless singleton, so one instance is shared by every view it is set on.
    object DragStartLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            val shadowBuilder = View.DragShadowBuilder(v)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No ClipData or local state is passed; the drop handler below uses only the
                // pointer coordinates.
                v.startDragAndDrop(null, shadowBuilder, null, 0)
            } else {
                @Suppress("DEPRECATION")
                v.startDrag(null, shadowBuilder, null, 0)
            }
            // FLAG_IGNORE_GLOBAL_SETTING makes the device vibrate even when haptic feedback is
            // turned off in the system settings.
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)

            // Returning true consumes the long press, so the toggle click does not also fire.
            return true
        }
    }

    //按钮点击与拖拽监听
    override fun listenerViewModel() {
        dtvCJXL.setOnClickListener(ToggleButtonClickListener(dtvCJXL, this))

        dtvCJXL.setOnLongClickListener(DragStartLongClickListener)

        // 拖放事件生命周期
        var x = 0f
        // These values are captured by the drag lambda and keep the last pointer position between
        // drag events.
        var y = 0f
        val maxX = ScreenUtils2.getScreenWidth(this)
        val maxY = ScreenUtils2.getScreenHeight(this)
        // Returning true for every event keeps rootView receiving the location and drop events of
        // the drag.
        rootView.setOnDragListener { _, event ->
            when (event.action) {
                DragEvent.ACTION_DRAG_LOCATION -> {
                    x = event.x
                    y = event.y
                }
                DragEvent.ACTION_DROP -> {
                    // The button snaps to the nearer side. For example, with maxX 1080 and 100 dp
                    // equal to 300 px, a drop at x 700 gives x 780, while a drop at x 400 gives
                    // -10.
                    x = if (x < maxX / 2) -10f else (maxX - ScreenUtils2.dpToPx(this, 100f)).toFloat()
                    //纵向边界处理
                    val maxHeight = (maxY - ScreenUtils2.dpToPx(this, 100f)).toFloat()
                    // Only the bottom is clamped. With maxY 2340 and the same 300 px, any y above
                    // 2040 becomes 2040. The pointer y becomes the button's top edge.
                    if (y > maxHeight) y = maxHeight

                    dtvCJXL.x = x
                    dtvCJXL.y = y
                }
            }
            // 表明事件被成功处理了
            return@setOnDragListener true
        }

        tv_btn_talent.setOnClickListener(TalentClickListener(tv_btn_talent, this))
        tv_btn_travel.setOnClickListener(TravelClickListener(tv_btn_travel, this))

        // 点空白区域关闭发布box
        rl_publish_box.setOnClickListener(PublishBoxHideListener(rl_publish_box, this))
    }

}
