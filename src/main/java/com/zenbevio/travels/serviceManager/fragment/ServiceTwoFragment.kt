/*
 * Switches among three ServiceOrderFragment lists, built with arguments 0, 1 and 2, in the flOrder
 * container whenever a button in rgOrder is checked. Each list is created and added under its tag
 * on its first selection, and after that it is only hidden or shown, so it keeps its state between
 * tab changes. The three fields cache these child fragments. addDefaultOrderFragment fills the
 * fields from tags found in the child fragment manager and adds the list with argument 0 when none
 * is found. The tab listener checks the fields to choose between add and show.
 */
package com.zenbevio.travels.serviceManager.fragment

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.viewmodel.ServiceOrderModel

class ServiceTwoFragment : BaseFragment<ServiceOrderModel>() {

    override val viewModel: ServiceOrderModel? by lazy {
        createViewModel(this, modelClass = ServiceOrderModel::class.java)
    }

    // 片段引用
    private var allOrderFragment: Fragment? = null
    /**
     * A null field means that tab's list has not been added yet; the tab listener creates it on
     * first selection.
     */
    private var unsubmittedFragment: Fragment? = null
    private var untraveledFragment: Fragment? = null

    override fun initView() {
        super.initView()

        // 设置标签点击监听
        initTabListeners()

        // 默认添加全部订单片段
        addDefaultOrderFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_service_two
    }

    override fun bindData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 隐藏所有片段
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        // Only lists already created are hidden; the one about to be selected is hidden as well
        // and shown again within the same transaction.
        allOrderFragment?.let { transaction.hide(it) }
        unsubmittedFragment?.let { transaction.hide(it) }
        untraveledFragment?.let { transaction.hide(it) }
    }

    /**
     * 添加默认的订单片段
     */
    private fun addDefaultOrderFragment() {
        // The default list goes into this fragment's child fragment manager, the same one the tab
        // listener uses, so later hide and show calls reach it. Lists restored with it are reused.
        allOrderFragment = childFragmentManager.findFragmentByTag("all")
        unsubmittedFragment = childFragmentManager.findFragmentByTag("unsubmitted")
        untraveledFragment = childFragmentManager.findFragmentByTag("untraveled")
        // When the list under tag all was restored, no new one is added, so the tag never holds
        // two copies.
        if (allOrderFragment != null) return
        // The field is assigned inside apply, before add and commit, so the tab listener sees it
        // even though commit runs asynchronously.
        childFragmentManager.beginTransaction().apply {
            allOrderFragment = ServiceOrderFragment(0)
            add(R.id.flOrder, allOrderFragment!!, "all")
        }.commit()
    }

    /**
     * 初始化标签点击监听
     */
    private fun initTabListeners() {
        //返回
        requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView?.let {
            // The back arrow closes the host activity through ServiceTwoFragmentThrottleClick,
            // which ignores repeated taps within 600 ms.
            it.setOnClickListener(ServiceTwoFragmentThrottleClick(it, this))
        }

        requireView().findViewById<RadioGroup>(R.id.rgOrder).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            // Each check change runs one transaction: hide every created list, then add or show
            // the selected one. An id other than the three buttons leaves all lists hidden.
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // 开启事务
                val transaction = childFragmentManager.beginTransaction()

                // 隐藏所有片段
                hideFragments(transaction)

                // 根据选中的标签显示对应的片段
                when (checkedId) {
                    R.id.rbAll -> {
                        // 全部订单
                        if (allOrderFragment == null) {
                            allOrderFragment = ServiceOrderFragment(0)
                            transaction.add(R.id.flOrder, allOrderFragment!!, "all")
                        } else {
                            transaction.show(allOrderFragment!!)
                        }
                    }

                    R.id.rbNoSubmit -> {
                        // 待提交订单
                        if (unsubmittedFragment == null) {
                            // Example: the first tap on this button adds a list with argument 1
                            // under tag unsubmitted; later taps only show it.
                            unsubmittedFragment = ServiceOrderFragment(1)
                            transaction.add(R.id.flOrder, unsubmittedFragment!!, "unsubmitted")
                        } else {
                            transaction.show(unsubmittedFragment!!)
                        }
                    }

                    R.id.rbNoTravel -> {
                        // 未出行订单
                        if (untraveledFragment == null) {
                            untraveledFragment = ServiceOrderFragment(2)
                            transaction.add(R.id.flOrder, untraveledFragment!!, "untraveled")
                        } else {
                            transaction.show(untraveledFragment!!)
                        }
                    }
                }

                // 提交事务
                transaction.commit()
            }
        })
    }
}
