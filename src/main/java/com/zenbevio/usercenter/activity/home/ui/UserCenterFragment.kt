/*
 * Runs the user-center screen: a RecyclerView fed by the view model's data LiveData, a top bar
 * whose background fades in as the list scrolls, a current-role chip with a role-switch popup, an
 * unread-message badge and a sign-in success dialog. initView builds the adapter and a one-item
 * placeholder list, observeViewModel wires clicks and pull-to-refresh, and bindData reacts to the
 * data, myCenterLive and signInLive streams. Because the adapter is only assigned in initView,
 * initView has to run before the other two. The last chosen role is shared state, stored in
 * CacheManager under "user_last_select_role" plus the user id. The myCenterLive observer, the role
 * popup, refreshCurrentRole and onClick all read or write that entry. EventBus events for logout,
 * message count and user info trigger badge updates or reloads.
 */
package com.zenbevio.usercenter.activity.home.ui

import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.event.LogoutEvent
import com.zenbevio.commonlib.event.RefreshMsgCountEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.utils.scan.ScanQrCodeActivity
import com.zenbevio.travels.message.ui.MsgBoxActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.home.adapter.UserCenterAdapter
import com.zenbevio.usercenter.activity.home.adapter.UserCenterRoleSwitchAdapter
import com.zenbevio.usercenter.activity.home.view.helper.UserCenterItemDecoration
import com.zenbevio.usercenter.activity.home.viewmodel.UserCenterViewModel
import com.zenbevio.usercenter.activity.login.ui.LoginActivity
import com.zenbevio.usercenter.activity.login.ui.SettingActivity
import com.zenbevio.usercenter.bean.CommonlyUsed
import com.zenbevio.usercenter.bean.MyCenterBen
import com.zenbevio.usercenter.bean.Role
import com.zenbevio.usercenter.bean.SignIn
import com.zenbevio.usercenter.bean.UserCenterHead
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.bumptech.glide.Glide
import com.google.gson.Gson
import g.m.b.j.popup.Popup
import app.image.transform.TopRoundedTransformation
import app.navigation.Navigator
import app.util.CacheManager
import app.util.GlideHelper
import app.util.ScreenUtil
import app.util.ScreenUtils
import app.util.setOnSingleClickListener
import kotlinx.android.synthetic.main.user_fragment_user_center.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

@Route(path = "/user/center")
class UserCenterFragment : BaseFragment<UserCenterViewModel>() ,View.OnClickListener{

    /**
     * Created on first access; getViewModel returns this instance, while the rest of the class
     * reads it through viewModel.
     */
    private val vm by lazy { createViewModel(this, clazz = UserCenterViewModel::class.java) }

    /**
     * Assigned in initView; any listener or observer that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: UserCenterAdapter

    /**
     * Running sum of negated scroll deltas, so it goes negative as the list moves down and only
     * its absolute value is used. It is reset to 0 on logout and on restored state, together with
     * a jump to the top.
     */
    private var scrollOffset = 0

    /**
     * Built on the first showRolePopup call and reused afterwards; popAdapter is assigned inside
     * that same build, so it holds nothing before the popup exists.
     */
    var popup: Popup? = null
    lateinit var popAdapter: UserCenterRoleSwitchAdapter

    // Fades the header background in while the list scrolls under the top bar
    private val scrollListener=object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Subtracting dy keeps the offset tied to the total distance scrolled, not to the last
            // frame. Scrolling down 50px and then 20px gives -70.
            scrollOffset -= dy
            try {
                // Fade distance is the top container's height plus the px_32 dimension. For
                // example, 200px plus 32px gives 232, and an offset of -116 yields alpha 0.5.
                val totalScrollHeight =
                    user_fl_top_container.measuredHeight + context!!.resources.getDimensionPixelSize(
                        R.dimen.px_32
                    )
                // Inside the fade distance the background alpha follows the scroll, the role chip
                // gets the white background and the header avatar is hidden. Past it, the chip
                // turns gray and the background becomes fully opaque.
                if (totalScrollHeight > abs(scrollOffset)) {
                    iv_background.alpha =
                        abs(scrollOffset).toFloat() / totalScrollHeight
                    rv_curr_role.setBackgroundResource(R.drawable.shape_white_16_rounded_bg)
                    user_iv_head.visibility = View.GONE
                } else {
                    rv_curr_role.setBackgroundResource(R.drawable.shape_gray_16_rounded_bg)
                    // The avatar is shown only when alpha was not yet 1, so it is set once as the
                    // threshold is crossed, not on every later scroll event.
                    if (iv_background.alpha != 1f) {
                        iv_background.alpha = 1f
                        user_iv_head.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Counts above 99 show "99+" and zero or negative counts hide the badge. For example, 150
     * gives "99+", 7 gives "7" and 0 gives a hidden badge.
     */
    private fun updateMsgCount(unReadCount: Int) {
        if (unReadCount > 0) {
            tv_msg_sum.visibility = View.VISIBLE
            if (unReadCount > 99) {
                tv_msg_sum.text = "99+"
            } else {
                tv_msg_sum.text = unReadCount.toString()
            }
        } else {
            tv_msg_sum.visibility = View.GONE
        }
    }


    /**
     * Reads the cached role for the current user id. The chip is shown only if a role is cached,
     * the user is logged in and the role's status is 1. Otherwise the chip becomes INVISIBLE,
     * which keeps its layout space.
     */
    private fun refreshCurrentRole() {
        val role = CacheManager.getInstance().getObject(
            "user_last_select_role" + Common.getInstance().id,
            Role::class.java
        )
        if (role != null && Common.getInstance().checkIsLogin() && role.status == 1) {
            rv_curr_role.visibility = View.VISIBLE
            Glide.with(this).load(role.icon).into(iv_curr_role)
            tv_curr_role.text = role.function_title
            adapter.setDotCount(tv_dot_sum_role, role.count)
        } else {
            rv_curr_role.visibility = View.INVISIBLE
        }
    }


    /**
     * Does nothing until myCenterLive has delivered a value with roles, because the list for the
     * popup comes from that value.
     */
    fun showRolePopup() {
        // This checks that the loaded value holds the role list.
        if (viewModel?.myCenterLive?.value?.roles == null) {
            return
        }
        // First call inflates the popup at full screen width with wrapped height and makes it
        // focusable. The listeners set here stay attached for every later showing.
        if (popup == null) {
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.user_pop_center_role, null)
            popup = Popup.PopupBuilder(context!!)
                .setSize(ScreenUtils.getScreenWidth(context!!), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(contentView)
                .setFocusable(true)
                .build()


            contentView.findViewById<View>(R.id.iv_btn_close).setOnClickListener {
                popup?.dismiss()
            }
            contentView.findViewById<RecyclerView>(R.id.rv_switch_role).apply {
                popAdapter = UserCenterRoleSwitchAdapter()
                layoutManager = LinearLayoutManager(context)
                adapter = popAdapter
                // Tapping a row opens that role's target through goTarget with its type, url and
                // function, then closes the popup.
                popAdapter.setOnItemClickListener { _, _, position ->
                    val role: Role = popAdapter.data[position]
                    Common.getInstance()
                            .goTarget(this@UserCenterFragment.context!!
                                    , role.type
                                    , role.url, role.function, null)

                    popup?.dismiss()
                }
                // A child tap selects the role only when its status is 1. The role is cached as
                // JSON under the per-user key, then it becomes the only selected row and the chip
                // is refreshed from the cache.
                popAdapter.setOnItemChildClickListener { _, _, position ->
                    val role: Role = popAdapter.data[position]
                    if (role.status == 1) {
                        CacheManager.getInstance().putObject(
                                "user_last_select_role" + Common.getInstance().id
                                , Gson().toJson(popAdapter.data[position]))


                        // Clears every other row's flag, so exactly one row stays selected after
                        // the tap.
                        popAdapter.data.forEachIndexed { index, it ->
                            it.isSelect = index == position
                        }
                        popAdapter.notifyDataSetChanged()
                        refreshCurrentRole()


                        // Shrinks the chip to 80% around its center over 300 ms, with no repeat,
                        // as feedback for the role change.
                        val scaleAnimation = ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        scaleAnimation.setDuration(300)
                        scaleAnimation.setRepeatCount(0)
                        rv_curr_role.startAnimation(scaleAnimation)
                    }
                }
            }


            // Hides the dim overlay that is made visible each time the popup is shown.
            popup?.setOnDismissListener {
                v_modal.visibility = View.GONE
            }
        }

        // When a role is cached, each row's selection is matched by function. With no cached role,
        // the list keeps whatever isSelect values its objects already hold.
        val selectRole = CacheManager.getInstance().getObject(
            "user_last_select_role" + Common.getInstance().id,
            Role::class.java
        )
        // The guard at the top makes sure the loaded value holds roles.
        val list = viewModel?.myCenterLive?.value?.roles!!
        selectRole?.let { selectRole ->
            list.forEach { role ->
                role.isSelect = role.function == selectRole.function
            }
        }
        // The list is refreshed on every call, so the popup reflects the latest myCenterLive value
        // even though the popup itself is reused.
        popAdapter.setList(list)
        popup?.showAsDropDown(tv_role_switch)
        v_modal.visibility = View.VISIBLE
    }

    /**
     * Shows a full-width dialog with the consecutive-day count in a larger 22sp accent-colored
     * span inside 17sp text, plus a line with the current points. The dialog closes itself after
     * 3000 ms if it is still showing.
     */
    fun showSignInSuccessDialog(point: Int, continuesDays: Int) {

        val dialog = Dialog(context!!, R.style.NormalDialogStyle)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.user_dialog_sign_success, null)
        val dialogWindow = dialog.window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        // Removing the decor padding and setting MATCH_PARENT width lets the content span the
        // whole screen width.
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT //宽高可设置具体大小
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.y = 0
        dialogWindow?.attributes = lp

        // Loads the background with only its top corners rounded by the px_32 dimension.
        GlideHelper.withContext(context!!)
            .asDrawable()
            .transform(TopRoundedTransformation(context!!, R.dimen.px_32))
            .load(R.drawable.user_ic_sign_success_bg1).into(view.findViewById<ImageView>(R.id.iv_bg))

        SpanUtils.with(view.findViewById(R.id.tv_title))
            .append("你已连续签到").setFontSize(17, true)
            .append("$continuesDays").setForegroundColor(ContextCompat.getColor(requireContext(), R.color.colorFFBF62))
            .setFontSize(22, true)
            .append("天").setForegroundColor(ContextCompat.getColor(requireContext(), R.color.colorFFBF62))
            .setFontSize(17, true)
            .create()

        // The user_curr_point string resource is formatted with the point value.
        view.findViewById<TextView>(R.id.tv_content).text =
            getString(R.string.user_curr_point, point)

        dialog.setContentView(view)
        dialog.show()

        // The isShowing check skips dismiss when the user has already closed the dialog.
        Handler().postDelayed({
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }, 3000)


    }


    /**
     * Seeds the badge from the cached "unread_message" count, with 0 as the default when nothing
     * is stored. It then sizes the top bar to the status-bar height plus 45dp before the list is
     * set up.
     */
    override fun initView() {
        super.initView()
        updateMsgCount(CacheManager.getInstance().getInt("unread_message", 0))
        user_fl_top_container.layoutParams.height =
            ScreenUtil.getStatusBarHeight() + ScreenUtils.dp2px(context!!, 45f)
        // Registration is what lets the three @Subscribe handlers below receive events.
        EventBus.getDefault().register(this)
        user_recycler_user_center.layoutManager = LinearLayoutManager(context)
        user_recycler_user_center.addItemDecoration(UserCenterItemDecoration())
        adapter = UserCenterAdapter()
        user_recycler_user_center.adapter = adapter
        // One placeholder item of type 7 gives the list a row before the first data arrives. Type
        // 7 is also the type the sign-in observer looks for.
        adapter.setNewInstance(mutableListOf<MultiItemEntity>(object :
            MultiItemEntity {
            override val itemType: Int get() {
                return 7
            }
        }))
    }

    override fun getLayoutId(): Int = R.layout.user_fragment_user_center

    /**
     * Most header controls use the single-click wrapper, while the scan button takes plain clicks.
     * Pull-to-refresh reloads the user center through the view model.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        setOnSingleClickListener(user_iv_setting, this)
        setOnSingleClickListener(tv_role_switch, this)
        setOnSingleClickListener(rv_curr_role, this)
        setOnSingleClickListener(user_iv_head, this)
        setOnSingleClickListener(user_iv_message, this)
        user_iv_scan.setOnClickListener(this)
        user_recycler_user_center.addOnScrollListener(scrollListener)
        view_refresh.setOnRefreshListener {
            viewModel?.refreshUserCenter()
        }

        // Dispatches taps on views inside list rows by view id. Each branch checks the item's
        // concrete type before reading its fields.
        adapter.setOnItemChildClickListener { _, view, position ->
            activity?.let { activity ->
                when (view.id) {
                    // Logged-out users are sent to the throttled login screen; otherwise the
                    // current user's profile opens.
                    R.id.user_iv_user_avatar -> {
                        if (!Common.getInstance().checkIsLogin()) {
                            Navigator.openLoginThrottled(context)
                            return@setOnItemChildClickListener
                        }
                        Navigator.openProfile(
                            activity,
                            true,
                            Common.getInstance().id.toString()
                        )
                    }

                    R.id.tv_user_rank -> {
                        val item = adapter.getItem(position)
                        // expands.type is asserted non-null, so a CommonlyUsed item without
                        // expands throws here.
                        if (item is CommonlyUsed) {
                            Common.getInstance()
                                .goTarget(context!!,
                                    item.expands?.type!!,
                                    item.expands.url, item.expands.function,
                                    item.expands.app_id, isHiddenTitle = item.expands.is_hidden_title)
                        }
                    }

                    R.id.tv_car_num -> {
                        Navigator.openMallCart(activity)
                    }

                    R.id.user_iv_gender -> {
                        val item = adapter.getItem(position)
                        if (item is UserCenterHead) {
                            val intent = Intent()
                            intent.putExtra("web_url", item.userinfo?.income_expire?.jump_url)
                            // A fresh Intent has no component, so WebActivity is always set, and
                            // it receives the income-expire jump url as "web_url".
                            if (intent.component == null) {
                                intent.setClass(context!!, WebActivity::class.java)
                            }
                            startActivity(intent)
                        }
                    }

                    R.id.user_tv_user_name -> {
                        if (!Common.getInstance().checkIsLogin()) {
                            startActivity(Intent(context, LoginActivity::class.java))
                        }
                    }

                    R.id.btn_sign -> {
                        val item = adapter.getItem(position)
                        if (item is SignIn) {
                            // A sign-in request is sent only when the item offers more than 0
                            // points.
                            if (item.sign_in_point > 0) {
                                viewModel?.loadSignIn()
                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * Each non-null list replaces the adapter contents. When logged out, the role controls are
     * hidden and pull-to-refresh is disabled, so only logged-in users can reload.
     */
    override fun bindData() {
        viewModel?.data?.observe(this, Observer { list ->
            if (list != null) {
                adapter.setNewInstance(list)
                if (Common.getInstance().checkIsLogin()) {
                    tv_role_switch.visibility = View.VISIBLE
                    view_refresh.isEnabled = true
                } else {
                    tv_dot_sum_switch.visibility = View.INVISIBLE
                    rv_curr_role.visibility = View.INVISIBLE
                    tv_role_switch.visibility = View.INVISIBLE
                    view_refresh.isEnabled = false
                }
            }
        })


        // Loads the avatar, then sums every role's count into the switch badge. For example,
        // counts 2, 0 and 5 give 7.
        viewModel?.myCenterLive?.observe(this, Observer { ben: MyCenterBen? ->
            Glide.with(context!!).load(ben?.userinfo?.avatar)
                .into(user_iv_head)

            var count = 0
            val selectRole = CacheManager.getInstance().getObject(
                "user_last_select_role" + Common.getInstance().id,
                Role::class.java
            )
            ben?.roles?.forEach {

                count += it.count
                // Overwrites the cached role with the fresh server copy when the functions match,
                // so status, icon and count stay current.
                if (selectRole != null && selectRole.function == it.function) {
                    CacheManager.getInstance().putObject(
                        "user_last_select_role" + Common.getInstance().id
                        , Gson().toJson(it))
                }
                // A merchant with no cached role gets the active merchant_management role cached
                // by default.
                if (ben.userinfo.is_merchant == 1
                    && selectRole == null
                    && it.function == "merchant_management"
                    && it.status == 1
                ) {
                    CacheManager.getInstance().putObject(
                        "user_last_select_role" + Common.getInstance().id,
                        Gson().toJson(it)
                    )
                }

            }
            // Runs after the loop, so the chip reads the cache entry just written.
            refreshCurrentRole()
            adapter.setDotCount(tv_dot_sum_switch, count)
        })

        // Updates the points on the type-7 header and shows the dialog for the first type-1 row,
        // then removes that row.
        viewModel?.signInLive?.observe(this, Observer {
            for (i in 0 until adapter.data.size) {
                val multiItemEntity: MultiItemEntity = adapter.data[i]
                if (7 == multiItemEntity.itemType && multiItemEntity is UserCenterHead) {
                    multiItemEntity.userinfo?.point = it?.point!!
                    adapter.notifyItemChanged(i)
                }

                if (1 == multiItemEntity.itemType
                ) {
                    showSignInSuccessDialog(it?.point!!, it.sign_in_days)
                    adapter.removeAt(i)
                    // The range was fixed before removeAt shrank the list, so continuing the loop
                    // could index past the end.
                    break
                }
            }
        })


    }

    override fun getViewModel(): UserCenterViewModel? {
        return vm
    }

    /**
     * Each case handles one of the header controls wired in observeViewModel.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // 消息
            R.id.user_iv_message -> {
                if (!Common.getInstance().checkIsLogin()) {
                    Navigator.openLoginThrottled(activity)
                    return
                }
                startActivity(Intent(activity, MsgBoxActivity::class.java))
            }
            R.id.user_iv_setting -> {
                // Without loaded center data, settings open with no extra; otherwise the
                // permission_user value is passed as "data".
                if (viewModel?.myCenterLive?.value == null) {
                    startActivity(Intent(context, SettingActivity::class.java))
                } else {
                    val isPermissionUser = viewModel?.myCenterLive?.value?.permission_user!!

                    val intent = Intent()
                    intent.putExtra("data", isPermissionUser)
                    if (intent.component == null) {
                        intent.setClass(context!!, SettingActivity::class.java)
                    }
                    startActivity(intent)

                }
            }
            R.id.tv_role_switch -> showRolePopup()
            // Opens the cached role's target; nothing happens when no role is cached.
            R.id.rv_curr_role -> {
                val role = CacheManager.getInstance().getObject(
                    "user_last_select_role" + Common.getInstance().id,
                    Role::class.java
                )
                role?.let {
                    Common.getInstance()
                        .goTarget(context!!
                            , role.type
                            , role.url, role.function, null)
                }
            }
            R.id.user_iv_head -> {
                // 头像
                if (Common.getInstance().checkIsLogin()) {
                    Navigator.openProfile(activity,
                            true,
                            Common.getInstance().id.toString())
                }
            }

            // Starts the scanner with request code 1.
            R.id.user_iv_scan -> {
                // 扫码
                startActivityForResult(Intent(context, ScanQrCodeActivity::class.java),
                        1)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. is needed because the synthetic view lookup returns null once the view is gone.
        user_recycler_user_center?.removeOnScrollListener(scrollListener)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards visibility changes to the view model.
        viewModel?.onHiddenChanged(hidden)
    }

    /**
     * On logout, the center reloads with true, and the offset and scroll position both go back to
     * the top so the fade starts over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(logoutEvent: LogoutEvent?) {
        if (logoutEvent != null) {
            viewModel?.refreshUserCenter(true)
            scrollOffset = 0
            (user_recycler_user_center?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                0,
                0
            )
        }
    }

    /**
     * Shows the event's count through the same 99+ capping rule as the cached value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMsgCount(refreshMsgCountEvent: RefreshMsgCountEvent?) {
        if (refreshMsgCountEvent != null) {
            updateMsgCount(refreshMsgCountEvent.count)
        }
    }

    /**
     * One immediate reload always happens. An event count above 1 adds delayed reloads in
     * lifecycleScope, which are cancelled when the lifecycle is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfoEvent(refreshUserInfoEvent: RefreshUserInfoEvent?) {
        if (refreshUserInfoEvent != null) {
            viewModel?.refreshUserCenter()
            // Refresh three more times, three seconds apart
            if (refreshUserInfoEvent.count > 1) {
                lifecycleScope.launch {
                    delay(3000)
                    withContext(Dispatchers.Main) { viewModel?.refreshUserCenter() }
                    delay(3000)
                    withContext(Dispatchers.Main) { viewModel?.refreshUserCenter() }
                    delay(3000)
                    withContext(Dispatchers.Main) { viewModel?.refreshUserCenter() }
                }
            }
        }
    }


    /**
     * Stores the offset under "position".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", scrollOffset)
    }

    /**
     * Releases the chat conversation state before the fragment stops.
     */
    override fun onStop() {
        ConversationManagerKit.getInstance().destroyConversation()
        super.onStop()
    }

    /**
     * After a restore, the offset and list both restart at the top so the fade math matches the
     * visible position.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            scrollOffset = 0
            (user_recycler_user_center?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                0,
                0
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
