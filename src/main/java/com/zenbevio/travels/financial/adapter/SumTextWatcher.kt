/*
 * Keeps an amount field between 0 and the item's sum on every edit, then records the value on the
 * item and posts that item on the default EventBus.
 */
package com.zenbevio.travels.financial.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.EditText
import com.zenbevio.travels.bean.ConsumeGiveResponse
import com.google.android.material.internal.TextWatcherAdapter
import org.greenrobot.eventbus.EventBus

class SumTextWatcher(private val editText: EditText, private val response: ConsumeGiveResponse) :
    TextWatcherAdapter() {
    @SuppressLint("RestrictedApi")
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // Writing "0" calls this watcher again, and that nested call does the clamping, storing
        // and posting as well.
        if (TextUtils.isEmpty(editText.text)) {
            editText.setText("0")
        }
        // Text that does not parse as a Long counts as Long.MAX_VALUE and is set to sum. For
        // example, with sum 5, typing 12 becomes 5.
        if ((editText.text.toString().toLongOrNull() ?: Long.MAX_VALUE)>response.sum){
            editText.setText(response.sum.toString())
        }
        // setText puts the cursor at the start, so this moves it back to the end.
        editText.setSelection(editText.text.length)
        response.input = editText.text.toString().toInt()
        EventBus.getDefault().post(response)
    }
}
