/*
 * Lets a user apply to take on a route service, or set it up as self-operated, by editing a fee, a
 * list of named and priced rows and a free-text note, then sending them as JSON. initView reads
 * the route id and self-operated flag from the launching Intent and wires the views.
 * listenerViewModel then loads the detail, and renderServiceDetail fills the screen from it and
 * seeds specificationXList. showSpecifications binds that list to rows whose text watchers write
 * edits back into it. The add button, the delete icons, the watchers and the submit handler all
 * share specificationXList. Submit validates it, posts it through one of two view model calls, and
 * on a result shows a status dialog and closes the screen.
 */
package com.zenbevio.travels.serviceManager.activity

import android.content.Intent
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.builder.LinearLayoutBuilder
import com.bumptech.glide.Glide
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.homepage.ui.HomePageActivity
import com.zenbevio.travels.serviceManager.bean.ServiceXLBase
import com.zenbevio.travels.serviceManager.bean.Specification
import com.zenbevio.travels.serviceManager.bean.SpecificationX
import com.zenbevio.travels.serviceManager.viewmodel.CJXLViewModel
import com.zenbevio.travels.view.RoundImageView
import app.dialog.CallPhoneDialog
import app.media.DecimalUtils
import app.media.InputFilterHelper
import app.media.SoftKeyboardResizer
import app.ui.statusdialog.StatusDialog
import app.util.ActivityStack
import app.util.ToastUtils
import app.util.lastClickTime
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.tra_activity_apply_cjxl.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class TraApplyCJXLActivity : BaseActivity<CJXLViewModel>() {

    /**
     * Read from SELF_OPERATED_EXTRA in initView; on submit it only matters when the loaded detail
     * has is_my_self equal to 1.
     */
    private var selfOperated = false
    /**
     * Replaced in initView by the ROUTE_SERVICE_ID_EXTRA value and stays "-1" when that extra is
     * absent; it is both the id given to loadServiceXL and the route_service_id field of the
     * submitted JSON.
     */
    private var routeServiceId = "-1"
    /**
     * Filled only at submit time, with one Specification named 交通 that wraps specificationXList;
     * when specificationXList is empty it is left as it was, which starts out empty.
     */
    private var specificationList = mutableListOf<Specification>()
    /**
     * Backing list for the editable rows: seeded from the server detail, grown by llAdd, shrunk by
     * each row's delete icon, edited in place by the row text watchers, then checked and sent on
     * submit.
     */
    private var specificationXList = mutableListOf<SpecificationX>()

    override val viewModel: CJXLViewModel? by lazy {
        createViewModel(this, clazz = CJXLViewModel::class.java)
    }

    // Every click handler ignores taps that come within 600 ms of the previous one
    @RequiresApi(Build.VERSION_CODES.N)
    private fun bindClickListeners() {
        lv_user.setOnClickListener {
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()
                val intent = Intent(this, HomePageActivity::class.java)
                // Before the detail has loaded, the id extra is put as null.
                intent.putExtra("id", viewModel?.serviceXLLiveData?.value?.user_id)
                startActivity(intent)
            }

        }
        llAdd.setOnClickListener {
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()
                // A new row starts with an empty name and price "0", so submit rejects it until a
                // name is typed.
                specificationXList.add(SpecificationX("", "0", 0))
                showSpecifications()
            }

        }
        tvApplySubmit.setOnClickListener {
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()
                if (tvServicePrice.text.toString().trim().isEmpty()) {
                    ToastUtils.showToast("请输入导游服务费")
                    return@setOnClickListener
                }
                // Every row needs a non-empty name and a non-empty price, and the first row that
                // fails stops the whole submit; a price of "0" counts as filled.
                for (specificationX in specificationXList) {
                    if (specificationX.specification_name.isEmpty() || specificationX.specification_price.isNullOrEmpty()) {
                        ToastUtils.showToast("请输入服务项目或者价格")
                        return@setOnClickListener
                    }
                }
                if (specificationXList.isNotEmpty()) {
                    specificationList.clear()
                    specificationList.add(Specification("交通", false, specificationXList))
                }
                val tvServiceStr = etOtherService.text.toString()
                val param = HashMap<String, Any>().apply {
                    put("route_service_id", routeServiceId)
                    // The agent id key is left out of the JSON entirely when the detail has none.
                    viewModel?.serviceXLLiveData?.value?.route_service_agent_id?.let { put("route_service_agent_id", it) }
                    put("agent_price", tvServicePrice.text.toString()) //价格
                    put("agent_service_specification", specificationList) //交通服务列表
                    put("other_service_description", tvServiceStr) //其他服务

                }
                // serializeNulls writes null fields as JSON null instead of dropping them, and
                // disableHtmlEscaping keeps characters such as < and = literal rather than as
                // unicode escapes.
                val json = GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(param)
                val body =
                    json.toRequestBody("application/json;charset=utf-8".toMediaType()) //转化为所需要的请求体
                // applyAgentRoute runs only when the server marks the route as the user's own and the
                // caller passed the self-operated flag. Every other case goes to applyGuideAgentRoute.
                if (viewModel?.serviceXLLiveData?.value?.is_my_self == 1 && selfOperated) {
                    viewModel?.applyAgentRoute(body)
                } else {
                    viewModel?.applyGuideAgentRoute(body)
                }
                // Clearing earlier observers first keeps repeated submit taps from stacking
                // observers, each of which would show its own dialog and schedule another finish.
                viewModel?.resultLiveData?.removeObservers(this)
                viewModel?.resultLiveData?.observe(this, Observer {
                    StatusDialog.FACTORY.create(this)
                        .showStatus(900, "提交成功", R.mipmap.tra_cancel_success)
                    // The finish is posted 1000 ms later so the status dialog is visible before
                    // the activity closes.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            ActivityStack.getInstance().finishActivity(this@TraApplyCJXLActivity)
                        }

                    }, 1000)

                })
            }

        }
        tv_contact_butler.setOnClickListener {
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()
                // Without a loaded detail or a phone number the tap does nothing.
                viewModel?.serviceXLLiveData?.value?.phone?.let { phone ->
                    CallPhoneDialog(this@TraApplyCJXLActivity, phone)
                        .show()
                }
            }

        }
    }


    /**
     * Runs on each non-null emission of serviceXLLiveData. It switches the title, submit label and
     * contact views between the self-operated layout (is_my_self equal to 1) and the apply layout,
     * then fills the detail views.
     */
    private fun renderServiceDetail(base: ServiceXLBase) {
        if (1 == base.is_my_self) {
            title_bar.title?.text = "自运营设置"
            txt1.visibility = View.INVISIBLE
            tvServiceYQ.visibility = View.GONE
            tvApplySubmit.text = "提交自运营"  //自运营
        } else {
            title_bar.title?.text = "申请承接"
            llServiceYQ.visibility = View.VISIBLE
            tvApplySubmit.text = "提交申请" //承接申请
            if (base.is_my_self != 1) {
                tv_contact_butler.visibility = View.VISIBLE
                tv_btn_line.visibility = View.VISIBLE


            }
        }

        //资料
        tvUserName.text = getString(R.string.tra_butler_name, base.name)
        // Round avatar, 100x100, with a placeholder and error image
        Glide.with(this).asBitmap().transform(CircleCrop()).load(base.avatar).override(100, 100)
            .placeholder(R.drawable.avatar_circle).error(R.drawable.avatar_circle)
            .into(ivHead)
        // The cover image is only requested when a URL is present; otherwise rivImg keeps what the
        // layout gives it.
        if (!base.img.file_url.isNullOrEmpty()) {
            Glide.with(this).load(base.img.file_url).override(200, 200).into(rivImg.setType(RoundImageView.TYPE_ROUND_RECT))
        }
        tvPrice.text = DecimalUtils.instance.formatNumber(base.agency_price)

        //导游服务费
        tvServicePrice.setText(DecimalUtils.instance.formatNumber(base.butler_service_price))

        tvTitle.text = base.route_title

        etOtherService.setText(base.other_service_description)



        tvAddress.text = "目的地：${base.destination}"
        // Empty or null strings fall back to 无, both here and for the requirements text below.
        tvOther.text =
            "另购项目：${if (TextUtils.isEmpty(base.can_be_purchased)) "无" else base.can_be_purchased}"
        tv_tra_days.text = String.format(getString(R.string.tra_days), base.days)
        tvServiceYQ.text =
            if (!TextUtils.isEmpty(base.service_requirements)) base.service_requirements else "无"

        //添加item
        for (specification in base.agent_specification_list) {
            // Only packages whose type contains 交通 feed the editable rows. Their items are
            // appended without clearing the list, so they follow any rows it already holds.
            if (specification.package_type.contains("交通")) {
                specificationXList.addAll(specification.specification_list)
            }
        }
        // With no matching items the row container is not built here; the first tap on llAdd
        // builds it.
        if (specificationXList.size > 0) {
            showSpecifications()
        }

    }

    /**
     * Builds a fresh adapter over specificationXList on each call and attaches it to llJtService.
     * It is called after a row is added and after the detail seeds the list, while deletes refresh
     * only through notifyDataSetChanged.
     */
    private fun showSpecifications() {
        LinearLayoutBuilder().setContainer(llJtService).setAdapter(object : ItemAdapter<SpecificationX>(
            this@TraApplyCJXLActivity,
            specificationXList,
            R.layout.tra_add_service_item
        ) {
            // Called for each row. Besides binding the text, it resets the add button and swaps
            // both text watchers, since a reused view may still hold another row's listeners.
            override fun convert(group: ViewGroup?, holder: ItemViewHolder?, item: SpecificationX?, position: Int) {
                val etSpecificationPrice = holder?.getView<EditText>(R.id.etSpecificationPrice)
                InputFilterHelper.instance.applyFilters(etSpecificationPrice)
                val ivDel = holder?.getView<ImageView>(R.id.ivDel)
                // Evaluated on every bind, so llAdd hides once the list has five or more rows.
                // With 5 rows it is gone; deleting one rebinds 4 rows and shows it again.
                if (specificationXList.size >= 5) {
                    llAdd.visibility = View.GONE
                } else {
                    llAdd.visibility = View.VISIBLE
                }
                val etSpecificationName = holder?.getView<EditText>(R.id.etSpecificationName)
                // A rebound view still carries the watcher of its previous item in its tag
                (etSpecificationName?.tag as? TextWatcher)?.apply {
                    etSpecificationName.removeTextChangedListener(this)
                }
                // setText runs after the old watcher is removed and before the new one is added,
                // so filling the field writes into no item.
                etSpecificationName?.setText(item?.specification_name)
                val watcherName = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Writes to the position captured at bind time and reads the whole field
                        // text rather than s. After a delete, notifyDataSetChanged rebinds the
                        // rows, so each watcher gets its row's new index.
                        specificationXList[position].specification_name = etSpecificationName?.text.toString()
                    }

                }
                etSpecificationName?.addTextChangedListener(watcherName)
                // Kept in the tag so the next bind of this view can detach it.
                etSpecificationName?.tag = watcherName

                (etSpecificationPrice?.tag as? TextWatcher)?.apply {
                    etSpecificationPrice.removeTextChangedListener(this)
                }
                etSpecificationPrice?.setText(item?.specification_price)
                val watcherPrice = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        specificationXList[position].specification_price = etSpecificationPrice?.text.toString()
                    }

                }
                etSpecificationPrice?.addTextChangedListener(watcherPrice)
                etSpecificationPrice?.tag = watcherPrice
                ivDel?.setOnClickListener {
                    if (System.currentTimeMillis() - it.lastClickTime > 600) {
                        it.lastClickTime = System.currentTimeMillis()
                        // Removing by the bound position and then redrawing shifts later rows up
                        // by one; deleting index 1 of 3 moves the old index 2 to index 1.
                        specificationXList.removeAt(position)
                        notifyDataSetChanged()
                    }

                }

            }
        }).build().attach()

    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_apply_cjxl

    /**
     * Reads the intent extras after wiring the views. listenerViewModel passes routeServiceId to
     * loadServiceXL, so it relies on initView having run first.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun initView() {
        super.initView()
        bindClickListeners()
        SoftKeyboardResizer.attach(this)
        etOtherService.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over a fixed 50; this watcher only displays the count.
                tvCount.text = "${s?.length}" + "/" + "50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        routeServiceId = intent.getStringExtra(ROUTE_SERVICE_ID_EXTRA) ?: "-1"
        // The self-operated flag defaults to false, which routes submits to applyGuideAgentRoute.
        selfOperated = intent.getBooleanExtra(SELF_OPERATED_EXTRA, false)
    }

    override fun listenerViewModel() {
        // Starts the load before observing. Null emissions are ignored, so the views keep their
        // layout state until a detail arrives.
        viewModel?.loadServiceXL(routeServiceId)
        viewModel?.serviceXLLiveData?.observe(this, Observer {
            if (it != null) {
                renderServiceDetail(it)
            }
        })
    }


    /**
     * Intent extra keys a caller uses to pass the route service id and the self-operated flag.
     */
    companion object {
        const val ROUTE_SERVICE_ID_EXTRA = "route_service_id"
        const val SELF_OPERATED_EXTRA = "isSelfOperated"

    }
}
