/*
 * Hosts the goods-management screen: a title bar, two tabs that swap child fragments inside
 * fl_content, and a publish button that opens PublishGoodsActivity. switchTab adds each child
 * fragment once under a fixed tag and afterwards only hides and shows them, so the list and edit
 * pages keep their state between tab changes. currentTag records the visible tab and is saved and
 * restored across recreation, so switching to the tab that is already current does nothing. The
 * goodsId read from the arguments goes to both children and to the publish activity.
 * ToWaitUpShelfEvent jumps to the edit tab's third page.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.zenbevio.commonlib.base.SimpleBaseFragment
import com.zenbevio.merchant.R
import app.shared.common.dialog.AnchorPopup
import app.event.ToWaitUpShelfEvent
import app.util.ViewUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.mer_fragment_goods_manager_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品管理 Fragment
 *
 */
class GoodsManagerHomeFragment : SimpleBaseFragment(), View.OnClickListener {
    private val firstTag: String = "firstTab"
    private val secondTag: String = "secondTab"
    /**
     * Tag of the child now shown; null until the first switch, and restored in onCreate after
     * recreation.
     */
    var currentTag: String? = null
    /**
     * Stays 0 when the arguments carry no "id".
     */
    var goodsId = 0

    override val layoutId: Int
        get() = R.layout.mer_fragment_goods_manager_home

    /**
     * positionThird only reaches GoodsEditFragment when that fragment is first created; if the
     * "secondTab" fragment already exists it is ignored, which is why onToWaitUpShelfEvent also
     * calls selectThirdPage.
     */
    private fun switchTab(
        position: Int,
        positionThird: Int = 0
    ) {
        when (position) {
            0 -> {
                val tag = firstTag
                val hiddenTag = currentTag
                // Re-selecting the visible tab returns before any transaction is built.
                if (tag == hiddenTag) {
                    return
                }
                val ft = childFragmentManager.beginTransaction()
                // Looks up by tag first, so a fragment that childFragmentManager restored after
                // recreation is reused instead of a second copy being added.
                var fragment = childFragmentManager.findFragmentByTag(tag)
                if (null == fragment) {
                    fragment = GoodsManagerFragment()
                    val bundle = Bundle()
                    bundle.putInt("id", goodsId)
                    fragment.setArguments(bundle)
                    ft.add(R.id.fl_content, fragment, tag)
                }
                // Only the previously current fragment is hidden; on the very first switch there
                // is nothing to hide.
                if (null != hiddenTag) {
                    val frg = childFragmentManager.findFragmentByTag(hiddenTag)
                    frg?.let { ft.hide(it) }
                }
                ft.show(fragment!!)
                // commitAllowingStateLoss lets this run even after onSaveInstanceState, at the
                // cost that such a change may not survive recreation.
                ft.commitAllowingStateLoss()
                currentTag = tag
            }
            1 -> {
                val tag = secondTag
                val hiddenTag = currentTag
                if (tag == hiddenTag) {
                    return
                }
                val ft = childFragmentManager.beginTransaction()
                var fragment = childFragmentManager.findFragmentByTag(tag)
                if (null == fragment) {
                    fragment = GoodsEditFragment()
                    val bundle = Bundle()
                    bundle.putInt("id", goodsId)
                    bundle.putInt("position", positionThird)
                    fragment.setArguments(bundle)
                    ft.add(R.id.fl_content, fragment, tag)
                }
                if (null != hiddenTag) {
                    val frg = childFragmentManager.findFragmentByTag(hiddenTag)
                    frg?.let { ft.hide(it) }
                }
                ft.show(fragment!!)
                ft.commitAllowingStateLoss()
                currentTag = tag
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the tag saved in onSaveInstanceState; null on first creation.
        currentTag = savedInstanceState?.getString("tag")
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        goodsId = arguments?.getInt("id", 0) ?: 0
        tv_manager_goods.isSelected = true
    }

    override fun observeViewModel() {
        super.observeViewModel()
        tv_manager_goods.setOnSingleClickListener(this)
        tv_edit_goods.setOnSingleClickListener(this)
        tv_publish_goods.setOnSingleClickListener(this)
        // Triggers the click handler set above, so the first tab is selected each time the view is
        // set up. Example: after recreation with currentTag "firstTab", switchTab(0) returns at
        // once and the restored list stays shown; with "secondTab" it hides the edit page and
        // shows the list.
        tv_manager_goods.performClick()
        AnchorPopup.Builder()
            .setActivity(activity)
            .setGravity(Gravity.CENTER_HORIZONTAL)
            .setFocusable(true)
            .setWidth(resources.getDimensionPixelSize(R.dimen.px_138))
            .setHeight(resources.getDimensionPixelSize(R.dimen.px_165))
            .setAnchorView(tv_publish_goods)
            .show()
        ViewUtils.bindTopMarginToView(
            fl_content,
            title_bar,
            resources.getDimensionPixelSize(R.dimen.px_28)
        )
        title_bar.backImageView?.let { backView ->
            backView.setOnClickListener {
                // ignore repeated taps within 600 ms
                if (System.currentTimeMillis() - backView.getLastClickTime() > 600) {
                    backView.setLastClickTime(System.currentTimeMillis())
                    activity?.onBackPressed()
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_manager_goods -> {
                switchTab(0)
                tv_manager_goods.isSelected = true
                tv_edit_goods.isSelected = false
            }
            R.id.tv_edit_goods -> {
                switchTab(1)
                tv_manager_goods.isSelected = false
                tv_edit_goods.isSelected = true
            }
            // Publishing opens an activity and changes neither the tab nor the selection state.
            R.id.tv_publish_goods -> {
                Intent(context!!, PublishGoodsActivity::class.java).apply {
                    this.putExtra("id", goodsId)
                    startActivity(this)
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the tag is saved here; the child fragments themselves are saved and restored by
        // childFragmentManager.
        outState.putString("tag", currentTag)
        super.onSaveInstanceState(outState)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToWaitUpShelfEvent(event: ToWaitUpShelfEvent) {
        // When the edit fragment already exists, switchTab would ignore the page argument, so its
        // third page is selected directly; when it does not exist, the lookup is null and
        // switchTab(1, 2) creates it with "position" 2.
        childFragmentManager.findFragmentByTag(secondTag)
            ?.let { (it as GoodsEditFragment).selectThirdPage() }
        switchTab(1, 2)
        tv_manager_goods.isSelected = false
        tv_edit_goods.isSelected = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
