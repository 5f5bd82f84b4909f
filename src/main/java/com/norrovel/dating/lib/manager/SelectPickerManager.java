/*
 * Builds a dimmed dialog anchored to the bottom of the screen that shows a single-choice list of
 * MustacheBean entries through SelectPickerItemAdapter. The shorter overloads resolve a title
 * string resource where needed, pick a style code (-1, or -2 for the "NoConfirmButton" variants)
 * and an animation flag (true unless given), and then delegate to the full createDialog. The full
 * method picks theme and layout tweaks from styleType, wires the cancel controls, scrolls the list
 * to the entry whose key matches selectID, and sizes the window. The dialog is returned without
 * being shown.
 */
package com.norrovel.dating.lib.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class SelectPickerManager {
    public static Dialog createDialog(Context mContext, int titleResId, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem, boolean animation) {
        return createDialog(mContext, mContext.getResources().getString(titleResId), data, selectID, strEmpty, chooseItem,-1, animation);
    }
    public static Dialog createDialog(Context mContext, int titleResId, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return createDialog(mContext, mContext.getResources().getString(titleResId), data, selectID, strEmpty, chooseItem,-1, true);
    }
    public static Dialog createDialog(Context mContext, String title, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return createDialog(mContext,title, data, selectID, strEmpty, chooseItem,-1, true);
    }
    public static Dialog createDialogNoConfirmButton(Context mContext, String title, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return createDialog(mContext,title, data, selectID, strEmpty, chooseItem,-2, true);
    }
    public static Dialog createDialogNoConfirmButton(Context mContext, int titleResId, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return createDialog(mContext, mContext.getResources().getString(titleResId), data, selectID, strEmpty, chooseItem,-2, true);
    }
    public static Dialog createDialog(Context mContext, String title, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem, boolean animation) {
        return createDialog(mContext,title, data, selectID, strEmpty, chooseItem,-1, animation);
    }
    public static Dialog createDialog(Context mContext, String title, MustacheBean[] data, String selectID, String strEmpty, SelectPickerItemAdapter.ChooseItem chooseItem, int styleType, boolean animation) {
        Dialog mDialog;
        // -1 and -2 both produce the same dialog: the mustache dialog theme with the select-list
        // layout.
        if (styleType == -1)
        {
            mDialog = new Dialog(mContext,R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        }
        else if (styleType == -2)
        {
            mDialog = new Dialog(mContext,R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        }
        else if(styleType == R.style.state_city_dialog)
        {
            mDialog = new Dialog(mContext,styleType);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            LinearLayout rootll = (LinearLayout) mDialog.findViewById(R.id.linearlayout_selection_list);
            // The state/city style stretches the list root to match its parent in both directions.
            // Any other non-negative styleType is used only as the dialog theme.
            rootll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else
        {
            mDialog = new Dialog(mContext,styleType);
            mDialog.setContentView(R.layout.select_list_dialog_view);
        }
        // The window stays fully opaque while everything behind it is dimmed to half strength.
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        WindowManager.LayoutParams mParams= mDialog.getWindow().getAttributes();
        mParams.alpha=1f;
        mParams.dimAmount=0.5f;
        mDialog.getWindow().setAttributes(mParams);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The anonymous click listeners need a final reference to the dialog.
        final Dialog mDialogFinal = mDialog;
        TextView vTextView = (TextView)mDialog.findViewById(R.id.ibBack);
        // This makes the back control visible again after the style branches hid it, so every
        // dialog shows a back control that cancels it.
        vTextView.setVisibility(View.VISIBLE);
        vTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogFinal.cancel();
            }
        });
        // The done button is always hidden, so a choice is handled only by the adapter, which
        // receives the dialog and chooseItem.
        mDialog.findViewById(R.id.ibDone).setVisibility(View.GONE);
        (mDialog.findViewById(R.id.select_list_dialog_view_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the main container also cancels, in addition to
                // setCanceledOnTouchOutside below.
                mDialogFinal.cancel();
            }
        });
        ((TextView)mDialog.findViewById(R.id.tvTitle)).setText(title);
        ListView lListView = (ListView)mDialog.findViewById(R.id.select_list);
        SelectPickerItemAdapter lSelectPickerItemAdapter = new SelectPickerItemAdapter(mContext, data, chooseItem, selectID, strEmpty, mDialog, animation);
        lListView.setAdapter(lSelectPickerItemAdapter);
        // data must be non-null. The first entry whose key equals a non-empty selectID becomes the
        // initial scroll position; otherwise it stays 0. Example: keys "1","5","9" with selectID
        // "5" give position 1.
        int selected = 0;
        for (int i = 0; i < data.length; i++) {
            if (selectID != null && !TextUtils.isEmpty(selectID) && selectID.equals(data[i].getKey())) {
                selected = i;
                break;
            }
        }
        lListView.setSelection(selected);
        lSelectPickerItemAdapter.notifyDataSetChanged();

        int width = ScreenUtils.getScreenWidth(mContext);
        // Integer arithmetic takes two thirds of the screen height, rounded down. A 1000 px screen
        // gives 666.
        int height = ScreenUtils.getScreenHeight(mContext) * 2 / 3;

        // Together with the full-width layout, this makes the dialog a bottom sheet.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(width, height);
        mDialog.setCanceledOnTouchOutside(true);

        return mDialog;
    }
}
