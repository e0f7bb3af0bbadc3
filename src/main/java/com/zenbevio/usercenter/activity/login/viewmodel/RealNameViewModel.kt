/*
 * Drives a real-name verification screen. Card types load into LiveData on the lifecycle's
 * ON_CREATE, loadData fetches the saved real-name details, submitRealName checks five fields
 * before adding them, and updateRealName sends edited details under a record id. Every request
 * runs through BaseViewModel's launch, and only responses with code 0 update LiveData, show
 * success or close the screen.
 */
package com.zenbevio.usercenter.activity.login.viewmodel

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import user.api.AccountInfoApi
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.event.AuthEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.CardTypeListBean
import com.zenbevio.usercenter.bean.RealNameBean
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class RealNameViewModel  constructor( context : Application ) : BaseViewModel( context ) {

    /**
     * One client serves all four requests.
     */
    val accountInfoApi = AccountInfoApi()

    private val cardTypes = MutableLiveData<List<CardTypeListBean>>()
    /**
     * Callers get a read-only LiveData view, so only this class can write the list.
     */
    fun getCardTypesList(): LiveData<List<CardTypeListBean>> = cardTypes

    private val realNameData = MutableLiveData<RealNameBean>()
    fun getRealNameData(): LiveData<RealNameBean> = realNameData

    /**
     * This runs only if the ViewModel is added as an observer of a lifecycle; without that, card
     * types never load.
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_CREATE )
    fun onCreate() {
        launch(
                block = {
                    accountInfoApi.getCardTypes()
                },
                success = {
                    if ( it.code == 0 ) {
                        cardTypes.value = it.data
                    }
                }
        )
    }

    private fun validate( name: String, type: String, number: String, idPicPath: String, handIdPicPath: String ): Boolean {
        // Fields are checked in order and the first empty one wins, so at most one toast shows.
        // For example, an empty name and an empty number show only the name message.
        // TextUtils.isEmpty treats null and "" alike.
        when {
            TextUtils.isEmpty( name ) -> {
                showToast( "姓名不能为空" )
            }
            TextUtils.isEmpty( type ) -> {
                showToast( "证件类型不能为空" )
            }
            TextUtils.isEmpty( number ) -> {
                showToast( "证件号码不能为空" )
            }
            TextUtils.isEmpty( idPicPath ) -> {
                showToast( "证件照不能为空" )
            }
            TextUtils.isEmpty( handIdPicPath ) -> {
                showToast( "证件照不能为空" )
            }
            else -> {
                return true
            }
        }

        return false
    }

    private fun commitRealName( name: String, type: String, number: String, idPicPath: String, handIdPicPath: String, activity: Activity ) {
        launch(
                block = {
                    accountInfoApi.addUserInfo( name, type, number, idPicPath, handIdPicPath )
                },
                success = {
                    if ( it.code == 0 ) {
                        showToast( R.string.commit_success )
                        // The inherited finishActivity flag is set, and the events below are
                        // posted, only on code 0.
                        finishActivity.value = true

                        // Other EventBus subscribers learn that verification was submitted and
                        // that user info should be refreshed.
                        EventBus.getDefault().post( AuthEvent() )
                        EventBus.getDefault().post( RefreshUserInfoEvent() )
                    } else {
                        // A non-zero code is passed to showOtherResult rather than being shown as
                        // success.
                        showOtherResult( it )
                    }
                },
                // failures are ignored
                error = {
                },
                showLoading = true
        )
    }

    fun updateRealName( id: String, real_name: String, card_type: String, id_card: String, face_url: String, face_hand_url: String,activity: Activity ){
        launch(
                block = {
                    accountInfoApi.updateUserInfo( id,real_name, card_type, id_card, face_url, face_hand_url )
                },
                success = {
                    if ( it.code == 0 ) {
                        showToast("更新成功")
                        // Since the success block can suspend, it waits 1000 ms so the toast is
                        // seen before the activity closes. The Activity stays referenced during
                        // that wait.
                        delay(1000)
                        activity.finish()
                    }
                }
        )
    }

    fun loadData(){
        launch(
                block = {
                    accountInfoApi.getRealName()
                },
                success = {
                    if ( it.code == 0 ) {
                        realNameData.value = it.data
                    }
                }
        )
    }

    fun submitRealName( name: String, type: String, number: String, idPicPath: String, handIdPicPath: String, activity: Activity ){
        // When validation fails, nothing is sent, and validate's toast is the only feedback.
        if( validate( name, type, number, idPicPath, handIdPicPath ) ){
            commitRealName( name, type, number, idPicPath, handIdPicPath,activity )
        }
    }


}
