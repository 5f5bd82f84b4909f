/*
 * Shows caller-supplied views for public photos, one per page, adding each view from the list to
 * the pager when it is instantiated. A tap on a page's photo view opens ProfileGalleryDialogLibra
 * at that index with the public-layout integer. The dialog receives the profile and dismiss
 * listener fields as they stand when the tap happens.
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

public class PublicPhotoPicturesAdapter extends PagerAdapter {

    private List<View> viewList;
    private  UserProfileBean userProfileBean;
    private FragmentManager manager;
    public PublicPhotoPicturesAdapter(List<View> viewList, UserProfileBean userProfileBean, FragmentManager manager) {
        this.viewList = viewList;
        this.userProfileBean = userProfileBean;
        this.manager=manager;
    }

    /**
     * The click handler reads the field only when tapped, so replacing the profile here affects
     * every later dialog, including ones opened from pages created earlier.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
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
        // The same view instance from the list is added here, so destroyItem has to remove it from
        // the container before this position can be instantiated again.
        View view = viewList.get(position);
        container.addView(view);
        LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) view.findViewById(R.id.simpleDraweeViewAlbumItem);
        if (simpleDraweeViewAlbumItem != null) {
            simpleDraweeViewAlbumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed to the dialog is the page position captured when the page
                    // was built. notifyDataSetChanged rebuilds the pages, which renews it.
                    ProfileGalleryDialogLibra galleryDialogFragment = ProfileGalleryDialogLibra.newInstance(position,
                            userProfileBean,
                            ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                    galleryDialogFragment.mOnDismissListener = mOnDismissListener;
                    galleryDialogFragment.show(manager, "GalleryDialogFragment");
                }
            });
        }

        return view;

    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-instantiate all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Assigned to each dialog just before it is shown, so a listener set at any time before a tap
     * is used for that tap.
     */
    public ProfileGalleryDialogLibra.OnDismissListener mOnDismissListener;
}
