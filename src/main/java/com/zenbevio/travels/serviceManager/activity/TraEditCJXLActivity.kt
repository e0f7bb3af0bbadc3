/*
 * Lets an agent edit their offer for a route service. It loads the route's summary and the agent's
 * earlier offer through CJXLViewModel, fills the form, and lets the user edit a price, a free-text
 * note and extra item rows held by TraEditOtherAdapter. The two IDs read from the intent in
 * initView key the loads started in listenerViewModel, so they must be read first. On submit, the
 * fields are checked and the rows are wrapped into one specification group. Everything is then
 * serialized with Gson to a JSON body for applyAgentRoute, and the result LiveData shows a toast
 * and closes the screen.
 */
package com.zenbevio.travels.serviceManager.activity

import android.os.Build
import com.bumptech.glide.Glide
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.adapter.TraEditOtherAdapter
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.bean.SpecificationX
import com.zenbevio.travels.serviceManager.bean.TraXLEditBean
import com.zenbevio.travels.serviceManager.viewmodel.CJXLViewModel
import com.zenbevio.travels.view.RoundImageView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.GsonBuilder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import app.media.DecimalUtils
import app.media.SoftKeyboardResizer
import app.util.ActivityStack
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime

class TraEditCJXLActivity : BaseActivity<CJXLViewModel>() {
    /**
     * routeServiceId keys the route-summary load, while serviceId keys the offer load and is also
     * sent as route_service_agent_id on submit.
     */
    private var routeServiceId: String = ""
    private var serviceId: String = ""

    /**
     * Filled only on submit, and only when rows exist, with one group that wraps the adapter's row
     * list.
     */
    private var specificationList: MutableList<Specification> = mutableListOf()
    private var otherAdapter = TraEditOtherAdapter()

    /**
     * Lazy, so the ViewModel is created on the first read of viewModel and reused after that.
     */
    private val viewModelLazy: Lazy<CJXLViewModel> = lazy {
        createViewModel(this, clazz = CJXLViewModel::class.java)
    }


    override val viewModel: CJXLViewModel?
        get() = viewModelLazy.value

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_apply_cjxl_edit
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun initView() {
        super.initView()

        setupClickListeners()


        SoftKeyboardResizer.attach(this)


        // These extras are read here because listenerViewModel passes them to its two loads.
        routeServiceId = intent.getStringExtra("route_service_id")
        serviceId = intent.getStringExtra("serviceId")

        findViewById<RecyclerView>(R.id.rv_other).apply {
            layoutManager = LinearLayoutManager(this@TraEditCJXLActivity)
            adapter = otherAdapter
        }

        // Any child click inside a row deletes that row. notifyItemRemoved updates just that
        // position, and the visibility check can bring the add button back once the count drops
        // below five.
        otherAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                otherAdapter.data.removeAt(position)
                otherAdapter.notifyItemRemoved(position)
                updateAddVisibility()
            }
        })

    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun setupClickListeners() {
        // 添加按钮点击监听
        findViewById<LinearLayout>(R.id.llAdd).setOnClickListener {
            // This is a 600 ms debounce per view: taps at 1000 ms and 1400 ms add one row, and a
            // third tap at 1700 ms adds another.
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                // Adds a blank row (two empty strings and zero) that the user fills in within the
                // list.
                val specification = SpecificationX("", "", 0)
                otherAdapter.addData(specification)
                updateAddVisibility()
            }
        }


        val backImage =  findViewById<TitleBarView>(R.id.title_bar).backImageView
        backImage?.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())
                ActivityStack.getInstance().finishActivity(this)
            }
        }



        findViewById<TextView>(R.id.tvApplySubmit).setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(it) > 600) {
                setLastClickTime(it, System.currentTimeMillis())


                val servicePrice = findViewById<EditText>(R.id.tvServicePrice).text.toString().trim()
                if (servicePrice.isEmpty()) {
                    ToastUtils.showToast("请输入接单服务费")
                    return@setOnClickListener
                }

                val otherList = otherAdapter.data
                // Only specification_name is checked; any row with an empty name stops the submit
                // with a toast.
                val hasEmptyName =  otherList.any { !it.specification_name.isNotEmpty() }
                if (hasEmptyName){
                    ToastUtils.showToast("请输入服务项目或者价格")
                    return@setOnClickListener
                }

                if (otherList.isNotEmpty()) {
                    specificationList.clear()
                    // All rows go into a single Specification with a fixed label and a false flag.
                    // The list handed over is the adapter's own data list, not a copy.
                    specificationList.add(
                        Specification(
                            "交通",
                            false,
                            otherList
                        )
                    )
                }

                val otherService = findViewById<EditText>(R.id.etOtherService).text.toString()

                val hashMap = hashMapOf(
                    "route_service_agent_id" to serviceId,
                    "agent_price" to findViewById<EditText>(R.id.tvServicePrice).text.toString(),
                    "agent_service_specification" to specificationList,
                    "other_service_description" to otherService
                )
                val descJson = GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(hashMap)
                val requestBody = descJson.toRequestBody("application/json;charset=utf-8".toMediaType())
                viewModel?.applyAgentRoute(requestBody)
            }
        }

    }

    /**
     * 更新添加按钮可见性
     */
    private fun updateAddVisibility() {
        // Rows are capped at 5 by hiding the add button at 5 or more rows. Adding, removing or
        // loading rows runs this check.
        if (otherAdapter.data.size >= 5) {
            findViewById<LinearLayout>(R.id.llAdd).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llAdd).visibility = View.VISIBLE
        }
    }


    override fun listenerViewModel() {
        // Any value on the result LiveData is treated as success: a toast is shown, then the
        // activity is finished.
        viewModel?.resultLiveData?.observe(this@TraEditCJXLActivity, Observer {
            ToastUtils.showToast("修改成功")
            ActivityStack.getInstance().finishActivity(this@TraEditCJXLActivity)
        })
        // Each load is started before its observer is added. LiveData still hands the latest value
        // to an observer once it becomes active, so a load that finishes first is not lost.
        viewModel?.loadServiceXL(routeServiceId)
        viewModel?.serviceXLLiveData?.observe(this@TraEditCJXLActivity, Observer {
            it?.let { bean ->
                showServiceInfo(bean)
            }
        })

        viewModel?.loadTraXLEdit(serviceId)
        // Null values are skipped, so the form keeps whatever it held before.
        viewModel?.traXLEditLiveData?.observe(this@TraEditCJXLActivity, Observer {
            it?.let { bean ->
                fillForm(bean)
            }
        })
    }

    /**
     * 1. 填充基础信息
     * 2. 填充规格列表
     */
    private fun fillForm(bean: TraXLEditBean) {

        // 基础信息
        findViewById<EditText>(R.id.tvServicePrice).setText(bean.agent_price.toString())
        findViewById<EditText>(R.id.etOtherService).setText(bean.other_service_description)

        // 规格列表
        bean.agent_service_specification?.let {
            if (it.isNotEmpty()) {
                // Only the first group's list is read. A response with no groups, or with an empty
                // first list, leaves the current rows unchanged.
                val listSpec = it[0].specification_list
                listSpec?.let {
                    if (it.isNotEmpty()) {
                        // toMutableList gives the adapter its own mutable copy, which the delete
                        // handler's removeAt needs.
                        otherAdapter.setNewInstance(it.toMutableList())
                        updateAddVisibility()
                    }
                }
            }
        }

    }

    /**
     * 显示服务信息
     */
    private fun showServiceInfo(bean: ServiceXLBase) {
        // The name is inserted into a string resource; the avatar below falls back to the circle
        // drawable while loading and on error.
        findViewById<TextView>(R.id.tvUserName).text = getString(R.string.tra_butler_name, bean.name)

        bean.let {
            Glide.with(this).asBitmap().transform(CircleCrop()).load(bean.avatar)
                .override(100, 100)
                .placeholder(R.drawable.avatar_circle)
                .error(R.drawable.avatar_circle)
                .into(findViewById<ImageView>(R.id.ivHead))


            Glide.with(this).load(bean.img.file_url).override(200, 200).into(findViewById<RoundImageView>(R.id.rivImg).setType(RoundImageView.TYPE_ROUND_RECT))

            // agency_price is converted to Double and shown with two decimals, for example 88
            // becomes 88.00.
            findViewById<TextView>(R.id.tvPrice).text = DecimalUtils.formatTwoDecimals(bean.agency_price.toDouble())
            findViewById<TextView>(R.id.tvTitle).text = bean.route_title
            findViewById<TextView>(R.id.tvAddress).text ="目的地："+ bean.destination


            findViewById<TextView>(R.id.tvServiceYQ).text = bean.service_requirements


            // getString already inserts the days value, so String.format receives no arguments and
            // returns that text as it is.
            val baseDays = String.format(getString(R.string.tra_days, bean.days))
            findViewById<TextView>(R.id.tv_tra_days).text = baseDays
        }

    }

}
