// Stand-in for Android-PickerView's IPickerViewData (library not served by any registry): an item
// of an OptionsPickerView that gives its own display text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
