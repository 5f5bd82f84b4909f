/*
 * Hosts two child list fragments and switches between them from two tabs. initData looks up
 * children kept by the child fragment manager under their class-name tags, adds the first list if
 * none is found and sets currentFragment to the visible child. Tab taps go through switchFragment,
 * which hides currentFragment, shows or first adds the chosen child and records it as current, so
 * initData must run before any switch. The centre title is set when the view is created and again
 * whenever this fragment is shown.
 */
package com.norrovel.dating.connection.fragment.pisces;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LikesFragmentPisces extends BaseFragment {

    /**
     * Bound to both tab ids; repeated quick taps are dropped by ViewUtils.isFastClick. The
     * selected tab grows to text size 20 and the other shrinks to 12.
     */
    @OnClickEvent(ids = {"tv_i_like","tv_likes_me"})
    @Override
    public void onClick(View v) {
        if(ViewUtils.isFastClick()){
            return;
        }

        int id = v.getId();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(id == tv_i_like.getId()){
            switchFragment(myLikesFragment);
            tv_i_like.setTextSize(20);
            tv_likes_me.setTextSize(12);
        }else if(id == tv_likes_me.getId()){
            switchFragment(whoLikeMeFragment);
            tv_i_like.setTextSize(12);
            tv_likes_me.setTextSize(20);

        }
    }

    /**
     * Child now shown; switchFragment hides it before showing the next one, so it must be set
     * before the first tab tap.
     */
    private Fragment currentFragment;

    /**
     * Both lists are found or created in initData; the second is only added to the container when
     * its tab is first chosen.
     */
    private MyLikesFragmentPisces myLikesFragment;
    private WholikeMeFragmentPisces whoLikeMeFragment;

    @BindViewById
    private TextView tv_i_like,tv_likes_me;
    @BindViewById
    private FrameLayout fl_content;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors_pisces , container , false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        setToolBar();

        initData();
    }

    @Override
    protected void onHiddenChanged() {
        if(!isHidden()){
            setToolBar();
        }

    }

    /**
     * The host activity is cast to ToolbarActivity, so any other host type throws
     * ClassCastException.
     */
    private void setToolBar() {
        ((ToolbarActivity)getActivity()).setCenterTitle(ViewUtils.getString(R.string.LIKES));
    }

    private void initData() {

        FragmentManager fragmentManager = getChildFragmentManager();
        // Tags are class names, so children kept across recreation are found here and reused
        // instead of being added twice.
        myLikesFragment = (MyLikesFragmentPisces) fragmentManager.findFragmentByTag(MyLikesFragmentPisces.class.getName());
        whoLikeMeFragment = (WholikeMeFragmentPisces) fragmentManager.findFragmentByTag(WholikeMeFragmentPisces.class.getName());

        // Fresh start: only the first list is added now and it becomes current.
        if(myLikesFragment == null){
            myLikesFragment = new MyLikesFragmentPisces();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.visitors_content , myLikesFragment , MyLikesFragmentPisces.class.getName());
            fragmentTransaction.commit();

            currentFragment = myLikesFragment;
        }else{
            // Restored case: the second list is current only if it exists and is not hidden;
            // otherwise the first list is.
            currentFragment = (whoLikeMeFragment != null && !whoLikeMeFragment.isHidden()) ? whoLikeMeFragment : myLikesFragment;
        }
        if(whoLikeMeFragment == null){
            // Created but not yet added; switchFragment adds it under its class-name tag on first
            // use, which lets the lookup above find it later.
            whoLikeMeFragment = new WholikeMeFragmentPisces();
        }

    }

    private void switchFragment(Fragment fragment){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Example: the first tap on the second tab finds it not added, so one transaction hides
        // the first list and adds the second; later taps only hide and show.
        if(!fragment.isAdded()){
            fragmentTransaction.hide(currentFragment).add(R.id.visitors_content , fragment , fragment.getClass().getName()).commit();
        }else{
            fragmentTransaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;

    }



}
