/*
 * Hosts the favorites screen: a ViewPager of list pages built by PageFactory, one per title in
 * tra_fav_array, with a sliding tab strip. The activity owns a single editing flag. The title
 * bar's right text toggles it through EditClickListener, and its label switches between the finish
 * and edit strings. Whenever the flag changes or another page is selected, the flag is pushed to
 * the fragment at the current position through setEditMode.
 */
package com.zenbevio.travels.favorite.ui

import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.travels.R

@Route(path = "/favorite/mine")
class FavoriteActivity : BaseActivity<BaseViewModel>() {

    override val viewModel: BaseViewModel by lazy {
        createViewModel(this@FavoriteActivity, null, BaseViewModel::class.java)
    }

    /**
     * The flag is shared by all pages, and a page selected later picks it up in onPageSelected.
     */
    private var editing: Boolean = false

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_favorite
    }

    override fun initView() {
        super.initView()

        findViewById<TitleBarView>(R.id.title_bar)?.getRightTextView()?.apply {
            setOnClickListener(EditClickListener(this, this@FavoriteActivity))
        }

        val titleArr = resources.getStringArray(R.array.tra_fav_array)
        val vp = findViewById<ViewPager>(R.id.tra_vp_search)
        // The page count comes from the title array, and any position past 3 gets PageFactory's
        // fallback commodity page.
        vp.adapter = CommonFragmentAdapter(

            supportFragmentManager,
            titleArr.size,
            PageFactory
        )
        val tabLayout: SlidingTabLayout = findViewById(R.id.tra_view_sliding_tab)
        tabLayout.setViewPager(vp, titleArr)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                refreshEditState()
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun toggleEditMode() {
        editing = !editing
        findViewById<TitleBarView>(R.id.title_bar)?.getRightTextView()?.apply {
            text = if (editing) resources.getString(R.string.finish) else resources.getString(R.string.edit)
        }
        val vp = findViewById<ViewPager>(R.id.tra_vp_search)
        val adapter = vp.adapter as CommonFragmentAdapter
        (adapter.getItem(vp.currentItem) as BaseListFragment<*, *>).setEditMode(editing)
        // This applies the same flag to the same current page a second time.
        refreshEditState()
    }

    private fun refreshEditState() {
        val vp = findViewById<ViewPager>(R.id.tra_vp_search)
        val adapter = vp.adapter as CommonFragmentAdapter
        val createdFragment = adapter.getItem(vp.currentItem)

        (createdFragment as BaseListFragment<*, *>).setEditMode(editing)
    }


    fun onEditClick() {
        toggleEditMode()
    }

    /**
     * The activity's own view model has nothing to observe.
     */
    override fun listenerViewModel() {
    }

}
