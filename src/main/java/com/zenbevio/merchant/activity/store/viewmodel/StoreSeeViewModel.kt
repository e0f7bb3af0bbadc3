/*
 * Loads an existing store application for display, then looks up the name of its center; it also
 * validates and submits an edited store form and confirms an application. Loading has two stages:
 * a successful detail response fills storeSeeData, and only then does the center-name request
 * start, with its result going to centerNameLiveData. Submission runs submitStore, then
 * validateStoreForm, then buildAndPostStore, then postStore. On a zero code it posts a
 * RefreshUserInfoEvent and sets finishActivity. Every request goes through the inherited launch,
 * which takes a request block followed by a success callback.
 */
package com.zenbevio.merchant.activity.store.viewmodel

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtils
import app.store.api.StoreRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.merchant.bean.StorePostBean
import com.zenbevio.merchant.bean.StoreSeeData
import org.greenrobot.eventbus.EventBus

class StoreSeeViewModel(context: Application) : BaseViewModel(context) {


    private val repository = StoreRepository()

    private val storeSeeData = MutableLiveData<StoreSeeData>()

    /**
     * This is the same instance as storeSeeData, so observers of it see every value set in
     * loadStoreDetail.
     */
    val storeSeeLiveData: MutableLiveData<StoreSeeData> = storeSeeData

    /**
     * Holds the pair (center_id, center_name) from the center lookup, and stays unset when that
     * lookup returns a nonzero code or null data.
     */
    val centerNameLiveData = MutableLiveData<Pair<Int, String>>()


    fun loadStoreDetail(apply_id: String) {
        launch(
            {
                repository.getStoreSeeData(apply_id)
            },
            { model ->
                val result = model.data
                // Needs both a zero code and non-null data; a zero code with null data goes to
                // showOtherResult just as a failure code does.
                if (model.code == 0 && result != null) {
                    storeSeeData.value = result

                    // The center lookup starts only after the detail has been published, and it
                    // uses the detail's center_id.
                    loadCenterName(result.center_id)
                } else {
                    showOtherResult(model)
                }
            },
            { },
        )
    }


    fun postStore(bean: StorePostBean) {
        launch(
            block = {
                repository.saveStore(bean)
            },
            success = { result ->
                if (result.code == 0) {
                    ToastUtils.show("已提交")
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    // Set only when code is 0, and only after the toast and the refresh event.
                    finishActivity.value = true
                } else {
                    showOtherResult(result)
                }
            },
            error = { },
        )
    }

    private fun loadCenterName(areaId: Int) {
        launch(
            {
                repository.getCenterName(areaId)
            },
            { model ->
                val result = model.data
                if (model.code == 0 && result != null) {
                    centerNameLiveData.value = Pair(result.center_id, result.center_name)
                }
            },
        )
    }


    /**
     * 信息完整性校验
     * 校验通过后发起修改请求，成功后pop返回上一页
     */
    fun submitStore(
        name: String,
        center: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String,
        topPic: String,
        bottomPic: String,
        peopleName: String,
        id: String,
        tel: String,
        applyId: String, activity: Activity
    ) {
        // Submits only when all seven checked fields are non-empty; the province, city and area
        // codes and applyId are passed through unchecked.
        if (validateStoreForm(
                name,
                center,
                topPic,
                bottomPic,
                peopleName,
                id,
                tel
            )
        ) {
            // Arguments are passed by position. topPic becomes frontId and bottomPic becomes
            // backId, so their order must match.
            buildAndPostStore(
                name,
                center,
                provinceCode,
                cityCode,
                areaCode,
                topPic,
                bottomPic,
                peopleName,
                id,
                tel,
                applyId, activity
            )
        }
    }

    /**
     * 校验开店表单各字段非空
     */
    private fun validateStoreForm(
        storeName: String,
        centerName: String,
        personFront: String,
        personBack: String,
        personName: String,
        personId: String,
        personPhone: String
    ): Boolean {
        // Checks run in this order and stop at the first empty field, so if both the name and the
        // phone are empty, only the store-name toast appears. isEmpty is true only for null or
        // zero length, so a value of spaces passes.
        if (TextUtils.isEmpty(storeName)) {
            showToast("店铺昵称不能为空")
            return false
        }
        if (TextUtils.isEmpty(centerName)) {
            showToast("请选择地区")
            return false
        }
        if (TextUtils.isEmpty(personFront)) {
            showToast("身份证正面照不能为空")
            return false
        }
        if (TextUtils.isEmpty(personBack)) {
            showToast("手持身份证照不能为空")
            return false
        }
        if (TextUtils.isEmpty(personName)) {
            showToast("负责人姓名不能为空")
            return false
        }
        if (TextUtils.isEmpty(personId)) {
            showToast("负责人身份证不能为空")
            return false
        }
        if (TextUtils.isEmpty(personPhone)) {
            showToast("负责人手机不能为空")
            return false
        }
        return true
    }

    /**
     * 构造 StorePostBean 并提交申请
     */
    private fun buildAndPostStore(
        storeName: String,
        centerName: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String,
        frontId: String,
        backId: String,
        personName: String,
        personID: String,
        personPhone: String,
        uid: String, activity: Activity
    ) {
        // The request is built from three string maps: store name and location, the responsible
        // person, and the two ID photo values. uid is passed as StorePostBean's first argument.
        val store: MutableMap<String, String> = HashMap()
        store["name"] = storeName
        store["store_area"] = centerName
        store["province_code"] = provinceCode
        store["city_code"] = cityCode
        store["area_code"] = areaCode
        val businessCharge: MutableMap<String, String> = HashMap()
        businessCharge["charge_name"] = personName
        businessCharge["charge_phone"] = personPhone
        businessCharge["id_num"] = personID
        val businessLicense = HashMap<String, String>()
        businessLicense["front_id"] = frontId
        businessLicense["back_id"] = backId

        // 信息确认后台提交
        postStore(StorePostBean(uid, store, businessCharge, businessLicense))
    }

    /**
     * 申请确认
     * 参数：apply_id:申请单 id
     */
    fun confirmApply(apply_id: String) {
        launch(
            {
                repository.confirmApply(apply_id)
            },
            { model ->
                if (model.code == 0) {
                    showToast("提交成功")
                }
            },
            { model ->

            },
        )
    }
}
