package com.norrovel.dating.lib.config;

/**
 * ACache keys of the sign-in and pattern-lock flow.
 */
public interface ACacheKeyConfig {
    /**
     * These strings are the cache keys themselves; renaming one loses the values already cached
     * under the old string.
     */
    String ACACHE_USER_NAME = "acache_user_name";
    String ACACHE_PASS_WORD = "acache_pass_word";
    /**
     * "true" after too many wrong lock patterns: back from Login goes to Splash.
     */
    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME = "invalid_pattern_achieve_max_time";
    /**
     * Per-user key (and value) set once the set-pattern page has been shown.
     */
    String ACACHE_SET_LOCK_PATTERN_IS_SHOW = "SetLockPatternActivity_is_show";
}
