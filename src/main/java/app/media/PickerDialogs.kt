/*
 * Shows three kinds of selection UI: two single-column wheel pickers built with the pickerview
 * library, and a bottom-sheet grid for choosing a route category. One shared instance, reached
 * through obtain or its aliases, keeps the most recent context in appContext and the latest wheel
 * picker in dialog. Each show call therefore replaces both, and the custom confirm and cancel
 * buttons act on whichever picker was shown last. Choices travel back to the caller through an
 * OnTimeSelectListener or a StringPairCallback once the user confirms.
 */
package app.media

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import app.callback3.StringPairCallback
import app.common.dialog.BottomDialog
import app.ui.routetype.RouteTypeAdapter
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem
import com.zenbevio.travels.tourDesManager.bean.SeeDataTimeBean

class PickerDialogs private constructor() {

    /**
     * Holds the last picker built by showTimePicker or showOptionPicker; the layout buttons read
     * it at click time, so it is assigned before show is called.
     */
    private var dialog: OptionsPickerView<String>? = null

    companion object {
        /**
         * Overwritten on every obtain call, so views and dialogs are built with the context passed
         * most recently; obtain must run before any show method, or reading it throws.
         */
        private lateinit var appContext: Context

        private var instance:PickerDialogs? = null

        /**
         * Lazily creates the single instance without synchronization and refreshes appContext on
         * each call; getInstance, getIns and create all delegate here.
         */
        fun obtain(context:Context):PickerDialogs{
            appContext = context
            if (instance == null) {
                instance = PickerDialogs()
            }
            return instance!!
        }

        fun getInstance(context: Context): PickerDialogs = obtain(context)

        fun getIns(context: Context): PickerDialogs = obtain(context)

        fun create(context: Context): PickerDialogs = obtain(context)
    }

    /**
     * Shows a wheel of the selectList labels and, on confirm, passes the SeeDataTimeBean at the
     * same index in selectListBean to the listener together with an empty date string, so the two
     * lists are meant to line up index for index.
     */
    fun showTimePicker(view: View, title:String, selectListBean: MutableList<SeeDataTimeBean>,selectList: MutableList<String>, selectTimeListener: OnTimeSelectListener) {
        //时间选择器
        val pvTime =
            OptionsPickerBuilder(
                appContext,
                OnOptionsSelectListener { option1, option2, options3, v ->
                    var textTime = ""
                    if (option1 < selectList!!.size) {
                        val bean = selectListBean[option1]
                        textTime = ""
                        selectTimeListener?.onSelect(bean, textTime)
                    }
                }
            )
                .setLayoutRes(R.layout.tra_time_dialog, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvSubmit = v.findViewById<View>(R.id.tv_confirm)
                        tvSubmit.setOnClickListener {
                            // The picker is dismissed first; returnData then makes the library
                            // report the current wheel position to the OnOptionsSelectListener
                            // above.
                            dialog?.dismiss()
                            dialog?.returnData()
                        }
                        val tvCancel = v.findViewById<View>(R.id.tv_cancel)
                        tvCancel.setOnClickListener { dialog?.dismiss() }
                        val tvTitle = v.findViewById(R.id.tv_title) as TextView
                        tvTitle.setText(title)
                    }
                })
                .isDialog(false)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(3f)
                .setDividerColor(0)
                .setContentTextSize(15)
                .setItemVisibleCount(5)
                .build<String>()

        dialog = pvTime
        // Only the first wheel is filled, and null for the other two lists keeps the picker to one
        // column.
        dialog?.setPicker(selectList, null, null)
        dialog?.show(view)
    }

    /**
     * Builds the same picker as showTimePicker, but hands the chosen label itself to onPairResult,
     * along with an empty string.
     */
    fun showOptionPicker(view: View, title:String, selectList: MutableList<String>, selectTimeListener: StringPairCallback) {
        //时间选择器
        val pvTime =
            OptionsPickerBuilder(
                appContext,
                OnOptionsSelectListener { option1, option2, options3, v ->
                    var textTime = ""
                    if (option1 < selectList!!.size) {
                        var bean = selectList[option1]
                        textTime = ""
                        selectTimeListener?.onPairResult(bean, textTime)
                    }
                }
            )
                .setLayoutRes(R.layout.tra_time_dialog, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvSubmit = v.findViewById<View>(R.id.tv_confirm)
                        tvSubmit.setOnClickListener {
                            dialog?.dismiss()
                            dialog?.returnData()
                        }
                        val tvCancel = v.findViewById<View>(R.id.tv_cancel)
                        tvCancel.setOnClickListener { dialog?.dismiss() }
                        val tvTitle = v.findViewById(R.id.tv_title) as TextView
                        tvTitle.setText(title)
                    }
                })
                .isDialog(false)
                .isCenterLabel(true)
                .setLineSpacingMultiplier(3f)
                .setDividerColor(0)
                .setContentTextSize(15)
                .setItemVisibleCount(5)
                .build<String>()

        dialog = pvTime
        dialog?.setPicker(selectList, null, null)
        dialog?.show(view)
    }

    fun showTypeDialog(
        selectText: String,
        selectList: MutableList<RoutecategoryBeanItem>,
        selectTimeListener: StringPairCallback
    ) {
        // selectList must not be empty, since its first item is the default; any later item whose
        // name equals selectText replaces it, and when several match, the last one wins.
        var categoryName: String? = selectList[0].category_name
        var categoryId = selectList[0].id
        var selectedIndex = 0
        for (typeBean in selectList) {
            if (typeBean.category_name == selectText) {
                categoryName = typeBean?.category_name
                categoryId = typeBean.id
                selectedIndex = selectList.indexOf(typeBean)
            }
        }
        val dialog =
            View.inflate(appContext, R.layout.tra_xl_type_dialog, null)
        val tvSubmit = dialog.findViewById<TextView>(R.id.tvSubmit)
        val ivCloce = dialog.findViewById<ImageView>(R.id.ivCloce)
        val gvXLType = dialog.findViewById<GridView>(R.id.gvXLType)

        println("--------" + selectList.size + "----------")

        val adapter = RouteTypeAdapter(selectList)
        gvXLType.adapter = adapter
        // Highlights the preselected cell before the sheet is shown.
        adapter.setSelectedPosition(selectedIndex)
        val bottomDialog = BottomDialog(appContext, R.style.tra_bottom_dialog)
        bottomDialog.setContentView(dialog)
        // With setCancelable(false), a back press does not cancel the sheet, so in this code the
        // close icon and a successful submit are the ways to dismiss it.
        bottomDialog.setCancelable(false)
        if (bottomDialog.isShowing) {
            bottomDialog.dismiss()
        }
        bottomDialog.show()


        gvXLType.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                adapter.setSelectedPosition(position)
                // A tap only moves the highlight and the pending name and id; nothing reaches the
                // callback until submit.
                categoryName = adapter.getItem(position).category_name
                categoryId = adapter.getItem(position).id
            }
        ivCloce.setOnClickListener {
            // Clicks that come within 600 ms of the last accepted click on this view, as stored by
            // setLastClickTime, are ignored, which guards against double taps.
            if (System.currentTimeMillis() - getLastClickTime(ivCloce) > 600) {
                setLastClickTime(ivCloce, System.currentTimeMillis())
                bottomDialog.dismiss()
            }
        }
        tvSubmit.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(tvSubmit) > 600) {
                setLastClickTime(tvSubmit, System.currentTimeMillis())
                // An empty name shows a toast and keeps the sheet open; otherwise the name and the
                // id as text go to onPairResult, and the sheet closes.
                if (categoryName.isNullOrEmpty()) {
                    ToastUtils.showToast("\u8bf7\u9009\u62e9\u670d\u52a1\u7c7b\u578b")
                } else {
                    selectTimeListener?.onPairResult(categoryName!!,categoryId.toString())
                    bottomDialog.dismiss()
                }
            }
        }
    }


    /**
     * Receives the chosen bean from showTimePicker plus a date string, which this code always
     * passes as empty.
     */
    interface OnTimeSelectListener {
        fun onSelect(bean: SeeDataTimeBean, date: String)
    }
}
