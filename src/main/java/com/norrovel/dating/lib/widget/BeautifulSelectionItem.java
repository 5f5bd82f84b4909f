/*
 * Shows a titled option row whose selected state is held only by the visibility of a check mark.
 * The constructor sets the title and its color from attributes and saves that color.
 * unSelectedOption uses it to restore the title after selectedOption switches it to the theme
 * color.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautifulSelectionItem extends BeautyLayout implements TypefaceConfig {
    @BindViewById
    private ImageView ivSelected;
    @BindViewById
    private LinearLayout mContainer;
    @BindViewById
    private TextView tvLabel;
    @BindViewById
    private View mContentView;
    private Context mContext;
    /**
     * The attribute title color, or text_common when unset; unSelectedOption restores the title to
     * it.
     */
    private int titleTextColor;

    public BeautifulSelectionItem(Context context) {
        this(context, null);
    }

    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        String title = ta.getString(R.styleable.beautiful_title_text);
        tvLabel.setText(title);
        titleTextColor = ta.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.text_common));
        tvLabel.setTextColor(titleTextColor);
        // An absent attribute gives 3, which leaves every background as the layout defines it.
        int type = ta.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(type);
        ta.recycle();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.select_choose_item_view2,this);
    }

    @Override
    public void setBackgroundType(int type) {
        // 5 styles mContentView rather than the container. 4 removes the container background, and
        // 3 changes nothing. Values outside 0 to 5 fall back to textbox_background.
        switch (type){
            case 0:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                break;
            case 4:
                mContainer.setBackground(null);
                break;
            case 5:
                mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
        }
    }

    private void initView() {
        // A non-clickable container with no click listener does not consume taps itself. Setting a
        // click listener on it later makes it clickable again.
        mContainer.setClickable(false);
    }

    public void setTitle(String title){
        tvLabel.setText(title);
    }
    public String getTitle(){
        return tvLabel.getText().toString();
    }
    public void unSelected(){
        // INVISIBLE keeps the check mark's layout space, unlike GONE.
        ivSelected.setVisibility(INVISIBLE);
    }
    public void selected(){
        ivSelected.setVisibility(VISIBLE);
    }
    /**
     * Reads the check mark's own visibility, so the answer holds while this view or an ancestor
     * is hidden or detached.
     */
    @Override
    public boolean isSelected(){
        // Overrides View.isSelected, so setSelected does not change the answer. Only selected,
        // unSelected and the option variants do.
        if(ivSelected.getVisibility() == VISIBLE)
            return true;
        return false;
    }

    public void unSelectedOption(){
        ivSelected.setVisibility(INVISIBLE);
        tvLabel.setTextColor(titleTextColor);
    }

    public void selectedOption(){
        ivSelected.setVisibility(VISIBLE);
        // The title color switches to text_theme, and unSelectedOption restores the saved color.
        tvLabel.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }
}
