/*
 * Tab header view for the profile pager. The constructor inflates its own layout, binds the label
 * and underline through MasonViewUtils, reads tab_position and profile_type from the
 * CustomTabLayoutTaurus styleable, and then picks the label text. onTabSelected only toggles the
 * underline for the current tab.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

public class CustomTabLayoutCapricorn extends LinearLayout{

    @BindViewById(id = "texttype")
    private TextView mTextView;

    @BindViewById(id = "headline")
    private View headline;

    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;

    public static final int RED_POINT_NUM_TEN = 10;
    public static final int RED_POINT_NUM_NINETY_NINE = 99;

    private int profileType;

    /**
     * Stays -1 when the attribute is absent; that value matches no case, so the label keeps its
     * layout default.
     */
    private int tabPosition = -1;

    private Context mContext;

    protected BadgeView lastNumBadgeView = null;

    public CustomTabLayoutCapricorn(Context context) {
        this(context, null, 0);
    }

    public CustomTabLayoutCapricorn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayoutCapricorn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_tablayout_indicatorcapr, null, false);
        // Injection must run before initUI, which writes to mTextView.
        MasonViewUtils.getInstance(context).inject(this, rootView);
        addView(rootView);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomTabLayoutTaurus);

        tabPosition = a.getInt(R.styleable.CustomTabLayoutTaurus_tab_position, -1);
        profileType = a.getInt(R.styleable.CustomTabLayoutTaurus_profile_type, 0);

        a.recycle();

        initUI();
    }

    private void initUI(){
        // With profile type 0 the positions map to photo, details and seeking. Any other type maps
        // them to details, seeking and feeds, so every label moves one place along.
        switch (tabPosition) {
            case 0:
                if(profileType == 0){
                    mTextView.setText(R.string.label_photo);
                }else{
                    mTextView.setText(R.string.lable_mydetails);
                }
                break;
            case 1:
                if(profileType == 0){
                    mTextView.setText(R.string.lable_mydetails);
                }else{
                    mTextView.setText(R.string.seeking);
                }
                break;
            case 2:
                if(profileType == 0){
                    mTextView.setText(R.string.seeking);
                }else{
                    mTextView.setText(R.string.label_feeds);
                }
            default:
                break;
        }
    }

    public void onTabSelected(boolean isCurrent) {
        // INVISIBLE keeps the underline's space, so tab heights do not change when the selection
        // moves.
        headline.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
    }
}
