/*
 * Builds the last-login toolbar: if the fragment is attached to a ToolbarActivity, the left text
 * shows the sort title with a down arrow and uses the inherited sortClickListener.
 */
package com.norrovel.dating.browse.fragment.aries;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

public class LastLoginFragmentAries extends LastLoginFragment {


    @Override
    protected void setToolBar() {

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if(activity==null){
            return;
        }

        activity.setLeftTextAsHome(R.string.label_browse_sort_title, R.drawable.tool_bar_down_icon, sortClickListener);

    }

}
