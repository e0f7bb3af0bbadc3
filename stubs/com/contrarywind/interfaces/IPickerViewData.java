// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind, not on Maven Central): an option item that supplies its own display text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
