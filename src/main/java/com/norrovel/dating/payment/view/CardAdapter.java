/*
 * Contract through which a pager's cards are read by position and their maximum elevation is set.
 */
package com.norrovel.dating.payment.view;

import android.view.View;

interface CardAdapter {

    int getMaxElevationFactor();

    int getCount();
 
    void setMaxElevationFactor(int maxElevationFactor);
    
    View getCardViewAt(int position);

}
