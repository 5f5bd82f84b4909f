/*
 * Shows a profile's public pictures as a four-column grid through ProfileAlbumAdapter, which is
 * also given the number of private pictures. Tapping a cell opens ProfileGalleryDialog at that
 * position with the whole profile. showProfileAlbum must be called before any tap, because onClick
 * uses the profile and the FragmentManager stored by that call.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileAlbumAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.LinkedList;

public class ProfileAlbumLayout extends FrameLayout implements ProfileAlbumAdapter.OnItemClickListener {

    @BindViewById
    private NoScrollRecyclerView rvProfileAlbum;

    private ProfileAlbumAdapter albumAdapter;
    private UserProfileBean userProfileBean;
    private FragmentManager fragmentManager;
    private Context mContext;


    public ProfileAlbumLayout(Context context) {
        this(context, null);
    }

    public ProfileAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileAlbumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_profile_album, null, false);
        MasonViewUtils.getInstance(context).inject(this, view);
        addView(view);
        initView();
    }

    /**
     * Each call installs a new layout manager and a new adapter. A null private list counts as 0
     * private pictures.
     */
    public void showProfileAlbum(UserProfileBean userProfileBean, FragmentManager fragmentManager) {
        initView();
        this.userProfileBean = userProfileBean;
        int privateSize = userProfileBean.getPrivate_pictures() != null ? userProfileBean.getPrivate_pictures().size() : 0;
        LinkedList<PictureBean> dataSource = userProfileBean.getPictures();
        albumAdapter = new ProfileAlbumAdapter(mContext, dataSource, privateSize);
        albumAdapter.setListener(this);
        rvProfileAlbum.setAdapter(albumAdapter);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(int position) {
        // The adapter's position and the full profile go to the dialog, which is shown under the
        // tag "GalleryDialogFragment".
        ProfileGalleryDialog fragment = ProfileGalleryDialog.newPureInstance(position, userProfileBean);
        fragment.show(fragmentManager, "GalleryDialogFragment");
    }

    /**
     * The grid has four columns with scrolling turned off. It runs from both the constructor and
     * showProfileAlbum.
     */
    private void initView() {
        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(mContext, 4);
        noScrollGridLayoutManager.setEnableScroll(false);
        noScrollGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvProfileAlbum.setLayoutManager(noScrollGridLayoutManager);
    }
}
