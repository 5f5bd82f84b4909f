/*
 * Pairs a tab title with the Fragment shown as that tab's page. Both fields are public and also
 * have accessors.
 */
package com.norrovel.dating.lib.bean;

import android.support.v4.app.Fragment;

import com.norrovel.dating.lib.utils.ViewUtils;

public class SubTabBean {
    public String title;
    public Fragment pageFragment;

    public SubTabBean(String title, Fragment pageFragment) {
        this.title = title;
        this.pageFragment = pageFragment;
    }

    /**
     * Resolves the title through ViewUtils.getString(id) once, during construction, and stores the
     * resulting string.
     */
    public SubTabBean(int id, Fragment pageFragment) {
        this (ViewUtils.getString(id), pageFragment);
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
