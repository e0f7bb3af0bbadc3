/*
 * Holds the state of the transfer ("give") screen as LiveData: a list of candidate users, the
 * result of an account search, the transfer detail for a chosen counterpart, and the outcome of
 * submitting a transfer. Each method runs one repository call through the base launch helper. A
 * code of 0 updates the matching LiveData, and any other code goes to showOtherResult. Account
 * search also handles 4201 itself. A successful submit shows a toast and sets finishActivity.
 */
package com.zenbevio.usercenter.activity.friend.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.usercenter.bean.GiveDetailResponse
import com.zenbevio.usercenter.bean.GiveSearchUserBean

import app.usercenter.promote.GiveRepository

/**
 * description: 转赠 ViewModel
 */
class GiveViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Built lazily, so the repository is only created when the first request runs.
     */
    private val repository: GiveRepository by lazy { GiveRepository() }

    /** 按账号搜索到的用户 */
    val searchUser = MutableLiveData<GiveSearchUserBean?>()
    /** 按账号搜索时后端返回 4201 则置为 true */
    val accountMissing = MutableLiveData(false)

    /** 转赠用户列表 */
    val searchUsers = MutableLiveData<List<GiveSearchUserBean>>()

    /** 转赠详情 */
    val detail = MutableLiveData<GiveDetailResponse>()

    val transferDone = MutableLiveData(false)

    /** 获取转赠用户列表 */
    fun loadSearchUsers() {
        // A non-zero code leaves searchUsers with its previous list.
        launch(
            block = {
                repository.getGiveSearchUsers()
            },
            success = {
                if (it.code == 0) {
                    searchUsers.value = it.data
                } else {
                    showOtherResult(it)
                }
            }
        )
    }

    /** 按账号搜索对方用户；返回 4201 时标记 accountMissing */
    fun searchUserByAccount(account: String) {
        // In this class, only the account search passes showLoading = true.
        launch(
            block = {
                repository.searchGiveUser(account)
            },
            showLoading = true,
            success = {
                val code = it.code
                when {
                    // Code 0 replaces searchUser and clears the missing flag.
                    code == 0 -> {
                        // The flag is cleared before searchUser is set, so an observer reacting to
                        // the new user never sees the missing flag still true.
                        accountMissing.value = false
                        searchUser.value = it.data
                    }
                    // 4201 gets its own branch instead of showOtherResult; it clears searchUser
                    // and sets the missing flag.
                    code == 4201 -> {
                        searchUser.value = null
                        accountMissing.value = true
                    }

                    else -> showOtherResult(it)
                }
            })
    }

    /** 拉取转赠详情 */
    fun loadDetail(oppositeUserId: String, oppositeAccount: String) {
        // The same counterpart id and account are taken again by transfer.
        launch(
            block = {
                repository.getGiveDetail(oppositeUserId, oppositeAccount)
            },
            success = {
                if (it.code == 0) {
                    detail.value = it.data
                } else {
                    showOtherResult(it)
                }
            }
        )
    }

    /** 提交转赠，成功后 toast + 关闭当前页 */
    fun transfer(
        oppositeUserId: String,
        oppositeAccount: String,
        assetType: String,
        amount: String
    ) {
        launch(
            block = {
                repository.submitGive(oppositeUserId, oppositeAccount, assetType, amount)
            },
            success = {
                if (it.code == 0) {
                    // On a non-zero code the page stays open, and showOtherResult handles the
                    // response.
                    showSuccessToast("转赠成功")
                    finishActivity.value = true
                } else {
                    showOtherResult(it)
                }
            }
        )
    }
}
