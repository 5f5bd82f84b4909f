/*
 * Contract for a blog component tied to one profile: initParam supplies the fragment manager,
 * profile id and flags together, and the single setters change those values later.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.norrovel.dating.lib.listener.OnUserBlockedListener;

public interface IBlogManager {
    View createMyBlogLayout(Context mContext);
    void initParam(FragmentManager fragmentManager, String profileId, boolean isMyOwnBlog, boolean isBlockByMe, boolean apiFlag, boolean shareWhatsapp);
    void setIsMyOwnBlog(boolean isMyOwnBlog);
    void setProfileId(String profileId);
    void setBlockByMe(boolean isBlockByMe);
    void setOnUserBlockedListener(OnUserBlockedListener listener);
    void notifyDataSetChanged();
    void startLoadingData();

    void doPostBlog();
    void release();
}
