/*
 * Names the Bundle keys that pages put and read as extras; sender and reader must use the same
 * constant, because keys match by exact string, and a key read without having been put yields the
 * type's default or null. No two values here are equal, so no extra overwrites another in one
 * bundle.
 */
package com.norrovel.dating.lib.config;

/**
 * Keys of the extras that pages pass each other.
 */
public interface IntentExtraDataKeyConfig {
    /**
     * Route of the page that opened this one (Login's back goes there).
     */
    String EXTRA_OPEN_FROM = "extra_open_from";
    /**
     * Settings pages read a PageConfig code under this key, with target_tab beside it for web
     * pages.
     */
    String EXTRA_TARGET_PAGE = "extra_target_page";
    String EXTRA_TARGET_TAB = "target_tab";
    String EXTRA_TAEGET_MENU_ITEM = "extra_taeget_menu_item";
    String EXTRA_NEED_SHOW_FEATURED_CONTENT = "EXTRA_NEED_SHOW_FEATURED_CONTENT";
    String EXTRA_NEED_OPEN_MAIN = "extra_need_open_main";
    String EXTRA_IS_FROM_REGISTER = "is_from_register";
    String EXTRA_IS_FROM_LOGIN = "is_from_login";
    String EXTRA_OPEN_VALIDATE_LOCK_FROM_DISPATCH = "open_validate_lock_from_disppatch";
    String EXTRA_SET_LOCK_PATTERN_HELP = "SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP";
    String EXTRA_DISABILITY_SPLASH = "disabilitySplash";
    String EXTRA_IS_USE_FACEBOOK_LOGIN = "is_use_facebook_login";
    String EXTRA_IS_FROM_FACEBOOK_RE = "extra_is_from_facebook_re";
    String EXTRA_FACEBOOK_LOGIN_ERROR_CODE = "extra_facebook_login_error_code";
    String EXTRA_IS_IGNORE_PROFILE_HIDDEN = "is_ignore_profile_hidden";
    String EXTRA_MY_PROFILE_NEED_SCROLL = "EXTRA_MY_PROFILE_NEED_SCROLL";
    String EXTRA_BROWSE_NEED_SET_TOOLBAR = "EXTRA_BROWSE_NEED_SET_TOOLBAR";
    String EXTRA_IS_NEED_SHOW_USERNAME = "EXTRA_IS_NEED_SHOW_USERNAME";
    String EXTRA_FROM_ME = "EXTRA_FROM_ME";
    /**
     * Differs from EXTRA_FROM_ME only by its suffix; the two are separate keys and may sit in one
     * bundle together.
     */
    String EXTRA_FROM = "EXTRA_FROM";
    String EXTRA_FEEDBACK_TOPIC = "feedback_topic";
    String EXTRA_FAQ_ITEM = "extra_faq_item";
    String EXTRA_CLEAR_BACK_STACK = "clear_back_stack";
    String EXTRA_ENTER_PASSWORD = "EXTRA_ENTER_PASSWORD";
    /**
     * Source of an upgrade, reported with the purchase.
     */
    String EXTRA_PAY_IT_FROM = "masonPayItFrom";
    String EXTRA_IMAGE_SELECTOR_CALL_FROM = "ImageSelectorCallFrom";
    String EXTRA_UPLOAD_PHOTO_FROM = "UploadPhotoFrom";
}
