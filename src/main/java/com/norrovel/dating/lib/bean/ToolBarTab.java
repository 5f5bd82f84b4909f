/*
 * Describes one toolbar tab: a display name or a name resource id, a MainMenuItemEnum tag, an
 * optional click listener and a selected flag. Each constructor fills only its own subset of these
 * and leaves the rest at null, 0 or false. A reader therefore has to check whether name or nameRes
 * was set.
 */
package com.norrovel.dating.lib.bean;

import android.view.View;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

public class ToolBarTab {

    public String name;

    public MainMenuItemEnum tag;

    public View.OnClickListener mClickListener;

    public int nameRes;

    public boolean isSelected = false;

    public ToolBarTab(String name, MainMenuItemEnum tag, View.OnClickListener listener) {
        this.name = name;
        this.tag = tag;
        this.mClickListener = listener;
    }

    /**
     * Leaves mClickListener null and isSelected false.
     */
    public ToolBarTab(String name, MainMenuItemEnum tag) {
        this.name = name;
        this.tag = tag;
    }
    /**
     * @param selected 是否开启粒子效果||界面marea tab点击特殊处理
     */
    public ToolBarTab(int nameRes, boolean selected ,MainMenuItemEnum tag) {
        this.nameRes = nameRes;
        this.isSelected = selected;
        this.tag = tag;
    }
    /**
     * @param selected 是否开启粒子效果
     */
    public ToolBarTab(int nameRes, boolean selected) {
        this.nameRes = nameRes;
        this.isSelected = selected;
    }

    /**
     * Leaves tag null and isSelected false.
     */
    public ToolBarTab(String name, View.OnClickListener mClickListener) {
        this.name = name;
        this.mClickListener = mClickListener;
    }

    /**
     * Turns the string resource id into text right away, so nameRes stays 0. The (int, boolean)
     * constructors instead keep the id and leave name null.
     */
    public ToolBarTab(int id, MainMenuItemEnum tag) {
        this (ViewUtils.getString(id), tag);
    }

    public ToolBarTab(int id, View.OnClickListener listener) {
        this (ViewUtils.getString(id), listener);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MainMenuItemEnum getTag() {
        return tag;
    }

    public void setTag(MainMenuItemEnum tag) {
        this.tag = tag;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
