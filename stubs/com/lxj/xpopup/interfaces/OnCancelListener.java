// Stand-in for XPopup's OnCancelListener (com.lxj:xpopup, not on Maven Central): called when the cancel button is pressed.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
