/*
 * Shows and edits one route's agent service: the route's detail, the submitted fee, a description,
 * and up to five transport rows, each with a name and a price. initView reads the route key from
 * the intent, asks the view model to load the detail and wires the buttons. listenerViewModel
 * fills the views from the loaded detail and seeds specificationList, the shared model for the
 * transport rows. renderSpecificationList rebuilds the row views from that list, and each row's
 * text watchers write edits straight back into it. On submit, complete rows are validated and
 * wrapped under one transport category, and the screen closes once any submit result arrives.
 */
package com.zenbevio.travels.resourceManager.activity

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer

import lib.widget.list.layout.builder.LinearLayoutBuilder
import lib.widget.list.layout.adapter.base.ItemAdapter
import lib.widget.list.layout.adapter.holder.ItemViewHolder
import app.media.DecimalInputFilter
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime

import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ServiceSpBean
import com.zenbevio.travels.bean.SpecificationListBean
import com.zenbevio.travels.resourceManager.viewmodel.ZyyManagerBaseViewModel
import com.zenbevio.travels.view.RoundImageView

import kotlinx.android.synthetic.main.tra_activity_zyy_mag.*

class ZyyManageActivity : BaseActivity<ZyyManagerBaseViewModel>() {

    // Route key read from the intent extra named after this class; it goes both to loadDetail and
    // to submitAgentService.
    private var sourceTag = ""

    // Backing model for the transport rows. Row watchers change its entries in place, and
    // renderSpecificationList reads it to decide which rows to show and whether the add button
    // stays visible.
    private var specificationList: ArrayList<SpecificationListBean> = ArrayList()
    // Lazy, so the view model is made on the first getViewModel call and the same instance is
    // reused after that.
    private val viewModelLazy = lazy {
        createViewModel(this, modelClass = ZyyManagerBaseViewModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.tra_activity_zyy_mag

    override fun getViewModel(): ZyyManagerBaseViewModel? = viewModelLazy.value

    override fun initView() {
        super.initView()
        sourceTag = intent.getStringExtra(ZyyManageActivity::class.java.simpleName)
        // The title text comes from a second extra, keyed by LLvGLDetailActivity's simple name
        // rather than this class's.
        zt_tv.setText(intent.getStringExtra(LLvGLDetailActivity::class.java.simpleName))
        // Starts the load whose result reaches the detail observer in listenerViewModel.
        getViewModel()?.loadDetail(sourceTag)
        //特别说明输入监听
        qfsm_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Shows the description's current length, counted in characters, next to the
                // field.
                jdfwf_num.text = "${p0.toString().length}"
            }
        })

        // 点击新增数据
        tra_jtfwf_ll_set.setOnClickListener {
            // Ignores a tap that comes within 600 ms of the last accepted tap on the same view, so
            // a double tap adds only one row.
            if (System.currentTimeMillis() - getLastClickTime(tra_jtfwf_ll_set) > 600) {
                setLastClickTime(tra_jtfwf_ll_set, System.currentTimeMillis())
                renderSpecificationList(true)
            }
        }

        //点击提交
        next_step_set.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(next_step_set) > 600) {
                setLastClickTime(next_step_set, System.currentTimeMillis())
                // The fee is checked first; an empty or blank fee stops the submit before the rows
                // are looked at.
                if (TextUtils.isEmpty(jdfwf.text.toString().trim())) {
                    ToastUtils.showToast("请输入相关费用")
                    return@setOnClickListener
                }

                //交通
                val serviceSpBeanList = ArrayList<ServiceSpBean>()
                if (specificationList.size > 0) {
                    val jtSpBeenList = ArrayList<SpecificationListBean>()
                    for (serviceSpBean in specificationList) {
                        // A row with both a name and a price is copied into the outgoing list. For
                        // example, rows ("bus","100"), ("",""), ("","50") give: the first is kept,
                        // the second is skipped, and the third stops the submit at the check
                        // below.
                        if (!TextUtils.isEmpty(serviceSpBean.specification_name)
                            && !TextUtils.isEmpty(serviceSpBean.specification_price)) {
                            jtSpBeenList.add(SpecificationListBean(
                                specification_name = serviceSpBean.specification_name,
                                specification_price = serviceSpBean.specification_price
                            ))
                            continue
                        }
                        // Exactly one of name and price is filled, so the row is incomplete; a
                        // toast is shown and nothing is sent. Rows with both fields empty pass
                        // both checks and are skipped silently.
                        if (TextUtils.isEmpty(serviceSpBean.specification_name)
                            && !TextUtils.isEmpty(serviceSpBean.specification_price) ||
                            (!TextUtils.isEmpty(serviceSpBean.specification_name)
                                    && TextUtils.isEmpty(serviceSpBean.specification_price))) {
                            ToastUtils.showToast("请填写完整的交通信息")
                            return@setOnClickListener
                        }
                    }
                    // The transport category is added only when at least one complete row exists,
                    // so the list sent may be empty.
                    if (jtSpBeenList.size != 0) {
                        serviceSpBeanList.add(
                            ServiceSpBean("交通", jtSpBeenList)
                        )
                    }
                }
                // Fee and description are trimmed before sending. The row names and prices are
                // passed as they are stored.
                getViewModel()?.submitAgentService(
                    sourceTag, jdfwf.text.toString().trim(),
                    serviceSpBeanList, qfsm_et.text.toString().trim()
                )
            }
        }
    }

    // Appends a blank row when isAdd is true, then rebuilds the row views in jt_list from
    // specificationList. It is called on add, on delete and after the detail loads.
    private fun renderSpecificationList(isAdd: Boolean) {
        if (isAdd) {
            specificationList.add(
                SpecificationListBean(
                    specification_name = "",
                    specification_price = ""
                )
            )
        }
        // The add button hides at exactly five rows. Adding a fifth row to four hides it, and
        // deleting one of five shows it again.
        if (specificationList.size == 5) {
            tra_jtfwf_ll_set.visibility = View.GONE
        } else {
            tra_jtfwf_ll_set.visibility = View.VISIBLE
        }

        val displayList = ArrayList<SpecificationListBean>()
        // Collapsing is honoured only on re-renders; a render that adds a row always shows every
        // row.
        if (!isAdd) {
            val hintText = this@ZyyManageActivity.tra_jtfwf_zk_zyy.text.toString()

            // 收起状态下只显示最后一条
            if ("展开" == hintText.trim()) {
                // Collapsed state: only the last entry is shown, so specificationList must not be
                // empty here.
                displayList.add(specificationList[specificationList.size - 1])
            } else {
                displayList.addAll(specificationList)
            }
        } else {
            displayList.addAll(specificationList)
        }
        // A new adapter is built on every call, so each row's views and watchers are created again
        // from the current data.
        LinearLayoutBuilder().setContainer(jt_list)
            .setAdapter(object : ItemAdapter<SpecificationListBean>(
                this@ZyyManageActivity,
                displayList,
                R.layout.tra_jd_list_item
            ) {
                override fun convert(
                    parentView: ViewGroup?,
                    viewHolder: ItemViewHolder?,
                    itemModel: SpecificationListBean?,
                    position: Int
                ) {
                    val hintText = this@ZyyManageActivity.tra_jtfwf_zk_zyy.text.toString()
                    // The delete icon is hidden when collapsed or when only one row exists, so the
                    // last row can't be removed.
                    if ("展开" == hintText.trim() || specificationList.size == 1) {
                        viewHolder?.getView<ImageView>(R.id.delete_iv)?.visibility =View.GONE
                    } else {
                        viewHolder?.getView<ImageView>(R.id.delete_iv)?.visibility =View.VISIBLE
                    }

                    //点击删除
                    (viewHolder?.getView<ImageView>(R.id.delete_iv))?.setOnClickListener {
                        // Removes the row from the shown list, replaces the whole model with what
                        // remains, then re-renders so positions match the new list.
                        displayList.remove(itemModel)
                        specificationList.clear()
                        specificationList.addAll(displayList)
                        renderSpecificationList(false)
                    }
                    //规格名称
                    (viewHolder?.getView<EditText>(R.id.tra_input_title))?.hint = "如：24座大巴"
                    (viewHolder?.getView<EditText>(R.id.tra_input_title))?.setText(itemModel?.specification_name)
                    (viewHolder?.getView<EditText>(R.id.tra_input_title))?.addTextChangedListener(object :TextWatcher{
                        override fun afterTextChanged(p0: Editable?) {
                            val hintText = this@ZyyManageActivity.tra_jtfwf_zk_zyy.text.toString()

                            if("展开" == hintText.trim()){
                                // When collapsed, the shown row is the model's last entry, so the
                                // edit goes there, trimmed. When expanded, the edit goes to the
                                // adapter position and is stored untrimmed.
                                specificationList[specificationList.size-1].specification_name = p0.toString().trim()
                            }else{
                                specificationList[position].specification_name = p0.toString()
                            }
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                    })

                    //规格相关费用
                    (viewHolder?.getView<EditText>(R.id.tra_input_price))?.filters = arrayOf<InputFilter>(DecimalInputFilter())
                    (viewHolder?.getView<EditText>(R.id.tra_input_price))?.setText(itemModel?.specification_price)
                    (viewHolder?.getView<EditText>(R.id.tra_input_price))?.addTextChangedListener(object :TextWatcher{
                        override fun afterTextChanged(p0: Editable?) {
                            val hintText = this@ZyyManageActivity.tra_jtfwf_zk_zyy.text.toString()

                            if("展开" == hintText.trim()){
                                // The price follows the same rule as the name: the last entry when
                                // collapsed, the row's position otherwise.
                                specificationList[specificationList.size-1].specification_price = p0.toString().trim()
                            }else{
                                specificationList[position].specification_price = p0.toString()
                            }
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                    })
                }
            }).build().attach()
    }

    override fun listenerViewModel() {
        image_view.setType(RoundImageView.TYPE_ROUND_RECT)
        // Runs each time detail is published; a null value is ignored.
        getViewModel()?.detail?.observe(this, Observer {
            it?.let {
                Glide.with(this)
                    .load(it.service_cover[0]?.file_url)
                    .into(image_view)
                title_tv.text = it.route_title
                // Joins every package_type with "|". For example, types A, B, C give "A|B|C",
                // which is shown as the extra-items line.
                val builder = StringBuilder()
                for (spBeen in it.specification_list){
                    if(builder.isEmpty()){
                        builder.append(spBeen.package_type)
                    }else{
                        builder.append("|").append(spBeen.package_type)
                    }
                }
                dras.text = "线路代理价：¥" + it.agency_price + "\n目的地：" +
                        it.destination + "\n另购项目：" +
                        builder.toString()
                //提交金额
                jdfwf.setText(it.operated_price)

                //交通 规格
                it.specification_list.forEach {spBean ->
                    if("交通" == spBean.package_type && spBean?.specification_list != null){
                        specificationList.clear()
                        specificationList.addAll(spBean.specification_list)
                        renderSpecificationList(false)
                    }
                }
                //默认是有数据的 如果无数据 提前添加一条数据
                if(specificationList.size == 0){//交通
                    renderSpecificationList(true)
                }
                qfsm_et.setText(it.other_service_description)
            }
        })
        // Closes the screen on any emitted submit result, whatever its value.
        getViewModel()?.submitResult?.observe(this, Observer {
            finish()
        })
    }
}
