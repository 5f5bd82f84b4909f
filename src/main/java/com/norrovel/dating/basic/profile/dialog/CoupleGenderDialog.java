/*
 * Shows a bottom-anchored picker for two gender codes, 1 for the female row and 2 for the male
 * row, and reports the choice through onGenderSetListner. The constructor inflates the layout,
 * routes every clickable view to onClick, and sizes the window to the full screen width and at
 * most half the screen height. Callers chain setTitle, setDefaultGender and setOnAgeSetListener,
 * then call show(). Tapping a row changes the held code and the selection highlight. Confirm
 * cancels the dialog and delivers the code, and back dismisses it and calls the previous-step
 * listener.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class CoupleGenderDialog extends Dialog implements View.OnClickListener {
    private onGenderSetListner mOnAgeSetListner;
    public TextView btnBack, tv_male;
    private ViewGroup lnlContent;
    /**
     * The current choice: 1 for female, 2 for male. It stays 0 until setDefaultGender or a row
     * tap, and confirming before either delivers 0.
     */
    private int defaultGender;
    private TextView tv_female, mTitle, mSave;
    private ImageView ivPrevious, ivNext;
    private OnPreviousClickListener mOnPreviousClickListener;


    public CoupleGenderDialog setOnAgeSetListener(onGenderSetListner onGenderSetListner) {
        mOnAgeSetListner = onGenderSetListner;
        return this;
    }

    public CoupleGenderDialog(Context context) {
        this(context, R.style.AppTheme_MustacheDialog);
    }

    public CoupleGenderDialog(Context context, int theme) {
        super(context, theme);
        View mDialog = LayoutInflater.from(context).inflate(R.layout.dialog_coupe_gender, null);
        setContentView(mDialog);

        tv_male = (TextView) mDialog.findViewById(R.id.tv_male);
        tv_female = (TextView) mDialog.findViewById(R.id.tv_female);
        btnBack = (TextView) mDialog.findViewById(R.id.ibBack);
        lnlContent = (ViewGroup) mDialog.findViewById(R.id.lnlContent);
        mSave = (TextView) mDialog.findViewById(R.id.ibDone);
        mTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        ivPrevious = (ImageView) mDialog.findViewById(R.id.ivPrevious);
        ivNext = (ImageView) mDialog.findViewById(R.id.ivNext);

        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        mSave.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        int mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        // The window height is the smaller of the content's natural height and half the screen.
        // For example, on a 1920 px screen the cap is 960, and content measuring 600 gives 600.
        int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height before the window is sized.
        lnlContent.measure(0, 0);
        int mHeight = lnlContent.getMeasuredHeight();
        if (mHeight < maxHeight) {
            maxHeight = mHeight;
        }

        // Anchors the dialog to the bottom edge of the screen, at the size computed above.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(mScreenWidth, maxHeight);
        setCanceledOnTouchOutside(true);

        initData();
    }

    /**
     * Any value other than 1 highlights the male row, yet the value is stored unchanged. For
     * example, 3 shows male but is still what confirm delivers.
     */
    public CoupleGenderDialog setDefaultGender(int gender) {
        defaultGender = gender;
        if (defaultGender == 1) {
            tv_female.setSelected(true);
            tv_male.setSelected(false);
        } else {
            tv_female.setSelected(false);
            tv_male.setSelected(true);
        }
        return this;
    }

    public CoupleGenderDialog setTitle(String title)
    {
        mTitle.setText(title);
        return this;
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The next arrow and the done button act the same: the dialog closes first, then the held
        // code is delivered.
        if (i == R.id.ivNext || i == R.id.ibDone) {
            cancel();
            if (mOnAgeSetListner != null) {
                mOnAgeSetListner.onGenderSet(defaultGender);
            }

        } else if (i == R.id.ivPrevious || i == R.id.ibBack) {
            // Uses dismiss() rather than cancel(), so any OnCancelListener set on this dialog does
            // not fire for a back step.
            dismiss();
            if (mOnPreviousClickListener != null) {
                mOnPreviousClickListener.OnPreviousClick();
            }

        } else if (i == R.id.tv_male) {
            defaultGender = 2;
            tv_male.setSelected(true);
            tv_female.setSelected(false);

        } else if (i == R.id.tv_female) {
            defaultGender = 1;
            tv_female.setSelected(true);
            tv_male.setSelected(false);

        }
    }

    /**
     * 性别选择监听
     */
    public interface onGenderSetListner {
        public void onGenderSet(int num);
    }

    /**
     * 上一步监听
     */
    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }
}
