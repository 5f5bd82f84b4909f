/*
 * Pages through a list of views built by the caller and adds each one to the pager when it is
 * instantiated. Tapping a page's photo view opens ProfileGalleryDialogLibra at that page's index
 * with the private-layout integer. The dialog receives the profile and dismiss listener that the
 * adapter holds at the moment of the tap, not at page creation.
 */
package com.norrovel.dating.basic.profile.adapter.libra;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.libra.ProfileGalleryDialogLibra;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;

import java.util.List;

public class PrivatePhotoPicturesAdapter extends PagerAdapter {

    private List<View> viewList;
    private UserProfileBean userProfileBean;
    private FragmentManager manager;

    /**
     * The click handler reads this field when tapped, so a profile set here also applies to
     * dialogs opened from pages already on screen.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    public PrivatePhotoPicturesAdapter(List<View> viewList, UserProfileBean userProfileBean, FragmentManager manager) {
        this.viewList = viewList;
        this.userProfileBean = userProfileBean;
        this.manager = manager;
    }

    @Override
    public int getCount() {
        if (viewList != null && viewList.size() > 0) {
            return viewList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is the view object from the list itself. destroyItem must detach it before the
        // pager instantiates the same position again, because a view can have only one parent.
        View view = viewList.get(position);
        container.addView(view);
        LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
        if (simpleDraweeViewAlbumItem != null) {
            simpleDraweeViewAlbumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the page is instantiated. Because getItemPosition
                    // returns POSITION_NONE, notifyDataSetChanged rebuilds the pages and refreshes
                    // the captured value.
                    ProfileGalleryDialogLibra galleryDialogFragment =
                            ProfileGalleryDialogLibra.newInstance(position, userProfileBean,
                                    ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                    galleryDialogFragment.mOnDismissListener = mOnDismissListener;
                    galleryDialogFragment.show(manager, "GalleryDialogFragment");
                }
            });
        }

        return view;

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * This listener is copied into each new dialog at tap time. Leaving it null gives the dialog a
     * null listener.
     */
    public ProfileGalleryDialogLibra.OnDismissListener mOnDismissListener;
}
