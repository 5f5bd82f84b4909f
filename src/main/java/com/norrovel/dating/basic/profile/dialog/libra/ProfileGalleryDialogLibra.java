/*
 * Full-screen DialogFragment that pages through a user's public or private photos, starting at a
 * given index. newInstance packs the index, photo type and profile into arguments. onAttach
 * unpacks them and uses the photo type to choose which picture list to count. onCreateView builds
 * the pager and adapter, the "n/total" counter and a tap handler that hides or shows the top bar.
 * currentPos follows the selected page and is handed to OnDismissListener when the dialog is
 * dismissed.
 */
package com.norrovel.dating.basic.profile.dialog.libra;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.libra.LargeAlbumPagerAdapterLibra;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;
import java.util.Locale;

public class ProfileGalleryDialogLibra extends DialogFragment {

    public static final String TAG = "GalleryDialogFragment";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_PHOTO_TYPE = "photo_type";
    private static final String ARG_KEY_IS_PURE = "isPure";
    /**
     * Public and set directly by callers; when it is null, dismissal reports nothing.
     */
    public OnDismissListener mOnDismissListener;
    /**
     * True only when the profile's private-album approval status is exactly "1"; the adapter
     * receives it.
     */
    protected boolean isApproved = false;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private View ivReport;
    private UserProfileBean userProfileBean;
    private int index;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    private LargeAlbumPagerAdapterLibra largeAlbumWithPrivateViewPagerAdapter;
    private int currentPos;
    private String userId;
    private LinkedList<PictureBean> mProfileBeanPictures;
    /**
     * X coordinate of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;
    private boolean isHideBar = false;
    /**
     * When true, showing the bar again also shows the description.
     */
    private boolean isShowDescription = false;
    private int photoType;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    @BindViewById
    private FrameLayout flContentView;

    /**
     * The profile travels as a Serializable argument, so the dialog reads a restored copy rather
     * than the caller's object.
     */
    public static ProfileGalleryDialogLibra newInstance(int index, UserProfileBean userProfileBean, int photoType) {
        ProfileGalleryDialogLibra dialog = new ProfileGalleryDialogLibra();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY_INDEX, index);
        bundle.putInt(ARG_KEY_PHOTO_TYPE, photoType);
        bundle.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title, full-screen black theme makes the gallery cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, the profile, index and photo type all keep their default values.
        if (getArguments() == null) {
            return;
        }
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        photoType = getArguments().getInt(ARG_KEY_PHOTO_TYPE);
        if(userProfileBean != null) {
            userId = userProfileBean.getAccount().getUsr_id();
            // The photo type is matched against integer resources. A value that matches neither
            // leaves mProfileBeanPictures null, and the counter is then hidden.
            if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                mProfileBeanPictures = this.userProfileBean.getPictures();
            } else if(photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                mProfileBeanPictures = this.userProfileBean.getPrivate_pictures();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery,container,false);
        MasonViewUtils.getInstance(getContext()).inject(this , view);
        // Calling equals on the literal gives false when the status value is null.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        tvDescription.setVisibility(View.GONE);
        ivReport.setVisibility(View.GONE);
        // The Runnable lets the adapter close this dialog from inside a page.
        largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumPagerAdapterLibra(getActivity(), userProfileBean, isApproved, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },photoType);
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        // Kept in step with the pager, because onPageSelected only updates it on later page
        // changes.
        currentPos = index;
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        setIndexText();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                setIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // a tap without horizontal movement toggles the top bar and description
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Finger movement under 10 pixels counts as a tap: down at x=100 and up at
                        // x=105 toggles the bar, while up at x=140 is a swipe and changes nothing.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            if (!isHideBar) {
                                rlGalleryTop.setVisibility(View.GONE);
                                tvDescription.setVisibility(View.GONE);
                                isHideBar = true;
                            } else {
                                rlGalleryTop.setVisibility(View.VISIBLE);
                                if (isShowDescription) {
                                    tvDescription.setVisibility(View.VISIBLE);
                                }
                                isHideBar = false;
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        return view;
    }

    private void setIndexText() {
        if (mProfileBeanPictures != null&&mProfileBeanPictures.size()>0) {
            tvIndicator.setVisibility(View.VISIBLE);
            // Shows a 1-based position: currentPos 0 with 5 pictures gives "1/5". Locale.US keeps
            // the digits ASCII.
            tvIndicator.setText(String.format(Locale.US, "%d/%d", (currentPos + 1), mProfileBeanPictures.size()));
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDismissListener != null) {
            // Reports the last selected page, for example so the caller can scroll to match.
            mOnDismissListener.onDismiss(currentPos);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface OnDismissListener {
        void onDismiss(int currentPos);
    }
}
