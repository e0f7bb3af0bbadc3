/*
 * Shows an application form for taking on a hotel route service, with two modes chosen by the
 * launching intent. In edit mode, initView reads the "id" extra into serviceId and asks the view
 * model to load the existing application. The observer in listenerViewModel then fills the three
 * inputs and takes the loaded route_info as hotelTakeBean. Otherwise hotelTakeBean comes straight
 * from the "data" extra. bindData renders that bean, and the commit button validates the inputs
 * before sending them through the submit call for the current mode.
 */
package com.zenbevio.travels.serviceManager.activity

import androidx.core.content.ContextCompat
import android.content.Intent
import com.bumptech.glide.Glide
import android.text.InputFilter
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.media.DecimalUtils
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.HotelTakeBean
import com.zenbevio.travels.bean.HotelTakeEditBean
import com.zenbevio.travels.serviceManager.viewmodel.HotelTakeOnModel
import com.zenbevio.travels.view.RoundImageView
import kotlinx.android.synthetic.main.tra_activity_hotel_take_on_apply.*

/**
 * Describe:   酒店接待申请
 */
class HotelTakeOnApplyActivity : BaseActivity<HotelTakeOnModel>() {


    // Created lazily, on the first access to viewModel.
    override val viewModel: HotelTakeOnModel? by lazy {
        createViewModel(this@HotelTakeOnApplyActivity, modelClass = HotelTakeOnModel::class.java)
    }


    /** 判断是编辑还是重新提交 true编辑*/
    private var isEditMode: Boolean = false
    // Set only in edit mode, from the "id" extra. It is used both to load the existing application
    // and to submit the edited one.
    private var serviceId: String = ""

    // Null until it is filled, either from the "data" extra in new mode or from the loaded
    // route_info in edit mode.
    private var hotelTakeBean: HotelTakeBean? = null
    override fun getContentLayoutId(): Int = R.layout.tra_activity_hotel_take_on_apply

    override fun initListener() {
        super.initListener()
        btnCommit?.setOnClickListener {
            //处理快速点击
            if (System.currentTimeMillis() - btnCommit.getLastClickTime() > 600) {
                btnCommit.setLastClickTime(System.currentTimeMillis())
                // The fields are checked in order, so only the toast for the first empty field is
                // shown.
                if (TextUtils.isEmpty(tv_long_time.text)) {
                    ToastUtils.show("请输入从业时长")
                } else if (TextUtils.isEmpty(tv_good_at.text)) {
                    ToastUtils.show("请输入擅长线路")
                } else if (TextUtils.isEmpty(tv_explain.text)) {
                    ToastUtils.show("请输入申请理由")
                } else {
                    if (isEditMode) {
                        viewModel?.submitServiceAgentApply(serviceId, tv_long_time.text.toString(), tv_good_at.text.toString(), tv_explain.text.toString())
                    } else {
                        // This path reads route_service_id from the bean received in the "data"
                        // extra.
                        viewModel?.submitRouteServiceApply(hotelTakeBean?.route_service_id!!, tv_long_time.text.toString(), tv_good_at.text.toString(), tv_explain.text.toString())
                    }

                }
            }
        }

        rl_hotel?.setOnClickListener {
            //处理快速点击
            if (System.currentTimeMillis() - rl_hotel.getLastClickTime() > 600) {
                rl_hotel.setLastClickTime(System.currentTimeMillis())

                // A new Intent has no component, so the check below always targets HotelActivity.
                // The agency user id is attached only when a bean is present.
                val intent = Intent()
                if (hotelTakeBean != null) {
                    intent.putExtra("id", hotelTakeBean?.travel_agency_user_id)
                }
                if (intent.component == null) {

                    intent.setClass(this@HotelTakeOnApplyActivity, HotelActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()


        showBlackStatusBar()

        intent?.run {
            // An "type" extra of true selects edit mode, and the form is filled asynchronously
            // from the server.
            isEditMode = getBooleanExtra("type", false)
            if (isEditMode) {
                var id = intent.getStringExtra("id")
                if (id != null) {
                    serviceId = id
                }
                viewModel?.loadHotelTakeEdit(serviceId)
            } else {
                // In new mode the bean is already in the intent, so the screen is bound
                // immediately with no loading step.
                hotelTakeBean = intent?.getSerializableExtra("data") as HotelTakeBean
                bindData()
            }
        }
    }

    override fun listenerViewModel() {

        // Null emissions are skipped. Each non-null value overwrites the inputs and then rebinds
        // the route details.
        viewModel?.hotelTakeEdit?.observe(this, Observer<HotelTakeEditBean?> { takeEditBean ->
            takeEditBean ?: return@Observer
            tv_long_time.setText(takeEditBean.working_time)
            tv_good_at.setText(takeEditBean.good_at_line)
            tv_explain.setText(takeEditBean.reason_for_application)

            hotelTakeBean = takeEditBean.route_info
            bindData()

        })

    }

    private fun bindData() {

        // Guards against calls made before either source has supplied the bean.
        if (hotelTakeBean == null) {
            return
        }


        tvName.text = hotelTakeBean?.travel_agency_name
        tvTitle.text = hotelTakeBean?.route_title

        tvAddress.text = "目的地：" + hotelTakeBean?.destination


        // These length limits are applied here, so they take effect only once a bean has been
        // bound.
        tv_good_at.filters = arrayOf(InputFilter.LengthFilter(50))
        tv_explain.filters = arrayOf(InputFilter.LengthFilter(200))


        //导游服务费 金额
        SpanUtils.with(tvPrice).append("¥").setFontSize(15, true).setBold()
                .append(DecimalUtils.instance.formatNumber(hotelTakeBean?.other_guide_service_fee)).setFontSize(21, true).setBold()
                .append("\n导游服务费").setFontSize(11, true).setForegroundColor(ContextCompat.getColor(this@HotelTakeOnApplyActivity, R.color.tra_color_a8b1ba)).create()
        //酒店底价
        tvBasePrice.text = getString(R.string.tra_hotel_price, DecimalUtils.instance.formatNumber(hotelTakeBean?.agency_price))

        // The bean's days value is inserted into the tra_days format string.
        tv_tra_days.text = String.format(getString(R.string.tra_days), hotelTakeBean?.days)

        // The agency avatar is center-cropped at 100 by 100. The route image is loaded at 200 by
        // 200 into rivImg after it is set to rounded-rectangle type.
        Glide.with(this).load(hotelTakeBean?.travel_agency_pic).centerCrop().override(100, 100).into(rivHead)
        Glide.with(this).load(hotelTakeBean?.img?.file_url).override(200, 200).into(rivImg.setType(RoundImageView.TYPE_ROUND_RECT))
    }

}
