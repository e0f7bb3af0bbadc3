// Stand-in for Android-PickerView (not on Maven Central): called each time the picked time changes while scrolling.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
