/*
 * Collects three free-text profile fields (headline, about me, about my match), prefilled from a
 * UserProfileAboutBean passed in the fragment arguments, and submits them to the server. A
 * NewTextWatcher on each field refreshes that field's remaining-character counter and re-runs
 * changeSubmitBtnStatus, so the complete button is enabled only while all three trimmed texts
 * reach the configured minimum length. On submit the trimmed texts go to RestClient.updateProfile;
 * on success the cached user's profile is updated and saved, and the host activity is told through
 * OnInitUserProfileListener, which onAttach requires. A focus listener scrolls svContent by fixed
 * pixel offsets when focus moves between fields, and onDetach cancels any pending request.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class CompleteProfileFragment extends BaseFragment {
    /**
     * Created in onCreate only when arguments are present; shown at submit and cancelled in the
     * request's onFinish.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Markers stored in the focus listener's lastPos to record which field last had focus; 0 there
     * means no field has been focused yet.
     */
    private static final int EDIT_TYPE_HEAD_LINE = 1;
    private static final int EDIT_TYPE_ABOUT_ME = 2;
    private static final int EDIT_TYPE_ABOUT_MY_MATCH = 3;

    /**
     * Minimum trimmed length that each field must reach, read from an integer resource; also the
     * base for the remaining-character counters.
     */
    private static final int LIMIT_CHARACTERS_LENGTH = ViewUtils.getInteger(R.integer.profile_complete_less_than_length);

    /**
     * Held so onDetach can cancel a request still in flight.
     */
    private Call<UserProfileBean> call1;

    @BindViewById
    private View lnlTop;
    @BindViewById
    private ScrollView svContent;
    @BindViewById
    private EditText etHeadline;
    @BindViewById
    private EditText etAboutMe;
    @BindViewById
    private EditText etAboutMyMatch;
    @BindViewById
    private Button btnComplete;
    @BindViewById
    private TextView tvSkip;
    @BindViewById
    private TextView tvHeadlineLimit;
    @BindViewById
    private TextView tvAboutMeLimit;
    @BindViewById
    private TextView tvAboutMyMatchLimit;

    private OnInitUserProfileListener mOnInitUserProfileListener;

    private UserProfileAboutBean aboutBean;

    /**
     * Passes the bean as a Serializable argument under the same key that onCreate reads back.
     */
    public static CompleteProfileFragment newInstance(UserProfileAboutBean bean) {

        CompleteProfileFragment fragment = new CompleteProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_user_profile_about_bean", bean);
        fragment.setArguments(args);

        return fragment;
    }

    public CompleteProfileFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails fast with
        // ClassCastException.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener makes the null checks in the request callback skip notification
        // after detach.
        mOnInitUserProfileListener = null;
        if (call1 != null) {
            call1.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());

        if (getArguments() != null) {
            // Without arguments aboutBean stays null, and viewCreated then attaches no watchers,
            // prefill or focus handling.
            aboutBean =
                    (UserProfileAboutBean) getArguments().getSerializable("arg_user_profile_about_bean");

            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // Watchers are attached before setText so that prefilling a field runs afterTextChanged
        // and fills in its counter.
        if (aboutBean != null) {
            etHeadline.addTextChangedListener(new NewTextWatcher(etHeadline, tvHeadlineLimit));
            etAboutMe.addTextChangedListener(new NewTextWatcher(etAboutMe, tvAboutMeLimit));
            etAboutMyMatch.addTextChangedListener(new NewTextWatcher(etAboutMyMatch,
                    tvAboutMyMatchLimit));
            if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
                etHeadline.setText(aboutBean.getHeadline());
            }

            if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
                etAboutMe.setText(aboutBean.getAbout_me());
            }

            if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                etAboutMyMatch.setText(aboutBean.getAbout_my_match());
            }
            // Called explicitly because a field left empty gets no setText, so its watcher never
            // fires and would not update the button.
            changeSubmitBtnStatus();

            etHeadline.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMe.setOnFocusChangeListener(mOnFocusChangeListener);
            etAboutMyMatch.setOnFocusChangeListener(mOnFocusChangeListener);

            if (tvSkip != null) {
                // The skip link is shown only when the app_user_photo_is_requested flag is true.
                tvSkip.setVisibility(ViewUtils.getBoolean(R.bool.app_user_photo_is_requested) ?
                        View.VISIBLE : View.GONE);
            }


        }


        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag movement is handled; returning false lets the ScrollView still process
                // the event and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                    
                    // The zero-distance smoothScrollBy is posted so it runs after the current
                    // touch event has been handled.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 0);
                        }
                    });
                }
                return false;
            }
        });

        setToolbar();
    }

    /**
     * Empty hook called from viewCreated and from onHiddenChanged when the fragment becomes
     * visible, so subclasses can set up a toolbar.
     */
    protected void setToolbar(){}

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener
            () {
        // Starts at 0, so the first focus on any field causes no scroll; the Handler binds to the
        // looper of the thread that builds the fragment.
        int lastPos = 0;
        Handler handler = new Handler();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            // Scroll amounts depend on the previous field: to headline -550 from about me and
            // -1100 from about my match; to about me +450 from headline and -550 from about my
            // match; to about my match +1100 from headline and +550 from about me.
            if (id == R.id.etHeadline) {
                if (lastPos == EDIT_TYPE_ABOUT_ME) {
                    // Posted so the scroll happens after the focus change has been processed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                } else if (lastPos == EDIT_TYPE_ABOUT_MY_MATCH) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -1100);
                        }
                    });
                }

                // Updated on every focus gain of a field, including when no scroll was needed.
                lastPos = EDIT_TYPE_HEAD_LINE;
            } else if (id == R.id.etAboutMe) {
                if (lastPos == EDIT_TYPE_HEAD_LINE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 450);
                        }
                    });
                } else if (lastPos == EDIT_TYPE_ABOUT_MY_MATCH) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, -550);
                        }
                    });
                }

                lastPos = EDIT_TYPE_ABOUT_ME;
            } else if (id == R.id.etAboutMyMatch) {
                if (lastPos == EDIT_TYPE_HEAD_LINE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 1100);
                        }
                    });
                } else if (lastPos == EDIT_TYPE_ABOUT_ME) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svContent.smoothScrollBy(0, 550);
                        }
                    });
                }

                lastPos = EDIT_TYPE_ABOUT_MY_MATCH;
            }

        }
    };

    @Override
    protected void onHiddenChanged() {
        // isVisible comes from BaseFragment; showing the fragment starts a timed analytics event
        // and hiding it ends the same event.
        if (isVisible) {
            setToolbar();
            AnalyticsHelper.logEvent("Sign_Up_Eighth_Information_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Sign_Up_Eighth_Information_Stay_Time");
        }
    }

    /**
     * Each instance is bound to one EditText and the TextView that shows its remaining characters.
     */
    class NewTextWatcher implements TextWatcher {
        EditText editText;
        TextView limit;

        NewTextWatcher(EditText et, TextView limitViews) {
            editText = et;
            limit = limitViews;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Button state is recomputed across all three fields on every edit, since a change to
            // any one can make the set valid or invalid.
            changeSubmitBtnStatus();

            // All three known fields get the same counter update; a watcher on any other EditText
            // updates only the button.
            if (editText == etHeadline) {
                setLimitText(s, limit);
            } else if (editText == etAboutMe) {
                setLimitText(s, limit);
            } else if (editText == etAboutMyMatch) {
                setLimitText(s, limit);
            }
        }


        private void setLimitText(Editable s, TextView tvLimit) {
            if (tvLimit != null) {
                // Leading and trailing whitespace does not count toward the length.
                int length = s.toString().trim().length();

                // With a limit of 10 and 7 trimmed characters the counter shows 3; at 10 or more
                // characters it is cleared.
                if (length >= LIMIT_CHARACTERS_LENGTH) {
                    tvLimit.setText("");
                } else {
                    tvLimit.setText(String.valueOf(LIMIT_CHARACTERS_LENGTH - length));
                }
            }
        }
    }

    private void changeSubmitBtnStatus() {
        // Reads the same resource as LIMIT_CHARACTERS_LENGTH; every field must meet it, so a
        // single short field keeps the button disabled.
        int length2 = ViewUtils.getInteger(R.integer.profile_complete_less_than_length);
        if (etHeadline.getText().toString().trim().length() >= length2
                && etAboutMyMatch.getText().toString().trim().length() >= length2
                && etAboutMe.getText().toString().trim().length() >= length2) {
            btnComplete.setEnabled(true);
        } else {
            btnComplete.setEnabled(false);
        }
    }

    @OnClickEvent(ids = {"btnComplete", "etHeadline", "etAboutMe",
            "etAboutMyMatch"})
    public void onClickEvent(View view) {
        // Clicks on the three text fields are routed here too, but only the complete button
        // triggers any action.
        if (view.getId() == R.id.btnComplete) {
            // submit
            loadingDialog.show();

            // The server keys are title, about and match_about; each value is trimmed and passed
            // through StringUtils.deleteUselessEnter.
            Map<String, Object> params = new HashMap<>(16);
            params.put("title", StringUtils.deleteUselessEnter(etHeadline.getText().toString().trim()));
            params.put("about", StringUtils.deleteUselessEnter(etAboutMe.getText().toString().trim()));
            params.put("match_about", StringUtils.deleteUselessEnter(etAboutMyMatch.getText().toString().trim()));

            // Stored in call1 so that onDetach can cancel it.
            call1 = RestClient.updateProfile(params);
            call1.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                    // The response body is not used; the cached user record is updated from the
                    // text fields instead.
                    UserProfileBean userProfileBean = getUser().getComplete_profile_info();
                    // When the user has no profile info yet, a new bean with an empty about
                    // section is created and attached before it is filled.
                    if (userProfileBean == null) {
                        userProfileBean = new UserProfileBean();
                        userProfileBean.setAbout(new UserProfileAboutBean());
                        getUser().setComplete_profile_info(userProfileBean);
                    }
                    UserProfileAboutBean aboutBean = userProfileBean.getAbout();

                    // The cache stores the raw field text, without the trimming and
                    // deleteUselessEnter applied to the submitted parameters.
                    aboutBean.setHeadline(etHeadline.getText().toString());
                    aboutBean.setAbout_me(etAboutMe.getText().toString());
                    aboutBean.setAbout_my_match(etAboutMyMatch.getText().toString());

                    getUser().getComplete_profile_info().setAbout(aboutBean);
                    // Persists the updated user before the host is told that the profile step is
                    // complete.
                    saveUser();

                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onCompletedProfileListener();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    String errStr;
                    // Picks the toast text by network state and logs the same text as the error
                    // detail of a registration failure analytics event.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                        ToastUtils.textToastOnce(App.getInstance(),
                                com.norrovel.dating.lib.R.string.network_offline);
                        errStr = ViewUtils.getString(com.norrovel.dating.lib.R.string
                                .network_offline);
                    } else {
                        ToastUtils.textToastOnce(App.getInstance(),
                                com.norrovel.dating.lib.R.string.network_offline_msg);
                        errStr = ViewUtils.getString(com.norrovel.dating.lib.R.string
                                .network_offline_msg);
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Register_Eighth_Information_Error", errStr);
                    AnalyticsHelper.logEvent("Register_Failure_Error", map);
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    // Closes the loading dialog opened at submit.
                    loadingDialog.cancel();
                }

                @Override
                public void onError(BaseBean baseBean) {
                    // A server error message, when present, is shown and logged to analytics;
                    // otherwise a generic message is shown and nothing is logged.
                    if (baseBean != null && !TextUtils.isEmpty(baseBean.getErrmsg())) {
                        ToastUtils.textToast(mContext, baseBean.getErrmsg());
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Register_Eighth_Information_Error", baseBean.getErrmsg());
                        AnalyticsHelper.logEvent("Register_Failure_Error", map);
                    } else {
                        ToastUtils.textToast(mContext, R.string.tips_something_wrong);
                    }
                }
            });
        }
    }


    /**
     * Both the skip and back views close the host activity and do not notify the listener.
     */
    @OnClickEvent(ids = {"tvSkip", "tvBack"})
    public void onClickEventForSkip(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Exposes the top view to callers that hold the fragment.
     */
    public View getLnlTop() {
        return lnlTop;
    }

}
