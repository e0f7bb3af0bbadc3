/*
 * Shows a circle screen as a vertical list and logs refresh events. initView registers the
 * fragment with the default EventBus, reads the circle id from the arguments, attaches a
 * CircleMainAdapter and fills it with empty rows. onRefreshEvent then runs on the main thread for
 * each posted RefreshHomePageEvent.
 */
package com.zenbevio.video.activity.circle.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.util.Logger
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.event.RefreshHomePageEvent
import com.zenbevio.video.R
import com.zenbevio.video.activity.circle.adapter.CircleMainAdapter
import com.zenbevio.video.activity.circle.viewmodel.CircleMainViewModel
import kotlinx.android.synthetic.main.vo_fragment_circle_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/video/circle")
class CircleMainFragment : BaseFragment<CircleMainViewModel>() {
    /**
     * Created on first access; getViewModel hands this same instance to BaseFragment.
     */
    private val circleViewModel by lazy { createViewModel(this, modelClass = CircleMainViewModel::class.java) }
    var circleId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.vo_fragment_circle_main
    }

    /**
     * Assigned in initView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var circleMainAdapter: CircleMainAdapter
    override fun bindData() {

    }

    override fun getViewModel(): CircleMainViewModel? {
        return circleViewModel
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        arguments?.let {
            // Stays null when the fragment has no arguments or no "id" entry.
            circleId = it.getString("id")
        }

        rv_circle.run {

            layoutManager = LinearLayoutManager(context)
            circleMainAdapter = CircleMainAdapter()
            adapter = circleMainAdapter
        }
        val list = ArrayList<String>()
        // 0..10 is inclusive, so eleven empty strings are added.
        for (i in 0..10) {
            list.add("")
        }
        circleMainAdapter.data = list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshHomePageEvent?) {
        // A null event is ignored; otherwise the current tab and the attached context's class name
        // are logged under the circle-dev tag.
        event?.let {
            Logger.infoTag("circle-dev", it.currTab.toString())

            context?.let {
                val contextClass = it::class.java
                contextClass?.let {
                    Logger.infoTag("circle-dev", contextClass.name)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
