/*
 * Sets up the Virgo variant of the Let's Meet swipe screen by overriding hooks of the shared
 * SparkFragment base class. It drops the toolbar and menu setup and swaps in a Virgo-specific card
 * layout view built from the loaded recommendation list. It styles the panel with a flat colour
 * and shows match results in the Virgo dialog. The dialog is tracked in the inherited mMatchDialog
 * field, which is set while a dialog is showing and cleared when it is dismissed.
 */
package com.norrovel.dating.spark.fragment.virgo;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuInflater;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.virgo.LetsMeetMatchDialogVirgo;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.virgo.LetsMeetFragmentLayoutViewVirgo;

public class SparkFragmentVirgo extends SparkFragment {
    private int tabIndex = 1;

    @Override
    protected void setToolBar() {

    }

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
        // The panel background is a solid ColorDrawable taken from the activity background colour,
        // not a gradient.
        letsMeetFrameLayoutView.setPanelBg(new ColorDrawable(ViewUtils.getColor(R.color.activity_bg)));
    }

    @Override
    protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
        // The base class calls this factory to get its card view. getRes() on the list bean
        // returns an empty list rather than null, so the view is built even before any
        // recommendations have loaded.
        return new LetsMeetFragmentLayoutViewVirgo(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
    }

    /**
     * Because super is not called, no menu is inflated for this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {

    }

    @Override
    protected void initLeftTopMenu() {

    }

    @Override
    protected void showMatchDialog(LetsMeetGameBean gameBean) {
        // This guard keeps at most one match dialog open; a match reported while one is visible is
        // ignored.
        if (mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchDialogVirgo(mContext, gameBean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on dismiss re-arms the guard above, so the next match can
                // open a new dialog.
                mMatchDialog = null;
            }
        });
        mMatchDialog.show();
    }

}
