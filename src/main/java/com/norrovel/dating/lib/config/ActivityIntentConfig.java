/*
 * Names the activity routes as string constants. A name works only when the route table loaded by
 * CorePageManager.init maps the same exact string, case included, to an Activity class; otherwise
 * getClazzByName or buildIntent gives null and openPage starts nothing. As interface constants,
 * the values are compile-time constants that callers inline, so changing one needs its callers
 * recompiled along with an edit to the table.
 */
package com.norrovel.dating.lib.config;

/**
 * Route names of the activity pages (see assets/app_page_config.json).
 */
public interface ActivityIntentConfig {
    String ACTIVITY_SPLASH = "Splash";
    String ACTIVITY_MAIN = "Main";
    String ACTIVITY_LOGIN = "Login";
    String ACTIVITY_REGISTER = "Register";
    String ACTIVITY_FORGOT_PSW = "ForgotPsw";
    String ACTIVITY_INIT_USER_PROFILE = "InitUserProfile";
    String ACTIVITY_SHOW_YEAR = "ShowYear";
    String ACTIVITY_FEATURED_CONTENT = "FeaturedContent";
    String ACTIVITY_SET_LOCK_PATTERN = "SetLockPattern";
    String ACTIVITY_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";
    String ACTIVITY_BROWSE_FILTER = "BrowseFilter";
    String ACTIVITY_NEAR_BY_FILTER = "NearByFilter";
    String ACTIVITY_LETS_MEET_FILTER = "LetsmeetFilter";
    String ACTIVITY_LETS_MEET_MATCH = "LetsmeetMatch";
    /**
     * The value breaks the pattern of its neighbours; the table must still hold exactly this
     * string.
     */
    String ACTIVITY_MEET = "MEET_ACTIVITY";
    String ACTIVITY_VISITORS = "VisitorsActivity";
    String ACTIVITY_WINKED_AT_ME = "WinkedAtMe";
    String ACTIVITY_FAV = "Fav";
    String ACTIVITY_CONNECTION = "ConnectionActivity";
    String ACTIVITY_CHAT = "Chat";
    String ACTIVITY_MY_PROFILE = "MyProfileActivity";
    /**
     * Activity and fragment names share one route table, where a later entry with the same name
     * replaces an earlier one, so this must stay distinct from "UserProfileFragment" and every
     * other name.
     */
    String ACTIVITY_USER_PROFILE = "UserProfile";
    String ACTIVITY_DETAILS_EDIT = "DetailsEditActivity";
    String ACTIVITY_MANAGE_ACCESS = "ManageAccess";
    String ACTIVITY_VERIFY_PHOTO = "VerifyPhotoActivity";
    String ACTIVITY_VERIFY_ID = "ActivityVerifyID";
    String ACTIVITY_COMMENT_LIST = "ActivityCommentList";
    String ACTIVITY_GIFT_LIST = "GiftListActivity";
    String ACTIVITY_PROFILE_QUESTION = "ProfileQuestion";
    String ACTIVITY_QUESTION = "Question";
    String ACTIVITY_IMAGE_SELECTOR = "ImageSelector";
    String ACTIVITY_MOMENTS = "MomentsActivity";
    String ACTIVITY_MOMENT_DETAILS = "MomentDetails";
    String ACTIVITY_NOTIFICATION = "NotificationActivity";
    String ACTIVITY_SETTINGS = "Settings";
    String ACTIVITY_SETTING_DELETE_ACCOUNT_OTHER = "SettingDeleteAccountOther";
    String ACTIVITY_FEEDBACK = "Feedback";
    String ACTIVITY_UPGRADE = "Upgrade";
    String ACTIVITY_HALF_PRICE_PAYMENT = "HalfPricePayment";
    String ACTIVITY_TRANSPARENT_PAYMENT = "TransparentPayment";
    String ACTIVITY_UPGRADE_WEB = "UpgradeWeb";
    String ACTIVITY_BUY_COINS = "ActivityBuyCoins";
    String ACTIVITY_PURCHASE = "Purchase";
}
