// Stands in for the CrystalRangeSeekbar library (com.crystal.crystalrangeseekbar), which no registry serves.
package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Told the selected range when a thumb is released.
 */
public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);
}
