/*
 * Feeds a ViewPager with a user's full-size album pages plus up to three supplied views. A request
 * page comes first when the user has no public photos, a private page stands in for private photos
 * when not approved, and an upgrade page can follow the pictures. UserAlbumManager supplies the
 * counts and picture list once, in the constructor. getCount sets needUpgradeView, which
 * instantiateItem reads, so getCount must run before pages are built. Picture pages load through
 * Fresco and run the supplied Runnable on a single tap.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * 大图ViewPager适配器
 */
public class LargeAlbumWithPrivateViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "LargeAlbumWithPrivateVi";
    private Context context;
    private List<PictureBean> listPictures;
    private UserAlbumManager userAlbumManager;
    private UserProfileBean userProfileBean;
    private View mPrivateView;
    private View mPublicRequestView;
    private View mUpgradeView;
    private boolean isApproved;
    private boolean needUpgradeView;

    private Runnable runnable;
    /**
     * These counts are taken once at construction and are not refreshed later.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryShowNum = 0;

    /**
     * When true, page 0 is the request view and every later position is shifted by one.
     */
    private boolean isShowPublicRequest = false;

    public LargeAlbumWithPrivateViewPagerAdapter(Context context,
                                                 UserProfileBean userProfileBean,
                                                 boolean isApproved,
                                                 View mPublicRequestView,
                                                 View mPrivateView,
                                                 View mUpgradeView,
                                                 Runnable run) {
        this.context = context;
        this.userProfileBean = userProfileBean;
        this.runnable = run;
        this.mPublicRequestView = mPublicRequestView;
        this.mPrivateView = mPrivateView;
        this.mUpgradeView = mUpgradeView;
        this.isApproved = isApproved;
        userAlbumManager = UserAlbumManager.getInstance();
        this.publicPhotoNum = userAlbumManager.getPublicAlbum(userProfileBean).size();
        this.privatePhotoNum = userAlbumManager.getPrivateAlbum(userProfileBean).size();
        this.luxuryShowNum = userAlbumManager.getLuxuryAlbum(userProfileBean).size();
        listPictures = userAlbumManager.getUserAllPictureList(userProfileBean, isApproved, isMyProfile());
        if(publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    /**
     * Replaces the upgrade view and re-applies the constructor's rule for the request page; it
     * does not notify the pager.
     */
    public void setUpgradeView(View mUpgradeView) {
        this.mUpgradeView = mUpgradeView;
        if(publicPhotoNum == 0 && mPublicRequestView != null) {
            isShowPublicRequest = true;
        }
    }

    @Override
    public int getCount() {
        // With no request page, 3 public, 1 luxury and 2 private photos, not approved: 3 + 1 + 1 =
        // 5 pages, the last being the private view.
        int count = isShowPublicRequest ? 1 : 0;
        if (privatePhotoNum > 0 && !isApproved){
            return count + publicPhotoNum + luxuryShowNum +1;
        }else {
            UserBean user = App.getUser_2();
            // A non-golden viewer of a profile with no private photos and a non-empty list gets
            // one extra upgrade page; needUpgradeView is never reset once set here.
            if (userProfileBean != null && !user.isGolden()
                                 && privatePhotoNum == 0
                                && listPictures.size() > 0
                                && mUpgradeView != null){
                needUpgradeView = true;
                return count + publicPhotoNum + luxuryShowNum + privatePhotoNum +1;
            } else {
                // A null list gives zero pages, dropping the request page as well.
                return listPictures != null ? count + listPictures.size() : 0;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(position == 0 && isShowPublicRequest) {
            View view = mPublicRequestView;
            container.addView(view);
            return view;
        }
        if (privatePhotoNum > 0 && !isApproved) {
            // Positions after the public and luxury pages map to the private view, using > when
            // the request page holds index 0. Example: a request page, 0 public and 1 luxury photo
            // make position 2 the private view.
            if((isShowPublicRequest && position > publicPhotoNum + luxuryShowNum ) || (!isShowPublicRequest && publicPhotoNum >= 0 && position >= publicPhotoNum + luxuryShowNum)){
                if(mPrivateView != null) {
                    View view = mPrivateView;
                    container.addView(view);
                    return view;
                }
            }
        }
        int listPicturesSize = 0;
        if (listPictures != null && listPictures.size() > 0) {
            listPicturesSize = listPictures.size();
        }
        // The same offset rule places the upgrade page at the first position after the pictures.
        if ((isShowPublicRequest && position > listPicturesSize) || (!isShowPublicRequest && position >= listPicturesSize)){
            if (needUpgradeView && mUpgradeView != null){
                View view = mUpgradeView;
                container.addView(view);
                return view;
            }
        }
        if (listPictures == null || listPictures.size() <= 0) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);

        ZoomableDraweeView photoView = (ZoomableDraweeView) view.findViewById(R.id.photo);
        if (photoView != null) {
            // Removes the request-page offset; the clamp keeps the index from going negative.
            if (isShowPublicRequest) {
                position --;
            }
            if (position < 0) position = 0;
            PictureBean bean = listPictures.get(position);
            String pictureUrlPath = bean.getPicture();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pictureUrlPath)).build();
            // Tap-to-retry lets a failed load be retried by tapping, and the view's old controller
            // is handed over for reuse.
            PipelineDraweeController pipelineDraweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(photoView.getController())
                    .build();
            photoView.setController(pipelineDraweeController);
            view.setTag(pictureUrlPath);

            if(runnable != null){
              photoView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
                  @Override
                  public boolean onSingleTapUp(MotionEvent e) {
                      // Runs the supplied callback on each single tap; returning false leaves the
                      // event unconsumed.
                      runnable.run();
                      return false;
                  }
              });
            }
            container.addView(view);
        }

        return view;
    }

    /**
     * 判断是否是我的资料
     */
    private boolean isMyProfile() {
        // A missing profile, account, id or signed-in user makes this false; otherwise the two
        // user ids are compared.
        if (userProfileBean == null || userProfileBean.getAccount() == null || TextUtils.isEmpty(userProfileBean.getAccount().getUsr_id()) || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            return false;
        } else if (App.getUser_2().getUsr_id().equals(userProfileBean.getAccount().getUsr_id())) {
            return true;
        } else {
            return false;
        }
    }

}
