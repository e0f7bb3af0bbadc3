/*
 * Shows four tabs in a radio group, and each tab switches to a ServiceFragment page (index 0 to 3)
 * in one shared container. initView wires the back button and the tab listener first, then shows
 * page 0. A page is created only when its tab is first picked, and after that it is only hidden or
 * shown. The four fields therefore act as the cache of pages already added. Each tab change hides
 * every cached page, re-bolds the tabs and commits one transaction.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.widget.RadioButton
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.consumer.viewmodel.TravelViewModel
import kotlinx.android.synthetic.main.tra_fragment_service_one.*

class ServiceOneFragment : BaseFragment<TravelViewModel>() {

    private var service1Fragment: Fragment? = null
    private var service2Fragment: Fragment? = null
    private var service3Fragment: Fragment? = null
    private var service4Fragment: Fragment? = null

    override fun getLayoutId() = R.layout.tra_fragment_service_one

    // The view model is built on first access, which getViewModel triggers.
    private val vm: TravelViewModel? by lazy { createViewModel(this@ServiceOneFragment, TravelViewModel::class.java) }

    override fun getViewModel() = vm

    override fun initView() {
        super.initView()
        setupListeners()
        showDefaultFragment()
    }

    override fun bindData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners() {
        // 返回按钮防抖点击，关闭当前页面
        title_bar.backImageView?.apply {
            // The back image view itself is passed as targetView, so the 600 ms throttle is
            // tracked on that view.
            setOnClickListener(DebouncedClickListener(this, this@ServiceOneFragment))
        }
        // 监听标签切换
        rgService.setOnCheckedChangeListener { _, checkedId ->
            // 开始事务
            val transaction = childFragmentManager.beginTransaction()
            // 隐藏所有页面
            hideFragments(transaction)
            // The bold style is updated on every check change, even for an id that matches none of
            // the four branches, which only hides pages.
            updateRadioBoldStyle(checkedId)

            when (checkedId) {
                R.id.rbService1 -> {
                    // 如果标签页不存在，则创建并添加
                    if (service1Fragment == null) {
                        service1Fragment = ServiceFragment(0)
                        // All four pages are added to flService1, so only the hide and show calls
                        // decide which one is visible.
                        transaction.add(R.id.flService1, service1Fragment!!)
                    } else {
                        transaction.show(service1Fragment!!)
                    }
                }

                R.id.rbService2 -> {
                    if (service2Fragment == null) {
                        service2Fragment = ServiceFragment(1)
                        transaction.add(R.id.flService1, service2Fragment!!)
                    } else {
                        transaction.show(service2Fragment!!)
                    }
                }

                R.id.rbService3 -> {
                    if (service3Fragment == null) {
                        service3Fragment = ServiceFragment(2)
                        transaction.add(R.id.flService1, service3Fragment!!)
                    } else {
                        transaction.show(service3Fragment!!)
                    }
                }

                R.id.rbService4 -> {
                    if (service4Fragment == null) {
                        service4Fragment = ServiceFragment(3)
                        transaction.add(R.id.flService1, service4Fragment!!)
                    } else {
                        transaction.show(service4Fragment!!)
                    }
                }
            }
            // 提交事务
            transaction.commit()
        }
    }

    private fun showDefaultFragment() {
        // 默认选中第一个页面
        updateRadioBoldStyle(R.id.rbService1)
        val transaction = childFragmentManager.beginTransaction()
        // Removes any ServiceFragment already in the child manager and clears the fields. After
        // this commit only the new page 0 is attached, and pages 1 to 3 are created again on first
        // selection.
        childFragmentManager.fragments.filterIsInstance<ServiceFragment>().forEach { transaction.remove(it) }
        service2Fragment = null
        service3Fragment = null
        service4Fragment = null
        service1Fragment = ServiceFragment(0)
        transaction.add(R.id.flService1, service1Fragment!!)
        transaction.commit()
    }

    /**
     * 隐藏所有Fragment
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        // Only pages that already exist are hidden. A null field means that page was never added.
        service1Fragment?.let { transaction.hide(it) }
        service2Fragment?.let { transaction.hide(it) }
        service3Fragment?.let { transaction.hide(it) }
        service4Fragment?.let { transaction.hide(it) }

    }

    /**
     * 取消所有标签加粗，只加粗选中的标签
     */
    private fun updateRadioBoldStyle(@IdRes btnId: Int) {
        rbService1.paint.isFakeBoldText = false
        rbService2.paint.isFakeBoldText = false
        rbService3.paint.isFakeBoldText = false
        rbService4.paint.isFakeBoldText = false
        // btnId must match a RadioButton under rootView. For example, passing rbService3 clears
        // all four and then bolds only rbService3.
        rootView.findViewById<RadioButton>(btnId).paint.isFakeBoldText = true
    }
}
