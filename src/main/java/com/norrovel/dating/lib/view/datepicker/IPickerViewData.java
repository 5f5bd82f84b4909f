package com.norrovel.dating.lib.view.datepicker;

/**
 * Item that supplies its own text for display in a picker wheel.
 */
public interface IPickerViewData {
    /**
     * Returns the text the wheel draws for this item.
     */
    String getPickerViewText();
}
