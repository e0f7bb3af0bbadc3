/*
 * Lists merchants from MerchantViewModel in a paged list, using the same layout and load-more base
 * as the search screen. initView creates the adapter and attaches it to the RecyclerView.
 * observeViewModel sends row taps to the store detail screen. bindData maps the view model's
 * integer loading state onto the loading container and invite image, and makes that image open a
 * web page. The adapter is lateinit, so initView must run before getAdapter or observeViewModel.
 */
package com.zenbevio.usercenter.activity.friend.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.navigation.Navigator
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.base.BaseLoadMoreFragment
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.friend.adapter.ShopOpenedMerchantAdapter
import com.zenbevio.usercenter.activity.friend.viewmodel.MerchantViewModel

class ShopOpenedMerchantFragment : BaseLoadMoreFragment<MerchantViewModel>() {

    /**
     * Assigned inside initView's apply block; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shopOpenedMerchantAdapter: ShopOpenedMerchantAdapter

    /**
     * Created once, on first access, and cached by lazy; callers use ?. because the declared type
     * is nullable.
     */
    override val viewModel: MerchantViewModel? by lazy {
        createViewModel(this, modelClass = MerchantViewModel::class.java)
    }

    /**
     * Null when the fragment has no view.
     */
    override fun getRefreshLayout(): SwipeRefreshLayout? =
        view?.findViewById(R.id.view_refresh)

    override fun getAdapter(): BaseQuickAdapter<*, *> = shopOpenedMerchantAdapter
    companion object {
        fun create(): ShopOpenedMerchantFragment {
            return ShopOpenedMerchantFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_type_friend
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.user_recycler_friend).apply {
            layoutManager = LinearLayoutManager(context)
            // Created inside apply just before it is set on the list. Unlike the search screen,
            // this screen sets up no change-animation or empty-state handling.
            shopOpenedMerchantAdapter = ShopOpenedMerchantAdapter()
            adapter = shopOpenedMerchantAdapter
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // position indexes the adapter's current data. Unlike search, the host activity stays open, so
        // Back returns to this list.
        shopOpenedMerchantAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            Navigator.openStoreDetail(
            activity,
            shopOpenedMerchantAdapter.data[position].store_id
        )  }
    }

    override fun bindData() {
        super.bindData()

        // Unlike the search screen, state 1 also shows the invite image. 1 makes both views
        // visible, 0 and 2 show only the container, 3 hides both, and any other value changes
        // nothing.
        viewModel?.isShowLoadingView?.observe(this, Observer<Int> {
            when(it){
                0 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
                1 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.VISIBLE
                }
                2 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
                3 -> {
                    requireView().findViewById<FrameLayout>(R.id.fl_load_container).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_invite).visibility = View.GONE
                }
            }
        })
        // The image, captured as it, is what getLastClickTime and setLastClickTime are called on
        // below.
        requireView().findViewById<ImageView>(R.id.iv_invite).let {
            it.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    // ignore repeated clicks within 600 ms
                    if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                        // The timestamp is written before the activity starts, so a second tap 300
                        // ms later sees a gap under 600 and is dropped.
                        it.setLastClickTime(System.currentTimeMillis())
                        val fragment: Fragment = this@ShopOpenedMerchantFragment
                        val intent = Intent()
                        // WebActivity receives the invite URL under the web_url extra key.
                        intent.putExtra("web_url", AppConstants.inviteMerchantsBackUrl)
                        // A freshly built Intent has no component, so this branch always runs and
                        // targets WebActivity.
                        if (intent.component == null) {
                            intent.setClass(fragment.context!!, WebActivity::class.java)
                        }
                        fragment.startActivity(intent)
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
