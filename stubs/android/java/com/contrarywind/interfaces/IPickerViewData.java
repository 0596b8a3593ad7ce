package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData (not served): the text an option shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
