/*
 * Backs a screen that adds, edits or deletes one traveler and loads the list of certificate types.
 * receiveIntent decides the mode: it fills traveler from the "data" extra, and saveTraveler then
 * updates that traveler, or creates a new one if none was passed. Each remote call goes through
 * launch. A result with code 0 signals the screen through showSuccessToast and finishActivity and
 * posts a RefreshTravelerEvent.
 */
package com.zenbevio.travels.consumptionManager.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.RefreshTravelerEvent
import com.zenbevio.travels.bean.CertificateBean
import com.zenbevio.travels.bean.TravelerBean

import app.util.TextFormat
import app.util.ToastUtils
import app.travel.order.remote.TravelOrderRemoteSource

import org.greenrobot.eventbus.EventBus

class TravelerViewModel(context: Application) : BaseViewModel(context) {
    private var repository: TravelOrderRemoteSource = TravelOrderRemoteSource()

    /**
     * Null means a new traveler is being entered. Editing and deleting use its traveler_id, so
     * receiveIntent must run first.
     */
    var traveler: TravelerBean? = null
    private val certificateList = MutableLiveData<List<CertificateBean>>()

    //保存或更新出行人
    fun saveTraveler(name: String, certificateTypeId: String, idNumber: String, phone: String) {
        // The checks run in this order and stop at the first failure, so each save attempt shows
        // only one message.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入姓名")
            return
        }
        if (TextUtils.isEmpty(certificateTypeId)) {
            ToastUtils.show("请选择证件类型")
            return
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.show("请输入证件号码")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号")
            return
        }
        // The format is checked only once the phone is known to be non-empty.
        if (!TextFormat.isPhoneNumber(phone)) {
            ToastUtils.show("请输入正确的手机号")
            return
        }

        if (traveler == null) createTraveler(name, certificateTypeId, idNumber, phone)
        else updateTraveler(name, certificateTypeId, idNumber, phone)
    }

    fun createTraveler(
        name: String,
        certificateTypeId: String,
        idNumber: String,
        phone: String
    ) {
        launch({
            repository.addTraveler(name, certificateTypeId, idNumber, phone)
        }, { result ->
            if (result.code == 0) {
                showSuccessToast.value = true
                finishActivity.value = true
                // The event goes out only on success. Any other code is handed to showOtherResult.
                EventBus.getDefault().post(RefreshTravelerEvent())
            } else showOtherResult(result)
        })
    }

    fun updateTraveler(
        name: String,
        certificateTypeId: String,
        idNumber: String,
        phone: String
    ) {
        launch({
            repository.editTraveler(traveler?.traveler_id!!, name, certificateTypeId, idNumber, phone)
        }, { result ->

            if (result.code == 0) {
                showSuccessToast.value = true
                finishActivity.value = true
                EventBus.getDefault().post(RefreshTravelerEvent())
            } else showOtherResult(result)
        })
    }

    //删除出行人
    fun deleteTraveler() {
        launch({
            repository.deleteTraveler(traveler?.traveler_id!!)
        }, { result ->
            if (result.code == 0) {
                showSuccessToast.value = true
                finishActivity.value = true
                // The event carries the deleted id and true. A non-zero code gives no feedback
                // here.
                EventBus.getDefault().post(RefreshTravelerEvent(traveler?.traveler_id!!, true))
            }
        })
    }

    //获取证件类型
    fun getCertificateList(): MutableLiveData<List<CertificateBean>> {
        return certificateList
    }

    fun loadCertificates() {
        launch({
            repository.fetchCertificates()
        }, { result ->
            if (result.code == 0) {
                // Only a successful result replaces the list. A failure keeps the previous value.
                certificateList.value = result.data
            }
        })
    }

    override fun receiveIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("data")) {
            // If the extra is absent, traveler stays null and saving creates a new record.
            traveler = intent.getSerializableExtra("data") as TravelerBean
        }

    }
}
