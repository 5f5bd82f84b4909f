/*
 * Offers photo sources in a dialog. initView inflates the layout, sizes the window to 80% of the
 * display width, applies the bg_null background and sends every clickable view to onClick. Each
 * source button reports a fixed code to the optional OnItemListener and then cancels the dialog;
 * skip and close only cancel. The public setters toggle the description, the close control and the
 * Facebook and Instagram rows after construction.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

public class UploadPhotoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvSkip, tvDesc;
    private Button btnImportFromFacebook, btnImportFromInstagram, btnTakePhoto,
            btnChooseFromLib;
    private View viewLineFb, viewLineIns;
    private FrameLayout fl_close;

    public UploadPhotoDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_upload_photo, null);
        setContentView(view);

        tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        btnImportFromFacebook = (Button) findViewById(R.id.btnImportFromFacebook);
        btnImportFromInstagram = (Button) findViewById(R.id.btnImportFromInstagram);
        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnChooseFromLib = (Button) findViewById(R.id.btnChooseFromLib);
        viewLineFb = findViewById(R.id.viewLineFb);
        viewLineIns = findViewById(R.id.viewLineIns);
        fl_close = (FrameLayout) findViewById(R.id.fl_close);

        Window dialogWindow = UploadPhotoDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is set. For example, a 1080-pixel-wide display gives an 864-pixel window,
        // and the height keeps its existing layout value.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);// 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        tvSkip.setOnClickListener(this);
        btnImportFromFacebook.setOnClickListener(this);
        btnImportFromInstagram.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnChooseFromLib.setOnClickListener(this);
        fl_close.setOnClickListener(this);
    }

    /**
     * A description that is empty or only whitespace hides the view. Otherwise the untrimmed text
     * is shown.
     */
    public void setTvDesc(String desc) {
        if (TextUtils.isEmpty(desc.trim()))
            tvDesc.setVisibility(View.GONE);
        else {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the listener are 1 for the camera, 0 for the library, 2 for Facebook and 3
        // for Instagram. The listener runs before cancel, so it receives the dialog while it is
        // still showing.
        int id = v.getId();
        if (id == R.id.tvSkip || id == R.id.fl_close) {
            cancel();
        } else if (id == R.id.btnTakePhoto) {
            if (mItemListener != null)
                mItemListener.onItemClicked(this, 1);
            cancel();
        } else if (id == R.id.btnChooseFromLib) {
            if (mItemListener != null)
                mItemListener.onItemClicked(this, 0);
            cancel();
        } else if (id == R.id.btnImportFromFacebook) {
            if (mItemListener != null)
                mItemListener.onItemClicked(this, 2);
            cancel();
        } else if (id == R.id.btnImportFromInstagram) {
            if (mItemListener != null)
                mItemListener.onItemClicked(this, 3);
            cancel();
        }
    }

    public void setItemListener(OnItemListener itemListener) {
        this.mItemListener = itemListener;
    }

    private OnItemListener mItemListener;

    /**
     * position carries one of the source codes set in onClick, not a list index.
     */
    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int position);
    }

    /**
     * Toggles only the close control. The Skip text keeps its listener and visibility either way.
     */
    public void setCanSkip(Boolean isTrue) {
        if (isTrue)
            fl_close.setVisibility(View.VISIBLE);
        else
            fl_close.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the Facebook button together with the line view paired with it. The Instagram
     * setter below does the same for its own pair.
     */
    public void setCanFromFacebook(Boolean isTrue) {
        if (isTrue) {
            viewLineFb.setVisibility(View.VISIBLE);
            btnImportFromFacebook.setVisibility(View.VISIBLE);
        } else {
            viewLineFb.setVisibility(View.GONE);
            btnImportFromFacebook.setVisibility(View.GONE);
        }
    }

    public void setCanFromInstagram(Boolean isTrue) {
        if (isTrue) {
            viewLineIns.setVisibility(View.VISIBLE);
            btnImportFromInstagram.setVisibility(View.VISIBLE);
        } else {
            viewLineIns.setVisibility(View.GONE);
            btnImportFromInstagram.setVisibility(View.GONE);
        }
    }
}
