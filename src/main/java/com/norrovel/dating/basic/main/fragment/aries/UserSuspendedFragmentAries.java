/*
 * Shows the suspended-account layout and hides the host toolbar on creation and each time the
 * fragment is unhidden or becomes the visible page. Subclasses change the toolbar handling by
 * overriding setToolBar.
 */
package com.norrovel.dating.basic.main.fragment.aries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

public class UserSuspendedFragmentAries extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_suspended_aries, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setToolBar();
        }
    }

    /**
     * Does nothing before attach or when the host has no toolbar, though the host must still be a
     * ToolbarActivity for the cast to pass.
     */
    public void setToolBar() {
        if (mActivity != null) {
            ToolbarActivity baseActivity = (ToolbarActivity) mActivity;
            if (baseActivity.getToolBar() != null) {
                baseActivity.getToolBar().setVisibility(View.GONE);
            }
        }
    }
}
