/*
 * Builds a two-part vertical layout in code. The first part is a horizontal line with a title over
 * a value and a hidden gold badge, and this column takes the width the edit text leaves. The
 * second part is a divider. The title is read from the layout attribute once, at construction, and
 * the setters only change the value and the visibility of the edit text, divider and badge. A tap
 * on the edit text hands the listener this layout and the current title text, so one listener can
 * serve many rows and tell them apart by title.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * One row of the user's own basic info: a title (the {@code title_Text} attr of the
 * UserProfileBasicInfoLayout styleable), the value, an "Edit" button that tells the listener which
 * row it is by its title, and a divider line under the row.
 */
public class MyProfileBasicInfoLayout extends LinearLayout {

    /** Told when the edit button of a row is tapped. */
    public interface EditClickEvent {
        /**
         * view is the whole row layout, not the edit text that was tapped.
         */
        void onEditClick(View view, String titleStr);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ImageView ivGold;
    private final TextView tvEdit;
    private final View divider;
    /**
     * May stay null, and taps are then ignored.
     */
    private EditClickEvent editClickEvent;

    public MyProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public MyProfileBasicInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One 12dp value pads the row on every side and sets the gap to the left of the edit text.
        int pad = dp(12);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(tvTitle);

        LinearLayout contentRow = new LinearLayout(context);
        contentRow.setOrientation(HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentRow.addView(tvContent);
        ivGold = new ImageView(context);
        ivGold.setImageResource(R.drawable.golden_icon);
        ivGold.setVisibility(GONE);
        // The badge is a fixed 16dp square with a 6dp gap after the value, and it stays GONE until
        // setGOldFlag.
        LayoutParams goldParams = new LayoutParams(dp(16), dp(16));
        goldParams.leftMargin = dp(6);
        contentRow.addView(ivGold, goldParams);
        texts.addView(contentRow);
        // Width 0 with weight 1 gives the text column all the width the edit text leaves, so the
        // edit text keeps its own size at the right.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvEdit = new TextView(context);
        tvEdit.setText(R.string.label_edit);
        tvEdit.setTextColor(ContextCompat.getColor(context, R.color.text_theme));
        tvEdit.setPadding(pad, 0, 0, 0);
        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickEvent != null) {
                    editClickEvent.onEditClick(MyProfileBasicInfoLayout.this, tvTitle.getText().toString());
                }
            }
        });
        row.addView(tvEdit);
        addView(row);

        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_line));
        // The divider is exactly 1 pixel tall, not 1dp, and spans the full width.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // The attributes are read only after tvTitle exists, because its text is set from them.
        // recycle returns the TypedArray and must come after the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserProfileBasicInfoLayout);
        tvTitle.setText(typedArray.getString(R.styleable.UserProfileBasicInfoLayout_title_Text));
        typedArray.recycle();
    }

    private int dp(float value) {
        // Converts dp to pixels for this screen and drops the fraction: 12dp at a density of 2.625
        // is 31.5, which gives 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    /** Shows or hides the edit button. */
    public void setTvEdit(boolean show) {
        tvEdit.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Marks the value (the user name) as that of a gold member. */
    public void setGOldFlag() {
        ivGold.setVisibility(VISIBLE);
    }

    public void setEditClickEvent(EditClickEvent editClickEvent) {
        this.editClickEvent = editClickEvent;
    }
}
