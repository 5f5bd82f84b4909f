/*
 * Labelled profile row that inflates its layout into itself and binds the title, container and
 * content views by injection. It takes its title from the title_Text XML attribute. Setting empty
 * content hides the container row rather than showing blank text.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class UserProfileBasicInfoLayout extends LinearLayout {
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private LinearLayout llBasic;
    @BindViewById
    private TextView tvContent;

    public UserProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public UserProfileBasicInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because tvTitle is bound only once the layout is inflated and
     * injected. A missing title attribute yields null, which leaves the title blank.
     */
    public UserProfileBasicInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserProfileBasicInfoLayout);
        String title = typedArray.getString(R.styleable.UserProfileBasicInfoLayout_title_Text);
        tvTitle.setText(title);
        // Returns the styled-attribute array for reuse; it is not read after this point.
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Requests full width and content height for the row.
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.basic_user_profile_leo, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvContent(String content) {
        // Null or empty content hides llBasic instead of setting its text.
        if (TextUtils.isEmpty(content)){
            llBasic.setVisibility(GONE);
        }else{
            tvContent.setText(content);
        }
    }
}
