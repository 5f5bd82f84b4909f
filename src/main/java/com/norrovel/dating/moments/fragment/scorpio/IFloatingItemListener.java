/*
 * Callback that receives the clicked row view and its FloatingItem from FloatingActionView.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.view.View;

public interface IFloatingItemListener {

    void onItemClick(View v, FloatingItem item);

}
