/*
 * Shows a user's profile page: a banner, avatar, nickname, signature, skill and tag clouds,
 * follower counts and a tabbed pager of that user's content. initView wires the view listeners,
 * builds the banner, styles the title bar for one's own profile and starts the first loadProfile.
 * listenerViewModel observes HomePageVM's LiveData and copies each result into the views; the
 * first profile to arrive also builds the tabs. isFocused is shared between the follow button's
 * click handler and updateFocusButton. The EventBus registration in initView delivers
 * HomePageServiceSum events to onEvent, and a successful edit result triggers a reload.
 */
package com.zenbevio.travels.homepage.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.media.DecimalUtils
import app.navigation.Navigator
import app.util.AppUtils
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.commonlib.event.HomePageServiceSum
import com.zenbevio.commonlib.event.RefreshHomePageEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.commonlib.views.indicator.SlidingTabLayout
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.dropring.ui.DropUserRingFragment
import com.zenbevio.travels.homepage.vm.HomePageVM
import com.zenbevio.travels.view.TagCloudView
import com.google.android.material.appbar.AppBarLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人主页
 */
@Route(path = "/homepage/profile")
class HomePageActivity : BaseGoodsDetailActivity<HomePageVM>() {

    /**
     * Created lazily on first access, so every getViewModel() call, including those from the base
     * class, gets this one instance.
     */
    private val homePageVM: HomePageVM by lazy { createViewModel(this, clazz = HomePageVM::class.java) }

    /**
     * Follow state as last passed to updateFocusButton; the follow button's click handler reads it
     * to choose between cancelAttention and attentionOther.
     */
    private var isFocused: Boolean = false
    /**
     * Measured height of the banner container, 0 until the first layout pass; the AppBar offset
     * listener compares the scroll distance against it.
     */
    private var bannerHeight: Int = 0
    /**
     * Measured title bar height, used to pad the header content and offset its bottom margin.
     */
    private var titleBarHeight: Int = 0
    /**
     * Cleared by the first profile emission so that initTabs runs once, even though later
     * refreshes and edits emit the profile again.
     */
    private var isFirstLoad: Boolean = true

    companion object {
        /**
         * Request code for HomePageEditActivity, checked again in onActivityResult.
         */
        const val REQUEST_EDIT_PROFILE = 17
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_home_page

    override fun initListener() {
        super.initListener()

        // Taps are throttled to one per 600 ms: a tap at t=1000 stores 1000, a tap at 1400 gives
        // 400 and is ignored, a tap at 1700 gives 700 and opens the chat. user_id is read from the
        // current profile value, so it is null before the profile has loaded.
        val callPhone = findViewById<LinearLayout>(R.id.call_phone)!!
        callPhone.setOnClickListener {
            if (System.currentTimeMillis() - callPhone.getLastClickTime() > 600) {
                callPhone.setLastClickTime(System.currentTimeMillis())
                Navigator.openChat(this, 1, getViewModel().profileLiveData.value?.user_id, null)
            }
        }

        val addLike = findViewById<TextView>(R.id.tv_add_like)!!
        addLike.setOnClickListener {
            if (System.currentTimeMillis() - addLike.getLastClickTime() > 600) {
                addLike.setLastClickTime(System.currentTimeMillis())
                // The same 600 ms throttle applies; the action depends on isFocused, which is
                // updated only when a new profile arrives and updateFocusButton runs.
                if (isFocused) {
                    getViewModel().cancelAttention()
                } else {
                    getViewModel().attentionOther()
                }
            }
        }

    }

    override fun initView() {
        super.initView()
        // Registers before any event can be posted, so onEvent can receive HomePageServiceSum.
        EventBus.getDefault().register(this)
        
        //这个方法是view绘制完成后的回调
        findViewById<FrameLayout>(R.id.fl_banner_container)?.let { cl ->
            cl.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself after the first layout, so bannerHeight
                        // holds the first measured height.
                        bannerHeight = cl.measuredHeight
                        cl.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
            })
        }

        initBanner()

        // The empty profile state stays visible until profileLiveData delivers data.
        updateProfileVisibility(true)

        //个人主页，自己显示右上角编辑按钮
        findViewById<TitleBarView>(R.id.title_bar)?.let { titleBar ->
            if (getViewModel().userId == Common.getInstance().id.toString()) {
                findViewById<LinearLayout>(R.id.call_phone)!!.visibility = View.GONE
                titleBar.setTitle(getString(R.string.tra_homepage_title))
                titleBar.setRightText(getString(R.string.tra_edit))
                val rightTextView: TextView? = titleBar.getRightTextView()
                rightTextView?.let {
                    rightTextView.setOnClickListener {
                        if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600) {
                            rightTextView.setLastClickTime(System.currentTimeMillis())
                            // Editing opens only once a profile is loaded; the profile is passed
                            // under "key", and the result is handled in onActivityResult.
                            if (getViewModel().profileLiveData.value != null) {
                                val intent = Intent(this, HomePageEditActivity::class.java)
                                intent.putExtra("key", getViewModel().profileLiveData.value)
                                startActivityForResult(intent, REQUEST_EDIT_PROFILE)
                            }
                        }
                    }
                }
            }
        }

        findViewById<FrameLayout>(R.id.fl_banner_container)?.let { cl ->
            cl.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bannerHeight = cl.measuredHeight
                    cl.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        findViewById<TitleBarView>(R.id.title_bar)?.let { titleBar ->
            titleBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    titleBarHeight = titleBar.measuredHeight
                    // Pads the header content by the title bar height so that it starts below the
                    // title bar.
                    findViewById<LinearLayout>(R.id.ll_bar_gate).setPadding(0, titleBarHeight, 0, 0)
                    var lp:LinearLayout.LayoutParams = findViewById<ConstraintLayout>(R.id.rl_head_scroll).layoutParams as LinearLayout.LayoutParams
                    // The margin works out to 30dp minus titleBarHeight. For example, with a 150
                    // px bar and 30dp equal to 90 px at density 3, the margin is -60, which pulls
                    // the following view up 60 px.
                    lp.bottomMargin= titleBarHeight- titleBarHeight*2+ ScreenUtils2.dpToPx(titleBar.context, 30f)
                    findViewById<ConstraintLayout>(R.id.rl_head_scroll).layoutParams=lp
                    titleBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        findViewById<AppBarLayout>(R.id.tra_app_bar_home)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, so its absolute value is the distance scrolled.
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    var offset = Math.abs(verticalOffset)

                    // Within the banner's height the title text is transparent over a white status
                    // bar. Past it, the title turns black on a white background. While
                    // bannerHeight is still 0 no offset is below it, so the collapsed style is
                    // applied.
                    if (offset < bannerHeight) {
                        val alpha = offset.div(bannerHeight)
                        findViewById<TitleBarView>(R.id.title_bar).setWhiteBackground(false)
                        findViewById<TitleBarView>(R.id.title_bar).title?.setTextColor(Color.TRANSPARENT)
                        showWhiteStatusBar()
                    } else {
                        showBlackStatusBar()
                        findViewById<TitleBarView>(R.id.title_bar).title?.setTextColor(Color.BLACK)
                        findViewById<TitleBarView>(R.id.title_bar).setWhiteBackground(true)
                    }
                }
            })

        findViewById<SmartRefreshLayout>(R.id.view_refresh_smart).setOnRefreshListener(object : OnRefreshListener {
            // A pull reloads the profile, whose observer calls finishRefresh. It also posts
            // RefreshHomePageEvent carrying the index of the visible tab.
            override fun onRefresh(it: RefreshLayout) {
                getViewModel().loadProfile()

                //刷新首页直播、作品、动态
                EventBus.getDefault().post(RefreshHomePageEvent(findViewById<ViewPager>(R.id.vp_gj_page).currentItem))
            }
        })
        // First load; the result arrives through the profileLiveData observer in
        // listenerViewModel.
        getViewModel().loadProfile()
    }


    /**
     * Returns a new RecyclerView that is not added to any layout here, to satisfy the base class.
     */
    override fun getRecyclerView(): RecyclerView {
        return RecyclerView(this)
    }

    /**
     * 初始化标签页
     */
    private fun initTabs() {
        // 初始化顶部动态类型分类菜单
        var tabsArr = arrayOf<String>(getString(R.string.tra_homepage_line_header),
            "直播", "作品", "动态")

        // Fragment 生成器，对应动态类型分类 Fragment 列表
        val factory: (Int) -> Fragment =
                { position ->
                    when (position) {
                        // Positions 0 to 3 match the order of tabsArr, and every fragment is built
                        // for the viewed userId; any other position falls back to the line
                        // fragment.
                        0 -> {
                            HomePageLineFragment.newInstance(getViewModel().userId)
                        }
                        1 -> {
                            Navigator.getLiveFragment(getViewModel().userId)
                        }
                        2 -> {
                            Navigator.getMyVideoFragment(getViewModel().userId)
                        }
                        3 -> {
                            DropUserRingFragment.createFragment(getViewModel().userId)
                        }
                        else -> {
                            HomePageLineFragment.newInstance(getViewModel().userId)
                        }
                    }
                }

        // The page count comes from tabsArr.size (4), so the factory is only asked for positions 0
        // to 3.
        findViewById<ViewPager>(R.id.vp_gj_page).adapter = CommonFragmentAdapter(supportFragmentManager, tabsArr.size,factory)

        // Tab titles are bound in the same order as the pager pages.
        findViewById<SlidingTabLayout>(R.id.tab_gj_gate).setViewPager(findViewById<ViewPager>(R.id.vp_gj_page),tabsArr)
    }

    /**
     * 初始化Banner
     */
    private fun initBanner() {
        // 1. 设置 banner 容器
        var bannerContainer = findViewById<FrameLayout>(R.id.fl_banner_container)
        // The container is bound before the banner is created and bound.
        bindBannerContainer(bannerContainer)

        val banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_detail)
        // 2. 创建 banner adapter
        bannerAdapter = createBannerAdapter()
        // 3. 设置 adapter
        banner.setAdapter(bannerAdapter)
        // 4. 设置 轮播图 指示器
        val indicator = NumberIndicator(this)
        // NumberIndicator shows the current page as a number.
        banner.setIndicator(indicator)
        // 5. 设置 轮播图
        this.banner = banner
        // 6. 添加视频页面监听
        addVideoPageListener(banner)

        // this.banner is assigned before bindBanner; the bannersLiveData observer later calls
        // setDatas on this same field.
        bindBanner(banner)
    }

    /**
     * Stores the follow state, re-enables the button, and swaps its background, left icon and
     * label between the followed set and the not-followed set.
     */
    private fun updateFocusButton(isFocused: Boolean) {
        this.isFocused = isFocused
        val addLike = findViewById<TextView>(R.id.tv_add_like)
        addLike!!.isEnabled = true
        if (isFocused) {
            findViewById<TextView>(R.id.tv_add_like).setBackgroundResource(R.drawable.selector_gray_rounded_bg)
            findViewById<TextView>(R.id.tv_add_like).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.tra_ic_right), null, null, null)
            findViewById<TextView>(R.id.tv_add_like).setText(R.string.tra_homepage_my_focused)
        } else {
            findViewById<TextView>(R.id.tv_add_like).setBackgroundResource(R.drawable.selector_theme_rounded_bg)
            findViewById<TextView>(R.id.tv_add_like).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.tra_ic_add), null, null, null)
            findViewById<TextView>(R.id.tv_add_like).setText(R.string.tra_homepage_my_focus)
        }
    }

    override fun getViewModel(): HomePageVM = homePageVM

    override fun listenerViewModel() {
        //个人资料
        getViewModel().profileLiveData.observe(this, object : Observer<PersonProfileBean> {
            override fun onChanged(personProfileBean: PersonProfileBean) {
                // Stops the pull-to-refresh spinner on every profile emission, including the first
                // load.
                findViewById<SmartRefreshLayout>(R.id.view_refresh_smart).finishRefresh()

                if (isFirstLoad) {
                    isFirstLoad = false
                    initTabs()
                }
                //因为是个人资料，所以显示编辑，否则粉丝数显示关注按钮
                if (getViewModel().userId != Common.getInstance().id.toString()) {
                    findViewById<TitleBarView>(R.id.title_bar).setTitle(personProfileBean.nickname)
                    findViewById<TextView>(R.id.tv_add_like).setVisibility(View.VISIBLE)
                    updateFocusButton(personProfileBean.is_mutual_relations == 1)
                }

                // setTextSafely leaves the previous text in place when a field is null.
                setTextSafely(findViewById<TextView>(R.id.tv_nickname), personProfileBean.nickname)
                // The signature is formatted into tra_homepage_sign_text, using autograph or,
                // through defaultIfEmpty, the default signature string.
                setTextSafely(findViewById<TextView>(R.id.tv_sign), String.format(resources.getString(R.string.tra_homepage_sign_text), DecimalUtils.defaultIfEmpty(personProfileBean.autograph, resources.getString(R.string.tra_homepage_sign_default_text))))
                setTextSafely(findViewById<TextView>(R.id.tv_profile), personProfileBean.profile)

                //头像
                GlideHelper.withFragmentActivity(this@HomePageActivity).load(personProfileBean.avatar)
                    .placeholder(R.mipmap.tra_ic_general_avatar)
                    .error(R.mipmap.tra_ic_general_avatar)
                    .circleCrop().into(findViewById<ImageView>(R.id.riv_avatar))

                //头像
                GlideHelper.withFragmentActivity(this@HomePageActivity).load(personProfileBean.avatar)
                    .placeholder(R.mipmap.tra_ic_general_avatar)
                    .error(R.mipmap.tra_ic_general_avatar)
                    .into(findViewById<RoundedImageView>(R.id.ta_riv))

                //昵称
                findViewById<TextView>(R.id.tv_nickname)?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, getSexIcon(personProfileBean.sex), 0)

               //技能标签
                findViewById<TagCloudView>(R.id.tag_skill)?.setData(getViewModel().buildSkillTags(personProfileBean.service_label))

                // The empty state is shown only when service_label is null or empty and profile is
                // empty; otherwise the content views are made visible.
                if (personProfileBean.service_label.isNullOrEmpty() && TextUtils.isEmpty(personProfileBean.profile)) {
                    updateProfileVisibility(true)
                } else {
                    updateProfileVisibility(false)

                   //技能标签
                    if (personProfileBean.service_label!=null){
                        if(personProfileBean?.service_label!!.size > 0){
                            findViewById<TagCloudView>(R.id.tag_skill).setVisibility(View.VISIBLE)
                        }
                    }


                    //个人简介
                    if (!TextUtils.isEmpty(personProfileBean.profile)){
                        findViewById<TextView>(R.id.tv_profile).setVisibility(View.VISIBLE)
                    }
                }


                //直播间
                findViewById<ImageView>(R.id.iv_living).setVisibility(if (personProfileBean.is_living != null &&  personProfileBean.is_living == 1) View.VISIBLE else View.GONE)

                //粉丝数等信息
                //粉丝数
                val builder = SpanUtils.with(findViewById<TextView>(R.id.tv_live_info))
                 // Builds one spanned line of three blocks (likes, my follows, followers). Each
                 // block is a bold colored count, its label and a 16dp gap, and create() applies
                 // the span to tv_live_info.
                 builder.append(personProfileBean.like_nums.toString()).setForegroundColor(ContextCompat.getColor(this@HomePageActivity, R.color.color2D2F33)).setBold()
                 .append(getString(R.string.tra_homepage_like)).appendSpace(ScreenUtils2.dpToPx(AppUtils.getContext(), 16f))
                 .append(personProfileBean.my_focus_nums.toString()).setForegroundColor(ContextCompat.getColor(this@HomePageActivity, R.color.color2D2F33)).setBold()
                 .append(getString(R.string.tra_homepage_my_focus)).appendSpace(ScreenUtils2.dpToPx(AppUtils.getContext(), 16f))
                 .append(personProfileBean.focus_me_nums.toString()).setForegroundColor(ContextCompat.getColor(this@HomePageActivity, R.color.color2D2F33)).setBold()
                 .append(getString(R.string.tra_homepage_focus)).appendSpace(ScreenUtils2.dpToPx(AppUtils.getContext(), 16f))
                 .create()
            }
        })


        //标签
        getViewModel().tagsLiveData.observe(
            this,
            object : Observer<List<TagCloudView.Tag>> {
                override fun onChanged(tags: List<TagCloudView.Tag>?) {
                    // With no tags the cloud is hidden and the empty hint shown. setData still
                    // receives the list, null included.
                    if (tags == null || tags.isEmpty()) {
                        findViewById<TagCloudView>(R.id.tag_tag)?.setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_tag_empty)?.setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TagCloudView>(R.id.tag_tag)?.setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tv_tag_empty)?.setVisibility(View.GONE)
                    }
                    findViewById<TagCloudView>(R.id.tag_tag)?.setData(tags)
                }
            }
        )

        //轮播图
        getViewModel().bannersLiveData.observe(this, object : Observer<List<DetailBanner>?> {
            override fun onChanged(t: List<DetailBanner>?) {
                // banner is the field assigned in initBanner during initView.
                banner.setDatas(t)
            }
        })

        getViewModel().serviceFlagLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(isServing: Boolean?) {
                if (getViewModel().userId != Common.getInstance().id.toString()) {
                    isServing!!
                }
            }
        })

        //是否显示编辑按钮
        getViewModel().intentFlagLiveData.observe(this, object : Observer<Boolean> {
            // The edit action on the title bar shows or hides according to this flag.
            override fun onChanged(isIntentity: Boolean?) {
                findViewById<TitleBarView>(R.id.title_bar)?.let { titleBar ->
                    titleBar.getRightTextView()?.visibility = if (isIntentity!!) View.VISIBLE else View.GONE
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the edit activity returns RESULT_OK; a cancelled edit leaves the page
        // unchanged.
        if (REQUEST_EDIT_PROFILE == requestCode && Activity.RESULT_OK == resultCode) {
            getViewModel().loadProfile()
        }
    }

    /**
     * Writes only when both the view and the text are non-null. For example, a refresh with a null
     * nickname keeps the old name on screen.
     */
    private fun setTextSafely(tv: TextView?, text: String?) {
        if (text != null && tv != null) {
            tv.text = text
        }
    }

    /**
     * 2 maps to the girl icon and 1 to the man icon; null or any other value gives 0, which
     * compound-drawable setters treat as no icon.
     */
    private fun getSexIcon(sex: Int?): Int =
            when (sex) {
                2 -> R.mipmap.tra_icon_girl
                1 -> R.mipmap.tra_man_icon
                else -> 0
            }

    /**
     * 设置个人资料或空的时候的界面显示与隐藏
     */
    private fun updateProfileVisibility(showEmpty: Boolean) {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the header height does not
        // change between states.
        if (showEmpty) {
            findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_profile)?.visibility = View.INVISIBLE
            findViewById<TagCloudView>(R.id.tag_skill)?.visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_profile)?.visibility = View.VISIBLE
            findViewById<TagCloudView>(R.id.tag_skill)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // When the video player handles the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Delivered on the main thread because it updates views; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomePageServiceSum?) {
        event?.let {
            findViewById<TextView>(R.id.tv_service_num)?.let {
                // Formats servicePeopleSum into tra_homepage_service_num when tv_service_num
                // exists.
                it.text = String.format(resources!!.getString(R.string.tra_homepage_service_num),event.servicePeopleSum)
            }
        }
    }

}
