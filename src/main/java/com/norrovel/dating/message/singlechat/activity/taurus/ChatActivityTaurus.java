/*
 * Restyles the single-chat screen's toolbar for this theme on top of ChatActivity. Each time the
 * options menu is prepared, onPrepareOptionsMenu first lets the parent prepare it. It then resets
 * the navigation icon and tints the favorite, favorited, profile and delete action items white.
 * The four item helpers share one pattern: find the item by id, take its action view, and recolor
 * the view's first child only when that child is a DrawableCenterTextView. Otherwise the item is
 * left as it was.
 */
package com.norrovel.dating.message.singlechat.activity.taurus;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

public class ChatActivityTaurus extends ChatActivity
{
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The parent's result is kept and returned unchanged, so whether the menu is shown stays
        // the parent's decision. The restyling below only runs after the parent has prepared the
        // items.
        boolean flag = super.onPrepareOptionsMenu(menu);
        // This runs on every menu preparation, so the navigation icon is set again each time the
        // menu is invalidated.
        setBackButton();
        setFavorite(menu);
        setFavorited(menu);
        setMoreButton(menu);
        setDeleteButton(menu);
        return flag;
    }

    private void setBackButton()
    {
        initTopBar();
    }

    /**
     * Adds nothing to the parent's behaviour and only delegates to ChatActivity.initHint.
     */
    public void initHint()
    {
        super.initHint();
    }

    /**
     * Relies on mToolbar inherited from ChatActivity, which must be non-null by the time the menu
     * is prepared. Any call to initTopBar on this class applies this back icon.
     */
    protected void initTopBar()
    {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    private void setFavorite(Menu menu)
    {
        // A null menu or a menu without this id makes the method a no-op. The item is looked up
        // once for the check and again for its action view.
        if (menu != null && menu.findItem(R.id.action_message_favorite) != null)
        {
            View view = menu.findItem(R.id.action_message_favorite).getActionView();
            if (view != null && view instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0)
                {
                    // Only the first child is restyled. An empty group or any other kind of child
                    // leaves the item as the parent configured it.
                    if (viewGroup.getChildAt(0) != null && viewGroup.getChildAt(0) instanceof DrawableCenterTextView)
                    {
                        DrawableCenterTextView buttonFavorite = (DrawableCenterTextView) viewGroup.getChildAt(0);
                        // setFixedColor and setTextColor receive the same white value, keeping the
                        // button's two color settings in step.
                        buttonFavorite.setFixedColor(ViewUtils.getColor(R.color.white));
                        buttonFavorite.setTextColor(ViewUtils.getColor(R.color.white));
                    }
                }
            }
        }
    }

    private void setFavorited(Menu menu)
    {
        // Each id is looked up independently of setFavorite, so either item, both or neither may
        // be restyled.
        if (menu != null && menu.findItem(R.id.action_message_favorited) != null)
        {
            View view = menu.findItem(R.id.action_message_favorited).getActionView();
            if (view != null && view instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0)
                {
                    if (viewGroup.getChildAt(0) != null && viewGroup.getChildAt(0) instanceof DrawableCenterTextView)
                    {
                        DrawableCenterTextView buttonFavorite = (DrawableCenterTextView) viewGroup.getChildAt(0);
                        buttonFavorite.setFixedColor(ViewUtils.getColor(R.color.white));
                        buttonFavorite.setTextColor(ViewUtils.getColor(R.color.white));
                    }
                }
            }
        }
    }

    private void setMoreButton(Menu menu)
    {
        // Targets the profile action item; the recolored child is the one held in the buttonMore
        // variable.
        if (menu != null && menu.findItem(R.id.action_message_profile) != null)
        {
            View view = menu.findItem(R.id.action_message_profile).getActionView();
            if (view != null && view instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0)
                {
                    if (viewGroup.getChildAt(0) != null && viewGroup.getChildAt(0) instanceof DrawableCenterTextView)
                    {
                        DrawableCenterTextView buttonMore = (DrawableCenterTextView) viewGroup.getChildAt(0);
                        buttonMore.setFixedColor(ViewUtils.getColor(R.color.white));
                        buttonMore.setTextColor(ViewUtils.getColor(R.color.white));
                    }
                }
            }
        }
    }

    private void setDeleteButton(Menu menu)
    {
        // The delete item goes through the same null and type checks, so a menu without it is
        // simply skipped.
        if (menu != null && menu.findItem(R.id.action_message_delete) != null)
        {
            View view = menu.findItem(R.id.action_message_delete).getActionView();
            if (view != null && view instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0)
                {
                    if (viewGroup.getChildAt(0) != null && viewGroup.getChildAt(0) instanceof DrawableCenterTextView)
                    {
                        DrawableCenterTextView buttonDelete = (DrawableCenterTextView) viewGroup.getChildAt(0);
                        buttonDelete.setFixedColor(ViewUtils.getColor(R.color.white));
                        buttonDelete.setTextColor(ViewUtils.getColor(R.color.white));
                    }
                }
            }
        }
    }

}
