/*
 * Holds the shared settings of moment-list RecyclerView adapters: view-type and page-tag
 * constants, the activity items, display flags, optional header and toolbar views, and two click
 * callbacks. The class only stores these values through setters and public fields; it renders
 * nothing itself, so subclasses read them when they build and bind rows. The setters can be called
 * in any order, but each value has to be set before the subclass reads it.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovel.dating.lib.bean.ActivityItemBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMomentsAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes for normal, footer and header rows, which subclasses can return from
     * getItemViewType.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_HEADER = 3;

    /**
     * Marks whether the adapter serves the main page (1) or a sub page (2); the value is stored
     * through setPageTag.
     */
    public static final int PAGE_TAG_MAIN = 1;
    public static final int PAGE_TAG_SUB = 2;

    protected Context mContext;
    protected int pageTag;
    /**
     * Stays -1 until setLayoutID supplies a layout resource.
     */
    protected int layoutID = -1;
    /**
     * Starts empty so reading it before setActivityList does not meet null; setActivityList stores
     * the caller's list reference in place of this one.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    public String notificationId;
    protected String profileID;
    /**
     * Defaults to 0 until setLimitCommentCnt changes it.
     */
    protected int limitCommentCnt = 0;
    protected boolean ifNeedTitle = true;
    public boolean isAvatar = true;
    protected LayoutInflater layoutInflater;
    /**
     * Public and null by default; a subclass can show a header row when this is set.
     */
    public View mHeaderView = null;
    protected boolean profileneedshowTime;
    protected boolean isBlock;
    /**
     * False by default; setNeedFooter and isNeedFooter read and write it.
     */
    protected boolean needFooter = false;
    protected boolean showRegion = true;
    protected onClickCurrentUserListener mOnClickCurrentUserListener;
    protected onClickBlockUserListener mOnclickBlockUserListener;
    public boolean isUserProfile = false;
    public boolean isPreviewMyProfile = false;
    protected boolean onlyNeedHeader;
    protected Toolbar toolbar;

    public void setProfileneedshowTime(boolean profileneedshowTime) {
        this.profileneedshowTime = profileneedshowTime;
    }

    public boolean isNeedFooter() {
        return needFooter;
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
    }

    public void setmOnClickCurrentUserListener(onClickCurrentUserListener mOnClickCurrentUserListener) {
        this.mOnClickCurrentUserListener = mOnClickCurrentUserListener;
    }

    /**
     * Callback with no arguments, installed through setmOnClickCurrentUserListener.
     */
    public interface onClickCurrentUserListener {
        void onClickCurrentUser();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setPageTag(int pageTag) {
        this.pageTag = pageTag;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public void setActivityList(List<ActivityItemBean> activityList) {
        this.activityList = activityList;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public void setLimitCommentCnt(int limitCommentCnt) {
        this.limitCommentCnt = limitCommentCnt;
    }

    public void setIfNeedTitle(boolean ifNeedTitle) {
        this.ifNeedTitle = ifNeedTitle;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * Callback with no arguments, installed through setOnclickBlockUserListener.
     */
    public interface onClickBlockUserListener {
        void onClickBlockUser();
    }

    public void setOnclickBlockUserListener(onClickBlockUserListener onclickBlockUserListener) {
        mOnclickBlockUserListener = onclickBlockUserListener;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setOnlyNeedHeader(boolean onlyNeedHeader) {
        this.onlyNeedHeader = onlyNeedHeader;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public boolean isShowRegion() {
        return showRegion;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }
}
