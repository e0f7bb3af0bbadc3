/*
 * Builds a wheel picker with up to three linked levels of names, plus optional parallel code
 * lists, and reports the picked entry to an AddressSelectListener. Each constructor stores its
 * data and then calls buildPicker, so pickerView exists before any public method runs. On confirm,
 * the custom layout dismisses the picker and sends the wheel positions to the select callback.
 * That callback turns the positions into names and codes and passes them to the listener.
 * setListener supplies the listener and a mode value that is echoed back; without a listener, a
 * selection only updates firstIndex.
 */
package app.address.picker

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zenbevio.malllib.R

class AddressPickerDialog {

    /**
     * Created by buildPicker during construction; the public methods that use !! rely on that.
     */
    private var pickerView: OptionsPickerView<String>? = null
    private var firstIndex: Int = 0
    private var listener: AddressSelectListener? = null
    /**
     * Passed back unchanged to onFirstLevelChanged and onSecondLevelChanged; it stays 0 until
     * setListener is called.
     */
    private var mode: Int = 0
    private var title: String = ""
    private val context: Context
    private val firstData: List<String>
    private val secondData: List<List<String>>?
    private val thirdData: List<List<List<String>>>?
    private val autoShow: Boolean
    /**
     * The code lists match the name lists index for index; the first constructor leaves them null,
     * so every reported code is then empty.
     */
    private val firstCodeItems: List<String>?
    private val secondCodeItems: List<List<String>>?
    private val thirdCodeItems: List<List<List<String>>>?

    constructor(
        context: Context,
        title: String,
        firstData: List<String>,
        secondData: List<List<String>>? = null,
        thirdData: List<List<List<String>>>? = null,
        autoShow: Boolean = true
    ) {
        this.context = context
        this.title = title
        this.firstData = firstData
        this.secondData = secondData
        this.thirdData = thirdData
        this.autoShow = autoShow
        firstCodeItems = null
        secondCodeItems = null
        thirdCodeItems = null
        buildPicker()
    }

    /**
     * Same as the first constructor but also takes code lists, which must cover every index that
     * can be selected in the matching name lists.
     */
    constructor(
        context: Context,
        title: String,
        firstData: List<String>,
        secondData: List<List<String>>? = null,
        thirdData: List<List<List<String>>>? = null,
        firstCodeItem: List<String>,
        secondCodeItems: List<List<String>>? = null,
        thirdCodeItems: List<List<List<String>>>? = null,
        autoShow: Boolean = true
    ) {
        this.context = context
        this.title = title
        this.firstData = firstData
        this.secondData = secondData
        this.thirdData = thirdData
        this.autoShow = autoShow
        this.firstCodeItems = firstCodeItem
        this.secondCodeItems = secondCodeItems
        this.thirdCodeItems = thirdCodeItems
        buildPicker()
    }

    fun setListener(listener: AddressSelectListener?, mode: Int) {
        this.listener = listener
        this.mode = mode
    }

    fun setFirstSelection(index: Int) {
        pickerView?.setSelectOptions(index)
    }

    fun setSelection(first: Int, second: Int, third: Int) {
        pickerView?.setSelectOptions(first, second, third)
    }

    fun showAt(anchor: View) {
        pickerView?.show(anchor)
    }

    /**
     * Index of the first-level entry from the last confirmed selection, or 0 before any selection.
     */
    fun getFirstIndex(): Int = firstIndex

    fun dismissIfShowing() {
        if (pickerView!!.isShowing) {
            pickerView!!.dismiss()
        }
    }

    /**
     * Replaces the wheels with one unlinked column of items; when autoShow is false, this is how
     * the picker gets data.
     */
    fun setItems(items: List<String>?) {
        pickerView!!.setNPicker(items, null, null)
    }

    private fun buildPicker() {
        pickerView = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                firstIndex = options1
                // A first index that is out of range skips all the name callbacks, but the
                // position callback below still runs.
                if (listener != null && options1 < firstData.size) {
                    val firstLevelName = firstData[options1]
                    // A missing code list gives an empty id; a list that is present must have an
                    // entry at options1.
                    val firstLevelId = firstCodeItems?.get(options1) ?: ""

                    var secondName = ""
                    var secondId = ""
                    // The second name is read only when both its row and its column exist;
                    // otherwise the name and id stay empty, e.g. options2 of 3 against a row of 2
                    // entries.
                    if (secondData != null && options1 < secondData.size
                        && options2 < secondData[options1].size
                    ) {
                        secondName = secondData[options1][options2]
                        secondId = secondCodeItems?.get(options1)?.get(options2).orEmpty()
                    }

                    var thirdName = ""
                    var thirdId = ""
                    if (thirdData != null
                        && options1 < thirdData.size
                        && options2 < thirdData[options1].size
                        && options3 < thirdData[options1][options2].size
                    ) {
                        thirdName = thirdData[options1][options2][options3]
                        thirdId = thirdCodeItems?.get(options1)?.get(options2)?.get(options3).orEmpty()
                    }

                    // Names are joined with no separator, e.g. North, East and Park give
                    // NorthEastPark; the four calls always run in this order.
                    listener!!.onFirstLevelChanged(firstLevelName + secondName + thirdName, mode)
                    listener!!.onRegionSelected(firstLevelName, secondName, thirdName)
                    listener!!.onSecondLevelChanged(firstLevelName, options1, mode)
                    listener!!.onFullAddressSelected(firstLevelName, secondName, thirdName, firstLevelId, secondId, thirdId)
                }
                // Runs after every selection, even when the first index was out of range.
                listener?.onPositionsChanged(options1, options2, options3)
            }
        }).setLayoutRes(R.layout.ec_dialog_select_address, object : CustomListener {
            override fun customLayout(v: View?) {
                v!!.findViewById<View>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pickerView!!.dismiss()
                        // returnData passes the current wheel positions to the select listener
                        // above, so confirming is what triggers onOptionsSelect.
                        pickerView!!.returnData()
                    }
                })
                v.findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Cancel only hides the picker; no callbacks fire.
                        pickerView!!.dismiss()
                    }
                })
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                tvTitle.setText(title)
            }
        })
            .isDialog(false)
            .isCenterLabel(true)
            .setLineSpacingMultiplier(3F)
            .setDividerColor(0)
            .setContentTextSize(15)
            .setItemVisibleCount(8)
            .build()

        // When autoShow is false, the wheels get no data here and setItems must fill them.
        if (autoShow) {
            pickerView?.setPicker(firstData, secondData, thirdData)
        }
    }
}
