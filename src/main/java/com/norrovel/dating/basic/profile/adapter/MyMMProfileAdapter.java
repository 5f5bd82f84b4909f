/*
 * Holds the three profile page fragments of a pager in a sparse array keyed by fixed positions:
 * photos at 0, details at 1 and about at 2. The first setFragmentData call creates each fragment
 * with the given profile. Later calls hand the new profile to the existing instances, so the
 * fragments are reused rather than rebuilt. getItem only reads the array, so setFragmentData must
 * run before the pager asks for pages.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.norrovel.dating.basic.profile.fragment.taurus.AboutFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.DetailsFragment;
import com.norrovel.dating.basic.profile.fragment.taurus.PhotosFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class MyMMProfileAdapter extends FragmentPagerAdapter {

  /**
   * Slot keys used by setFragmentData; getItem looks up the pager position directly, so these keys
   * also set the page order.
   */
  public static final int POSITION_PHOTOSF_RAGMENT = 0;
  public static final int POSITION_DETAILS_FRAGMENT = 1;
  public static final int POSITION_ABOUT_FRAGMENT = 2;

  protected UserProfileBean userProfileBean;
  private SparseArray<Fragment> mFragmentList = new SparseArray<>(3);
  /**
   * Page count reported to the pager; it is fixed at construction and does not depend on how many
   * slots are filled.
   */
  private int num;


  public MyMMProfileAdapter(FragmentManager fm, int pageNum) {
    super(fm);
    num = pageNum;
  }

  @Override
  public Fragment getItem(int position) {
    return mFragmentList.get(position);
  }

  @Override
  public int getCount() {
    return num;
  }

  public void setFragmentData(UserProfileBean userProfileBean) {

    this.userProfileBean = userProfileBean;

    if (mFragmentList == null) {
      mFragmentList = new SparseArray<>(3);
    }

    // Each slot is checked in turn, and an existing entry is cast to the type created for that
    // slot, so putting any other fragment type at these keys would make the cast throw.
    Fragment fragment = mFragmentList.get(0);
    if (fragment == null) {
      PhotosFragment photosFragment = PhotosFragment.newInstance(userProfileBean);
      mFragmentList.put(POSITION_PHOTOSF_RAGMENT, photosFragment);
    } else {
      PhotosFragment photosFragment = (PhotosFragment) fragment;
      photosFragment.setUserProfileBean(userProfileBean);
    }

    fragment = mFragmentList.get(1);
    if (fragment == null) {
      DetailsFragment infoFragment = DetailsFragment.newInstance(userProfileBean);
      mFragmentList.put(POSITION_DETAILS_FRAGMENT, infoFragment);
    } else {
      DetailsFragment infoFragment = (DetailsFragment) fragment;
      infoFragment.setUserProfileBean(userProfileBean);
    }

    fragment = mFragmentList.get(2);
    if (fragment == null) {
      AboutFragment psersonalityFragment = AboutFragment.newInstance(userProfileBean);
      mFragmentList.put(POSITION_ABOUT_FRAGMENT, psersonalityFragment);
    } else {
      AboutFragment psersonalityFragment = (AboutFragment) fragment;
      psersonalityFragment.setUserProfileBean(userProfileBean);
    }
  }
}
