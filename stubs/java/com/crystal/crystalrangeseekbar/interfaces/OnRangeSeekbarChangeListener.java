// Stands in for the CrystalRangeSeekbar library (com.crystal.crystalrangeseekbar), which no registry serves.
package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Told the selected range on every change, while dragging too.
 */
public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
