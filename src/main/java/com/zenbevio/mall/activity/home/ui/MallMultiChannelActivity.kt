/*
 * Hosts a channel screen made of a ViewPager with tabs built from goodsData, a title bar that
 * shows channelName, and a dropdown popup that lists channels. Tapping the title, with a 600 ms
 * guard against repeats, asks the view model to post channel data. That data reaches
 * CategoryObserver, which builds the popup once and shows it under the title bar with an up arrow.
 * Picking a row calls selectChannel and dismisses the popup, and the dismiss listener puts back
 * the down arrow. The activity and the observer share popup and popupXOffset.
 */
package com.zenbevio.mall.activity.home.ui

import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import g.m.b.j.popup.Popup
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonStateFragmentAdapter
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.home.adadpter.SelectCategoryTitleAdapter
import com.zenbevio.mall.activity.home.viewmodel.MallMultiChannelViewModel
import com.zenbevio.mall.bean.GoodsItemBean

class MallMultiChannelActivity : BaseActivity<MallMultiChannelViewModel>() {
    /**
     * Null until the first non-null channel list arrives; after that the same popup is reused.
     */
    private  var popup: Popup? = null
    /**
     * Horizontal shift that centres the popup under the title bar; it is computed together with
     * the popup.
     */
    private var popupXOffset:Int = 0
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = MallMultiChannelViewModel::class.java)
    }
    /**
     * 切换title ui icon 图标
     */
    private  fun applyTitleDrawable(resId: Int) {
        // setCompoundDrawables draws with the drawable's bounds, so they are set to its intrinsic
        // minimum size or it would not appear.
        val drawable = ContextCompat.getDrawable(this, resId)
        drawable?.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }
        // Safe calls make this a no-op if the title bar or its title view is absent.
        findViewById<TitleBarView>(R.id.title_bar)?.apply {
            title?.apply {
                setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

    private fun setArrowDownIcon() {
        applyTitleDrawable(R.drawable.icon_arr_down)
    }

    private fun setArrowUpIcon() {
        applyTitleDrawable(R.drawable.icon_arr_up)
    }

    override fun getContentLayoutId() = R.layout.mall_activity_multi_channel


      override fun initListener() {
        super.initListener()
        findViewById<TitleBarView>(R.id.title_bar).title?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With the last accepted click at 500 ms, a click at 1000 ms (500 elapsed) is
                    // ignored, while one at 1200 ms (700 elapsed) is accepted and stored.
                    if (System.currentTimeMillis() - getLastClickTime() > 600) {
                        setLastClickTime(System.currentTimeMillis())
                        getViewModel()?.postChannelData()
                    }
                }
            })
        }

    }

    override fun initView() {
        super.initView()
        setArrowDownIcon()
        findViewById<TitleBarView>(R.id.title_bar).setBackgroundResource(R.drawable.shape_gradient_title_bg)

        // Runs after the title bar is styled; the view model reads its inputs from the launching
        // intent.
        getViewModel()?.loadFromIntent(intent)
    }


    override fun listenerViewModel() {
        // One tab per non-null item; a null name gives an empty tab title.
        getViewModel()?.goodsData?.observe(this,object : Observer<List<GoodsItemBean?>> {
            override fun onChanged(t: List<GoodsItemBean?>?) {


                // Nulls are dropped first, so the tab count and the page count are both
                // items.size.
                t?.filterNotNull()?.let { items ->
                    val tabs:MutableList<String> = mutableListOf()
                    for (i in  items){
                        tabs.add(i?.name ?: "")
                    }


                    //设置子页面
                    findViewById<ViewPager>(R.id.vp_mall_channel).apply {
                        // The lambda receives the page index, and each page is created from that
                        // item's id.
                        adapter = CommonStateFragmentAdapter(supportFragmentManager,items.size){
                            MallChannelMultiCategoryFragment.newInstance(items[it].id,1)
                        }
                    }


                    findViewById<SlidingTabLayout>(R.id.tab_home_channel).apply {
                        // The tabs array and the pager adapter come from the same list, so titles
                        // line up with pages.
                        setViewPager(this@MallMultiChannelActivity.findViewById<ViewPager>(R.id.vp_mall_channel),tabs.toTypedArray())
                    }

                    // Every new goods list sends the selection back to the first tab.
                    findViewById<SlidingTabLayout>(R.id.tab_home_channel).currentTab = 0
                }

            }

        })

        getViewModel()?.channelName?.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                //更新标题栏名字
                t?.let {
                    // Null titles are ignored, so the previous title stays.
                    findViewById<TitleBarView>(R.id.title_bar).setTitle(it)
                }
            }
        })

        // Each non-null channel list makes the observer show the popup again.
        getViewModel()?.channelDataLiveData?.observe(this, CategoryObserver<Any?>(this))



    }

    /**
     * Being nested, it can read and write the activity's private popup fields through the
     * reference it holds.
     */
    class CategoryObserver<T>(private val activity: MallMultiChannelActivity) : Observer<List<GoodsItemBean>?> {
        override fun onChanged(t: List<GoodsItemBean>?) {
            if (t != null) {

                // The row list comes from the first non-null emission only; later emissions reuse
                // the existing popup and its adapter.
                if (activity.popup == null) {
                    // Inflated without a parent; the layout's root must be a RecyclerView or the
                    // cast throws.
                    val view = activity.layoutInflater.inflate(R.layout.mall_pop_select_category, null) as RecyclerView
                    view.layoutManager = LinearLayoutManager(activity)
                    val verticalAdapter = SelectCategoryTitleAdapter(t.toMutableList())

                    verticalAdapter.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            //选中tab
                            activity.getViewModel()?.selectChannel(position)

                            activity.popup?.apply {
                                if (isShowing) {
                                    dismiss()
                                }
                            }
                        }
                    })

                    view.adapter = verticalAdapter

                    // The width comes from a dimension resource, and the height wraps the list.
                    val popupWidth = activity.resources.getDimensionPixelSize(R.dimen.px_312)

                    activity.popup = Popup.PopupBuilder(activity)
                            .setContentView(view)
                            .setAnimationStyle(R.style.PopScaleAnimation)
                            .setSize(popupWidth, WindowManager.LayoutParams.WRAP_CONTENT)
                            .build()



                    activity.popup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            //图标状态切换
                            activity.setArrowDownIcon()
                        }

                    })

                    // For example, with a 1080 px screen and a 312 px popup, the offset is (1080 −
                    // 312) / 2 = 384.
                    activity.popupXOffset  = (ScreenUtils2.getScreenWidth(activity) - popupWidth) / 2

                }

                // Skips showing the window while the activity is finishing.
                if (!activity.isFinishing) {
                    //弹出后图标状态切换
                    activity.setArrowUpIcon()

                    // Anchored under the title bar, shifted right by popupXOffset with no vertical
                    // gap.
                    activity.popup?.showAsDropDown(activity.findViewById<TitleBarView>(R.id.title_bar), activity.popupXOffset, 0)
                }


            }
        }

    }


    override fun getViewModel(): MallMultiChannelViewModel? {
        return viewModelLazy.value
    }

}
