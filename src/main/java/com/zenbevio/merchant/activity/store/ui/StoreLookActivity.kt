/*
 * Shows a store's page: name, tags, star rating, logo and header image, with one goods fragment
 * tab per store type. Store data comes either as a serialized bean in the launching intent, which
 * is bound at once, or through the view model's fragmentsLiveData, which also feeds bindStore.
 * switchShopType gets the store id and whether the bean was missing. The title bar's background
 * fades in as the app bar collapses. Pull-to-refresh and a new intent both post a
 * RefreshStoryEvent on the default EventBus.
 */
package com.zenbevio.merchant.activity.store.ui

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.event.RefreshStoryEvent
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.LookGoodsViewModel
import com.zenbevio.merchant.bean.StoreFragmentBean
import com.google.android.material.appbar.AppBarLayout
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.util.ScreenUtil
import app.util.ScreenUtils2
import app.image.transform.DimenBitmapTransform
import app.dialog.AppBarLayoutHelper
import app.dialog.AppBarLayoutHelper.ExpandState
import kotlinx.android.synthetic.main.mer_activity_shopes_look.*
import kotlin.math.abs

@Route(path = "/merchant/lookOverStore")
class StoreLookActivity : BaseActivity<LookGoodsViewModel>() {


    /**
     * Bean from the "lookKey" extra; null when the intent carries none.
     */
    var store: StoreFragmentBean? = null
    /**
     * Read from the "id" extra with 0 as default; the fragment factory in bindStore reads it each
     * time it creates a page, so it sees the current value.
     */
    var storeId = 0
    var typeFlag = false

    override fun getContentLayoutId(): Int = R.layout.mer_activity_shopes_look
    /**
     * Created on the first getViewModel call and reused afterwards, so initView and
     * listenerViewModel share one instance.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = LookGoodsViewModel::class.java)
    }

    override fun getViewModel(): LookGoodsViewModel? = viewModelLazy.value

    override fun initView() {
        super.initView()
        intent?.let {
            store = it.getSerializableExtra("lookKey") as? StoreFragmentBean
            storeId = it.getIntExtra("id", 0)
            typeFlag = it.getBooleanExtra("type", false)
        }
        store?.let { bindStore(it) }

        // Called whether or not a bean was bound; the second argument is true only when no bean
        // arrived.
        getViewModel()?.switchShopType(storeId, store == null)

        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        var title_bar = findViewById<RelativeLayout>(R.id.title_bar).apply {
            setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0)
        }
        val maxOffset = ScreenUtils2.dp2px(this, 200f) + ScreenUtil.getStatusBarHeight(this)
        // mutate() gives this view its own drawable state, so changing alpha here leaves other
        // users of the same background untouched; it starts fully transparent.
        var titleBgDrawable = title_bar.background.mutate().apply {
            alpha = 0
        }
        // Fade the title bar in as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayoutHelper() {
            override fun onOffset(i: Int) {
                super.onOffset(i)
                val verticalOffset = abs(i)
                if (verticalOffset <= 0) {
                    titleBgDrawable.alpha = 0
                } else if (verticalOffset >= 1 && maxOffset > verticalOffset) {
                    // Alpha grows linearly with the offset: with maxOffset 660 and offset 330 it
                    // is (330f / 660 * 255).toInt() = 127, and from maxOffset on it stays 255.
                    var alpha = (verticalOffset.toFloat() / maxOffset * 1.0f * 255).toInt()
                    titleBgDrawable.alpha = alpha
                } else {
                    titleBgDrawable.alpha = 255
                }
            }

            override fun onStateChanged(layout: AppBarLayout?, state: ExpandState?) {
            }
        })

        view_refresh_smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Posted without a store id, unlike onNewIntent; the refresh indicator is finished
                // right away.
                org.greenrobot.eventbus.EventBus.getDefault().post(RefreshStoryEvent())
                view_refresh_smart.finishRefresh()
            }
        })
    }

    /**
     * May run more than once for a page, from the intent and again from the LiveData.
     */
    private fun bindStore(storeBean: StoreFragmentBean) {
        tv_hh_company.text = storeBean.name
        val pageIndex = storeBean.types.size
        val tabTitles = storeBean.types.map {
            it.name
        }.toTypedArray()
        // The pager and tabs are built only on the first bind, with one page per entry in types;
        // later binds update the header, tags, stars and images but keep the existing pages.
        if (vp_collect.adapter == null) {
            vp_collect.adapter = CommonFragmentAdapter(supportFragmentManager, pageIndex) { position ->
                StoreGoodsFragment.newInstance(storeId, storeBean.types[position].type)
            }
            tab_collect.setViewPager(vp_collect, tabTitles)
        }
        ll_tags.setWordPadding(ScreenUtils2.dp2px(this, 5f), ScreenUtils2.dp2px(this, 2f), ScreenUtils2.dp2px(this, 5f), ScreenUtils2.dp2px(this, 2f))
        ll_tags.setTextMarginVertical(3)
        // Clearing first keeps a rebind from appending the tags a second time.
        ll_tags.removeAllViews()
        for (tag in storeBean.tag) {
            val textView = TextView(this)
            textView.setBackgroundResource(R.drawable.shape_orange_gradient_bg)
            textView.setTextSize(11f)
            textView.setTextColor(ContextCompat.getColor(this, R.color.white))
            textView.text = tag
            ll_tags.addView(textView)
        }

        showStars(storeBean.star)
        // Both images use the same drawable as placeholder and error, so a failed load still shows
        // the default picture.
        Glide.with(this).asDrawable()
            .transform(DimenBitmapTransform(this, R.dimen.px_8))
            .placeholder(R.drawable.mer_store_default)
            .error(R.drawable.mer_store_default)
            .load(storeBean.logo)
            .into(iv_store_logo)

        Glide.with(this).asDrawable()
            .transform(DimenBitmapTransform(this, R.dimen.px_8))
            .placeholder(R.drawable.mer_img_store_bg)
            .error(R.drawable.mer_img_store_bg)
            .load(storeBean.pic)
            .into(iv_look_top_desc)
    }

    // Marks the star of the score's half range as half and empties the stars above it
    private fun showStars(star: Int) {
        // A score of 100 or more leaves all five stars as the layout sets them.
        if (star >= 100) return
        // Checks run from the fifth star down: each star above the score is set empty and the
        // first matching half or full range stops the loop. For 75, star 5 is empty, star 4 is half and
        // stars 1 to 3 keep their layout image.
        if (90 <= star && 99 >= star) {
            iv_star5.setImageResource(R.drawable.ic_flag_credit_half)
            return
        } else {
            iv_star5.setImageResource(R.drawable.ic_flag_credit_empty)
        }
        // Scores from 80 to 89 stop here with only star 5 emptied.
        if (80 <= star) return

        if (70 <= star && 79 >= star) {
            iv_star4.setImageResource(R.drawable.ic_flag_credit_half)
            return
        } else {
            iv_star4.setImageResource(R.drawable.ic_flag_credit_empty)
        }
        if (60 <= star) return

        if (50 <= star && 59 >= star) {
            iv_star3.setImageResource(R.drawable.ic_flag_credit_half)
            return
        } else {
            iv_star3.setImageResource(R.drawable.ic_flag_credit_empty)
        }
        if (40 <= star) return

        if (30 <= star && 39 >= star) {
            iv_star2.setImageResource(R.drawable.ic_flag_credit_half)
            return
        } else {
            iv_star2.setImageResource(R.drawable.ic_flag_credit_empty)
        }
        if (20 <= star) return

        if (10 <= star && 19 >= star) {
            iv_star1.setImageResource(R.drawable.ic_flag_credit_half)
            return
        } else {
            // Below 10, including zero or negative scores, all five stars end up empty.
            iv_star1.setImageResource(R.drawable.ic_flag_credit_empty)
        }
    }

    override fun listenerViewModel() {
        // Observed with the activity as lifecycle owner; null values are skipped, and every
        // non-null value rebinds the page.
        getViewModel()?.fragmentsLiveData?.observe(this) {
            it?.let {
                bindStore(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the bean and id are reread here; typeFlag keeps its earlier value.
        store = intent?.getSerializableExtra("lookKey") as? StoreFragmentBean
        storeId = intent?.getIntExtra("id", 0) ?: 0
        store?.let { bindStore(it) }
        getViewModel()?.switchShopType(storeId, store == null)
        // Unlike pull-to-refresh, this event carries the new store id.
        org.greenrobot.eventbus.EventBus.getDefault().post(RefreshStoryEvent(storeId))
    }

}
