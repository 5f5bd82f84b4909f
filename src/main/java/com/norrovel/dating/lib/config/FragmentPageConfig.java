/*
 * Names the fragment routes; CorePageManager.gotoPage uses the name as the fragment's tag, so
 * calling it again with the same name finds and shows the page already added instead of creating
 * another.
 */
package com.norrovel.dating.lib.config;

/**
 * Route names of the fragment pages that the main screen shows (see
 * assets/app_page_config.json).
 */
public interface FragmentPageConfig {
    String FRAGMENT_BROWSE = "Browse";
    String FRAGMENT_SEARCH = "Search";
    String FRAGMENT_LETS_MEET = "LetsMeet";
    String FRAGMENT_LIKES = "Likes";
    String FRAGMENT_VISITORS = "Visitors";
    String FRAGMENT_CONNECTION = "Connection";
    String FRAGMENT_MESSAGE = "Message";
    String FRAGMENT_CHATROOM = "Chatroom";
    String FRAGMENT_MY_PROFILE = "MyProfile";
    /**
     * Kept apart from the activity route "UserProfile", since both live in one table.
     */
    String FRAGMENT_USER_PROFILE = "UserProfileFragment";
    String FRAGMENT_MOMENTS = "Moments";
    String FRAGMENT_USER_MOMENTS = "UserMoments";
    String FRAGMENT_LUXURY_SHOW = "LuxuryShow";
    String FRAGMENT_USER_SUSPENDED = "UserSuspended";
    String FRAGMENT_INIT_PROFILES_PHOTO = "initProfilesPhoto";
    String FRAGMENT_INIT_PROFILE_COMPLETE = "initProfileComplete";
}
