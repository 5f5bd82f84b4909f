/*
 * Sets up the Let's Meet swipe screen for this theme by overriding hooks of the shared
 * SparkFragment base class. It keeps the options menu empty, styles the card panel with a gradient
 * background, and opens this theme's match dialog. The inherited mMatchDialog field stays set
 * while a dialog is showing and is cleared when that dialog is dismissed.
 */
package com.norrovel.dating.spark.fragment.taurus;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchPiscesDialog;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentTaurus extends SparkFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after the super call removes any items the base class added, so this screen
        // shows no options menu.
        menu.clear();
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        // The gradient drawable fills the panel; the bottom view is shown and the animation icon
        // hidden.
        letsMeetFrameLayoutView.setPanelBg(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
    }

    protected void refreshReddot() {

    }


    @Override
    protected void initLeftTopMenu() {
    }

    @Override
    protected void showMatchDialog(LetsMeetGameBean gameBean) {
        // Only one match dialog may be open at a time, so a second match that arrives while a
        // dialog is up is dropped rather than stacked.
        if (mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchPiscesDialog(mContext, gameBean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting the field on dismiss is what lets the next match open a dialog;
                // without it, every later call would return early.
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }
}
