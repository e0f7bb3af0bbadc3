/*
 * Validates the route form on the resource edit screen and, when every check passes, sends it to
 * the view model as a new route or an update. Checks run in a fixed order: category, destination,
 * days, title, at least one image, agent price, service fee when the switch is on, then each spec
 * group. The first failure shows a toast and stops the submit. Media and spec rows are copied into
 * request beans along the way. editServiceId chooses between createService and updateService, and
 * the switch swb decides whether fee, transport and extra-fee fields carry user input.
 */
package com.zenbevio.travels.resourceManager.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.AgentSerSpList
import com.zenbevio.travels.bean.AgentSerSpecBean
import com.zenbevio.travels.bean.PushImageBean
import com.zenbevio.travels.bean.ServiceSpBean
import com.zenbevio.travels.bean.SpecificationListBean
import com.zenbevio.travels.view.SwitchButton

/**
 * Reads the activity's fields and views directly at click time, so the values sent match the form
 * as it is when the button is pressed.
 */
class SubmitClickListener(private val view: View, private val activity: ResourceEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
            setLastClickTime(view, System.currentTimeMillis())

            if (TextUtils.isEmpty(activity.categoryId)) {
                ToastUtils.showToast("请选择线路类型")
                return
            }

            // A destinationId of -1000 is treated as no destination chosen.
            if (activity.destinationId == -1000) {
                ToastUtils.showToast("请选择线路目的地")
                return
            }

            if (TextUtils.isEmpty(activity.days)) {
                ToastUtils.showToast("请选择天数")
                return
            }

            // The title is trimmed before the check, so a title made only of spaces is rejected.
            var serviceTitle = activity.findViewById<EditText>(R.id.service_title).text.toString().trim()
            if (TextUtils.isEmpty(serviceTitle)) {
                ToastUtils.showToast("请输入线路标题")
                return
            }

            var piclist = mutableListOf<PushImageBean>()
            var hasImage: Boolean = false

            // hasImage depends on type alone, so an image entry with an empty path still passes the
            // picture check below. Only entries with a path go into piclist: images get an empty
            // thumbnail, videos carry thumlUrl, and other types are dropped.
            for (i in 0 until activity.mediaList.size) {
                if (activity.mediaList[i].type == ResourceEditActivity.imageType) {
                    hasImage = true
                }
                if (!TextUtils.isEmpty(activity.mediaList[i].path)) {
                    when (activity.mediaList[i].type) {
                        ResourceEditActivity.imageType -> {
                            piclist.add(PushImageBean(activity.mediaList[i].path, activity.mediaList[i].type, ""))
                        }
                        ResourceEditActivity.videoType -> {
                            piclist.add(PushImageBean(activity.mediaList[i].path, activity.mediaList[i].type, activity.mediaList[i].thumlUrl))
                        }
                    }
                }
            }

            if (!hasImage) {
                ToastUtils.showToast("至少上传一张图片！")
                return
            }

            // A blank price and an unparsable one such as "12a" both get this same toast, from
            // this check or the parse below.
            if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.jccjjg).text.toString().trim())) {
                ToastUtils.showToast("请输入线路代理价格")
                return
            }

            val agentPrice = activity.findViewById<EditText>(R.id.jccjjg).text.toString().trim().toDoubleOrNull()
            if (agentPrice == null) {
                ToastUtils.showToast("请输入线路代理价格")
                return
            }

            // The limit is inclusive: 99999 passes, while 99999.5 is rejected.
            if (agentPrice > 99999) {
                ToastUtils.showToast("线路代理价格金额已达到上限")
                return
            }

            if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) {
                // The fee is optional. An empty field skips both checks, and text that does not
                // parse as a number fails here before the limit check.
                if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.jdfwf).text) && activity.findViewById<EditText>(R.id.jdfwf).text.toString().trim().toDoubleOrNull() == null) {
                    ToastUtils.showToast("请输入接单服务费")
                    return
                }
                // Uses the same inclusive 99999 limit as the agent price.
                if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.jdfwf).text) && activity.findViewById<EditText>(R.id.jdfwf).text.toString().toDouble() > 99999) {
                    ToastUtils.showToast("接单服务费金额已达到上限")
                    return
                }
            }

            var serviceSpecsLists = mutableListOf<ServiceSpBean>()

            // A row is kept only when both name and price are filled, and a fully blank row is
            // skipped silently. A half-filled row aborts the whole submit. Example: rows (A,100),
            // (blank,blank), (B,blank) add A, skip the second, then stop with the hotel toast on
            // the third.
            if (activity.hotelSpecs.size > 0) {
                val specLists = arrayListOf<SpecificationListBean>()
                for (bean in activity.hotelSpecs) {
                    if (!TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price)) {
                        specLists.add(SpecificationListBean(bean.specification_name, bean.specification_price))
                    } else if (TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price) ||
                        (!TextUtils.isEmpty(bean.specification_name) && TextUtils.isEmpty(bean.specification_price))) {
                        ToastUtils.showErrorToast("请填写完整的酒店信息")
                        return
                    }
                }
                // A group whose rows are all blank is left out, so serviceSpecsLists may be empty
                // when it is sent.
                if (specLists.size != 0)
                    serviceSpecsLists.add(ServiceSpBean("酒店", specLists))
            }

            // Follows the same row rules as the hotel group and files the rows under the 餐饮 label.
            if (activity.mealSpecs.size > 0) {
                val specLists = arrayListOf<SpecificationListBean>()
                for (bean in activity.mealSpecs) {
                    if (!TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price)) {
                        specLists.add(SpecificationListBean(bean.specification_name, bean.specification_price))
                    } else if (TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price) ||
                        (!TextUtils.isEmpty(bean.specification_name) && TextUtils.isEmpty(bean.specification_price))) {
                        ToastUtils.showErrorToast("请填写完整的餐饮信息")
                        return
                    }
                }
                if (specLists.size != 0)
                    serviceSpecsLists.add(ServiceSpBean("餐饮", specLists))
            }

            // Follows the same row rules again for tickets, under the 门票 label.
            if (activity.ticketSpecs.size > 0) {
                val specLists = arrayListOf<SpecificationListBean>()
                for (bean in activity.ticketSpecs) {
                    if (!TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price)) {
                        specLists.add(SpecificationListBean(bean.specification_name, bean.specification_price))
                    } else if (TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price) ||
                        (!TextUtils.isEmpty(bean.specification_name) && TextUtils.isEmpty(bean.specification_price))) {
                        ToastUtils.showErrorToast("请填写完整的门票信息")
                        return
                    }
                }
                if (specLists.size != 0)
                    serviceSpecsLists.add(ServiceSpBean("门票", specLists))
            }


            // Transport rows are read only when the switch is on. With it off, transportspec stays
            // empty even if rows exist, and half-filled rows cause no error.
            var transportspec = mutableListOf<AgentSerSpecBean>()
            if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) {
                if (activity.transportSpecs.size > 0) {
                    val transLists = arrayListOf<AgentSerSpList>()
                    for (bean in activity.transportSpecs) {
                        if (!TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price)) {
                            transLists.add(AgentSerSpList(bean.specification_name, bean.specification_price))
                        } else if (TextUtils.isEmpty(bean.specification_name) && !TextUtils.isEmpty(bean.specification_price) ||
                            (!TextUtils.isEmpty(bean.specification_name) && TextUtils.isEmpty(bean.specification_price))) {
                            ToastUtils.showErrorToast("请填写完整的交通信息")
                            return
                        }
                    }
                    if (transLists.size != 0) {
                        transportspec.add(AgentSerSpecBean("用车", transLists))
                    }

                }
            }


            // An empty editServiceId means a new route. Otherwise, the route with that id is
            // updated with the same form data.
            if (TextUtils.isEmpty(activity.editServiceId)) {
                // With the switch on, the activity's imageType constant is sent as the flag, along
                // with the fee and extra-fee text. With it off, the flag is "0" and both texts are
                // empty strings. If viewModel is null, the safe call sends nothing after all
                // checks have passed.
                activity.viewModel?.createService(activity.categoryId, activity.destinationId.toString(), activity.days, serviceTitle, piclist, activity.findViewById<EditText>(R.id.jccjjg).text.toString().trim(),activity.findViewById<EditText>(R.id.cjfyq).text.toString().trim(),serviceSpecsLists,
                        if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) ResourceEditActivity.imageType else "0",
                        if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) activity.findViewById<EditText>(R.id.jdfwf).text.toString().trim() else "",
                        transportspec,
                        if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) activity.findViewById<EditText>(R.id.qtfyyq).text.toString().trim() else ""
                )//创建线路
            } else {
                // The update path differs from create: it sends "0" as the fee when the switch is
                // off or the fee field is blank, rather than an empty string.
                var isServiceFee = "0"
                if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) {
                    if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.jdfwf).text.toString().trim())) {
                        isServiceFee = activity.findViewById<EditText>(R.id.jdfwf).text.toString().trim()
                    }
                }
                // Takes the same arguments as createService, led by editServiceId so the existing
                // route is the one changed.
                activity.viewModel?.updateService(activity.editServiceId, activity.categoryId, activity.destinationId.toString(), activity.days, serviceTitle, piclist, activity.findViewById<EditText>(R.id.jccjjg).text.toString().trim(),activity.findViewById<EditText>(R.id.cjfyq).text.toString().trim(),serviceSpecsLists,
                        if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) ResourceEditActivity.imageType else "0",
                        isServiceFee, transportspec,
                        if (activity.findViewById<SwitchButton>(R.id.swb).isChecked()) activity.findViewById<EditText>(R.id.qtfyyq).text.toString().trim() else ""
                )//编辑线路
            }
        }
    }
}
