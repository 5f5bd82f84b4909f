/*
 * Profile basics section that reuses the inherited basic-profile logic with its own inflated
 * layout. After the parent fills in the data, initData hides the more-info link and the date
 * ideas, experience, question, answer, about-match and looking-for entries, which leaves headline,
 * about-me and hobbies. On the user's own profile those three show their title icon and hide their
 * content icon.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.BasicLayoutTaurus;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BasicLayoutCapricorn extends BasicLayoutTaurus {
    @BindViewById
    private TextView tvEditContent;

    public BasicLayoutCapricorn(Context context) {
        super(context);
    }

    public BasicLayoutCapricorn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicLayoutCapricorn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic_capr, null, false);
    }

    @Override public void initData(){
        // The parent runs first so these hide calls override any visibility it set while filling
        // the data.
        super.initData();
        tvMoreInfo.setVisibility(GONE);
        beiFirstDateIdeas.setVisibility(GONE);
        beiExperience.setVisibility(GONE);
        betQuestion.setVisibility(GONE);
        lnlAnswer.setVisibility(GONE);
        beiAboutMatch.setVisibility(GONE);
        beiLookingFor.setVisibility(GONE);

        if(isOwnProfile){
            beiHeadLine.setShowIconTitleAndHideIConContent();
            beiAboutMe.setShowIconTitleAndHideIConContent();
            beiHobbies.setShowIconTitleAndHideIConContent();
        }
    }
}
