package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app lock pattern of one account, kept by the account's real username in the shared lock
 * preferences (so it outlives the per-user preference file being cleared). A pattern is the
 * sequence of the touched cells' indexes, e.g. "0125" on a 3x3 grid numbered 0-8 row by row;
 * only its SHA-1 is stored.
 */
public class LockPatternUtils {
    private static final String KEY_PREFIX = "lock_pattern_";

    private final String username;

    /**
     * For the signed-in account.
     */
    public LockPatternUtils(Context context) {
        // Without a signed-in user the name is empty, and savedPatternExists then reports no
        // pattern.
        this(context, App.getUser_2() != null ? App.getUser_2().getRealUsername() : "");
    }

    /**
     * For the named account, e.g. while signing out after the stored names were cleared.
     */
    public LockPatternUtils(Context context, String username) {
        this.username = username == null ? "" : username;
    }

    public boolean savedPatternExists() {
        // An account without a name never counts as locked.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(LockSharedpreferences.getPhotoJson(key()));
    }

    public void saveLockPattern(String pattern) {
        LockSharedpreferences.savePhotoJson(key(), hash(pattern));
    }

    /**
     * True when the pattern equals the saved one.
     */
    public boolean checkPattern(String pattern) {
        String saved = LockSharedpreferences.getPhotoJson(key());
        // Hashes are compared. With nothing saved, every pattern fails.
        return !TextUtils.isEmpty(saved) && saved.equals(hash(pattern));
    }

    public void clearLock() {
        LockSharedpreferences.removeFiled(key());
    }

    private String key() {
        return KEY_PREFIX + username;
    }

    /**
     * Unsalted SHA-1 as 40 lower-case hex characters. Changing the algorithm or encoding makes
     * every saved pattern fail to match.
     */
    private static String hash(String pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(pattern.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must provide SHA-1 and UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
