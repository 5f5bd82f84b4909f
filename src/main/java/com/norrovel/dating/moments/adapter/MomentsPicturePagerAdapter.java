/*
 * Shows a moment's pictures as ViewPager pages and opens a gallery dialog when a picture is
 * tapped. The pages are pre-built views supplied by the caller, and the adapter only adds them to
 * the pager and removes them again. A tap goes through pictureItemClick, which builds a
 * MomentsGalleryDialog from the moment's new images and hands it the picture listener, the
 * block-user listener and the outer pager. The block and hide-like-and-comment flags are kept here
 * so each dialog opened later gets them.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentsPicturePagerAdapter extends PagerAdapter {

    private Context context;
    private boolean isBlock;
    private boolean isShowAllComments;
    private List<View> viewList;
    private FragmentManager manager;
    private List<PictureBean> listPictures;
    public ActivityItemBean mActivityItemBean;

    private MomentsGalleryDialog galleryDialogFragment;
    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;

    private ViewPager vpAlbum;

    private boolean isHideLikeandComment = false;

    /**
     * Sets only the context and views, so the moment bean, outer pager and picture list stay null.
     */
    public MomentsPicturePagerAdapter(Context context, List<View> viewList) {
        this.context = context;
        this.viewList = viewList;
    }

    public MomentsPicturePagerAdapter(Context context, ViewPager vpAlbum, List<View> viewList, FragmentManager manager,
            List<PictureBean> listPictures, ActivityItemBean mActivityItemBean, boolean isBlock, boolean isShowAllComments, BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener) {
        this.viewList = viewList;
        this.listPictures = listPictures;
        this.manager = manager;
        this.context = context;
        this.mActivityItemBean = mActivityItemBean;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
        this.mOnclickBlockUserListener = mOnclickBlockUserListener;
        this.vpAlbum = vpAlbum;
    }

    private MomentsPictureListener pictrueListener;

    public void setPictrueListener(MomentsPictureListener pictrueListener) {
        this.pictrueListener = pictrueListener;
    }

    @Override
    public int getCount() {
        // A null or empty view list yields zero pages.
        return (viewList != null && viewList.size() > 0) ? viewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a page's key object and its view are
        // the same instance.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in viewList, so instantiateItem can add it again when the
        // page comes back.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Pages come from the caller's list by index rather than being inflated, so the list must
        // hold at least getCount() views.
        View picture = viewList.get(position);
        container.addView(picture);

        SimpleDraweeView ivPicture = (SimpleDraweeView) picture.findViewById(R.id.ivPicture);
        // A page without an ivPicture view is still shown but does not respond to taps.
        if (ivPicture != null) {
            ivPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pictureItemClick(position);
                }
            });
        }

        return viewList.get(position);
    }

    protected void pictureItemClick(int position) {
        // No gallery opens until setPictrueListener has been called.
        if (pictrueListener == null) return;

        // The gallery opens only when the moment has at least one new image, and it gets the
        // tapped page position as its first argument.
        if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
            galleryDialogFragment = new MomentsGalleryDialog(position,
                    mActivityItemBean.getNew_images(), mActivityItemBean.getUsr_id(), mActivityItemBean,
                    1, false, isBlock, isShowAllComments);

            // The context is cast to BaseActivity, so this adapter must be created with a
            // BaseActivity context.
            galleryDialogFragment.setPictureListener(pictrueListener)
                    .setOnclickBlockUserListener(mOnclickBlockUserListener)
                    .show((BaseActivity)context);

            galleryDialogFragment.setOutViewPage(vpAlbum);

            // The hide flag is applied after show and only when it is true.
            if (isHideLikeandComment)
                galleryDialogFragment.HideLikeAndComment(isHideLikeandComment);

            AnalyticsHelper.logEvent("Blogs_Moments_Content_Photo");
        }
    }

    /**
     * Also updates the last gallery opened, if any, so an open dialog matches the new block state.
     */
    public void setBlock(boolean isBlock) {
        this.isBlock = isBlock;
        if (galleryDialogFragment != null) {
            galleryDialogFragment.setBlock(isBlock);
        }
    }

    /**
     * Affects only galleries opened after this call.
     */
    public void hideCommentandLike(boolean isHideLikeandComment){
        this.isHideLikeandComment = isHideLikeandComment;
    }

}
