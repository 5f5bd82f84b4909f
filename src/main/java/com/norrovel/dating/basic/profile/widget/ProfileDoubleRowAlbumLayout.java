/*
 * Shows a profile's public and private pictures in a four-column vertical grid and opens a gallery
 * dialog when one is tapped. The constructor inflates layout_profile_album, injects its
 * NoScrollRecyclerView through the annotation-based view binder and sets the grid layout manager.
 * showProfileAlbum supplies the bean, adapter and FragmentManager, so it must run before any tap,
 * because onClick uses both.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileDoubleRowAlbumAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

public class ProfileDoubleRowAlbumLayout extends FrameLayout implements ProfileDoubleRowAlbumAdapter.OnItemClickListener {
    /**
     * Filled by the inject call in the constructor; initView must run after injection.
     */
    @BindViewById
    private NoScrollRecyclerView rvProfileAlbum;
    private ProfileDoubleRowAlbumAdapter albumAdapter;
    private FragmentManager fragmentManager;
    private UserProfileBean userProfileBean;

    private Context mContext;

    public ProfileDoubleRowAlbumLayout(Context context) {
        this(context,null);
    }

    public ProfileDoubleRowAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileDoubleRowAlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with a null parent drops the XML root's layout parameters; addView then gives
        // the view FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_album, null, false);
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);
        initView();
    }

    /**
     * Each call replaces the layout manager and adapter, so calling it again swaps the grid's
     * contents. userProfileBean must not be null.
     */
    public void showProfileAlbum(UserProfileBean userProfileBean, FragmentManager fragmentManager,boolean isPrivate) {
        initView();
        this.userProfileBean = userProfileBean;
        LinkedList<PictureBean> pictures = userProfileBean.getPictures();
        albumAdapter = new ProfileDoubleRowAlbumAdapter(mContext, pictures, userProfileBean.getPrivate_pictures(),isPrivate);
        albumAdapter.setListener(this);
        rvProfileAlbum.setAdapter(albumAdapter);
        this.fragmentManager = fragmentManager;
    }

    /**
     * The adapter reports the tapped position, which is passed to the gallery dialog with the
     * whole profile bean.
     */
    @Override
    public void onClick(int position) {
        ProfileGalleryDialog.newPureInstance(position, userProfileBean)
                .show(fragmentManager, "GalleryDialogFragment");
    }


    private void initView() {
        // Four spans per row, with the manager's own scrolling turned off.
        NoScrollGridLayoutManager galleryLayoutManager = new NoScrollGridLayoutManager(mContext, 4);
        galleryLayoutManager.setEnableScroll(false);
        galleryLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvProfileAlbum.setLayoutManager(galleryLayoutManager);
    }
}
