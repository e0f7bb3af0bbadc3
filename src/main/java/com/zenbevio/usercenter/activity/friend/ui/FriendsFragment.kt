/*
 * Shows the user's friends in two swipeable tabs whose titles carry friend counts, above a
 * promotion-performance card with a claim button and an optional chart image. initView builds the
 * pager, registers with EventBus and requests the counts. bindData turns the view model's
 * friendNum into tab titles and its promoteSuccess into a dialog that hides the card. EventBus
 * events either reload the counts or pass new performance data to renderPromotePerformance. That
 * method writes the button's selected state and chartJumpUrl, and the click handlers set in
 * observeViewModel read both. Every step finds its views through requireView, so each one needs
 * the fragment's view to exist.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.RefreshFriendHomeEvent
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.viewmodel.FriendsViewModel
import com.zenbevio.usercenter.bean.PromotePerformanceResponse

import app.dialog.CommonHintDialog2
import app.model.PromotePerformanceHolder
import app.routes.AppConstants
import app.util.TextFormat
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.setLastClickTime

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的粉丝
 */

class FriendsFragment : BaseFragment<FriendsViewModel>() {



    /**
     * Created on first access. It is nullable, so every call goes through ?. and does nothing if
     * it is null.
     */
    override val viewModel: FriendsViewModel? by lazy { createViewModel(this, modelClass = FriendsViewModel::class.java) }

    /**
     * Written only when the chart is shown. The chart click opens it only if it is non-empty, so
     * before any render a chart click does nothing.
     */
    private var chartJumpUrl: String? = ""

    /**
     * A null performance hides the card. A claimed package (is_obtain_lvshang 1) hides it too. Any
     * other value fills the button, title and two count lines. The chart image is handled
     * separately after that.
     */
    @SuppressLint("SetTextI18n")
    private fun renderPromotePerformance(performance: PromotePerformanceResponse?) {
        if (performance != null) {
            // 已领取
            if (performance.is_obtain_lvshang == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_promote_performance_container).visibility = View.GONE
            } else {
                // Makes the card visible only when the user info flag is true. Otherwise its
                // visibility is left as it was.
                if (Common.instance.getUserInfo()?.is_show_promote == true) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_promote_performance_container).visibility = View.VISIBLE
                }
                // The selected state chosen here decides what a button click does: claim the
                // package or open the rules page.
                if (performance.is_can_obtain == 1) {
                    requireView().findViewById<TextView>(R.id.tv_promote_button).isSelected = true
                    requireView().findViewById<TextView>(R.id.tv_promote_button).text = "领取套餐二"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_promote_button).isSelected = false
                    requireView().findViewById<TextView>(R.id.tv_promote_button).text = "查看活动奖励"
                }
                requireView().findViewById<TextView>(R.id.tv_promote_title).text =
                        "近${performance.days}天已完成业绩"
                val sellContent =
                        getFormattedString(R.string.user_sell_tanke, performance.son_tanke_count, performance.total_son_tanke)
                // Colours the count inside the formatted text. The span starts at index 6 and is
                // as long as the count's digits. For a count of 12 the range passed is 6 to 8.
                requireView().findViewById<TextView>(R.id.tv_sell_tanke_count).text =
                        TextFormat.colorRange(
                                sellContent,
                                6,
                                6 + performance.son_tanke_count.toString().length,
                                ContextCompat.getColor(context!!, R.color.color_theme2)
                        )
                val aidContent = getFormattedString(
                        R.string.user_aid_tanke,
                        performance.pre_son_tanke_count,
                        performance.total_pre_son_tanke
                )
                requireView().findViewById<TextView>(R.id.tv_aid_tanke_count).text =
                        TextFormat.colorRange(
                                aidContent,
                                6,
                                6 + performance.pre_son_tanke_count.toString().length,
                                ContextCompat.getColor(context!!, R.color.color_theme2)
                        )
            }
            // This runs even when the card was hidden because the package was already claimed.
            if (performance.is_display_chart == 1) {
                requireView().findViewById<ImageView>(R.id.iv_performance).visibility = View.VISIBLE
                chartJumpUrl = performance.chart_jump_html
            } else {
                requireView().findViewById<ImageView>(R.id.iv_performance).visibility = View.GONE
            }
        } else {
            // Only the card is hidden here. The chart image keeps whatever visibility it had.
            requireView().findViewById<ConstraintLayout>(R.id.cl_promote_performance_container).visibility = View.GONE
        }
    }

    companion object {
        fun create(): FriendsFragment {
            return FriendsFragment()
        }
    }

    override fun initView() {
        super.initView()
        // Registers the two @Subscribe methods below, which then receive events on the main
        // thread.
        EventBus.getDefault().register(this)
        // Two pages. FragmentTypeFactory creates each page's fragment from its position.
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.user_vp_friend).adapter =
                CommonFragmentAdapter(
                        childFragmentManager,
                        2,
                        FragmentTypeFactory
                )
        // Titles show (0) until friendNum delivers real counts.
        requireView().findViewById<SlidingTabLayout>(R.id.user_friend_sliding_tab).setViewPager(
                requireView().findViewById(R.id.user_vp_friend),
                arrayOf("${getString(R.string.user_ordinary_friends)}(0)", "${getString(R.string.user_exclusive_friends)}(0)")
        )
        // The result arrives through friendNum, which bindData observes.
        viewModel?.loadFriendNum()
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_friends
    }

    override fun observeViewModel() {
        super.observeViewModel()
        val promoteButton = requireView().findViewById<TextView>(R.id.tv_promote_button)
        promoteButton.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - promoteButton.getLastClickTime() > 600) {
                promoteButton.setLastClickTime(System.currentTimeMillis())
                // Reads the selected state that renderPromotePerformance set.
                if (requireView().findViewById<TextView>(R.id.tv_promote_button).isSelected) {
                    // The claim result comes back through promoteSuccess.
                    viewModel?.loadPromotePerformance()
                } else {
                    // Opens WebActivity with the activity rules page passed under the "web_url"
                    // extra.
                    val intent = Intent()
                    intent.putExtra("web_url", AppConstants.activityRulesUrl)
                    if (intent.component == null) {
                        intent.setClass(context!!, WebActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        }
        val performanceView = requireView().findViewById<ImageView>(R.id.iv_performance)
        performanceView.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - performanceView.getLastClickTime() > 600) {
                performanceView.setLastClickTime(System.currentTimeMillis())
                // Does nothing when the URL is null or empty.
                if (!TextUtils.isEmpty(chartJumpUrl)) {
                    val intent = Intent()
                    intent.putExtra("web_url", chartJumpUrl)
                    if (intent.component == null) {
                        intent.setClass(context!!, WebActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshData(event: RefreshFriendHomeEvent?) {
        // A null event is ignored.
        event?.run {
            viewModel?.loadFriendNum()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updatePromotePerformanceEvent(event: PromotePerformanceHolder?) {
        event?.run {
            // Inside run, this is the event, so its performance field is rendered. A null
            // performance hides the card.
            renderPromotePerformance(this.performance)
        }
    }

    override fun bindData() {
        // Title index 0 gets normal_user_nums and index 1 gets identity_user_nums, which matches
        // the order the tabs were created in.
        viewModel?.friendNum?.observe(this, Observer {
            requireView().findViewById<SlidingTabLayout>(R.id.user_friend_sliding_tab).getTitleView(0).text = "${getString(R.string.user_ordinary_friends)}(${it.normal_user_nums})"
            requireView().findViewById<SlidingTabLayout>(R.id.user_friend_sliding_tab).getTitleView(1).text = "${getString(R.string.user_exclusive_friends)}(${it.identity_user_nums})"
        })
        viewModel?.promoteSuccess?.observe(this, Observer {
            // Only true reacts. The dialog needs an attached context, but the card is hidden
            // either way.
            if (it == true) {
                context?.let { ctx ->
                    CommonHintDialog2.create<Any>(ctx).setMessage("您已成功领取\n套餐二身份及权益")
                            .setCheckBoxVisible(true)
                            .setConfirmText("完成").build().show()
                }
                requireView().findViewById<ConstraintLayout>(R.id.cl_promote_performance_container).visibility = View.GONE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A stateless singleton used as the adapter's page factory.
     */
    private object FragmentTypeFactory : Function1<Int, Fragment> {
        override fun invoke(viewType: Int): Fragment {
            return createFragment(viewType)
        }

        private fun createFragment(viewType: Int): Fragment {
            // Page position 0 gives type 1 and position 1 gives type 2.
            return FriendTypeFragment.newInstance(viewType + 1)
        }
    }
}
