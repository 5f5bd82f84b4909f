/*
 * Tab header for profile pages: it inflates an indicator layout holding a label and an underline,
 * binds them by injection, and picks the label text from the tab_position attribute. onTabSelected
 * switches the underline and the label color between the selected and unselected looks.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

public class CustomTabLayoutAquarius extends LinearLayout {

    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    private final static int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    private final static int NORMAL_BADGE_VIEW_HEIGHT = 14;
    private Context mContext;
    private int tabPosition = -1;
    protected BadgeView lastNumBadgeView = null;
    @BindViewById(id = "texttype")
    private TextView mTextView;
    @BindViewById(id = "headline")
    private View headline;

    /**
     * The two shorter constructors delegate here with null attributes and defStyle 0.
     */
    public CustomTabLayoutAquarius(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicatoraqua, null,
                false);

        // Injection must happen before initUI, which writes to the bound label.
        MasonViewUtils.getInstance(context).inject(this, view);

        this.addView(view);
        // Attributes are read from the Taurus styleable. A missing tab_position leaves -1.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomTabLayoutTaurus);

        tabPosition = typedArray.getInt(R.styleable.CustomTabLayoutTaurus_tab_position, -1);
        typedArray.recycle();

        initUI();
    }

    public CustomTabLayoutAquarius(Context context) {
        this(context, null);
    }

    public CustomTabLayoutAquarius(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUI() {
        // 0: photos, 1: about me, 2: details
        switch (tabPosition){
            case 0:
                mTextView.setText(R.string.label_photos_taurus);
                break;
            case 1:
                mTextView.setText(R.string.label_about_me);
                break;
            case 2:
                mTextView.setText(R.string.label_details_taurus);
                break;
        }
    }

    public void onTabSelected(boolean isSelect) {
        // INVISIBLE rather than GONE keeps the underline's space, so the label does not shift when
        // the selection changes.
        headline.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
        mTextView.setTextColor(ViewUtils.getColor(isSelect ? R.color.text_theme : R.color.black60));
    }

}
