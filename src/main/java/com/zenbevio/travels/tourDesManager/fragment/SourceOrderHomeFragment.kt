/*
 * Hosts three SourceOrderFragment tabs (types 0, 1 and 2) inside flOrder and switches between them
 * with show and hide instead of replace, so each tab keeps its loaded list. Each tab is created
 * the first time it is selected and added under a fixed tag. addDefaultFragment looks fragments up
 * by those tags, so after recreation it reuses the ones the child manager restored. The title
 * bar's back button is debounced and closes the host activity.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.viewmodel.ServiceOrderModel

class SourceOrderHomeFragment : BaseFragment<ServiceOrderModel>() {


    /**
     * Cached child fragments; they are null until created or found again by tag ("noSubmit",
     * "noTravel", "all").
     */
    private var noSubmitFragment: Fragment? = null
    private var noTravelFragment: Fragment? = null
    private var  allFragment: Fragment? = null

    private val serviceOrderModel: ServiceOrderModel by lazy {
        createViewModel(this, modelClass = ServiceOrderModel::class.java)
    }




    /**
     * Hides every tab that exists, so the caller can then show or add exactly one.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        allFragment?.let { transaction.hide(it) }
        noSubmitFragment?.let { transaction.hide(it) }
        noTravelFragment?.let { transaction.hide(it) }
    }


    //默认页面
    private fun addDefaultFragment() {
        val manager = childFragmentManager
        // A tag lookup is done before any creation, so fragments restored by the child manager are
        // reused rather than added a second time.
        allFragment = allFragment ?: manager.findFragmentByTag("all")
        noSubmitFragment = noSubmitFragment ?: manager.findFragmentByTag("noSubmit")
        noTravelFragment = noTravelFragment ?: manager.findFragmentByTag("noTravel")
        val transaction = manager.beginTransaction()
        // With no "all" fragment, it is added visible. Otherwise all tabs are hidden and "all" is
        // shown, which makes it the default after recreation.
        if (allFragment == null) {
            allFragment = SourceOrderFragment(0)
            transaction.add(R.id.flOrder, allFragment!!, "all")
        } else {
            hideAllFragments(transaction)
            transaction.show(allFragment!!)
        }

        transaction.commit()
    }


    private  fun initTabs(){
        val backImageView = requireView().findViewById<TitleBarView>(R.id.title_bar).backImageView
        if (backImageView != null) {
            backImageView.setOnClickListener(DebouncedClickListener(backImageView, this))
        }

        // Every tab switch runs in one transaction: hide all tabs, then add the chosen tab if it
        // is new or show it if it exists, then commit.
        requireView().findViewById<RadioGroup>(R.id.rgOrder).setOnCheckedChangeListener{ _, checkedId ->
            val transaction = childFragmentManager.beginTransaction()
            hideAllFragments(transaction)
            when (checkedId) {
                R.id.rbAll-> {

                    if (allFragment == null) {
                        allFragment = SourceOrderFragment(0)
                        transaction.add(R.id.flOrder, allFragment!!, "all")
                    } else {
                        transaction.show(allFragment!!)
                    }
                }
                R.id.rbNoSubmit -> {

                    if (noSubmitFragment == null) {
                        noSubmitFragment = SourceOrderFragment(1)
                        transaction.add(R.id.flOrder, noSubmitFragment!!, "noSubmit")
                    } else {
                        transaction.show(noSubmitFragment!!)
                    }
                }

                R.id.rbNoTravel ->{
                    if (noTravelFragment == null) {
                        noTravelFragment = SourceOrderFragment(2)
                        transaction.add(R.id.flOrder, noTravelFragment!!, "noTravel")
                    } else {
                        transaction.show(noTravelFragment!!)
                    }
                }
            }
            transaction.commit()
        }
    }

    /**
     * The tab listener is attached before the default tab is set up.
     */
    override fun initView() {
        super.initView()
        initTabs()
        addDefaultFragment()




    }

    override fun getLayoutId(): Int = R.layout.tra_fragment_source_order_home

    override fun bindData() {



    }

    //    指定viewModel对象
    override fun getViewModel(): ServiceOrderModel? = serviceOrderModel

}
