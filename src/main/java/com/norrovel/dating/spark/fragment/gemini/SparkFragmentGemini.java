/*
 * Adapts the shared spark fragment with its own panel settings, a centered match title and a
 * single last-round menu action. The menu is rebuilt from scratch after the base class adds its
 * items. Match results open a Gemini-styled dialog, and a second match is ignored while one is
 * still showing.
 */
package com.norrovel.dating.spark.fragment.gemini;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialogGemini;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

public class SparkFragmentGemini extends SparkFragment {

    @Override
    protected void initLetsMeetFrameLayoutViewConfig() {
        letsMeetFrameLayoutView.setPanelBottomViewVisible(true);
        letsMeetFrameLayoutView.setPanelAnimationIconVisible(false);
        letsMeetFrameLayoutView.setPanelCardCenterImgVisible(true);
    }

    @Override
    protected void setToolBar() {
        ((ToolbarActivity) mActivity).setCenterTitle(R.string.label_Match);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever the base class inflated, so only this variant's menu items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_letsmeet_virgo, menu);
        MenuItem item = menu.findItem(R.id.action_letsmeet_lastround);
        View actionView = item.getActionView();
        if (item != null) {
            ((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Drops rapid repeat taps so the match page is not opened twice.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    openPage("LetsmeetMatch");
                }
            });
        }
        // Called after the menu is built, so red-dot badges can attach to the fresh menu views.
        initLeftTopMenu();
    }

    @Override
    protected void initLeftTopMenu() {
        // Skips badge refresh while the fragment is hidden; onHiddenChanged-driven calls can retry
        // later.
        if (isHidden) {
            return;
        }


        refreshReddot(null);


    }

    @Override
    protected void prepareOptionsMenu(Menu menu) {
    }

    @Override
    protected void showMatchDialog(LetsMeetGameBean game) {
        // Guards against stacking dialogs when several matches arrive before the first is closed.
        if (mMatchDialog != null) {
            return;
        }
        mMatchDialog = new LetsMeetMatchDialogGemini(mContext, game);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                // Clearing the field on dismiss lets the next match open a new dialog.
                mMatchDialog = null;
            }

        });
        mMatchDialog.show();
    }
}
