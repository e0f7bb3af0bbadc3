/*
 * Shows a two-column grid of guides loaded through SeeHzBaseViewModel, with pull-to-refresh and an
 * empty-state panel. initView wires the back button, grid, adapter, divider, item clicks and
 * refresh layout, then starts an automatic refresh whose listener calls loadBean on the view
 * model. bindData observes the view model's bean LiveData, and each emission stops the refresh
 * spinner, refills childList and notifies the adapter. The adapter, the click handler and the
 * observer all read the one childList, so its contents decide what is drawn and which guide a tap
 * opens.
 */
package com.zenbevio.travels.tourDesManager.fragment

import android.content.Intent
import com.bumptech.glide.Glide
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.SeeHzBean
import com.zenbevio.travels.bean.SeeHzBeanChuild
import com.zenbevio.travels.resourceManager.activity.SeeHzDetailActivity
import com.zenbevio.travels.resourceManager.viewmodel.SeeHzBaseViewModel
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.zenbevio.travels.view.RoundImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SeeHzHomeFragment : BaseFragment<SeeHzBaseViewModel>()  {

    lateinit var adapter: MultiLayoutRecyclerAdapter<SeeHzBeanChuild>;
    var childList: MutableList<SeeHzBeanChuild> = ArrayList()

    /**
     * Created on first access and then reused, so the refresh listener and the observer in
     * bindData work with the same view model instance.
     */
    private val viewModelLazy by lazy { createViewModel(this, clazz = SeeHzBaseViewModel::class.java) }



    override fun initView() {
        super.initView()
        requireView().findViewById<TitleBarView>(R.id.title_barv).backImageView?.setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(this@SeeHzHomeFragment.context, 2)

        }

        // Emptying the list before the adapter is built means the grid starts blank until the
        // first bean arrives.
        childList.clear()


         // The adapter is built over childList, and bindData refills that same list in place
         // rather than reassigning the field.
         adapter = object :
             MultiLayoutRecyclerAdapter<SeeHzBeanChuild>(R.layout.tra_item_see_hz, context, childList) {
            override fun onBindItemView(holder: MultiLayoutViewHolder?, item: SeeHzBeanChuild?, position: Int) {

                 // The circle type is set on every bind because holders are recycled between
                 // items.
                 holder?.getView<RoundImageView>(R.id.tra_image)?.setType(RoundImageView.TYPE_CIRCLE)

                 holder?.getView<RoundImageView>(R.id.tra_image)?.run {

                    Glide.with(this@SeeHzHomeFragment)
                        .load(app.image.customsize.ImageResizeUrlModel(item?.avatar)).into(this)

                }

                 holder?.setText(R.id.tra_name, item?.name)
                 holder?.setText(R.id.tra_people, "服务" + item?.service_people+"人")

                 // A count above zero shows a label such as "有3条线路正在申请中" for 3; zero hides it.
                 if(item?.review_agent_route_amount!! > 0){
                     holder?.getView<TextView>(R.id.tra_apply_num)?.visibility=View.VISIBLE

                     holder?.setText(R.id.tra_apply_num, "有"+ item.review_agent_route_amount+"条线路正在申请中")

                 }else{
                     // INVISIBLE rather than GONE keeps the label's space, so cells keep the same
                     // height whether or not routes are pending.
                     holder?.getView<TextView>(R.id.tra_apply_num)?.visibility=View.INVISIBLE

                 }


            }
        }

        context?.run {

            // The divider is only built and added when the fragment has a context; its colour and
            // thickness come from resources.
            var decoration = HorizontalDividerItemDecoration.Builder(this).color(
                ContextCompat.getColor(
                    this,
                    R.color.tra_color_fff3f4f5


                )
            ).sizeResId(R.dimen.px_14).build();


            decoration?.run {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)

            }



        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
              // The qualified this is needed because inside run the bare name adapter means the
              // RecyclerView's own property.
              adapter = this@SeeHzHomeFragment.adapter

        }


        adapter.setOnItemClickListener(object : MultiLayoutRecyclerAdapter.OnItemClickListener2<Any> {
            override fun onItemClick(t: Any?, position: Int) {

                var intent = Intent(context, SeeHzDetailActivity::class.java)
                // The position indexes childList directly, and the guide_id is passed as a string
                // under the detail activity's simple class name.
                intent.putExtra(SeeHzDetailActivity::class.java.simpleName,childList[position].guide_id.toString())
                startActivity(intent)
            }

        })


        // autoRefresh shows the refresh state and triggers the listener set below, which makes the
        // first loadBean call; load-more is off, so only a pull-down reloads the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setEnableLoadMore(false)


        requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                 getViewModel()?.loadBean()


            }

        })


        // This text sits inside the llEmpty panel that bindData shows when no guides are held.
        requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.tra_homepage_line_empty_hz_gj)

    }

    override fun getLayoutId(): Int {
        return R.layout.tra_activity_see_hz
    }

    override fun bindData() {

        // The observer is tied to the fragment's lifecycle, and every emission, with data or null,
        // ends the refresh spinner.
        getViewModel()?.bean?.observe(this, Observer<SeeHzBean> {

             requireView().findViewById<SmartRefreshLayout>(R.id.trasrRrfesh).finishRefresh()

            if(it != null){

                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                // A non-null bean replaces the whole list: a bean with 3 entries leaves 3 cells
                // and hides llEmpty, while one with 0 entries shows it.
                childList.clear()
                childList.addAll(it.list)
                if( childList.size == 0){
                    requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                }

                 adapter.notifyDataSetChanged()

            }else{
                // A null bean keeps the earlier entries, so the empty panel appears only if
                // nothing was loaded before.
                if( childList.size == 0){
                    requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                }


                adapter.notifyDataSetChanged()

            }

        })
    }

    /**
     * Returns the lazily created instance, so every caller gets the same view model.
     */
    override fun getViewModel(): SeeHzBaseViewModel? {
        return viewModelLazy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

 }
