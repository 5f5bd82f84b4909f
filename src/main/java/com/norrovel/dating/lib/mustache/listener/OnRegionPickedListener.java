package com.norrovel.dating.lib.mustache.listener;

import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;

/**
 * Told the region picked in CountryPickDialog; state and city may be null when the pick ended
 * at a higher level.
 */
public interface OnRegionPickedListener {
    /**
     * Check state and city for null before reading their id or name.
     */
    void onRegionPicked(CountryTable country, StateTable state, CityTable city);
}
