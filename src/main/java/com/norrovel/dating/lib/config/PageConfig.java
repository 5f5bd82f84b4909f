package com.norrovel.dating.lib.config;

/**
 * Page codes of the settings screens (SettingsActivity's extra_target_page, the
 * OnPageChangeListener's page and type).
 */
public interface PageConfig {
    /**
     * Codes are compared as plain ints, so each must stay distinct. Settings pages use 257 to 265;
     * web and other pages use 272 onward.
     */
    int PAGE_SETTINGS_OPTIONS = 257;
    int PAGE_SETTINGS_NOTIFICATION = 258;
    int PAGE_SETTINGS_BLOCK_LIST = 259;
    int PAGE_SETTINGS_PRIVACY = 260;
    int PAGE_SETTINGS_ABOUT = 261;
    int PAGE_SETTINGS_PASSWORD_CHANGE = 262;
    int PAGE_SETTINGS_EMAIL_CHANGE = 263;
    int PAGE_SETTINGS_ACCOUNT_CHANGE = 264;
    int PAGE_SETTINGS_CONNECTIONS = 265;
    /**
     * Web pages (274) and what they show (extra_target_page, target_tab).
     */
    int PAGE_SERVICE_AGREEMENT = 272;
    int PAGE_PRIVACY_POLICY = 273;
    int PAGE_SETTINGS_WEB_VIEW = 274;
    int PAGE_SETTINGS_USERNAME_CHANGE = 275;
    int PAGE_SETTINGS_FEEDBACK = 276;
    int PAGE_SETTINGS_FAQ = 277;
    int PAGE_DATING_TIPS = 279;
    /**
     * Sent by the username page after a successful change.
     */
    int PAGE_USERNAME_CHANGED = 531;
}
