/*
 * Shows a fixed, locally built list of destination names in a vertical RecyclerView and wires
 * seven text views to open other activities. All work happens in initView: it fills items,
 * attaches an adapter that binds each string to a row's text view, then sets one click listener
 * per shortcut. No data comes from the view model, and bindData is empty, so the list never
 * changes after the view is built.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.consumer.viewmodel.TravelViewModel
import com.zenbevio.travels.resourceManager.activity.LvglActivity
import com.zenbevio.travels.resourceManager.activity.SeeDataActivity
import com.zenbevio.travels.resourceManager.activity.SeeHzActivity
import com.zenbevio.travels.tourDesManager.activity.TourDesActivity
import com.zenbevio.travels.tourDesManager.activity.TourSearchActivity
import com.zenbevio.travels.tourDesManager.activity.TraGjListActivity
import com.zenbevio.travels.tourDesManager.activity.TraXlListActivity
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder

class TourDesHomeFragment : BaseFragment<TravelViewModel>() {
    private lateinit var adapter: MultiLayoutRecyclerAdapter<String>
    /**
     * Public, mutable backing list handed to the adapter; initView clears it first, so rebuilding
     * the view does not stack a second copy of the rows.
     */
    var items :ArrayList<String> = ArrayList()

    // Created once on first access
    private val travelViewModel by lazy { this.createViewModel(this, TravelViewModel::class.java) }

    override fun getViewModel(): TravelViewModel? {
        return travelViewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_fragment_tour_des
    }

    /**
     * Every requireView call here needs the fragment's view to exist already, otherwise
     * requireView throws IllegalStateException.
     */
    override fun initView() {
        //初始化数据
        items.clear()
        // Fourteen identical groups of the same three strings follow, giving 42 rows in this
        // order.
        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        items.add("海南三亚")
        items.add("马尔代夫")
        items.add("冰岛")

        val recyclerview = this.requireView()!!.findViewById<RecyclerView>(R.id.recyclerview)
        // A LinearLayoutManager with default settings lays the rows out vertically, one per item.
        recyclerview.setLayoutManager(LinearLayoutManager(this.context))

        // Every item uses the same row layout; the anonymous subclass only supplies how a row is
        // filled.
        adapter = object :MultiLayoutRecyclerAdapter<String>(R.layout.tra_item_tour_des_home_fra,this.context,items){
            override fun onBindItemView(holder: MultiLayoutViewHolder?,item: String?,position: Int) {
                // The row's text view gets the item string; a null holder would throw here because
                // of the non-null assertion.
                holder!!.setText(R.id.text,item)
            }

        }

        // The same view id as above, so this is the same RecyclerView that just received its
        // layout manager.
        val recyclerview1 = this.requireView()!!.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview1.setAdapter(adapter)

        // Each shortcut below starts one activity with an empty intent and no extras;
        // startActivity needs the fragment to be attached when the click arrives.
        this.requireView()!!.findViewById<TextView>(R.id.search_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),TourSearchActivity::class.java))
            }
        })

        this.requireView()!!.findViewById<TextView>(R.id.gjssjg_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),TraGjListActivity::class.java))
            }
        })

        this.requireView()!!.findViewById<TextView>(R.id.xlssjg_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),TraXlListActivity::class.java))
            }
        })
        this.requireView()!!.findViewById<TextView>(R.id.xlgl_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),LvglActivity::class.java))
            }
        })

        this.requireView()!!.findViewById<TextView>(R.id.ckhz_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),SeeHzActivity::class.java))
            }
        })
        this.requireView()!!.findViewById<TextView>(R.id.cksj_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),SeeDataActivity::class.java))
            }
        })
        this.requireView()!!.findViewById<TextView>(R.id.lyxqxd_tv).setOnClickListener(object:
            View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(),TourDesActivity::class.java))
            }
        })

    }

    /**
     * Nothing is observed, because the list above is static.
     */
    override fun bindData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
