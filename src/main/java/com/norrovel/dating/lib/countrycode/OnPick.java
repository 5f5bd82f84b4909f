/*
 * Callback that receives the Country the user picked.
 */
package com.norrovel.dating.lib.countrycode;

public interface OnPick {
    void onPick(Country country);
}
