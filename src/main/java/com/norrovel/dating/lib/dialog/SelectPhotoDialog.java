/*
 * A selectable-photo bottom sheet with five actions: take, choose, delete, skip and cancel. Each
 * tap is reported to an OnItemListener as one of the SELECT_PHOTO_* codes. The constructor flags
 * decide which rows are visible, and they are read only when initView runs. Cancelling by the
 * button or the back key also finishes the host screen when it is an ImageSelectorActivity, unless
 * cancelOnlyDialog was used.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView takePhoto;
    private TextView choosePhoto;
    private TextView cancel;
    private TextView delete;
    private TextView mTitle;
    //选择图片
    private View ivView0;
    //选择图片
    private View ivView1;
    //选择图片
    private View ivView2;
    private View skipView;
    private View deleteLine;
    private View cancelLine;
    /**
     * Type codes passed to OnItemListener.onItemClicked; the cancel button and the back key both
     * report SELECT_PHOTO_BACK_KEY.
     */
    public static final int SELECT_PHOTO_TAKE_PHOTO = 0;
    public static final int SELECT_PHOTO_CHOOSE_PHOTO = 1;
    public static final int SELECT_PHOTO_BACK_KEY = 2;//返回键或说是取消
    public static final int SELECT_PHOTO_DELETE = 3;
    public static final int SELECT_PHOTO_SKIP = 4;
    /**
     * These flags are read only inside initView, so they must be set before it runs; changing them
     * afterwards has no visible effect.
     */
    private boolean isShowDelete = false;
    private boolean isCancel = true;
    private boolean isImage = false;
    //取消时是否同时关闭所在的界面
    private boolean isFinish = true;
    private OnItemListener mItemListener = null;

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int type);
    }

    public SelectPhotoDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    public SelectPhotoDialog(Context context, int res) {
        super(context, res);
        this.mContext = context;
        initView();
    }

    /**
     * isShowDelete is assigned before initView because initView reads it to show or hide the
     * delete row and its divider.
     */
    public SelectPhotoDialog(Context context, int res, boolean isShowDelete) {
        super(context, res);
        this.mContext = context;
        this.isShowDelete = isShowDelete;
        initView();
    }

    /**
     * The chained constructor has already run initView with the default flags, so initView is
     * called again after the flags are set to re-inflate the layout and apply them.
     */
    public SelectPhotoDialog(Context context, boolean isCancel, boolean isImage) {
        this(context, R.style.popup_dialog2);
        this.mContext = context;
        this.isImage = isImage;
        this.isCancel = isCancel;
        initView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Rebinds every view and listener from a fresh setContentView, so it is safe to call more than
     * once; image mode shows the three image views and hides the title.
     */
    private void initView() {
        setContentView(R.layout.dialog_my_profile_select_photo);
        takePhoto = (TextView) findViewById(R.id.dialog_tv_take_photo);
        takePhoto.setOnClickListener(this);
        choosePhoto = (TextView) findViewById(R.id.dialog_tv_choose_photo);
        choosePhoto.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        cancel.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.dialog_tv_delete_photo);
        deleteLine = findViewById(R.id.delete_line);
        delete.setOnClickListener(this);

        cancelLine = findViewById(R.id.cancel_line);

        mTitle = (TextView) findViewById(R.id.title);
        ivView0 = findViewById(R.id.dialog_image_0);
        ivView1 = findViewById(R.id.dialog_image_1);
        ivView2 = findViewById(R.id.dialog_image_2);
        skipView = findViewById(R.id.dialog_skip);
        skipView.setOnClickListener(this);

        //是否显示图片
        if (isImage) {
            ivView0.setVisibility(View.VISIBLE);
            ivView1.setVisibility(View.VISIBLE);
            ivView2.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            ivView0.setVisibility(View.GONE);
            ivView1.setVisibility(View.GONE);
            ivView2.setVisibility(View.GONE);
        }
        //是否显示取消
        if (isCancel) {
            cancelLine.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancelLine.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        if (isShowDelete) {
            delete.setVisibility(View.VISIBLE);
            deleteLine.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            deleteLine.setVisibility(View.GONE);
        }
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    /**
     * Take, choose, delete and skip only notify the listener and leave the dialog open, so the
     * listener must dismiss it; cancel closes the dialog first and then reports
     * SELECT_PHOTO_BACK_KEY.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_tv_take_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_TAKE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_choose_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_CHOOSE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_cancel) {
            cancel();
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
            }
        } else if (v.getId() == R.id.dialog_tv_delete_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_DELETE);
            }
        } else if (v.getId() == R.id.dialog_skip) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_SKIP);
            }
        }
    }

    /**
     * Calls super.cancel() before the optional finish(), so the dialog is closed before its host
     * activity goes away.
     */
    @Override
    public void cancel() {
        super.cancel();
        //所在界面是ImageSelectorActivity时一并关闭
        if (isFinish&&mContext instanceof ImageSelectorActivity) {
            ((BaseActivity) mContext).finish();
        }
    }

    /**
     * Clears isFinish for good, so every later cancel on this instance also leaves the host screen
     * open.
     */
    public void cancelOnlyDialog() {
        isFinish = false;
        cancel();
    }

    /**
     * Replaces the default back handling: the dialog cancels through the overridden cancel() and
     * then reports SELECT_PHOTO_BACK_KEY, as the cancel button does.
     */
    @Override
    public void onBackPressed() {
        cancel();
        if (mItemListener != null) {
            mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
        }
    }

    /**
     * A null or empty title is ignored and the current text is kept; in image mode the title view
     * is hidden anyway.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }
}
