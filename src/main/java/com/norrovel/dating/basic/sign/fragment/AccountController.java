/*
 * Base fragment for sign-up screens that checks email, user name and password input, filters
 * user-name typing, makes the agreement labels clickable and runs registration. Subclasses build
 * their views in initUI and receive edits through onTextChanged, tagged by CustomTextWatcher with
 * a TYPE_ constant. Registration runs doRegister, then checkUserInput, then the register request.
 * On success it goes to uploadPublicPhotos when FacebookBean holds an avatar, to postAbout when
 * any headline or about text exists, or straight to registerDone. The RegisterBean singleton
 * carries the entered data through these steps and is cleared in registerDone, while the validity
 * flags are shared by the check methods and the error handlers.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.cache.RetentionCache;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Email、Username、Password校验抽象类
 */
public abstract class AccountController extends BaseFragment implements ActivityIntentConfig,
        IntentExtraDataKeyConfig, PageConfig, ACacheKeyConfig, TextView.OnEditorActionListener {

    /**
     * Type tags that CustomTextWatcher passes to onTextChanged so a subclass can tell which field
     * changed.
     */
    public static final int TYPE_EMAIL = 0; // 校验email

    public static final int TYPE_USER_NAME = 1; // 校验user_name

    public static final int TYPE_PASSWORD = 2; // 校验password

    /**
     * Holds the follow-up request started by postAbout or uploadPublicPhotos after registration
     * succeeds.
     */
    protected Call call1;

    /**
     * Set by checkEmail, set true when registration succeeds, and cleared by onEmailError and by
     * email-related server errors.
     */
    protected boolean isEmailRight = false; // 分别判断email、user_name、password输入是否合法

    protected boolean isUserNameRight = false;

    /**
     * True means the password is not accepted yet; it starts true and is cleared when
     * checkPassword's format check passes or registration succeeds.
     */
    protected boolean isPasswordNone = true;

    /**
     * checkUserInput refuses to register while this is false; nothing in this class sets it to
     * true.
     */
    protected boolean isAgreedAgreement = false;

    /**
     * Set by checkEmailAndNameIsSame and by a server error that names both email and username.
     */
    protected boolean isEmailAndNameSame = false;

    /**
     * Read from an integer resource once, when the fragment is constructed, and used as the length
     * limit in userNameFilter.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);

    /**
     * Holds the register request; onDetach cancels it.
     */
    protected Call call;

    protected CustomProgressDialog loadingDialog;

    /**
     * True while the profile-about update from postAbout is in flight, so the register request's
     * onFinish leaves the loading dialog showing.
     */
    private boolean isUpdateAbout = false; //联网修改 headline/about_me/about_my_match

    protected void checkEmailAndNameIsSame(String email, String name) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(name)) {
            isEmailAndNameSame = false;
            return;
        }
        String[] emailName = email.split("@");
        if (emailName.length > 0 && !TextUtils.isEmpty(emailName[0])) {
            if (name.equals(emailName[0])) {
                isEmailAndNameSame = true;
            } else {
                isEmailAndNameSame = false;
            }
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * 初始化控件ui
     */
    protected abstract void initUI();

    /**
     * Creates the loading dialog each time the view is created, before delegating, so doRegister
     * and registerDone can show and cancel it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 补充用户协议和隐私政策事件
     */
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both agreement links open the Settings page with the same extra_target_page value
            // and differ only in target_tab.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 273);
            openPage("Settings", bundle);

        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };

    /**
     * Span that sends taps to a listener and draws its text in a given color, with an optional
     * underline.
     */
    public class Clickable extends ClickableSpan {

        private final View.OnClickListener mListener;

        private int color;

        private boolean isShowUnderline;

        public Clickable(View.OnClickListener l, int color, boolean isShowUnderline) {
            mListener = l;
            this.color = color;
            this.isShowUnderline = isShowUnderline;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link style first; the color and underline set
            // afterwards override it.
            super.updateDrawState(ds);
            ds.setUnderlineText(isShowUnderline);
            ds.setColor(color);

        }
    }

    /**
     * Precondition: the TextView's text must contain both label strings, because indexOf returns
     * -1 for a missing label and the span range would then be invalid. Only the first occurrence
     * of each label becomes clickable.
     */
    public void initAgreement(TextView textView, int color, boolean isShowUnderline) {
        String str = textView.getText()
                .toString();
        SpannableString mSpannableString = new SpannableString(str);

        // 可点击的文字
        String strService = ViewUtils.getString(R.string.label_service_agreement);
        String strPrivacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);

        // Each span covers exactly the label's characters; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the link.
        mSpannableString.setSpan(new Clickable(onServiceAgreementClick, color, isShowUnderline),
                str.indexOf(strService),
                str.indexOf(strService) + strService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableString.setSpan(new Clickable(onPrivacyPolicyClick, color, isShowUnderline),
                str.indexOf(strPrivacyPolicy),
                str.indexOf(strPrivacyPolicy) + strPrivacyPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(mSpannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The pressed-state highlight uses the same color as the link text.
        textView.setHighlightColor(color);
    }

    /**
     * Link text is drawn without an underline.
     */
    public void initAgreement(TextView textView, int color) {
        initAgreement(textView, color, false);
    }

    /**
     * Chooses the theme text color when isTheme is true and white otherwise; the single-argument
     * overload uses the theme color.
     */
    protected void initAgreement(TextView textView, boolean isTheme) {
        initAgreement(textView, ViewUtils.getColor(isTheme ? R.color.text_theme : R.color.white));
    }

    public void initAgreement(TextView textView) {
        initAgreement(textView, true);
    }

    /**
     * Called for every edit of a field registered through CustomTextWatcher, with the type it was
     * registered under.
     */
    protected abstract void onTextChanged(int type, CharSequence s, int start, int before, int count);

    /**
     * Creating an instance is enough: the constructor attaches the watcher to the EditText and the
     * object keeps no state.
     */
    public class CustomTextWatcher {

        public CustomTextWatcher(EditText editText, final int type) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AccountController.this.onTextChanged(type, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Callbacks for doRegister; onSuccess comes from registerDone, onFinish after each register
     * request completes, and onError only when a server error matched no field keyword.
     */
    public interface NewWorkCallback {
        void onSuccess();

        void onFailure();

        void onFinish();

        void onError();
    }

    /**
     * 注册操作
     */
    protected void doRegister(String email, String userName, String password,
            final NewWorkCallback callback) {

        // A non-empty message stops registration before any request or dialog.
        String message = checkUserInput(email, userName, password);
        if (!TextUtils.isEmpty(message)) {
            showErrorPrompt(message);
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The register request sends no arguments here, so checkUserInput's writes to RegisterBean
        // must happen first.
        call = HttpApiClient.register();
        call.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean response) {
                // A successful registration marks all three fields valid.
                isPasswordNone = false;
                isEmailRight = true;
                isUserNameRight = true;
                // Copies the locally entered registration data onto the server's user object
                // before saving it.
                response.setUsername(RegisterBean.getInstance().getUsername());
                response.setPassword(RegisterBean.getInstance().getPassword());
                response.setAge_day(RegisterBean.getInstance().getAge_day());
                response.setAge_month(RegisterBean.getInstance().getAge_month());
                response.setAge_year(RegisterBean.getInstance().getAge_year());
                response.setCity(RegisterBean.getInstance().getCity());
                response.setCity_name(RegisterBean.getInstance().getCityName());
                response.setState(RegisterBean.getInstance().getState());
                response.setState_name(RegisterBean.getInstance().getStateName());
                response.setState_short_name(RegisterBean.getInstance().getStateShortName());
                response.setCountry(RegisterBean.getInstance().getCountry());
                response.setCountry_name(RegisterBean.getInstance().getCountryName());
                response.setGender(String.valueOf(RegisterBean.getInstance().getGender()));
                response.setAge(String.valueOf(RegisterBean.getInstance().getAge()));
                // The guest flag comes from a build-time boolean resource, not from the server
                // response.
                if (getResources().getBoolean(R.bool.app_has_gold)) {
                    response.setIsGuest(1);
                } else {
                    response.setIsGuest(0);
                }
                response.setFacebookId(FacebookBean.getInstance().getFacebook_id());
                // The age bounds are stored as strings in RegisterBean and converted to int here.
                response.setMatch_age_max(
                        StringUtils.toInt(RegisterBean.getInstance().getMaxage()));
                response.setMatch_age_min(
                        StringUtils.toInt(RegisterBean.getInstance().getMinage()));
                response.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                response.setState(RegisterBean.getInstance().getState());
                response.setEmail(RegisterBean.getInstance().getEmail());
                response.setMessage_notice_on("1");

                // The zip is copied only when GPS supplied one, so an empty value never overwrites
                // the response's zip.
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                    response.setZip(RegisterBean.getInstance().getGps_zip());
                }

                // Saved before any follow-up request, so the user stays stored even if the
                // follow-up fails.
                saveUser(response);

                // Only one follow-up runs: an avatar upload takes priority over the about texts,
                // so those texts are not posted on that path.
                if (FacebookBean.getInstance() != null
                        && !TextUtils.isEmpty(FacebookBean.getInstance().getAvator())) {
                    uploadPublicPhotos(FacebookBean.getInstance().getAvator(), response, callback);
                } else {
                    // registerDone runs directly only when headline, about-me and about-my-match
                    // are all empty.
                    if ((TextUtils.isEmpty(RegisterBean.getInstance().getHeadline())
                            && TextUtils
                            .isEmpty(RegisterBean.getInstance().getAbout_me()))
                            && TextUtils
                            .isEmpty(RegisterBean.getInstance().getAbout_my_match())) {
                        registerDone(response, callback);
                    } else {
                        postAbout(response, callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                // Network failures never reach registerDone, so the user stays on this screen.
                showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                super.onFinish(call);
                // When postAbout has already set isUpdateAbout, the dialog stays up until
                // registerDone cancels it.
                if (loadingDialog != null && !isUpdateAbout) {
                    loadingDialog.cancel();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onError(com.norrovel.dating.lib.bean.BaseBean baseBean) {
                // Uses the first entry of the error list when it carries a message; otherwise it
                // falls back to the top-level errmsg.
                if (baseBean.getErrs() != null && baseBean.getErrs().size() > 0
                        && !TextUtils.isEmpty(baseBean.getErrs().get(0).getErrmsg())) {
                    String message = baseBean.getErrs().get(0).getErrmsg();
                    if (callback != null) {
                        showErrorPrompt(message);
                    }
                    // Keywords are matched case-insensitively, with the combined case checked
                    // first; for example, "Email or username already taken" goes to
                    // onUserNameAndEmailError and not to onEmailError.
                    if (message.toLowerCase().contains("email") && message.toLowerCase()
                            .contains("username")) {
                        isEmailAndNameSame = true;
                        onUserNameAndEmailError(message);
                        // Returning here skips callback.onError for any error matched to a field.
                        return;
                    } else if (message.toLowerCase().contains("email")) {
                        isEmailRight = false;
                        onEmailError(message);
                        return;
                    } else if (message.toLowerCase().contains("username")) {
                        isUserNameRight = false;
                        onUserNameError(message);
                        return;
                    } else if (message.toLowerCase().contains("password")) {
                        isPasswordNone = true;
                        onPasswordError(message);
                        return;
                    }
                } else if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                    if (callback != null) {
                        showErrorPrompt(baseBean.getErrmsg());
                    }
                    // With no per-field list, the top-level message is handled as an email error.
                    onEmailError(baseBean.getErrmsg());
                }

                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Each failing check overwrites the message, so the last one wins; for example, with the
     * agreement unchecked and a 31-character password, the too-long message is returned.
     */
    protected String checkUserInput(String email, String userName, String password) {
        String message = "";
        if (!isAgreedAgreement) {
            message = ViewUtils.getString(R.string.tips_agreement_is_requested);
        }
        if (HttpUtils.isVpnConnected()) {
            if (!ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
                message = ViewUtils.getString(
                        R.string.tips_vpn_register);
            }
        }
        // Stores the input in RegisterBean even when a message is returned, because the register
        // request reads it from there.
        RegisterBean registerBean = RegisterBean.getInstance();
        registerBean.setEmail(email);
        registerBean.setUsername(userName);
        registerBean.setPassword(password);
        if (password.length() > 30) {
            message = ViewUtils.getString(R.string.tips_password_too_long);
        }
        return message;
    }

    /**
     * Hooks for subclasses to show field errors; the defaults toast the message and clear the
     * matching flag.
     */
    protected void onUserNameAndEmailError(String message) {
        ToastUtils.textToast(message);
    }

    protected void onEmailError(String message) {
        ToastUtils.textToast(message);
        isEmailRight = false;
    }

    protected void onUserNameError(String message) {
        ToastUtils.textToast(message);
        isUserNameRight = false;
    }

    protected void onPasswordError(String message) {
        ToastUtils.textToast(message);
        isPasswordNone = true;
    }

    /**
     * 校验Email
     */
    protected String checkEmail(String email) {
        // Returns an empty string and sets isEmailRight when the email is non-empty and passes
        // StringUtils.emailFormat; otherwise it returns the required-field or invalid-format
        // message.
        String message = "";
        if (TextUtils.isEmpty(email) || !StringUtils.emailFormat(email)) {
            isEmailRight = false;
            if (TextUtils.isEmpty(email)) {
                message = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_email_address));
            } else {
                message = ViewUtils.getString(R.string.tips_email_format_invalid);
            }
        } else {
            isEmailRight = true;
        }
        return message;
    }

    /**
     * 校验UserName
     */
    protected String checkUserName(String userName) {
        // A name is accepted only if it is non-empty, passes usernameFormat and has at least six
        // characters.
        if (TextUtils.isEmpty(userName) || !StringUtils.usernameFormat(userName)
                || userName.length() < 6) {
            isUserNameRight = false;
        } else {
            isUserNameRight = true;
            return "";
        }

        // An empty name gets the required-field message, and a name of one to five characters gets
        // the too-short message.
        if (TextUtils.isEmpty(userName)) {
            return ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_username));
        } else if (userName.length() < 6) {
            return ViewUtils.getString(R.string.tips_username_Less);
        }

        isUserNameRight = true;
        return "";
    }

    /**
     * 校验Password
     */
    protected String checkPassword(String password) {
        String message = "";
        // An empty string means the password passed; otherwise the failure is reported in order:
        // empty, shorter than 6, longer than 30, and anything else, such as an 8-character
        // password that fails the format, gets the blank message.
        if (StringUtils.passwordFormat(password)) {
            isPasswordNone = false;
        } else {
            if (password.length() == 0) {
                isPasswordNone = true;
                message = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.Password));
            } else {
                isPasswordNone = true;
                if (password.length() < 6) {
                    message = ViewUtils.getString(R.string.tips_password_less);
                } else if (password.length() > 30) {
                    message = ViewUtils.getString(R.string.tips_password_too_long);
                } else {
                    message = ViewUtils.getString(R.string.tips_password_blank);
                }
            }
        }

        return message;
    }

    /**
     * Unregisters this fragment from the event bus and cancels the register request before
     * detaching.
     */
    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        if (call != null) {
            call.cancel();
        }
        super.onDetach();
    }

    /**
     * Follows the InputFilter contract, where null keeps the inserted text and "" drops it. dend
     * is the end of the replaced range in the current text.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            // 特殊字符
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            // The pattern matches any single listed punctuation mark, including full-width ones,
            // anywhere in the inserted text.
            Matcher m = Pattern.compile(regEx)
                    .matcher(source.toString());

            // Once the edit reaches the length limit, the special-character check is skipped and
            // the text is returned, cut to userNameMaxLen characters if longer; for example, with
            // a limit of 20, a 25-character paste keeps its first 20.
            if (dend >= userNameMaxLen) {
                if (source.length() >=
                        userNameMaxLen) { //user_name输入超出长度时，截断，否则整串其他字符带入user_name长度超出特殊字符无法过滤
                    return source.toString()
                            .substring(0, userNameMaxLen);
                }
                return source.toString()
                        .substring(0, source.length());
            }

            // 过滤空格 或 过滤特殊字符
            if (!m.find() && !" ".contentEquals(source)) {
                // Keeps the text when it has no listed mark and is not exactly one space.
                return null;
            }

            // Drops the whole insertion if it contains any listed mark or is a single space.
            return "";
        }
    };

    /**
     * Posts the non-empty about texts to the profile endpoint. Every outcome ends in registerDone,
     * so registration completes even if this update fails.
     */
    private void postAbout(final UserBean userBean, final NewWorkCallback callback) {
        final RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean == null) {
            return;
        }

        // Only non-empty texts are sent, under the keys title, about and match_about.
        Map<String, Object> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(registerBean.getHeadline())) {
            params.put("title", StringUtils.deleteUselessEnter(registerBean.getHeadline()));
        }
        if (!TextUtils.isEmpty(registerBean.getAbout_me())) {
            params.put("about", StringUtils.deleteUselessEnter(registerBean.getAbout_me()));
        }
        if (!TextUtils.isEmpty(registerBean.getAbout_my_match())) {
            params.put("match_about",
                    StringUtils.deleteUselessEnter(registerBean.getAbout_my_match()));
        }

        // With nothing to send, registration completes without a request and isUpdateAbout stays
        // false.
        if (params.size() == 0) {
            registerDone(userBean, callback);
            return;
        }

        // Set before the request so that the register request's onFinish leaves the loading dialog
        // open.
        isUpdateAbout = true;
        call1 = RestClient.updateProfile(params);
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // Creates the profile-info and about objects if the stored user lacks them, then
                // copies the three raw RegisterBean texts into the saved profile.
                UserProfileBean profileBean = getUser().getComplete_profile_info();
                if (profileBean == null) {
                    profileBean = new UserProfileBean();
                    profileBean.setAbout(new UserProfileAboutBean());
                    getUser().setComplete_profile_info(profileBean);
                }
                UserProfileAboutBean aboutBean = profileBean.getAbout();
                aboutBean.setHeadline(registerBean.getHeadline());
                aboutBean.setAbout_me(registerBean.getAbout_me());
                aboutBean.setAbout_my_match(registerBean.getAbout_my_match());
                getUser().getComplete_profile_info().setAbout(aboutBean);
                saveUser();
                registerDone(userBean, callback);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                registerDone(userBean, callback);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                // Reset when this request finishes, whatever its outcome.
                isUpdateAbout = false;
            }

            @Override
            public void onError(BaseBean baseBean) {
                registerDone(userBean, callback);
            }
        });
    }

    /**
     * Adds the avatar from a URL as a public photo; success, failure and error all end in
     * registerDone.
     */
    private void uploadPublicPhotos(String avatorUrl, final UserBean userBean,
            final NewWorkCallback callback) {
        call1 = RestClient.uploadPhotoFromUrl(avatorUrl);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                // Appends the returned pictures to the registered user's list, then saves it
                // again.
                userBean.getComplete_profile_info().getPictures().addAll(response.getPicture());
                saveUser(userBean);
                registerDone(userBean, callback);
                // Posted after registerDone, only when the user returned by App.getUser_2 already
                // has at least one picture.
                if (App.getUser_2().getComplete_profile_info().getPictures() != null
                        && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                registerDone(userBean, callback);
            }

            @Override
            public void onError(BaseBean baseBean) {
                registerDone(userBean, callback);
            }
        });
    }

    /**
     * Final registration step: saves the user, closes the dialog, opens the next page, clears
     * RegisterBean, logs in, records the sign-up event and calls callback.onSuccess.
     */
    protected void registerDone(UserBean userBean, NewWorkCallback callback) {
        saveUser(userBean);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        openNextPage();

        // Clearing here means RegisterBean data must be read before this call, as postAbout does
        // by keeping its own reference.
        RegisterBean.getInstance()
                .clear();
        RegisterBean.setRegisterBean(null);
        // Starts the login with the LOGIN service type after registration.
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        // 通知appsflyer，用户注册成功
        Map<String, Object> eventValue = new HashMap<>(16);
        // Records an "af_login" event through AppsFlyerLib, marked as a success and carrying the
        // user's pushed user id.
        eventValue.put("af_success", "Yes");
        eventValue.put("af_param_1", userBean.getPushed_appsflyer_usr_id());
        AppsFlyerLib.getInstance()
                .trackEvent(App.getInstance(), "af_login", eventValue);

        // 注册成功时保存首次进入时间
        if (ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)) {
            // Stores the first-entry time only when a boolean resource enables it.
            RetentionCache.setFirstInTime(mContext);
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Opens InitUserProfile with an empty about bean; subclasses may override this to go
     * elsewhere.
     */
    protected void openNextPage() {
        UserProfileAboutBean mAboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", mAboutBean);
        openPage("InitUserProfile", bundle);
    }
}
