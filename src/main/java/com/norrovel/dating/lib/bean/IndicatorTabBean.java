/*
 * Bundles what one tab needs: a title, an icon, an optional indicator drawable and the Fragment
 * shown as its page, all held as public fields with getters and setters.
 */
package com.norrovel.dating.lib.bean;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class IndicatorTabBean {
    public Drawable titleIcon;
    public Drawable titleIndicator;
    public String title;
    public Fragment pageFragment;

    public IndicatorTabBean(String title, Drawable titleIcon, Drawable titleIndicator, Fragment pageFragment) {
        this.titleIcon = titleIcon;
        this.titleIndicator = titleIndicator;
        this.title = title;
        this.pageFragment = pageFragment;
    }

    /**
     * This constructor leaves titleIndicator null, so code that reads getTitleIndicator must allow
     * for null on tabs built this way.
     */
    public IndicatorTabBean(String title, Drawable titleIcon, Fragment pageFragment) {
        this.titleIcon = titleIcon;
        this.title = title;
        this.pageFragment = pageFragment;
    }

    public Drawable getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(Drawable titleIcon) {
        this.titleIcon = titleIcon;
    }

    public Drawable getTitleIndicator() {
        return titleIndicator;
    }

    public void setTitleIndicator(Drawable titleIndicator) {
        this.titleIndicator = titleIndicator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }

    public void setPageFragment(Fragment pageFragment) {
        this.pageFragment = pageFragment;
    }
}
