/*
 * Shows where a user stands in real-name verification and bank card binding, and opens the screens
 * for submitting or retrying each one. Each onStart asks the view model to load the data. The
 * observer set up in listenerViewModel gets a BankAndRealNameInfoBean and picks which real-name
 * layouts to show. It then passes the bean to onBankInfoChanged for the bank-card views. The bank
 * section depends on the real-name record: with no user_info, the bind button is shown but
 * disabled. The buttons open RealNameActivity or BindBankCardActivity.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.BankCardDownLevelViewModel
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import kotlinx.android.synthetic.main.user_activity_bank_card_down_level.*

class BankCardDownLevelActivity : BaseActivity<BankCardDownLevelViewModel>(), View.OnClickListener{

     private val mode = 1
     private var lastStatus = ""

    // Built on first access, so createViewModel runs once, when the activity first reads
    // viewModel. Because the type is nullable, every use below goes through a safe call.
    override val viewModel: BankCardDownLevelViewModel? by lazy {
        createViewModel(this, modelClass = BankCardDownLevelViewModel::class.java)
    }


    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_bank_card_down_level
    }

    override fun initListener() {
        super.initListener()
        btn_to_real_name.setOnClickListener(this)
        btn_to_again_commit.setOnClickListener(this)
        btn_to_bind_bank_card.setOnClickListener(this)
        btn_bank_to_again_commit.setOnClickListener(this)

    }

    override fun initView() {
        super.initView()

    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
       // Updates arrive only while the activity, as lifecycle owner, is started. Each known status
       // sets all four real-name views, so a state left from an earlier emission does not linger.
       viewModel?.bankInfoData?.observe(this, Observer {
           if(it.user_info!=null){
               // A status other than "1", "2" or "3" matches no branch and leaves the real-name
               // views unchanged. The bank section is still updated afterwards.
               when(it.user_info?.status){
                   //审核中
                   "1"->{
                       examiningLayout.visibility=View.VISIBLE
                       btn_to_real_name.visibility=View.GONE
                       examineFailedLayout.visibility=View.GONE
                       examineSuccessLayout.visibility=View.GONE
                       //真实姓名
                       if(!TextUtils.isEmpty(it.user_info?.real_name)){
                           // Only the last character is shown, after two asterisks. For example, a
                           // three-character real_name shows "**" followed by its third character.
                           // An empty or null name keeps whatever text was there before.
                           tv_real_name_examining_show_name.text ="**"+it.user_info?.real_name?.last()
                       }
                   }
                   //审核成功
                   "2"->{
                       examineSuccessLayout.visibility=View.VISIBLE
                       examiningLayout.visibility=View.GONE
                       btn_to_real_name.visibility=View.GONE
                       examineFailedLayout.visibility=View.GONE
                       if(!TextUtils.isEmpty(it.user_info?.real_name)){
                           tv_real_name_examine_success_show_name.text ="**"+it.user_info?.real_name?.last()
                       }
                   }
                   //审核失败
                   "3"->{
                       examineFailedLayout.visibility=View.VISIBLE
                       examiningLayout.visibility=View.GONE
                       btn_to_real_name.visibility=View.GONE
                       examineSuccessLayout.visibility=View.GONE
                   }

               }
                   // Reached only when user_info exists, so the bank-card state is evaluated only
                   // once a real-name record is present.
                   onBankInfoChanged(it)

           }else{
               //未提交审核过
               btn_to_real_name.visibility=View.VISIBLE
               examiningLayout.visibility=View.GONE
               examineFailedLayout.visibility=View.GONE
               examineSuccessLayout.visibility=View.GONE
               tv_bank_examine.visibility=View.GONE
               examineBankFailedLayout.visibility=View.GONE
               tv_bank_examine_success.visibility=View.GONE
               btn_to_bind_bank_card.visibility=View.VISIBLE

               // With no real-name record yet, the bind button is visible but disabled and gray,
               // so card binding cannot begin first.
               btn_to_bind_bank_card.isEnabled=false
               btn_to_bind_bank_card.background=resources.getDrawable(com.zenbevio.usercenter.R.drawable.user_shape_gray_text_28_bg)

           }
       })
    }

    // In every branch exactly one of the four bank-card views is visible: the reviewing text, the
    // success text, the failed layout or the bind button.
    private fun onBankInfoChanged(bankInfo:BankAndRealNameInfoBean) {
        if(bankInfo.bank_card_info!=null){
            when(bankInfo.bank_card_info?.status){
                "1"->{tv_bank_examine.visibility=View.VISIBLE
                    btn_to_bind_bank_card.visibility=View.GONE
                    examineBankFailedLayout.visibility=View.GONE
                    tv_bank_examine_success.visibility=View.GONE}
                "2"->{
                    tv_bank_examine_success.visibility=View.VISIBLE
                    btn_to_bind_bank_card.visibility=View.GONE
                    tv_bank_examine.visibility=View.GONE
                    examineBankFailedLayout.visibility=View.GONE}
                "3"->{
                    examineBankFailedLayout.visibility=View.VISIBLE
                    btn_to_bind_bank_card.visibility=View.GONE
                    tv_bank_examine.visibility=View.GONE
                    tv_bank_examine_success.visibility=View.GONE
                }
                else->{
                    tv_bank_examine.visibility=View.GONE
                    examineBankFailedLayout.visibility=View.GONE
                    tv_bank_examine_success.visibility=View.GONE
                    btn_to_bind_bank_card.visibility=View.VISIBLE

                    btn_to_bind_bank_card.isEnabled=true
                    btn_to_bind_bank_card.background=resources.getDrawable(R.drawable.user_shape_blue_text_28_bg)
                }
            }

        }else{
            tv_bank_examine.visibility=View.GONE
            examineBankFailedLayout.visibility=View.GONE
            tv_bank_examine_success.visibility=View.GONE
            btn_to_bind_bank_card.visibility=View.VISIBLE


            btn_to_bind_bank_card.isEnabled=true
            btn_to_bind_bank_card.background=resources.getDrawable(R.drawable.user_shape_blue_text_28_bg)

        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            //跳转实名认证或绑定银行卡界面的按钮

            R.id.btn_to_real_name -> {
                startActivity(Intent(this,RealNameActivity::class.java))

            }
            // The retry button after a failed real-name review opens the same screen as the first
            // submission. The bank retry below does the same for card binding.
            R.id.btn_to_again_commit -> {
                startActivity(Intent(this,RealNameActivity::class.java))

            }
            R.id.btn_to_bind_bank_card -> {
                startActivity(Intent(this,BindBankCardActivity::class.java))

            }
            R.id.btn_bank_to_again_commit -> {
                startActivity(Intent(this,BindBankCardActivity::class.java))

            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only on creation. Returning from a screen opened in onClick
        // loads the data again, and the observer redraws both sections.
        viewModel?.loadBankInfo()
    }

}
