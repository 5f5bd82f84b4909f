/*
 * Hosts the list for one meet category, chosen by the meet_type extra that getExtraData reads into
 * meetType. initTopBar picks the title and initUI picks the fragment from that same value, so both
 * depend on getExtraData having run first. Three of the fragments get this activity as their
 * OnPageLoadedListener. Each onPageLoaded call posts a fresh NoticeEvent, so subscribers such as
 * MeetActivity reload their red point counts.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.MatchFragment;
import com.norrovel.dating.connection.fragment.YouLikeFragment;
import com.norrovel.dating.connection.fragment.leo.FavedMeFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.MyFavesFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.VisitorsFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.WhoLikeMeFragmentLeo;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_meet_item")
public class MeetItemActivity extends ToolbarActivity implements MeetItemTypeUtil, OnPageLoadedListener {
    /**
     * Holds 0 to 5 from the meet_type extra. A value outside that range matches no case, which
     * leaves no title and an empty container.
     */
    private int meetType;

    @Override
    protected void initTopBar() {
        // The cases mirror initUI: 0 match, 1 visitors, 2 you like, 3 like you, 4 extra liked you,
        // 5 your extra likes.
        switch (meetType) {
            case 0:
                setCenterTitle(ViewUtils.getString(R.string.label_Meet_Match));
                break;
            case 1:
                setCenterTitle(ViewUtils.getString(R.string.label_Meet_Visitor));
                break;
            case 2:
                setCenterTitle(ViewUtils.getString(R.string.label_Meet_You_like));
                break;
            case 3:
                setCenterTitle(ViewUtils.getString(R.string.label_Meet_Like_you));
                break;
            case 4:
                setCenterTitle(ViewUtils.getString(R.string.label_Extra_liked_you));
                break;
            case 5:
                setCenterTitle(ViewUtils.getString(R.string.label_Your_extra_likes));
                break;
        }
    }

    @Override
    protected void initUI() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in the container was restored after recreation, so returning keeps it
        // instead of adding a duplicate. The setListener calls below run only for newly created
        // fragments.
        if (fm.findFragmentById(R.id.meet_item_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        switch (meetType) {
            case 0:
                MatchFragment meetFragment = new MatchFragment();
                ft.add(R.id.meet_item_container, meetFragment);
                break;
            case 1:
                VisitorsFragmentLeo visitorsFragment = new VisitorsFragmentLeo();
                // Only the visitors, who-likes-me and faved-me fragments receive this listener, so
                // only those three can trigger onPageLoaded.
                visitorsFragment.setListener(this);
                ft.add(R.id.meet_item_container, visitorsFragment);
                break;
            case 2:
                YouLikeFragment youLikeFragment = new YouLikeFragment();
                ft.add(R.id.meet_item_container, youLikeFragment);
                break;
            case 3:
                WhoLikeMeFragmentLeo whoLikeMeFragment = new WhoLikeMeFragmentLeo();
                whoLikeMeFragment.setListener(this);
                ft.add(R.id.meet_item_container, whoLikeMeFragment);
                break;
            case 4:
                FavedMeFragmentLeo favedMeFragmentLeo = new FavedMeFragmentLeo();
                favedMeFragmentLeo.setListener(this);
                ft.add(R.id.meet_item_container, favedMeFragmentLeo);
                break;
            case 5:
                MyFavesFragmentLeo myFavesFragment = new MyFavesFragmentLeo();
                ft.add(R.id.meet_item_container, myFavesFragment);
                break;
        }
        // commitAllowingStateLoss lets the add go through even after state was saved; the add is
        // then lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // The default of 0 opens the match list when the extra is missing.
        meetType = getIntent().getIntExtra("meet_type", 0);
    }

    /**
     * The incoming event is ignored, and a new empty NoticeEvent is posted on the default bus in
     * its place.
     */
    @Override
    public void onPageLoaded(NoticeEvent events) {
        // notify to update unread count
        EventBus.getDefault().post(new NoticeEvent());
    }
}
