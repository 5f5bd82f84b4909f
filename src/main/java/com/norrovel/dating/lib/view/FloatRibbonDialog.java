/*
 * Builds its view tree in code: a white rounded column holding a thin theme-coloured strip, a
 * centred text and an OK text that dismisses. The entry is given after construction through
 * setContent, either directly or by FloatRibbonDialogBuilder, and is read again only at dismiss
 * time. Dismissing by OK or by a touch outside goes through the single platform dismiss listener
 * installed in the constructor, which passes the entry type on to the FloatDialogDismissListener.
 */
package com.norrovel.dating.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * Small floating dialog that tells the user about a finished task and its reward: a ribbon in
 * the theme colour, the content text and an OK button. The dismiss listener hears the type of
 * the shown entry.
 */
public class FloatRibbonDialog extends Dialog {

    /** Told when the dialog goes away, with the type of its entry. */
    public interface FloatDialogDismissListener {
        void onFloatDialogDismiss(int dialogType);
    }

    /** Content of the dialog: the task type and the text shown. */
    public static class FloatRibbonDialogEntry {
        /**
         * Stays 0 unless set, the same value the dismiss listener gets when the dialog has no
         * entry.
         */
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Every build returns the same entry instance, so setter calls made after a build also change
     * the entry already handed out.
     */
    public static class FloatRibbonDialogEntryBuilder {
        private final FloatRibbonDialogEntry entry = new FloatRibbonDialogEntry();

        public FloatRibbonDialogEntryBuilder setType(int type) {
            entry.type = type;
            return this;
        }

        public FloatRibbonDialogEntryBuilder setContent(String content) {
            entry.content = content;
            return this;
        }

        public FloatRibbonDialogEntry build() {
            return entry;
        }
    }

    /** Builds a dialog that shows only a text. */
    public static class FloatRibbonDialogBuilder {
        private final Context context;
        private final FloatRibbonDialogEntryBuilder entryBuilder = new FloatRibbonDialogEntryBuilder();

        public FloatRibbonDialogBuilder(Context context) {
            this.context = context;
        }

        public FloatRibbonDialogBuilder setContent(String content) {
            entryBuilder.setContent(content);
            return this;
        }

        /**
         * This builder only sets the content, so the type stays 0 and the dismiss listener
         * receives 0.
         */
        public FloatRibbonDialog build() {
            FloatRibbonDialog dialog = new FloatRibbonDialog(context);
            dialog.setContent(entryBuilder.build());
            return dialog;
        }
    }

    private final TextView tvContent;
    private FloatRibbonDialogEntry entry;
    private FloatDialogDismissListener dismissListener;

    public FloatRibbonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels once and used for the text and button padding; the button gets
        // half of it on top so it sits closer to the text.
        int pad = dp(context, 16);
        int themeColor = context.getResources().getColor(R.color.text_theme);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);

        View ribbon = new View(context);
        ribbon.setBackgroundColor(themeColor);
        // The ribbon is a plain full-width view 8 dp tall at the top of the column.
        root.addView(ribbon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 8)));

        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setPadding(pad, pad, pad, pad);
        root.addView(tvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView btnOk = new TextView(context);
        btnOk.setText(R.string.label_ok);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnOk.setTextColor(themeColor);
        btnOk.setPadding(pad, pad / 2, pad, pad);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            // The default window background is made transparent so that only the rounded white
            // drawable shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        // The platform setter is used because this class's setOnDismissListener takes the other
        // listener type. Dialog keeps one such listener, so a caller passing a
        // DialogInterface.OnDismissListener replaces this one and the typed listener is no longer
        // told.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    // entry is null when setContent was never called; type 0 is then reported.
                    dismissListener.onFloatDialogDismiss(entry == null ? 0 : entry.getType());
                }
            }
        });
    }

    /**
     * For example, 16 dp at a density of 2.0 gives 32 px; the cast drops any fraction.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Can also be called while showing: the text updates, and the next dismiss reports the new
     * type. The entry must not be null.
     */
    public void setContent(FloatRibbonDialogEntry entry) {
        this.entry = entry;
        tvContent.setText(entry.getContent());
    }

    /**
     * Overloads the platform setter with the typed listener; only the latest one given is kept.
     */
    public void setOnDismissListener(FloatDialogDismissListener listener) {
        this.dismissListener = listener;
    }
}
