/*
 * Builds the app's CustomAlertDialog variants: upgrade prompts that open a payment page, prompts
 * to unblock a user or unhide the profile, and a wink-blocked prompt. None of the factories calls
 * show on the dialog it returns. The upgrade buttons share one routing rule: HalfPricePayment
 * opens when the current user's status allows a discount, its countdown is positive and the
 * has_half_price_activity flag is set; otherwise Upgrade opens. A source tag is passed to that
 * page under masonPayItFrom. openProfile sends a privacy change to the server and, on success,
 * updates stored privacy flags, posts OpenProfileEvent and runs the caller's callback.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import retrofit2.Call;

/**
 * Factory methods for the app's CustomAlertDialog instances
 */
public class CustomAlertDialogUtil {
    /**
     * Passes isSingleButton false, so the five-argument overload adds no cancel button and sets
     * the themed single-button style.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String statics) {
        return getGoldenUpgradeDialog(context, "", ViewUtils.getString(R.string.payment_note, R.string.payment_business_years), statics, false);
    }

    /**
     * Passes isSingleButton true, so the dialog gets a cancel button that dismisses it next to the
     * upgrade button.
     */
    public static CustomAlertDialog getGoldenMessageUpgradeDialog(final Context context, String statics) {
        return getGoldenUpgradeDialog(context, "", ViewUtils.getString(R.string.payment_message_note), statics, true);
    }

    /**
     * The flags are inverted: setIsThemeSingleButton receives !isSingleButton, and a cancel button
     * is added only when isSingleButton is true. The statics tag serves as the payment source,
     * falling back to Upgrade_dialog_Upgrade when it is empty, and it is logged as an analytics
     * event when the dialog is built.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg, final String statics, final boolean isSingleButton) {
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog
                .builder()
                .setCanceledOnTouchOutside(true)
                .setIconSize(ScreenUtils.dip2px(context, 100F), ScreenUtils.dip2px(context, 100F))
                .setIsThemeSingleButton(!isSingleButton)
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(R.string.label_UPGRADE, isSingleButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status is read at click time, so the routing reflects the user's
                        // discount state at the moment the button is pressed.
                        UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(statics)) {
                            bundle.putString("masonPayItFrom", statics);
                        } else {
                            bundle.putString("masonPayItFrom", "Upgrade_dialog_Upgrade");
                        }
                        // Only this overload sets PAYMENT_VIEWPAGER_INDEX to 1; the other upgrade
                        // variants leave it unset in the bundle.
                        bundle.putInt("PAYMENT_VIEWPAGER_INDEX", 1);
                        // Example: can_discount 1 and discount_countdown 300, with the flag set,
                        // opens HalfPricePayment; a countdown of 0 or can_discount 0 falls through
                        // to Upgrade.
                        if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);

                        } else {
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);

                        }
                    }
                });
        // Cancel only dismisses the dialog; it neither logs an event nor opens a page.
        if (isSingleButton) {
            goldenUpgradeDialog.setNegativeButton(R.string.label_cancel, isSingleButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goldenUpgradeDialog.dismiss();
                }
            });
        }

        // The event is logged once per dialog creation, even if the dialog is never shown or the
        // user cancels it.
        if (!TextUtils.isEmpty(statics)) {
            AnalyticsHelper.logEvent(statics);
        }
        return goldenUpgradeDialog;
    }

    /**
     * With useDefaultStyle true, the call goes to the overload above unchanged. With false, the
     * same layout is built using the golden drawable as icon with no explicit icon size, a
     * learn_more label on the positive button, and no PAYMENT_VIEWPAGER_INDEX in the bundle.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg, final String statics, final boolean isSingleButton, boolean useDefaultStyle) {

        if (useDefaultStyle) {
            return getGoldenUpgradeDialog(context, title, msg, statics, isSingleButton);
        }
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog
                .builder()
                .setCanceledOnTouchOutside(true)
                .setIcon(ContextCompat.getDrawable(context, R.drawable.golden_icon))
                .setIsThemeSingleButton(!isSingleButton)
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(R.string.learn_more, isSingleButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(statics)) {
                            bundle.putString("masonPayItFrom", statics);
                        } else {
                            bundle.putString("masonPayItFrom", "Upgrade_dialog_Upgrade");
                        }
                        if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);

                        } else {
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);

                        }
                    }
                });
        if (isSingleButton) {
            goldenUpgradeDialog.setNegativeButton(R.string.label_cancel, isSingleButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goldenUpgradeDialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(statics)) {
            AnalyticsHelper.logEvent(statics);
        }
        return goldenUpgradeDialog;
    }

    /**
     * The tip argument is the string resource for the only button; no cancel button is ever added.
     * Besides logging statics on creation, a click also logs statics followed by _ENTER, so an
     * empty tag yields just _ENTER as the event name, while the payment source still falls back to
     * Upgrade_dialog_Upgrade.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg, final String statics, int tip) {
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog
                .builder()
                .setCanceledOnTouchOutside(true)
                .setIcon(ViewUtils.getDrawable(R.drawable.golden_icon))
                .setIsThemeSingleButton(true)
                .setIconSize(ScreenUtils.dip2px(context, 100F), ScreenUtils.dip2px(context, 100F))
                .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.alertdialog_theme_selector))
                .setSinglePostiveTextColor(R.color.white)
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(tip, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(statics)) {
                            bundle.putString("masonPayItFrom", statics);
                        } else {
                            bundle.putString("masonPayItFrom", "Upgrade_dialog_Upgrade");
                        }

                        // The routing rule matches the other upgrade variants; here the bundle is
                        // filled before the status is read.
                        UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                        if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                            ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);

                        } else {
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);

                        }
                        AnalyticsHelper.logEvent(statics + "_ENTER");
                    }
                });

        if (!TextUtils.isEmpty(statics)) {
            AnalyticsHelper.logEvent(statics);
        }
        return goldenUpgradeDialog;
    }

    /**
     * The positive button runs the caller's listener as given, and the dialog adds no dismiss or
     * unblock logic of its own. After the builder chain, the message text is set to the normal,
     * non-bold typeface through getMsgTextView.
     */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener positiveCallBack) {
        CustomAlertDialog unblockDialog = new CustomAlertDialog(context);
        unblockDialog
                .builder()
                .setTitle(R.string.member_blocked_by_you)
                .setMsg(R.string.you_must_unblock_this_user)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unblock_member, positiveCallBack);
        unblockDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return unblockDialog;
    }

    /**
     * Clicking the button calls openProfile with the same context and callback; nothing here
     * dismisses the dialog.
     */
    public static CustomAlertDialog getOpenProfileDialog(Context context, Runnable runnableCallback) {
        CustomAlertDialog openProfileDialog = new CustomAlertDialog(context);
        openProfileDialog
                .builder()
                .setTitle(R.string.Your_profile_is_hidden)
                .setMsg(R.string.open_profile_to_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unhide_profile, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //request Privacy
                        openProfile(context, runnableCallback);
                    }
                });
        return openProfileDialog;
    }

    /**
     * Guests, detected when isGuest turned into text equals 1, see the block_message label and are
     * sent to a payment page tagged Message_Wink_Upgrade. Other users see gold_block_message and
     * go straight to chat with the given profile. The guest check runs twice, once for the label
     * at build time and again on click, so a change in between can leave the label and the action
     * out of step.
     */
    public static CustomAlertDialog getBlockWinkDialog(Context context, UserProfileItemBean userProfileItemBean) {
        CustomAlertDialog blockWinkDialog = new CustomAlertDialog(context);
        blockWinkDialog
                .builder()
                .setTitle(R.string.Your_block_wink_message)
                .setMsg(R.string.block_wink_message_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(("1".equals(App.getUser_2().getIsGuest() + "") ? R.string.block_message : R.string.gold_block_message), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Appending an empty string turns isGuest into text whatever its type, so
                        // a numeric 1 and a string 1 both match.
                        if ("1".equals(App.getUser_2().getIsGuest() + "")) {
                            Bundle bundle = new Bundle();
                            AnalyticsHelper.logEvent("Message_Wink_Upgrade");
                            bundle.putString("masonPayItFrom", "Message_Wink_Upgrade");
                            UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                            if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);

                            } else {
                                ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);

                            }

                        } else {
                            IntentUtils.toChat(context, userProfileItemBean);
                        }
                    }
                });
        return blockWinkDialog;
    }

    /**
     * Same as the profile-bean overload, except that the non-guest branch opens chat by user id.
     */
    public static CustomAlertDialog getBlockWinkDialog(Context context, String userId) {
        CustomAlertDialog blockWinkDialog = new CustomAlertDialog(context);
        blockWinkDialog
                .builder()
                .setTitle(R.string.Your_block_wink_message)
                .setMsg(R.string.block_wink_message_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(("1".equals(App.getUser_2().getIsGuest() + "") ? R.string.block_message : R.string.gold_block_message), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("1".equals(App.getUser_2().getIsGuest() + "")) {
                            Bundle bundle = new Bundle();
                            AnalyticsHelper.logEvent("Message_Wink_Upgrade");
                            bundle.putString("masonPayItFrom", "Message_Wink_Upgrade");
                            UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                            if (statusBean.getCan_discount() == 1 && statusBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                                ActivityUtils.getInstance().openPage(context, "HalfPricePayment", bundle);

                            } else {
                                ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);

                            }

                        } else {
                            IntentUtils.toChat(context, userId);
                        }
                    }
                });
        return blockWinkDialog;
    }

    /**
     * A progress dialog exists only when the context is a BaseActivity, and it is shown only if
     * that activity is not finished. Otherwise pDialog is null, and that null is still passed to
     * Utils.cancelDialog in each callback.
     */
    public static void openProfile(Context mContext, Runnable runnableCallback) {
        final CustomProgressDialog pDialog = mContext instanceof BaseActivity ? ProgressDialogUtil.getCustomProgressDialog(mContext) : null;
        if (mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinished()) {
            pDialog.show();
        }
        // The request sets privacy type OnlyFavoriteCanSee with value 0. On success, both the
        // hide-to-all and the favourites-only flags are stored as false locally.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean basebean) {
                Utils.cancelDialog(pDialog);

                LockSharedpreferences.saveHideToAll(mContext, false);
                LockSharedpreferences.saveShowtofavoriteonly(mContext, false);
                // Other components hear of the change through OpenProfileEvent before the caller's
                // callback runs; a null callback is skipped.
                EventUtils.post(new OpenProfileEvent());
                if (null != runnableCallback) {
                    runnableCallback.run();
                }
            }

            @Override
            public void onError(BaseBean basebean) {
                // The progress dialog is cancelled, and a toast appears only when the server
                // sends a message.
                Utils.cancelDialog(pDialog);
                if (!TextUtils.isEmpty(basebean.getErrmsg())) {
                    ToastUtils.textToast(basebean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Every transport failure shows the network_disconnected toast, whatever the
                // throwable is.
                Utils.cancelDialog(pDialog);
                ToastUtils.textToast(com.norrovel.dating.lib.R.string.network_disconnected);
            }
        });
    }
}
