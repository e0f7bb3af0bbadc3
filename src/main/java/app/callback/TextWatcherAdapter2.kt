/*
 * Gives each TextWatcher callback an empty body, so a subclass overrides only the ones it needs;
 * afterTextChanged also accepts a null Editable.
 */
package app.callback

import android.text.Editable
import android.text.TextWatcher

abstract class TextWatcherAdapter2 : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


    }

}
