/*
 * Shows the merchant's own store page. On every start it reads the store id from the host
 * MerchantMainActivity and asks the view model to load that store, and bindData fills name,
 * opening date, description, logo and banner from fragmentData. The latest bean and id stay in
 * fields so the look and edit buttons can pass them to StoreLookActivity and StoreEditActivity. A
 * touch listener on hzs_view hides the title bar while a drag goes downward and shows it again
 * otherwise or on release.
 */
package com.zenbevio.merchant.activity.store.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.image.transform.DimenBitmapTransform
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.MerchantMainActivity
import com.zenbevio.merchant.activity.store.viewmodel.StoreFragmentViewModel
import com.zenbevio.merchant.bean.StoreFragmentBean
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.mer_fragment_shopes_store.*
import java.text.SimpleDateFormat

/**
 * 描述:我的店铺界面
 *
 */
class ShopsStoreFragment : BaseFragment<StoreFragmentViewModel>(), View.OnClickListener, View.OnTouchListener {

    companion object {
        const val LOOK_KEY = "lookKey"
        /**
         * Extra key under which the loaded store bean is handed to StoreEditActivity.
         */
        const val EDIT_KEY = "editKey"
    }

    /**
     * Stays 0 when the host reports no store, and onStart then skips loading.
     */
    private var storeId = 0

    /**
     * Y of the last ACTION_DOWN on hzs_view, the reference point each ACTION_MOVE is compared
     * against.
     */
    private var downY = 0F
    private var currentY = 0F
    /**
     * Null until fragmentData first emits a non-null value, so the edit button before that passes
     * null.
     */
    private var storeBean: StoreFragmentBean? = null

    override fun initView() {
        super.initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_shopes_store
    }

    override fun observeViewModel() {
        super.observeViewModel()
        tv_stores_look.setOnClickListener(this)
        tv_store_edit.setOnClickListener(this)
        // Scroll gestures on this view drive the title bar visibility in onTouch.
        hzs_view.setOnTouchListener(this)
        //关闭
        tbv_fragment_store_look.getBackImageView()?.let { backView ->
            backView.setOnClickListener {
                // ignore repeated clicks within 600 ms
                if (System.currentTimeMillis() - backView.getLastClickTime() > 600) {
                    // The stamp is set before navigating, so taps at 1000 ms and 1400 ms differ by
                    // 400, not over 600, and the second is ignored.
                    backView.setLastClickTime(System.currentTimeMillis())
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_stores_look -> {
                val intent = Intent(activity, StoreLookActivity::class.java)
                // The look screen only receives the id, under the plain key "id".
                intent.putExtra("id", storeId)
                startActivity(intent)
            }
            R.id.tv_store_edit -> {
                val intent = Intent(activity, StoreEditActivity::class.java)
                // The edit screen gets both the bean and the id under separate keys.
                intent.putExtra(EDIT_KEY, storeBean)
                intent.putExtra("storeId", storeId)
                startActivity(intent)
            }
            else -> {
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        storeId = (activity as MerchantMainActivity).getStoreId()
        // Runs on each onStart, so returning from the edit screen reloads fresh data.
        if (storeId != 0)
            viewModel?.loadFragmentData(storeId)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Stores the move y, then hides the bar when the finger is below the down point:
                // downY 300, y 320 hides it, y 280 shows it.
                if ((event.y).also { currentY = it } > downY) {
                    tbv_fragment_store_look.visibility = View.INVISIBLE
                } else {
                    tbv_fragment_store_look.visibility = View.VISIBLE
                }
            }
            MotionEvent.ACTION_UP -> {
                tbv_fragment_store_look.visibility = View.VISIBLE
            }
        }
        // Returning false leaves the event to the view's own handling, so scrolling still works.
        return false
    }

    @SuppressLint("SimpleDateFormat")
    override fun bindData() {
        viewModel?.fragmentData?.observe(this, Observer {
            if (it != null) {
                storeBean = it
                tv_hh_company.text = it.name
                // open_time is taken as seconds and scaled to milliseconds, formatted in the
                // device's default time zone.
                tv_open_store_time.text = SimpleDateFormat("yyyy-MM-dd").format(it.open_time * 1000)
                tv_shop_content.text = it.desc

                //显示图片
                Glide.with(this).asDrawable()
                    .transform(DimenBitmapTransform(activity, R.dimen.px_8))
                    .placeholder(R.drawable.mer_store_default)
                    .error(R.drawable.mer_store_default)
                    .load(it.logo)
                    .into(iv_store_logo)

                // The banner gets no transform, only its own placeholder and error image.
                Glide.with(this).asDrawable()
                    .placeholder(R.drawable.mer_img_store_bg)
                    .error(R.drawable.mer_img_store_bg)
                    .load(it.pic)
                    .into(iv_store_frag_top_big)
            }
        })

    }

    /**
     * Created lazily on first access through createViewModel.
     */
    override val viewModel: StoreFragmentViewModel? by lazy {
        createViewModel(this, clazz = StoreFragmentViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
