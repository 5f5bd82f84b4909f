/*
 * Bottom action sheet for one photo, offering "make main", "remove" and "cancel". The content view
 * is set and bound inside the constructor, so setTvMainVisibility can be called before show. The
 * make-main and remove taps only forward to the onItemClickInterface callback and leave the sheet
 * open; only cancel dismisses it.
 */
package com.norrovel.dating.basic.profile.dialog.libra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditPhotoDialogLibra extends Dialog {

    private static final String TAG = "EditPhotoDialogLibra";

    @BindViewById
    private TextView tvMain;

    public void setItemClickInterface(onItemClickInterface itemClickInterface) {
        this.mItemClickInterface = itemClickInterface;
    }

    /**
     * Optional; when it is null, the make-main and remove taps do nothing.
     */
    private onItemClickInterface mItemClickInterface;

    public interface onItemClickInterface {
        void makeMainPhoto();

        void removePhoto();
    }

    public EditPhotoDialogLibra(@NonNull Context context) {
        // Defaults to the action-sheet style.
        this(context, R.style.ActionSheetDialogStyle);
    }

    public EditPhotoDialogLibra(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
        Window w = getWindow();
        if (w != null) {
            // A ColorDrawable with alpha 0 makes the window background fully transparent.
            Drawable background = new ColorDrawable();
            background.setAlpha(0);
            w.setBackgroundDrawable(background);

            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
            w.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置

        } else {
            // A missing window is logged with a NullPointerException as the stack trace rather
            // than thrown, so construction still completes.
            Log.e(TAG, "EditPhotoDialogLibra: ", new NullPointerException("The window is null"));
        }
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_photo_dialog_libra, null);
        setContentView(contentView);
        // Injection runs after setContentView but targets contentView directly, binding tvMain and
        // the click handler.
        MasonViewUtils.getInstance(context).inject(this, contentView);
    }

    public void setTvMainVisibility(boolean isMain) {
        // GONE rather than INVISIBLE, so the hidden option takes up no space in the sheet.
        tvMain.setVisibility(isMain ? View.VISIBLE : View.GONE);
    }

    @OnClickEvent(ids = {"tvMain", "tvRemove", "tvCancel"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.tvMain) {
            //make main photo
            if (mItemClickInterface != null) {
                mItemClickInterface.makeMainPhoto();
            }
        } else if (id == R.id.tvRemove) {
            //remove photo
            if (mItemClickInterface != null) {
                mItemClickInterface.removePhoto();
            }
        } else if (id == R.id.tvCancel) {
            //cancel
            dismiss();
        }
    }

}
