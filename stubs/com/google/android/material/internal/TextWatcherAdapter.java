// Stand-in for material's internal TextWatcherAdapter (absent from material 1.2.1, the newest aapt 29 reads): a TextWatcher whose callbacks do nothing until overridden.
package com.google.android.material.internal;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override public void afterTextChanged(Editable s) { }
}
