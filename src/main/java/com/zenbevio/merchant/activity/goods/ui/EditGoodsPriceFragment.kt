/*
 * Hosts the price, stock and specification editor for one goods item, with every edit sent to
 * EditGoodsPriceViewModel and the screen redrawn from its LiveData. initView hands the arguments
 * bundle to the view model, registers with EventBus and builds a RecyclerView whose header holds
 * the price fields, the spec chips and the rebate labels. observeViewModel wires the submit
 * button, the keyboard offset logic and the list change listener, and bindData observes the view
 * model's LiveData. Text watchers normalize typed numbers before they reach the model. Batch
 * settings and image picking return through onActivityResult under request codes 1 and 0.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.EditGoodsPriceAdapter
import com.zenbevio.merchant.activity.goods.adaptere.GoodsSpecificationAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.EditGoodsPriceViewModel
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.SpecificationItemBean
import com.luck.picture.lib.config.PictureConfig

import app.callback.TextWatcherAdapter2
import app.util.KeyboardTranslator
import app.util.Logger
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.TextFormat
import app.util.ViewUtils
import app.util.formatNumber
import app.util.getFormattedString
import app.util.hideKeyboard
import app.util.lastClickTime
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd
import app.base.permission.PermissionRequester
import app.event.GoodsBasicInfoEvent
import app.event.ImportGoodsDataEvent
import app.goods.dialog.AddSpecificationDialog
import app.goods.dialog.EditSpecificationNameDialog
import app.goods.dialog.KanjiaHintDialog
import app.goods.dialog.ProportionErrorDialog

import kotlinx.android.synthetic.main.mer_fragment_edit_goods_price.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Field values reach this fragment from the view model and from EventBus events, and go back
 * through view model setters. The screen holds no price state of its own beyond what its views
 * show.
 */
class EditGoodsPriceFragment : BaseFragment<EditGoodsPriceViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Keys for the spec lists sent to BatchSettingActivity. They match the "data" and
         * "sub_data" extras that onActivityResult reads back.
         */
        const val KEY_DATA = "data"
        const val KEY_SUB_DATA = "sub_data"
        /**
         * Request code for the batch settings screen. onActivityResult matches it as the literal 1
         * and uses 0 for the image picker.
         */
        const val CODE_REQUEST = 1

        /**
         * Packs every input into the arguments bundle. The goods type goes under "id" and the
         * action under "type", and initView hands the whole bundle to viewModel.parseArguments.
         * The rebate values default to zero when the caller leaves them out.
         */
        fun newInstance(goodsType: Int, action: Int,
                        goodsInfo: GoodsInfoBean?, calibrateGoodsInfo: GoodsInfoBean?,
                        rebateProportion: Double = 0.0, commission: Int = 0
                        , deductionProportion: Int = 0, serverCharge: Double = 0.0,
                        pv: Double = 0.0): EditGoodsPriceFragment {
            return EditGoodsPriceFragment().apply {
                arguments = Bundle().apply {
                    this.putInt("id", goodsType)
                    this.putInt("type", action)
                    this.putParcelable("data", goodsInfo)
                    this.putParcelable("sub_data", calibrateGoodsInfo)
                    this.putDouble("rebateProportion", rebateProportion)
                    this.putInt("commission", commission)
                    this.putInt("ddbDeduction", deductionProportion)
                    this.putDouble("serverFree", serverCharge)
                    this.putDouble("pvValue", pv)
                }
            }
        }
    }

    /**
     * Created lazily on first access, so the view model exists before initView calls
     * parseArguments on it.
     */
    override val viewModel: EditGoodsPriceViewModel by lazy { createViewModel(this, modelClass = EditGoodsPriceViewModel::class.java) }

    /**
     * The views from here on come from the list header inflated in bindHeaderView, not from the
     * fragment layout. They are lateinit, so reading one before bindHeaderView has run throws.
     */
    private lateinit var etGoodsPrice: EditText
    private lateinit var etGoodsOriginPrice: EditText
    private lateinit var etGoodsSupplyPrice: EditText
    private lateinit var tvGoodsSupplyPrice: TextView
    private lateinit var tvGoodsPvStr: TextView
    private lateinit var tvGoodsPv: TextView
    private lateinit var etGoodsInventory: EditText
    private lateinit var cbSpecification: CheckBox
    private lateinit var clMainSpecifications: ViewGroup
    private lateinit var tvAddSubSpecifications: View
    private lateinit var clSubSpecificationsContainer: ViewGroup
    private lateinit var llBatchSettingsContainer: ViewGroup
    private lateinit var llChangeSpecificationTypeContainer: ViewGroup
    private lateinit var clMerchantHelper: View
    private lateinit var tvDescriptionTitle: TextView
    private lateinit var tvDescriptionContent: TextView
    private lateinit var tvChangeProportionCase: TextView
    private lateinit var tvRebateProportion: TextView
    private lateinit var tvDdbDeduction: TextView
    private lateinit var tvCommission: TextView
    private lateinit var tvServerCharge: TextView

    private lateinit var tvEstimatedIncome: TextView
    private lateinit var tvMainSpecificationName: TextView
    private lateinit var tvSubSpecificationName: TextView

    /**
     * Created on first use by createAddSpecificationDialog and then reused for both main and sub
     * spec additions. onActivityResult checks it for null before it shows a picked image.
     */
    private var addSpecificationDialog: AddSpecificationDialog? = null

    private lateinit var priceAdapter: EditGoodsPriceAdapter
    /**
     * Nullable because they are assigned inside bindHeaderView. The spec list observers use ?. so
     * that an emission arriving earlier does no harm.
     */
    private var mainSpecificationAdapter: GoodsSpecificationAdapter? = null
    private var subSpecificationAdapter: GoodsSpecificationAdapter? = null
    /**
     * Assigned in initView and used in observeViewModel and onDestroy, so initView must run before
     * either of them.
     */
    private lateinit var softPopUtils: KeyboardTranslator

    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_edit_goods_price
    }

    /**
     * Inflates the header with recycler_edit_goods_price as parent but does not attach it, so it
     * takes the list's layout params. It then adds the header to the price adapter. It must run
     * before any observer in bindData touches the header views, or the lateinit fields are still
     * unset.
     */
    private fun bindHeaderView(goodsPriceAdapter: EditGoodsPriceAdapter) {
        // 设置顶部的view
        val head = layoutInflater.inflate(R.layout.mer_item_edit_goods_prices_head, recycler_edit_goods_price, false)

        mainSpecificationAdapter = createMainSpecificationAdapter()
        subSpecificationAdapter = createSubSpecificationAdapter()

        val recyclerForemost = head.findViewById<RecyclerView>(R.id.recycler_foremost_specification)
        // Main and sub spec chips each scroll horizontally in their own nested RecyclerView inside
        // the header.
        recyclerForemost.layoutManager = LinearLayoutManager(recyclerForemost.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerForemost.adapter = mainSpecificationAdapter

        val recyclerSubs = head.findViewById<RecyclerView>(R.id.recycler_sub_specification)
        recyclerSubs.layoutManager = LinearLayoutManager(recyclerSubs.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerSubs.adapter = subSpecificationAdapter

        etGoodsPrice = head.findViewById(R.id.et_goods_price)
        etGoodsOriginPrice = head.findViewById(R.id.et_goods_origin_price)
        etGoodsInventory = head.findViewById(R.id.et_goods_inventory)
        cbSpecification = head.findViewById(R.id.cb_specification)
        clMainSpecifications = head.findViewById(R.id.cl_main_specifications)
        tvAddSubSpecifications = head.findViewById(R.id.tv_add_sub_specification)
        tvMainSpecificationName = head.findViewById(R.id.tv_main_specification_name)
        tvSubSpecificationName = head.findViewById(R.id.tv_sub_specification_name)
        clSubSpecificationsContainer = head.findViewById(R.id.cl_sub_specifications_container)
        llBatchSettingsContainer = head.findViewById(R.id.ll_batch_settings_container)
        llChangeSpecificationTypeContainer = head.findViewById(R.id.ll_change_specification_type_container)
        clMerchantHelper = head.findViewById(R.id.cl_merchant_helper)
        tvDescriptionTitle = head.findViewById(R.id.tv_description_title)
        tvDescriptionContent = head.findViewById(R.id.tv_description_content)
        tvChangeProportionCase = head.findViewById(R.id.tv_change_proportion_case)
        // Underlines the proportion link through its Paint flags, with anti-aliasing on, instead
        // of through styled text.
        tvChangeProportionCase.paint.isAntiAlias = true
        tvChangeProportionCase.paint.flags = tvChangeProportionCase.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        tvRebateProportion = head.findViewById(R.id.tv_rebate_proportion)
        tvDdbDeduction = head.findViewById(R.id.tv_ddb_deduction)
        tvCommission = head.findViewById(R.id.tv_commission)
        tvServerCharge = head.findViewById(R.id.tv_server_charge)

        tvEstimatedIncome = head.findViewById(R.id.tv_estimated_income)

        tvChangeProportionCase.setOnSingleClickListener(this)
        head.findViewById<View>(R.id.tv_little_helper).setOnSingleClickListener(this)

        etGoodsSupplyPrice = head.findViewById(R.id.et_goods_origin_supply_price)
        tvGoodsSupplyPrice = head.findViewById(R.id.tv_goods_origin_supply_price_str)
        tvGoodsPvStr = head.findViewById(R.id.tv_goods_pv_str)
        tvGoodsPv = head.findViewById(R.id.tv_goods_pv)

        // The header must be added before initView sets the adapter on the RecyclerView, and this
        // method runs before that assignment.
        goodsPriceAdapter.addHeaderView(head)
        tvMainSpecificationName.setOnClickListener(MainSpecificationClickListener(tvMainSpecificationName, this))

        tvSubSpecificationName.setOnClickListener(SubSpecificationClickListener(tvSubSpecificationName, this))

        // Fires only when the checked state actually changes. So when the isSpecLive observer
        // writes back the same value, setSpecEnabled is not called again.
        cbSpecification.setOnCheckedChangeListener { _, isChecked ->
            this.viewModel.setSpecEnabled(isChecked)
        }

        tvAddSubSpecifications.setOnClickListener(FirstActionClickListener(tvAddSubSpecifications, this))

        // The first lambda writes a corrected string back into the field and moves the cursor to
        // the end. That setText fires the watcher again, and now the text is unchanged, so the
        // second lambda sends it to the model.
        addPriceTextWatcher(etGoodsPrice, { price ->
            etGoodsPrice.setText(price)
            setSelectionEnd(etGoodsPrice)
        }, { price -> this.viewModel.setPrice(price) })
        addPriceTextWatcher(etGoodsOriginPrice, { price ->
            etGoodsOriginPrice.setText(price)
            setSelectionEnd(etGoodsOriginPrice)
        }, { price -> this.viewModel.setOriginPrice(price) })
        addPriceTextWatcher(etGoodsSupplyPrice, { price ->
            etGoodsSupplyPrice.setText(price)
            setSelectionEnd(etGoodsSupplyPrice)
        }, { price -> this.viewModel.setSupplyPrice(price) })
        // Removes leading zeros from the stock value. For example, "007" becomes "7" and "000"
        // becomes "" and then "0". A single "0" is left as is. An empty field is passed to
        // setStock as an empty string.
        etGoodsInventory.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val str = s.toString()
                if (TextUtils.isEmpty(str)) {
                    this@EditGoodsPriceFragment.viewModel.setStock(s.toString())
                    return
                }
                var formatted = str
                if (formatted.length > 1 && formatted.startsWith("0")) {
                    formatted = Regex("^(0+)").replaceFirst(formatted, "")
                }

                if (TextUtils.isEmpty(formatted)) {
                    formatted = "0"
                }

                // Only text that is already normalized reaches the model. Otherwise setText below
                // fires this watcher again with the cleaned string, and that second pass reaches
                // setStock.
                if (formatted == s.toString()) {
                    this@EditGoodsPriceFragment.viewModel.setStock(s.toString())
                    return
                }

                etGoodsInventory.setText(formatted)
                setSelectionEnd(etGoodsInventory)
            }
        })

        val tvRemoveSubSpecification = head.findViewById<View>(R.id.tv_remove_sub_specification)
        tvRemoveSubSpecification.setOnClickListener(SecondActionClickListener(tvRemoveSubSpecification, this))


        val tvBatchSettings = head.findViewById<View>(R.id.tv_batch_settings)
        tvBatchSettings.setOnClickListener(BatchSettingClickListener(tvBatchSettings, this))
    }

    /**
     * The order of the two lambdas is swapped on the way into PriceInputWatcher, whose constructor
     * takes the valid-text callback first and the corrected-text callback second.
     */
    private fun addPriceTextWatcher(editText: EditText,
                                    updateUI: (price: String) -> Unit,
                                    updateModel: (price: String) -> Unit) {
        editText.addTextChangedListener(PriceInputWatcher(updateModel, updateUI))
    }

    /**
     * Builds the dialog only once. The first callback starts the permission check and gallery
     * pick, whose result comes back to onActivityResult under request code 0. The second callback
     * adds the entered spec with its cover picture and its main or sub flag to the view model.
     */
    private fun createAddSpecificationDialog() {
        if (null == addSpecificationDialog) {
            this.addSpecificationDialog = AddSpecificationDialog(context!!)
            addSpecificationDialog?.setCallbacks({
                requestPermissionsAndPickImage()
            }, { name, coverPic, isMainSpec ->
                viewModel.addSpec(name, coverPic, isMainSpec)
            })
        }
    }

    private fun createMainSpecificationAdapter(): GoodsSpecificationAdapter {
        val adapter = GoodsSpecificationAdapter()
        // Only items of view type 1 react to a tap. Taps on other items do nothing here.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            when (quickAdapter.getItemViewType(position)) {
                // 添加规格的条目
                1 -> {
                    createAddSpecificationDialog()
                    // The main spec dialog shows the picture picker, and the sub spec dialog hides
                    // it.
                    addSpecificationDialog?.setPicContainerVisible(true)
                    addSpecificationDialog?.show()
                }
            }
        }
        // A child click removes the tapped item. The item is read from this adapter's own data by
        // position.
        adapter.setOnItemChildClickListener { _, _, position ->
            this.viewModel.removeSpecItem1(mainSpecificationAdapter!!.data[position])
        }
        return adapter
    }

    private fun createSubSpecificationAdapter(): GoodsSpecificationAdapter {
        val adapter = GoodsSpecificationAdapter()
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            when (quickAdapter.getItemViewType(position)) {
                // 添加规格的条目
                1 -> {
                    // The !! assumes specItems1Live already holds a list. A sub spec can only be
                    // added once the main list has more than one item.
                    val specItems1 = this.viewModel.specItems1Live.value!!
                    if (specItems1.size <= 1) {
                        showToast(getString(R.string.mer_main_specification_empty))
                        return@setOnItemClickListener
                    }

                    createAddSpecificationDialog()
                    addSpecificationDialog?.setPicContainerVisible(false)
                    addSpecificationDialog?.show()
                }
            }
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            this.viewModel.removeSpecItem2(subSpecificationAdapter!!.data[position])
        }
        return adapter
    }

    /**
     * The order here matters. Arguments are parsed and the EventBus subscription opened first,
     * then the header is bound, and only then is the adapter set on the RecyclerView.
     */
    override fun initView() {
        super.initView()

        viewModel.parseArguments(arguments)
        EventBus.getDefault().register(this)
        val recycler = recycler_edit_goods_price
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        this.priceAdapter = EditGoodsPriceAdapter()
        this.bindHeaderView(priceAdapter)
        recycler.adapter = this.priceAdapter

        softPopUtils = KeyboardTranslator()
    }

    /**
     * Relies on priceAdapter and softPopUtils from initView. The submit button gets the same 600
     * ms debounced listener pattern as the header buttons.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        val tvToNext = tv_to_next
        tvToNext.setOnClickListener(ThirdActionClickListener(tvToNext, this))

        softPopUtils.attach(recycler_edit_goods_price,
                activity,
                object : KeyboardTranslator.KeyboardCallback {
                    // The list is shifted only when the keyboard comes up while an EditText inside
                    // a price row holds focus. A header field or any other focus is ignored.
                    override fun onKeyboardShown(height: Int, anchorBottom: Int, fromLayoutChanged: Boolean) {
                        val focusedEditText = priceAdapter.focusView

                        if (null == focusedEditText || !focusedEditText.isFocused) {
                            return
                        }

                        val currOffset = softPopUtils.computeViewOffset(focusedEditText, height)

                        // The list is translated by the distance between the focused field's
                        // offset and anchorBottom. For example, an offset of 300 against an
                        // anchorBottom of 500 translates by -200. A layout-change call always
                        // animates, even when the offset is not below the anchor.
                        if (currOffset < anchorBottom || fromLayoutChanged) {
                            softPopUtils.animateTranslation(currOffset - anchorBottom, fromLayoutChanged)
                        }
                    }
                })

        recycler_edit_goods_price
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolls of 10 px or less leave the keyboard open, so small jitters
                        // during typing do not close it.
                        if (abs(dy) > 10) {
                            hideKeyboard(context, activity?.currentFocus?.windowToken)
                        }
                    }
                })

        // Edits made inside the spec rows are sent to the view model as they happen.
        this.priceAdapter.setChangeListener {
            this.viewModel.onSpecDataChanged(it)
        }
    }

    /**
     * When true, the header price, origin price and stock fields are disabled and grayed, and the
     * main spec and batch settings sections are shown. When false, the fields are enabled and both
     * sections are hidden. Goods types 8, 5 and 9 only hide batch settings and return early, which
     * also skips updateSubSpecVisibility.
     */
    private fun updatePriceEditable(editable: Boolean) {
        if (viewModel.goodsTypeLive.value == 8
                || viewModel.goodsTypeLive.value == 5
                || viewModel.goodsTypeLive.value == 9) {
            // 这几种商品类型不展示批量设置
            llBatchSettingsContainer.visibility = View.GONE
            return
        }

        if (editable) {
            etGoodsPrice.isEnabled = false
            etGoodsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_gray))
            etGoodsOriginPrice.isEnabled = false
            etGoodsOriginPrice.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_gray))
            etGoodsInventory.isEnabled = false
            etGoodsInventory.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_gray))

            clMainSpecifications.visibility = View.VISIBLE
            llBatchSettingsContainer.visibility = View.VISIBLE
        } else {
            etGoodsPrice.isEnabled = true
            etGoodsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_black))
            etGoodsOriginPrice.isEnabled = true
            etGoodsOriginPrice.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_black))
            etGoodsInventory.isEnabled = true
            etGoodsInventory.setTextColor(ContextCompat.getColor(context!!, R.color.color_text_black))

            clMainSpecifications.visibility = View.GONE
            llBatchSettingsContainer.visibility = View.GONE
        }
        // A multi-spec value that has not been set yet counts as false.
        updateSubSpecVisibility(editable, viewModel.multiSpecEnabledLive.value
                ?: false)
    }

    /**
     * When multi-spec is on, the "add sub spec" button is hidden and the sub spec container
     * follows showSpecifications. When it is off, the button follows showSpecifications and the
     * container stays hidden.
     */
    private fun updateSubSpecVisibility(showSpecifications: Boolean, isMultiSpec: Boolean) {
        if (isMultiSpec) {
            tvAddSubSpecifications.visibility = View.GONE
            clSubSpecificationsContainer.visibility = if (showSpecifications) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            tvAddSubSpecifications.visibility = if (showSpecifications) {
                View.VISIBLE
            } else {
                View.GONE
            }
            clSubSpecificationsContainer.visibility = View.GONE
        }
    }

    /**
     * Shared by goods types 8, 9 and 5. It re-enables the
     * price field, shows the description and hides the spec-type switch, the proportion link and
     * the main-spec section.
     */
    private fun resetPriceMode() {
        // Used black here, where updatePriceEditable uses color_text_black. Callers may change the
        // price field again after this returns.
        etGoodsPrice.isEnabled = true
        etGoodsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        tvDescriptionTitle.visibility = View.VISIBLE
        tvDescriptionContent.visibility = View.VISIBLE
        llChangeSpecificationTypeContainer.visibility = View.GONE
        tvChangeProportionCase.visibility = View.GONE
        clMainSpecifications.visibility = View.GONE
    }

    /**
     * Delivered on the main thread, so the view model can update LiveData directly. A null event
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImportGoodsEvent(event: ImportGoodsDataEvent?) {
        event ?: return
        viewModel.setGoodsInfo(event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResponseGoodsBasicInfoEvent(event: GoodsBasicInfoEvent?) {
        event ?: return

        // Logs only the yellow_scallop_discount field before it hands the whole basic info to
        // submitGoods.
        Logger.i(msg = event.data.yellow_scallop_discount.toString())

        viewModel.submitGoods(event.data)
    }

    /**
     * Runs only for RESULT_OK with a non-null Intent. Request code 1 is the batch settings screen,
     * and 0 is the single-image gallery pick started by requestPermissionsAndPickImage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode != Activity.RESULT_OK) {
            return
        }

        data ?: return

        when (requestCode) {
            1 -> {
                //extra result data
                val dataStr = data.getStringExtra("data")
                val subDataStr = data.getStringExtra("sub_data")
                val priceStr = data.getStringExtra("price")
                val originPriceStr = data.getStringExtra("origin_price")
                val inventoryStr = data.getStringExtra("inventory")
                viewModel.updatePriceItems(dataStr, subDataStr, priceStr, originPriceStr, inventoryStr)
            }
            0 -> {
                val result = PictureSelectorHelper.instance.getResults(data)

                // Only the first selected media is used, which fits the single selection mode set
                // when picking.
                if (result.isEmpty()) {
                    return
                }

                if (null != addSpecificationDialog) {
                    val media = result[0]
                    addSpecificationDialog?.showPicture(MediaPathUtils.getAdapterPath(media))
                }
            }
        }
    }

    /**
     * A public entry point so the host can push new rebate values after the fragment has been
     * created. The labels change through the rebateLive observer.
     */
    fun updateGoodsRebate(proportion: Double, commission: Int, deductionProportion: Int, serverCharge: Double) {
        viewModel.updateRebate(proportion, commission, deductionProportion, serverCharge)
    }

    /**
     * Opens the gallery only after camera and storage permissions are granted. A denial does
     * nothing.
     */
    private fun requestPermissionsAndPickImage() {
        PermissionRequester.requestPermissionsWithoutRationale(context!!,
                arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE), onGranted = {
            PictureSelectorHelper.instance.openGalleryImageFragment(this)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(0)
        }, onDenied = {})
    }

    /**
     * The goods type decides which header sections are shown. Types 8, 9 and 5 share
     * resetPriceMode, type 12 shows the supply price and PV fields, and every other type shows the
     * spec type switch and the proportion link.
     */
    override fun bindData() {
        viewModel.goodsTypeLive.observe(this, Observer {
            when (it) {
                8 -> {
                    clMerchantHelper.visibility = View.GONE
                    tvDescriptionTitle.text = getString(R.string.mer_newcomer_description_title)
                    tvDescriptionContent.text = getString(R.string.mer_newcomer_description_content)
                    this.resetPriceMode()
                    // This runs after resetPriceMode, which enables the price field. Swapping the
                    // order would leave the field editable for this type.
                    this.etGoodsPrice.isEnabled = false
                    this.etGoodsPrice.setText("¥0")
                    this.etGoodsPrice.setTextColor(ContextCompat.getColor(context!!, R.color.color_business_theme2))
                }
                9 -> {
                    clMerchantHelper.visibility = View.VISIBLE
                    tvDescriptionTitle.text = getString(R.string.mer_full_welfare_description_title)
                    tvDescriptionContent.text = getString(R.string.mer_full_welfare_description_content)

                    etGoodsPrice.hint = "商品价格须为¥0～¥10"

                    this.resetPriceMode()
                }
                5 -> {
                    clMerchantHelper.visibility = View.VISIBLE
                    tvDescriptionTitle.text = getString(R.string.mer_yellow_scallop_description_title)
                    tvDescriptionContent.text = getString(R.string.mer_yellow_scallop_description_content)
                    this.resetPriceMode()
                }
                // Unlike the other cases, this one hides the rebate, deduction and commission
                // labels but leaves the server charge label visible.
                12 -> {
                    etGoodsSupplyPrice.visibility = View.VISIBLE
                    tvGoodsSupplyPrice.visibility = View.VISIBLE
                    tvGoodsPvStr.visibility = View.VISIBLE
                    tvGoodsPv.visibility = View.VISIBLE

                    tvChangeProportionCase.visibility = View.GONE
                    llChangeSpecificationTypeContainer.visibility = View.GONE
                    tvDescriptionTitle.text = getString(R.string.mer_cycle_description_title)
                    tvDescriptionContent.text = getString(R.string.mer_cycle_description_content)
                    tvDescriptionTitle.visibility = View.VISIBLE
                    tvDescriptionContent.visibility = View.VISIBLE
                    clMainSpecifications.visibility = View.GONE
                    tvRebateProportion.visibility = View.GONE
                    tvDdbDeduction.visibility = View.GONE
                    tvCommission.visibility = View.GONE
                }
                else -> {
                    // Hides the supply price and PV views again, in case an earlier emission for
                    // type 12 showed them.
                    etGoodsSupplyPrice.visibility = View.GONE
                    tvGoodsSupplyPrice.visibility = View.GONE
                    tvGoodsPvStr.visibility = View.GONE
                    tvGoodsPv.visibility = View.GONE

                    etGoodsPrice.isEnabled = true
                    clMerchantHelper.visibility = View.VISIBLE

                    llChangeSpecificationTypeContainer.visibility = View.VISIBLE
                    tvChangeProportionCase.visibility = View.VISIBLE
                    tvDescriptionTitle.visibility = View.GONE
                    tvDescriptionContent.visibility = View.GONE
                }
            }
        })

        viewModel.priceLive.observe(this, Observer {
            // Null or -1.0 clears the field. Any other value is formatted by
            // TextFormat.formatMoney and the cursor is placed at the end. The next two observers
            // follow the same pattern.
            if (it == null || it == -1.0) {
                etGoodsPrice.setText("")
                return@Observer
            }

            // This setText fires PriceInputWatcher, so the formatted text goes through the same
            // normalization as typed input.
            etGoodsPrice.setText(TextFormat.formatMoney(it))
            setSelectionEnd(etGoodsPrice)
        })

        viewModel.originPriceLive.observe(this, Observer {
            if (it == null || it == -1.0) {
                etGoodsOriginPrice.setText("")
                return@Observer
            }
            etGoodsOriginPrice.setText(TextFormat.formatMoney(it))
            setSelectionEnd(etGoodsOriginPrice)
        })

        viewModel.supplyPriceLive.observe(this, Observer {
            if (it == null || it == -1.0) {
                etGoodsSupplyPrice.setText("")
                return@Observer
            }
            etGoodsSupplyPrice.setText(TextFormat.formatMoney(it))
            setSelectionEnd(etGoodsSupplyPrice)
        })

        viewModel.stockLive.observe(this, Observer {
            // Null or -1 clears the stock field. Otherwise the integer is shown as plain text, and
            // the inventory watcher checks it again.
            if (it == null || it == -1) {
                etGoodsInventory.setText("")
                return@Observer
            }

            etGoodsInventory.setText(it.toString())
            setSelectionEnd(etGoodsInventory)
        })

        // Drives both the checkbox and the locking of the header fields from one source. Both
        // branches pass the flag straight through to updatePriceEditable.
        viewModel.isSpecLive.observe(this, Observer {
            cbSpecification.isChecked = it
            if (it) {
                updatePriceEditable(true)
            } else {
                updatePriceEditable(false)
            }
        })

        viewModel.specificationName1Live.observe(this, Observer {
            tvMainSpecificationName.text = it.orEmpty()
        })

        viewModel.specificationName2Live.observe(this, Observer {
            tvSubSpecificationName.text = it.orEmpty()
        })

        // Combines the new multi-spec flag with the current spec flag. A spec flag that has not
        // been set yet counts as false.
        viewModel.multiSpecEnabledLive.observe(this, Observer {
            val isSpecEnabled = viewModel.isSpecLive.value ?: false
            updateSubSpecVisibility(isSpecEnabled, it)
        })

        // Each emission replaces the whole list of spec rows below the header.
        viewModel.priceItemsData.observe(this, Observer {
            priceAdapter.setList(it)
        })

        viewModel.specItems1Live.observe(this, Observer {
            mainSpecificationAdapter?.setList(it)
        })

        viewModel.specItems2Live.observe(this, Observer {
            subSpecificationAdapter?.setList(it)
        })

        // The rebate proportion and server charge go through formatNumber, while the deduction and
        // commission values are passed to the format strings as they are.
        viewModel.rebateLive.observe(this, Observer {
            it ?: return@Observer

            tvRebateProportion.text = getFormattedString(R.string.mer_rebate_proportion, formatNumber(it.rebateProportion))
            tvDdbDeduction.text = getFormattedString(R.string.mer_ddb_deduction_proportion, it.ddbDeduction)
            tvCommission.text = getFormattedString(R.string.mer_commission_proportion, it.commission)
            tvServerCharge.text = getFormattedString(R.string.mer_server_charge_proportion, formatNumber(it.serverCharge))
        })

        viewModel.rebateText.observe(this, Observer {
            if (null != it) {
                tvEstimatedIncome.text = it
            }
        })

        // Only an explicit true shows the dialog. Closing the dialog backs out of the host
        // activity.
        viewModel.needConfirm.observe(this, Observer {
            if (it == true) {
                ProportionErrorDialog(context!!) {
                    this.activity?.onBackPressed()
                }.show()
            }
        })

        viewModel.profitText.observe(this, Observer {
            if (null != it) {
                tvGoodsPv.text = it
            }
        })
    }

    /**
     * Receives clicks from the two header views registered through setOnSingleClickListener in
     * bindHeaderView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_little_helper -> {
                KanjiaHintDialog(context!!).show()
            }
            R.id.tv_change_proportion_case -> {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Detaches the keyboard helper that observeViewModel attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        softPopUtils.detach()
    }

    /**
     * Acts only on ACTION_DOWN. When a view has focus and the touch lands outside it, the view
     * model is asked to sync the origin price. Touches inside the focused view, or with no focus
     * at all, do nothing.
     */
    override fun handleTouchEvent(ev: MotionEvent?) {
        super.handleTouchEvent(ev)
        ev ?: return

        if (ev.action != MotionEvent.ACTION_DOWN) {
            return
        }
        activity?.currentFocus?.let {
            if (ViewUtils.isTouchInView(it, ev)) {
                return
            }

            viewModel.syncOriginPrice()
        }
    }

    /**
     * Ignores a second click within 600 ms by storing the last click time on the view itself. The
     * dialog opens with the current main spec name, or an empty string if none is set.
     */
    private class MainSpecificationClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                val dialog = EditSpecificationNameDialog(fragment.context!!, fragment.viewModel.specificationName1Live.value ?: "")
                dialog.setOnSubmitListener {
                    fragment.viewModel.setSpecificationName1(it)
                }
                dialog.show()
            }

        }
    }

    /**
     * Does the same for the sub spec name and writes the submitted text through
     * setSpecificationName2.
     */
    private class SubSpecificationClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                val dialog = EditSpecificationNameDialog(fragment.context!!, fragment.viewModel.specificationName2Live.value ?: "")
                dialog.setOnSubmitListener {
                    fragment.viewModel.setSpecificationName2(it)
                }
                dialog.show()
            }
        }
    }

    /**
     * Attached to the "add sub spec" button. A debounced click turns multi-spec mode on in the
     * view model.
     */
    private class FirstActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                fragment.viewModel.enableMultiSpec()
            }
        }
    }

    /**
     * Attached to the next button. A debounced click starts the view model's submit.
     */
    private class ThirdActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                fragment.viewModel.submit()
            }
        }
    }

    /**
     * Attached to the "remove sub spec" view. A debounced click turns multi-spec mode off.
     */
    private class SecondActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                fragment.viewModel.disableMultiSpec()
            }
        }
    }

    /**
     * Opens batch settings only when the main spec list has more than one item. The sub list is
     * sent only when it also has more than one item. The result returns to onActivityResult under
     * CODE_REQUEST.
     */
    private class BatchSettingClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.lastClickTime > 600) {
                view.lastClickTime = System.currentTimeMillis()
                if ((fragment.viewModel.specItems1Live.value?.size ?: 0) <= 1) {
                    fragment.showToast("请添加至少一个主规格")
                    return
                }
                Intent().apply {
                    putExtra(KEY_DATA, fragment.viewModel.specItems1Live.value!!.toList() as ArrayList<SpecificationItemBean>)
                    if (fragment.viewModel.specItems2Live.value != null && fragment.viewModel.specItems2Live.value!!.size > 1) {
                        putExtra(KEY_SUB_DATA, fragment.viewModel.specItems2Live.value?.toList() as ArrayList<SpecificationItemBean>)
                    }
                    // A freshly built Intent has no component, so setClass always runs here.
                    if (component == null) {
                        setClass(fragment.context!!, BatchSettingActivity::class.java)
                    }
                }.apply {
                    fragment.startActivityForResult(this, CODE_REQUEST)
                }
            }
        }
    }

    /**
     * 价格输入校验：去掉开头的小数点和多余的前导零，最多保留两位小数
     */
    private class PriceInputWatcher(
        private val onValid: (String) -> Unit,
        private val onCorrected: (String) -> Unit
    ) : TextWatcherAdapter2() {

        /**
         * Normalizes typed prices. For example, "012.345" has a dot at index 3, before length
         * minus 3, which is 4. It is cut to "012.34", then the leading zeros are stripped to give
         * "12.34", and that corrected text is sent through onCorrected.
         */
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(charSequence, start, before, count)
            charSequence.toString().also {
                when {
                    TextUtils.isEmpty(it) -> onValid("")
                    // A lone dot is replaced by an empty string through the corrected path. That
                    // rewrite fires the watcher again with empty text, and onValid then receives
                    // "".
                    it == "." -> onCorrected("")
                    else -> {
                        var text = it
                        if (text.startsWith(".")) {
                            // replace removes every dot, not only the first. So ".5" becomes "5"
                            // and ".5.3" becomes "53".
                            text = text.replace(".", "")
                        }

                        if (text.contains(".") && text.indexOf(".") < text.length - 3) {
                            text = text.substring(0, text.indexOf(".") + 3)
                        }

                        // Zeros before a decimal point are kept, so "0.5" passes unchanged. "00"
                        // loses its zeros and then becomes "0" below.
                        if (text.length > 1 && text.startsWith("0") && !text.startsWith("0.")) {
                            text = "^(0+)".toRegex().replaceFirst(text, "")
                        }

                        if (TextUtils.isEmpty(text)) {
                            text = "0"
                        }

                        if (text == it) {
                            onValid(text)
                        } else {
                            onCorrected(text)
                        }
                    }
                }
            }
        }
    }

    /**
     * A shared function object that does nothing when invoked.
     */
    object EmptyCallback : () -> Unit {
        override fun invoke() {

        }
    }
}
