/*
 * Shows a one-button tip dialog. The constructor inflates the layout and has MasonViewUtils inject
 * btnGotIt from it. The caller then supplies the button's click action through
 * setOnGotClickListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class UploadPhotoTipDialog extends Dialog {
    private Context context;
    @BindViewById
    private Button btnGotIt;

    private View.OnClickListener onGotClickListener;
    /**
     * Attaches the listener directly to the injected button, so this only works after the
     * constructor's injection has run. A tap does not close the dialog unless the listener does
     * so.
     */
    public void setOnGotClickListener(View.OnClickListener onGotClickListener)
    {
        this.onGotClickListener=onGotClickListener;
        btnGotIt.setOnClickListener(onGotClickListener);
    }
    public UploadPhotoTipDialog(Context context) {
        this(context,R.style.AlertDialogStyle);
    }

    /**
     * Whatever theme argument is passed, the dialog is built with AlertDialogStyle.
     */
    public UploadPhotoTipDialog(Context context, int theme) {
        super(context,R.style.AlertDialogStyle);
        this.context=context;
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_upload_photo_tip,null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this,view);

    }
}
