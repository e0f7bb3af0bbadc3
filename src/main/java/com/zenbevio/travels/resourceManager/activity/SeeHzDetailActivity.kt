/*
 * Shows a detail screen for one record whose id comes from the launching intent: a profile header
 * (avatars, name, sex icon, labels, signature, call button, media banner) above a pageable list of
 * route items. initView wires the views and sends two requests, loadGjinfo for the profile and
 * loadDllx for the first list page. listenerViewModel observes the gjinfo, dllx and status
 * LiveData. pageIndex, loadType and dataList are shared by the refresh and load-more callbacks,
 * loadFirstPage and the dllx observer. The adapter holds the same dataList instance, so the
 * observer edits it in place and calls notifyDataSetChanged; a non-null status result reloads page
 * one.
 */
package com.zenbevio.travels.resourceManager.activity

import android.content.Intent
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.builder.LinearLayoutBuilder
import com.bumptech.glide.Glide
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.PhoneDialogs
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.DllxChildBean
import com.zenbevio.travels.bean.ServiceLabelz
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.zenbevio.travels.tourDesManager.viewmodel.SeeHzDetailBaseViewModel
import com.zenbevio.travels.view.RoundImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class SeeHzDetailActivity : BaseGoodsDetailActivity<SeeHzDetailBaseViewModel>() {
    /**
     * Built in initView and bound to dataList there; the dllx observer calls notifyDataSetChanged
     * on it after editing the list.
     */
    private lateinit var adapter : MultiLayoutRecyclerAdapter<DllxChildBean>
    /**
     * The adapter keeps this exact instance, so contents must be changed in place; assigning a new
     * list to this var would leave the adapter showing the old one.
     */
    private var dataList = mutableListOf<DllxChildBean>()
    /**
     * Read once in initView and sent with every loadGjinfo and loadDllx request.
     */
    private var detailId : String = ""
    /**
     * Number of the next page to request: loadFirstPage resets it to 1 and each non-null dllx
     * result adds 1, so after page one arrives a load-more asks for page 2.
     */
    private var pageIndex = 1
    /**
     * Sent as the page size on every loadDllx call.
     */
    private var pageSize = 10
    // 1: reload the first page, -1: append the next page
    private var loadType = 1
    /**
     * Filled from the profile in the gjinfo observer and read by ServiceCallClickListener at click
     * time, so a click before the profile arrives uses the initial value.
     */
    private var phone : String = ""
    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_see_hz_detail

    }
    /**
     * Nested rather than inner, so it takes the activity explicitly; being inside the class it can
     * still read the private phone field.
     */
    class ServiceCallClickListener(private val clickedView: View, private val activity: SeeHzDetailActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // Ignores clicks within 600 ms of the last accepted one, using a time stored on the
            // clicked view, so a fast double tap opens only one call dialog.
            if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
                clickedView.setLastClickTime(System.currentTimeMillis())
                PhoneDialogs.getInstance(activity)
                    .showCallDialogWithColor(activity.phone,"直接拨打",ContextCompat.getColor(activity, R.color.tra_color_006aef))
            }
        }
    }
    override fun initView() {
        super.initView()
        // Callers must put the id under this class's simple name as the extra key; the !! means a
        // missing extra throws here.
        detailId = intent.getStringExtra(SeeHzDetailActivity::class.java.simpleName)!!
        setupBanner()
        findViewById<RoundImageView>(R.id.ta_riv_ri).setType(RoundImageView.TYPE_CIRCLE)
        findViewById<LinearLayout>(R.id.call_phone_ll_num).setOnClickListener(ServiceCallClickListener(findViewById<LinearLayout>(R.id.call_phone_ll_num),this))
        // Clears any earlier entries before the adapter is bound to this list.
        dataList.clear()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = object :
            MultiLayoutRecyclerAdapter<DllxChildBean>(R.layout.tra_see_hz_detail_item,this, dataList){
            override fun onBindItemView(
                holder: MultiLayoutViewHolder?,
                t: DllxChildBean?,
                position: Int
            ) {
                // Each item's image is shown as a rounded rectangle, while the header avatar at
                // ta_riv_ri is made a circle.
                holder?.getView<RoundImageView>(R.id.image_view)?.setType(RoundImageView.TYPE_ROUND_RECT)
                holder?.getView<RoundImageView>(R.id.image_view)?.let{ imageView-> Glide.with(this@SeeHzDetailActivity).load(t?.img?.file_url).into(imageView)}
                holder?.setText(R.id.tra_see_hz_title,t?.route_title)
                holder?.getView<TextView>(R.id.jj_tv)?.setOnClickListener(
                   object:View.OnClickListener{
                       override fun onClick(v: View?) {
                           // jj_tv sends status "2" and pass_tv below sends "1" for this item's
                           // route_service_agent_id; the result arrives through the status
                           // observer, which reloads page one.
                           viewModel?.updateStatus(t?.route_service_agent_id.toString(),"2")
                       }
                   }
                )
                holder?.getView<TextView>(R.id.pass_tv)?.setOnClickListener(
                    object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            viewModel?.updateStatus(t?.route_service_agent_id.toString(),"1")
                        }
                    }
                )
                holder?.setText(R.id.tra_bz_tv,"线路代理价：¥${t?.agency_price}\n目的地：${t?.destination}\n行程天数：${t?.days}天\n申请日期：${t?.apply_time}")
                // Only status 1 shows the jj_tv and pass_tv buttons; statuses 2 to 5 hide both, so
                // only items in status 1 can send an update.
                when(t?.status){
                    1 -> {
                        holder?.setText(R.id.tra_state_tv,"申请中")
                        holder?.getView<TextView>(R.id.jj_tv)?.visibility = View.VISIBLE
                        holder?.getView<TextView>(R.id.pass_tv)?.visibility = View.VISIBLE
                    }
                    2 ->{
                        holder?.setText(R.id.tra_state_tv,"未上架")
                        holder?.getView<TextView>(R.id.jj_tv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.pass_tv)?.visibility = View.GONE
                    }
                    3 ->{
                        holder?.setText(R.id.tra_state_tv,"已上架")
                        holder?.getView<TextView>(R.id.jj_tv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.pass_tv)?.visibility = View.GONE
                    }
                    4 ->{
                        holder?.setText(R.id.tra_state_tv,"审核未通过")
                        holder?.getView<TextView>(R.id.jj_tv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.pass_tv)?.visibility = View.GONE
                    }
                    5 ->{
                        holder?.setText(R.id.tra_state_tv,"已删除")
                        holder?.getView<TextView>(R.id.jj_tv)?.visibility = View.GONE
                        holder?.getView<TextView>(R.id.pass_tv)?.visibility = View.GONE
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The position indexes dataList directly rather than using the item argument, so the list
        // and the adapter must stay in step.
        adapter.setOnItemClickListener(object : MultiLayoutRecyclerAdapter.OnItemClickListener2<Any?> {
            override fun onItemClick(item: Any?, position: Int) {
                //跳转申请详情
                val intent = Intent(this@SeeHzDetailActivity, SeeHzFwApplyDetailActivity::class.java)
                // Passes the id under the target activity's simple name, the same key convention
                // used at the top of initView, plus the apply time as "sub_data".
                intent.putExtra(SeeHzFwApplyDetailActivity::class.java.simpleName,dataList[position].route_service_agent_id.toString())
                intent.putExtra("sub_data",dataList[position].apply_time)
                startActivity(intent)

            }

        })
        findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableRefresh(true)
        // Load-more starts disabled and is only turned on by the dllx observer once a full page
        // has arrived.
        findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setOnRefreshListener {
            loadFirstPage()
        }
        findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setOnLoadMoreListener {
            // Marks the result for appending; pageIndex already holds the next page number from
            // the previous response.
            loadType = -1
            viewModel?.loadDllx(detailId,pageIndex.toString(),pageSize.toString())
        }
        // Starts the refresh animation without calling the refresh listener; the two requests
        // below do the loading, and the observers stop the animation.
        findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).autoRefreshAnimationOnly()
        viewModel?.loadGjinfo(detailId)
        loadFirstPage()
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.recyclerView)
    }
    
    override fun listenerViewModel() {
        viewModel?.gjinfo?.observe(this, Observer {
            // Chooses which indicator to stop from pageIndex at the moment the profile arrives.
            if(pageIndex == 1){
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).finishRefresh()
            }else{
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).finishLoadMore()
            }
            if(it == null){
                return@Observer
            }
            Glide.with(this)
                .load(it.avatar)
                .into(findViewById<RoundImageView>(R.id.head_ri))
            Glide.with(this)
                .load(it.avatar)
                .into(findViewById<RoundImageView>(R.id.ta_riv_ri))
            // The profile fills both the avatar and the round header image, and supplies the phone
            // number that the call button uses later.
            findViewById<TextView>(R.id.tra_ser_num_people).text = "已服务人次${it.service_people_number}人"
            findViewById<TextView>(R.id.tra_gj_name).text = it.name
            phone = it.phone
            // Sex 1 and 2 each load their own icon.
            when(it.sex){
                1 ->{//男
                    Glide.with(this)
                        .load(R.mipmap.tra_man_icon)
                        .into(findViewById<ImageView>(R.id.tra_gj_sex))
                }
                2 ->{//女
                    Glide.with(this)
                        .load(R.mipmap.woman)
                        .into(findViewById<ImageView>(R.id.tra_gj_sex))
                }
                0 ->{
                    Glide.with(this)
                        .load(0)
                        .into(findViewById<ImageView>(R.id.tra_gj_sex))
                }
            }
            // Builds one tra_gj_service_lab view per entry of service_label inside the
            // tra_gj_server_lab container.
            LinearLayoutBuilder().setContainer(findViewById<LinearLayout>(R.id.tra_gj_server_lab))
                .setAdapter(object : ItemAdapter<ServiceLabelz?>(this, it.service_label, R.layout.tra_gj_service_lab) {
                    override fun convert(
                        parent: ViewGroup?,
                        holder: ItemViewHolder?,
                        item: ServiceLabelz?,
                        position: Int
                    ) {
                        holder?.setText(R.id.tra_service_lab,item?.service_name)
                    }
                }).build().attach()
            findViewById<TextView>(R.id.tra_gj_sign).text = "个人签名：${it.sign}"
            findViewById<TextView>(R.id.tra_gj_grjj).text = it.profile
            LinearLayoutBuilder().setContainer(findViewById<LinearLayout>(R.id.tra_gj_person_lab))
                .setAdapter(object : ItemAdapter<String?>(this, it.label_list, R.layout.tra_gj_lab_view) {
                    override fun convert(
                        parent: ViewGroup?,
                        holder: ItemViewHolder?,
                        item: String?,
                        position: Int
                    ) {
                        // The divider is hidden only on the last label. With four labels,
                        // positions 0 to 2 show it and position 3 hides it.
                        if(position == it.label_list.size - 1){
                            holder?.getView<View>(R.id.tra_lab_line)?.visibility  = View.GONE
                        }else{
                            holder?.getView<View>(R.id.tra_lab_line)?.visibility  = View.VISIBLE
                        }
                        // The first three positions each get their own color; position 3 and later
                        // reuse the color of position 0.
                        when(position){
                            0 -> {
                                holder?.getView<TextView>(R.id.tra_lab_tv)?.setTextColor(ContextCompat.getColor(this@SeeHzDetailActivity,R.color.tra_color_1a95ff))
                            }
                            1 -> {
                                holder?.getView<TextView>(R.id.tra_lab_tv)?.setTextColor(ContextCompat.getColor(this@SeeHzDetailActivity,R.color.tra_color_3d1aff))
                            }
                            2 -> {
                                holder?.getView<TextView>(R.id.tra_lab_tv)?.setTextColor(ContextCompat.getColor(this@SeeHzDetailActivity,R.color.tra_color_ff951a))
                            }
                            else -> {
                                holder?.getView<TextView>(R.id.tra_lab_tv)?.setTextColor(ContextCompat.getColor(this@SeeHzDetailActivity,R.color.tra_color_1a95ff))
                            }
                        }
                        holder?.setText(R.id.tra_lab_tv,item)
                    }
                }).build().attach()
            // A non-empty video becomes the first slide with type 1, followed by each photo with
            // type 2. One video and two photos give three slides, video first.
            val banners = mutableListOf<DetailBanner>()

            if(!TextUtils.isEmpty(it.video)){
                banners.add(DetailBanner(it.video,1,it.video))
            }
            it.photo.forEach {  url ->
                banners.add(DetailBanner(url,2,url))
            }
            // banner is the base-class field set in setupBanner, which initView calls before any
            // observer can fire.
            banner.setDatas(banners)
        })
        viewModel?.status?.observe(this, Observer{
            if(it == null){
                return@Observer
            }
            // After any non-null status update the list is reloaded from page one, so changed item
            // states show up.
            loadFirstPage()
        })
        viewModel?.dllx?.observe(this, Observer {
            // pageIndex is still 1 for a first-page response and greater than 1 for an appended
            // page, so the matching indicator is stopped.
            if(pageIndex == 1){
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).finishRefresh()
            }else{
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).finishLoadMore()
            }
            // The count label is updated before the null check, so it changes only when a result
            // with pass_amount arrives.
            it?.pass_amount?.let { amount -> findViewById<TextView>(R.id.tra_hz_lx_num).text = amount.toString() }
            // On a null result, refresh stays on and load-more is turned off; dataList and
            // pageIndex stay as they were.
            if(it == null){
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableLoadMore(false)
                return@Observer
            }else{
                // A page of 10 or more items may have more after it, so load-more is enabled; a
                // shorter page, such as 4 items, ends paging.
                if(it.list.size >= 10){
                    findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableLoadMore(true)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.trasrhzRrfesh).setEnableLoadMore(false)
                }
            }
            // Moves to the next page before the list is updated; this number is what the load-more
            // listener sends.
            pageIndex ++
            if(loadType == 1){
                // A first-page load replaces the whole list, and a load-more (loadType -1) appends
                // to it.
                dataList.clear()
                dataList.addAll(it.list)
            }else if(loadType == -1){
                dataList.addAll(it.list)
            }

            adapter.notifyDataSetChanged()
        })
    }
    private fun setupBanner(){
        val bannerContainer = findViewById<FrameLayout>(R.id.fl_banner_container)
        // Registers the container with the base class before the Banner itself is set up.
        bindBannerContainer(bannerContainer)

        val banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_detail)
        // The adapter comes from the base class and is stored in its bannerAdapter field; the
        // Banner shows it with a numeric page indicator.
        bannerAdapter = createBannerAdapter()
        banner.setAdapter(bannerAdapter)
        banner.setIndicator(NumberIndicator(this))

        // Stores this Banner in the base-class field that the gjinfo observer fills with slides.
        this.banner = banner
        addVideoPageListener(banner)
        checkBanner(banner)
    }

    private fun loadFirstPage(){
        // Resets both paging fields, so the dllx observer replaces the list and then moves
        // pageIndex to 2.
        loadType = 1
        pageIndex = 1
        viewModel?.loadDllx(detailId,pageIndex.toString(),pageSize.toString())
    }

    override fun getViewModel(): SeeHzDetailBaseViewModel? {
       return viewModelLazy.value
    }
    /**
     * createViewModel runs only on the first read of value; every later getViewModel call returns
     * that same instance.
     */
    private val viewModelLazy = lazy {  createViewModel(this,SeeHzDetailBaseViewModel::class.java)}
}
