/*
 * Stores lock-screen and privacy settings for the signed-in user in Android SharedPreferences.
 * Most methods open the file named by the user id plus fileName, so each account gets its own
 * file, and also put the id into the key. Writes use commit, which saves to disk before returning.
 * The photo JSON methods instead use the file named by fileName alone, which all accounts share,
 * with the caller's key unchanged. saveTime, getPas and isNeedShow work together to decide when to
 * prompt for a lock.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import java.util.Date;

// 保存安全锁的相关信息
public class LockSharedpreferences {
    /**
     * Suffix of every per-user file name and, on its own, the name of the shared file. Changing it
     * moves all stored values to new files, so existing values would read as defaults.
     */
    public static String fileName = "_lock";

    /**
     * Stores the current epoch milliseconds under a per-user key; isNeedShow measures its 24-hour
     * window from this value.
     */
    public static void saveTime(Context context) {
        // File name is the user id plus fileName, or fileName alone when no user is set. The
        // per-user methods build the same name, so they all resolve to one file.
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date date = new Date();
        editor.putLong("time" + App.getUser_2().getUsr_id(), date.getTime());
        editor.commit();
    }

    public static long getTime(Context contetxt) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved, which isNeedShow treats as a time far in the past.
        long time = sharedPreferences.getLong("time" + App.getUser_2().getUsr_id(), 0);
        return time;
    }

    public static void savePas(Context context, String pas) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the lock password under a per-user key; getPas and isNeedShow read it back.
        editor.putString("password_" + App.getUser_2().getUsr_id(), pas);
        editor.commit();
    }

    public static String getPas(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance()
                        .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id()
                                : "") + fileName), Context.MODE_PRIVATE);
        // Returns an empty string when no password was saved, and isNeedShow takes that empty
        // value to mean no lock is set.
        String pas = sharedPreferences.getString("password_" + App.getUser_2().getUsr_id(), "");
        return pas;
    }

    public static void clearData(Context context) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the current user's file: password, time, privacy flags, guide
        // values and the gift tip flag. With no user set, the file name is fileName alone, which
        // is also the photo JSON file, so those entries are cleared instead.
        editor.clear();
        editor.commit();
    }

    public static boolean isNeedShow(Context context) {
        // Returns true only when at least a full day has passed since saveTime and no password is
        // stored.
        String pas = getPas(context);
        long time = getTime(context);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. Example: a time stored at 10:00 yesterday, checked
        // at 11:00 today, gives 90,000,000 ms, so the password check runs. Checked at 09:00 today,
        // it gives 82,800,000 ms and the result is false. A never-saved time of 0 passes this
        // test.
        if (new Date().getTime() - time >= (24 * 60 * 60 * 1000)) {
            // A saved password stops the prompt no matter how old the stored time is.
            if (pas.equals("")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // 保存 个人资料 的最新的设置
    public static void saveHideLiving(Context context, boolean isHide) {
        // Each flag setter from here on writes one boolean under its own prefix plus the user id
        // in the per-user file. The matching getter returns false until its setter has run.
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HideLiving_" + App.getUser_2().getUsr_id(), isHide);
        editor.commit();
    }

    public static boolean getHideLiving(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance()
                        .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id()
                                : "") + fileName), Context.MODE_PRIVATE);
        boolean isHide = sharedPreferences.getBoolean("HideLiving_" + App.getUser_2().getUsr_id(), false);
        return isHide;
    }

    public static void saveHideToAll(Context context, boolean isHide) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Returns without writing when no user is set; the file has already been opened under the
        // bare fileName, but nothing is put into it or committed.
        if (App.getUser_2() == null) {
            return;
        }
        editor.putBoolean("HideToAll_" + App.getUser_2().getUsr_id(), isHide);
        editor.commit();
    }

    public static boolean getHideToAll(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance()
                        .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id()
                                : "") + fileName), Context.MODE_PRIVATE);
        boolean isHide = sharedPreferences.getBoolean("HideToAll_" + App.getUser_2().getUsr_id(), false);
        return isHide;
    }

    public static void saveShowtofavoriteonly(Context context, boolean isHide) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The getter must use the same Showtofavoriteonly_ string, or it will read the false
        // default.
        editor.putBoolean("Showtofavoriteonly_" + App.getUser_2().getUsr_id(),
                isHide);
        editor.commit();
    }

    public static void saveLocation(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "")
                        + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Location_" + App.getUser_2().getUsr_id(),
                open);
        editor.commit();
    }

    public static boolean getLocation(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance()
                        .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id()
                                : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen =
                sharedPreferences.getBoolean("Location_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    public static boolean getShowtofavoriteonly(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance()
                        .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id()
                                : "") + fileName), Context.MODE_PRIVATE);
        boolean isHide =
                sharedPreferences.getBoolean("Showtofavoriteonly_" + App.getUser_2().getUsr_id(), false);
        return isHide;
    }


    public static void saveMyCountryOnly(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key prefix is ShowToMyCountryOnly_; getMyCountryOnly reads the same string.
        editor.putBoolean("ShowToMyCountryOnly_" + App.getUser_2().getUsr_id(),
                open);
        editor.commit();
    }

    public static boolean getMyCountryOnly(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("ShowToMyCountryOnly_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    public static void saveMyStateOnly(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key prefix ShowMyStateOnly_ is shaped differently from the country key, so the save
        // and get strings must be changed together.
        editor.putBoolean("ShowMyStateOnly_" + App.getUser_2().getUsr_id(),
                open);
        editor.commit();
    }

    public static boolean getMyStateOnly(Context context) {
        SharedPreferences sharedPreferences =
                App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("ShowMyStateOnly_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    public static void savePremiumAndFavorites(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance()
                .getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ShowtoPremiumAndFavorites_" + App.getUser_2().getUsr_id(),
                open);
        editor.commit();
    }

    public static boolean getPremiumAndFavorite(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("ShowtoPremiumAndFavorites_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    public static void saveHideMyCity(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key prefix is HideFromMyCity_, which getHideMyCity must match.
        editor.putBoolean("HideFromMyCity_" + App.getUser_2().getUsr_id(), open);
        editor.commit();
    }

    public static boolean getHideMyCity(Context context) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("HideFromMyCity_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    public static void saveHideonlinestatus(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Hideonlinestatus_" + App.getUser_2().getUsr_id(), open);
        editor.commit();
    }

    public static boolean getHideonlinestatus(Context context) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("Hideonlinestatus_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }


    public static void saveBrowsinganonymously(Context context, boolean open) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Browsinganonymously_" + App.getUser_2().getUsr_id(), open);
        editor.commit();
    }

    public static void saveGenderPrivacy(int index) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores an int index rather than a boolean; getGenderPrivacy returns 0 until a value is
        // saved, so an unsaved setting reads as index 0.
        editor.putInt("Gender_Privacy_" + App.getUser_2().getUsr_id(), index);
        editor.commit();
    }

    public static int getGenderPrivacy() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        int index = sharedPreferences.getInt("Gender_Privacy_" + App.getUser_2().getUsr_id(), 0);
        return index;
    }

    public static boolean getBrowsinganonymously(Context context) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean isOpen = sharedPreferences.getBoolean("Browsinganonymously_" + App.getUser_2().getUsr_id(), false);
        return isOpen;
    }

    /**
     * 记录用户已经显示过默认的 Tip
     */
    public static void showedGiftTip() {
        // Writes only when a user with a non-empty id is set, so the flag never lands in the bare
        // fileName file. The key has no underscore before the id.
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ShowedGiftTip" + App.getUser_2().getUsr_id(), true);
            editor.commit();
        }
    }

    public static boolean getShowedGiftTip() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(((App.getUser_2() != null ? App.getUser_2().getUsr_id() : "") + fileName), Context.MODE_PRIVATE);
        boolean result = false;
        // Without a user, the result stays false and the tip counts as not yet shown.
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            result = sharedPreferences.getBoolean("ShowedGiftTip" + App.getUser_2().getUsr_id(), false);
        }
        return result;
    }

    public static void saveGuideValue(String key, boolean value) {
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            // Guide flags are keyed as the user id followed by the caller's key, the reverse of
            // the other per-user keys. The file is opened only after the user check passes.
            SharedPreferences sp = App.getInstance().getSharedPreferences((App.getUser_2().getUsr_id() + fileName), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(App.getUser_2().getUsr_id() + key, value);
            editor.commit();
        }
    }

    public static boolean getGuideValue(String key) {
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            SharedPreferences sp = App.getInstance().getSharedPreferences((App.getUser_2().getUsr_id() + fileName), Context.MODE_PRIVATE);
            // Gives false both when the flag was never saved and, through the fallback below, when
            // no user is set, so callers cannot tell the two apart.
            return sp.getBoolean(App.getUser_2().getUsr_id() + key, false);
        }
        return false;
    }

    public static boolean savePhotoJson(String key, String value) {
        // Uses the shared fileName file with the caller's key unchanged, so values are visible to
        // every account on the device. Returns the commit result, which is false if the write
        // failed.
        SharedPreferences sp = App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getPhotoJson(String key) {
        SharedPreferences sp = App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns an empty string for a missing key.
        return sp.getString(key, "");
    }

    public static boolean removeFiled(String key) {
        // Removes the key only from the shared file; per-user entries need removeAccountFiled.
        SharedPreferences sp = App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }

    public static boolean removeAccountFiled(String key) {
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            // Removes the key exactly as passed from the current user's file. To drop a guide
            // flag, the caller must pass the user id plus the key, as saveGuideValue built it.
            // Returns false when no user is set.
            SharedPreferences sp = App.getInstance().getSharedPreferences((App.getUser_2().getUsr_id() + fileName), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            return editor.commit();
        }
        return false;
    }
}
