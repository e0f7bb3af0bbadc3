/*
 * Commodity tab of the favorites screen, and the page PageFactory falls back to. It joins
 * CommodityFavAdapter and CommodityFavVM to the shared list base for refresh, paging and edit
 * mode. It has its own view cache, cleared when the view is destroyed.
 */
package com.zenbevio.travels.favorite.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import com.zenbevio.travels.favorite.adapter.CommodityFavAdapter
import com.zenbevio.travels.favorite.vm.CommodityFavVM
import java.util.HashMap

class CommodityFragment : BaseListFragment<BaseFavBean, CommodityFavVM>() {

    override fun initView() {
        super.initView()
        // This is assigned after super.initView, before the base reads the adapter. The cast to
        // RecyclerView requires the layout to contain recyclerView.
        adapter = CommodityFavAdapter(this)
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
    }

    override val viewModel: CommodityFavVM by lazy {
        createViewModel(this@CommodityFragment, null,CommodityFavVM::class.java )
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Lookups go through this fragment's own map rather than the base's. A missing root view
     * returns null and leaves nothing cached.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
