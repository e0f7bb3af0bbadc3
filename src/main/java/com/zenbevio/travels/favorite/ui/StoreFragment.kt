/*
 * Shows store favorites in a list: the view model is a StoreFavVM made on first use, and initView
 * attaches a StoreFavAdapter to the layout's recyclerView after the base setup runs.
 */
package com.zenbevio.travels.favorite.ui

import androidx.recyclerview.widget.RecyclerView

import com.zenbevio.travels.R
import com.zenbevio.travels.bean.BaseFavBean
import com.zenbevio.travels.favorite.adapter.StoreFavAdapter
import com.zenbevio.travels.favorite.vm.StoreFavVM

class StoreFragment : BaseListFragment<BaseFavBean, StoreFavVM>() {
    override val viewModel by lazy {
        createViewModel(this, clazz = StoreFavVM::class.java)
    }

    override fun initView() {
        super.initView()
        adapter = StoreFavAdapter(this)
        // If the view or the recyclerView is absent, no adapter is attached and no error is
        // raised.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
