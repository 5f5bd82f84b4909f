/*
 * Lets a signed-in user change their username after confirming their password, then signs them
 * back in under the new name. A submit from the menu button or the keyboard's Done key runs
 * httpChangeUsername, which checks lengths and sends the change request. On success, a dialog's OK
 * button starts reLoginIn. reLoginIn reads a GPS fix, logs in again, saves the returned user and
 * restarts messaging. If that login is rejected, jumpToLogin wipes the local session and opens the
 * login page with the new name filled in. newUsername and confirmPwd are captured at submit time
 * and read later by those asynchronous callbacks, so a submit must always come first.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class UsernameChangeFragment extends BaseFragment {
    @BindViewById
    private BeautyEditText betNewUsername;
    @BindViewById
    private BeautyEditText betPassword;
    @BindViewById
    private ImageView ivDisplayPassword;
    @BindViewById
    private ThemeImageView ivClearPassword;
    @BindViewById
    private ImageView ivClearUsername;
    @BindViewById
    private TextView tvPrompt;

    /**
     * Reassigned every time the menu is prepared, and the text listeners force that by
     * invalidating the options menu on each edit.
     */
    private MenuItem saveMenuItem;
    private boolean isUsernameRight = false;
    private boolean isPasswordRight = false;
    /**
     * False means the password field is masked; the ivDisplayPassword click flips this flag
     * together with the field's transformation method and the icon's selected state.
     */
    private boolean isShowPassword = false; //当前密码模式
    private OnPageChangeListener mListener;

    private CustomProgressDialog mLoadingNormalDialog; //dialog
    /**
     * Set in httpChangeUsername before the request and read later by the success dialog, reLoginIn
     * and jumpToLogin, so it always holds the name that was actually submitted.
     */
    private String newUsername;

    /**
     * The password typed at submit time, reused by reLoginIn both as the login credential and as
     * the password stored on the saved user.
     */
    private String confirmPwd;

    public void setListener(OnPageChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs again after every supportInvalidateOptionsMenu call from the text listeners, so the
        // save item is found and its listener reattached each time.
        saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        // The message item exists only in some inflated menus, so it is hidden only when present.
        if (menu.findItem(R.id.action_message) != null) {
            menu.findItem(R.id.action_message).setVisible(false);
        }
        // A custom action view does not route taps through onOptionsItemSelected, so its first
        // child gets its own click listener; this assumes the action view is a ViewGroup with at
        // least one child.
        ViewGroup view = (ViewGroup) MenuItemCompat.getActionView(saveMenuItem);
        View imgView = view.getChildAt(0);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpChangeUsername();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the result of httpChangeUsername, which is always true, so the save item is
        // reported as handled even when validation fails.
        if (item.getItemId() == R.id.action_setting_ok) {
            return httpChangeUsername();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates in order (username minimum, password minimum, password maximum) and stops at the
     * first failure with a prompt. The username's maximum length and characters are enforced by
     * the input filters instead. For example, if the password bounds were 6 and 16, a 5-character
     * password would be rejected and 6 through 16 would pass.
     */
    private boolean httpChangeUsername() {
        this.newUsername = betNewUsername.getText().toString();
        if (newUsername.length() < ViewUtils.getInteger(R.integer.profile_user_name_less_than_length)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_username_length_requested));
            return true;
        }

        this.confirmPwd = betPassword.getContent();
        if (confirmPwd.length() < ViewUtils.getInteger(R.integer.profile_password_less_than_length)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_length_requested));
            return true;
        }

        if (confirmPwd.length() > ViewUtils.getInteger(R.integer.profile_password_longer_than_length)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_too_long));
            return true;
        }

        // mLoadingNormalDialog is created in viewCreated, so a submit must not happen before the
        // view exists.
        mLoadingNormalDialog.show();
        // Hides the soft keyboard so the loading dialog and any later prompt are not covered.
        if (ScreenUtils.isImeShow(mContext)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }
        // 调用Http 修改
        HttpApiClient.changeUsername(newUsername, confirmPwd).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Updates the in-memory user right away, before re-login, so later reads of the
                // current user see the new name.
                App.getUser_2().setUsername(newUsername);
                String title = ViewUtils.getString(R.string.change_username_title_when_logged);
                String tip = ViewUtils.getString(R.string.change_username_tip_when_logged, newUsername);
                // The dialog cannot be dismissed with back, so the only way forward is OK, which
                // starts reLoginIn.
                new CustomAlertDialog(mContext)
                        .builder()
                        .setTitle(title)
                        .setCanceledOnTouchOutside(true)
                        .setMsg(tip)
                        .setCancelable(false)
                        .setIsThemeSingleButton(true)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginIn();
                            }
                        })
                        .show();
                AnalyticsHelper.logEvent("Me_Details_Edit_Username_SUCCESSFUL");
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // onFailure handles a request that did not complete; onError below handles a
                // server reply carrying an error message.
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.clear_pattern_request_failed));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Dismissing here instead of in each outcome closes the loading dialog on success,
                // error and failure alike.
                mLoadingNormalDialog.dismiss();

            }

            @Override
            public void onError(BaseBean result) {
                showErrorPrompt(result.getErrmsg());
            }
        });

        return true;
    }

    private void reLoginIn() {
        // Uses its own progress dialog, separate from mLoadingNormalDialog, which onFinish of the
        // change request already dismissed.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int code, LocationBean lastBean) {
                // Latitude and longitude stay empty strings when no location is returned, so login
                // is still attempted without coordinates.
                String gps_latitude = "";
                String gps_longitude = "";
                if (lastBean != null) {
                    gps_latitude = lastBean.getGps_latitude();
                    gps_longitude = lastBean.getGps_longitude();
                }
                // Signs in with getRealUsername from the current user and the confirmed password.
                RestClient.login(App.getUser_2().getRealUsername(), confirmPwd,
                        gps_latitude, gps_longitude).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean result) {
                        // Fills the returned user with the confirmed password and new username
                        // before saving, and copies its city into city_name.
                        result.setPassword(confirmPwd);
                        result.setUsername(newUsername);
                        result.setCity_name(result.getCity());
                        saveUser(result);
                        // Stores the new name under the acache_user_name key once more after the
                        // save.
                        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", newUsername);// need cache one again;
                        // Closes the current IM connection before starting the login service with
                        // a RESTART type, so messaging reconnects as the re-logged user.
                        RestClient.closeIMConnection();
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        // Tells the listener set through setListener to change page with a fixed
                        // pair of values; it is never null-checked here.
                        mListener.onPageChange(275, 531);
                    }

                    @Override
                    public void onError(BaseBean result) {
                        // A rejected login shows the server's message and then tears down the
                        // session through jumpToLogin.
                        showErrorPrompt(result.getErrmsg());
                        jumpToLogin();
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        // Cancelling in onFinish closes this method's progress dialog whatever the
                        // outcome.
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // A network failure only shows a prompt and leaves the user on this page;
                        // unlike onError, it does not call jumpToLogin.
                        showErrorPrompt(ViewUtils.getString(R.string.request_failed));
                    }
                });
            }
        });
    }


    /**
     * Clears notifications and open activities, deletes stored users, saves the current user with
     * the new name and an empty password, and logs out of Facebook. It then zeroes notice
     * counters, posts a match reset event, opens the Login page, and disconnects and clears the
     * message manager.
     */
    private void jumpToLogin() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        App.removeActivitys();
        ACache.get(FacebookSdk.getApplicationContext()).put("acache_user_name", newUsername);
        UniversalDao dao = new UniversalDao(mContext);
        dao.deleteAllUser();

        App.getUser_2().setUsername(newUsername);
        // The saved user keeps only the new username; the empty password leaves the login page to
        // ask for it again.
        App.getUser_2().setPassword("");
        App.saveUser();

        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();
        // interested_count and viewed_count are reset only when present, while the plain numeric
        // counters below are always set to zero.
        if (App.getInstance().cache_noticeBean.interested_count != null) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (App.getInstance().cache_noticeBean.viewed_count != null) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));

        // The Login page gets the new username to prefill, a Splash origin and target tab 1.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("loginUsername", newUsername);
        bundle.putString("extra_open_from", "Splash");
        bundle.putInt("target_tab", 1);
        // The new-task flag lets the page start from mContext after the app's activities have been
        // removed above.
        ActivityUtils.getInstance().openPage(mContext, "Login", bundle,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        MessageManager messageManager = Utils.getMessageManager();
        // The message manager may be null, in which case the disconnect and cache clearing are
        // skipped.
        if (null != messageManager) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            // 清除当前用户登录信息
            messageManager.deleteAllUser();
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_username_change, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // Created here so that httpChangeUsername can show it on any submit after the view exists.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // With no stored username, a different prompt replaces the layout's text; otherwise the
        // current username is appended after a space.
        if (TextUtils.isEmpty(App.getUser_2().getUsername())) {
            tvPrompt.setText(R.string.tips_current_email_wrong);
        } else {
            tvPrompt.setText(tvPrompt.getText() + " " + App.getUser_2().getUsername());
        }
        // One maximum is shared by the custom filter and the LengthFilter placed after it in the
        // array.
        final int userNameMaxLen = ViewUtils.getInteger(R.integer.profile_user_name_longer_than_length);
        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int dstart, int dend) {
                // An empty source means a deletion, and returning an empty string lets it proceed.
                if (TextUtils.isEmpty(charSequence)) {
                    return "";
                }
                // Compiled on every keystroke; the class covers ASCII punctuation and full-width
                // punctuation.
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                // find matches anywhere in the inserted text, so pasting "ab!" rejects the whole
                // paste, not just the "!".
                Matcher m = p.matcher(charSequence.toString());
                // When the edit ends at or past the maximum position, the source is returned
                // trimmed to at most userNameMaxLen characters, and the LengthFilter next in the
                // array then caps the field's total length.
                if (dend >= userNameMaxLen) {//  最大字符数
                    if (charSequence.length() >= userNameMaxLen) {
                        return charSequence.toString().substring(0, userNameMaxLen);
                    }
                    return charSequence.toString().substring(0, charSequence.length());
                } else if (m.find() || " ".equals(charSequence) || "　".equals(charSequence)) {
                    //compile里为特殊字符
                    return "";
                }
                // Returning null accepts the inserted text unchanged.
                return null;
            }
        }, new InputFilter.LengthFilter(userNameMaxLen)};
        // Filter order matters, because the LengthFilter receives the custom filter's output.
        betNewUsername.getEditText().setFilters(filters);

        betNewUsername.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String text = betNewUsername.getText().toString();
                //去空格
                String filtered = StringUtils.StringFilterNameSpace(text);
                // The text is rewritten only when the space filter changed it, so a repeat pass
                // with already-filtered text changes nothing.
                if (!text.equals(filtered)) {
                    betNewUsername.setText(filtered);
                }
                //处理UI显示
                String textStr = betNewUsername.getText().toString();
                isUsernameRight = !TextUtils.isEmpty(textStr.toString()) && textStr.length() >= 1;
                // This shows the clear icon for any non-empty text, whatever the focus; the focus
                // listener below also requires focus.
                ivClearUsername.setVisibility(isUsernameRight ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(betPassword.getText().toString())) {
                    isPasswordRight = true;
                }
                // Invalidating the menu makes onPrepareOptionsMenu run again and rebind the save
                // item.
                getActivity().supportInvalidateOptionsMenu();
            }
        });

        // The Next key on the username field moves on to the password field, and the password
        // field's Done key submits.
        betNewUsername.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);
        betNewUsername.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                String str = betNewUsername.getText().toString();
                boolean isShow = (str.length() > 0 ? true : false);
                // On losing focus the clear icon is removed with GONE, while the password text
                // listener hides its icon with INVISIBLE, which keeps its space.
                ivClearUsername.setVisibility(hasFocus && isShow ? View.VISIBLE : View.GONE);

            }
        });

        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String textStr = betPassword.getText().toString();
                isPasswordRight = !TextUtils.isEmpty(textStr);
                if (textStr.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(betNewUsername.getText().toString()) && betNewUsername.getText().length() >= 1) {
                    isUsernameRight = true;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        });

        betPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits just as the save item does; any other action is passed on
                // by returning false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    httpChangeUsername();
                    return true;
                }

                return false;
            }
        });

        betPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                String str = betPassword.getText().toString();
                boolean isShow = (str.length() > 0 ? true : false);
                ivClearPassword.setVisibility(hasFocus && isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClickEvent(ids = {"ivDisplayPassword", "btnForgotPassword", "ivClearPassword", "ivClearUsername"})
    public void onClickEvent(View v) {
        // Clicks are ignored when the fragment has no activity or when they come too quickly after
        // the last one.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btnForgotPassword) {
            openPage("ForgotPsw");
        } else if (viewId == R.id.ivDisplayPassword) {
            // Switches between masked and plain display of the password, keeping the icon's
            // selected state in step with isShowPassword.
            if (isShowPassword) {
                ivDisplayPassword.setSelected(false);
                betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivDisplayPassword.setSelected(true);
                betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
        } else if (viewId == R.id.ivClearPassword) {
            betPassword.setText("");

        } else if (viewId == R.id.ivClearUsername) {
            betNewUsername.setText("");

        }
    }
}
