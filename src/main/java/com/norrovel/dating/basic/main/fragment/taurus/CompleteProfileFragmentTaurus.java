/*
 * Lets the user enter an "about me" text during profile setup, prefilled from the about bean
 * passed in the arguments, and saves it when the save menu action is picked. newInstance stores
 * the bean; onCreate reads it back and builds the progress dialog; viewCreated copies its text
 * into etAboutMe. doSave checks the cleaned text, sends it through RestClient.updateProfile, and
 * on success writes it into the cached user's complete profile info, persists it with saveUser and
 * tells the hosting activity through OnInitUserProfileListener. The pending request is cancelled
 * in both onDetach and onDestroy.
 */
package com.norrovel.dating.basic.main.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.App;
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

public class CompleteProfileFragmentTaurus extends CompleteProfileFragment {
    @BindViewById
    private EditText etAboutMe;
    /**
     * Prefill source read from the arguments in onCreate; stays null when no arguments were set,
     * in which case the field starts empty.
     */
    private UserProfileAboutBean aboutBean;
    private OnInitUserProfileListener mOnInitUserProfileListener;
    private CustomProgressDialog loadingDialog;
    /**
     * Latest update request, kept so onDetach and onDestroy can cancel it; each save replaces it.
     */
    private Call call;


    /**
     * The argument key must match the one read in onCreate, or aboutBean stays null and no prefill
     * happens.
     */
    public static CompleteProfileFragmentTaurus newInstance(UserProfileAboutBean aboutBean) {
        CompleteProfileFragmentTaurus fragment = new CompleteProfileFragmentTaurus();
        Bundle args = new Bundle();
        args.putSerializable("arg_user_profile_about_bean", aboutBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context throws at
        // once rather than failing later on save.
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnInitUserProfileListener");
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_init_profile_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId( );
        // Returning true marks the save item as handled; every other item goes to the superclass.
        if (id == R.id.action_save) {
            doSave( );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void doSave() {
        // Repeated taps inside the fast-click window are dropped, so a double tap does not send
        // two update requests.
        if (ViewUtils.isFastClick()){
            return;
        }



        String aboutSelf = etAboutMe.getText( ).toString( ).trim( );


        // The trimmed text is passed through StringUtils.deleteUselessEnter before the empty
        // check, so input that is empty after this cleanup is treated as missing.
        aboutSelf = StringUtils.deleteUselessEnter(aboutSelf);
        // Empty input only shows a "required" prompt naming the self-summary label; no dialog is
        // shown and no request is sent.
        if (TextUtils.isEmpty(aboutSelf)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_self_summary)));

        } else {
            loadingDialog.show( );
            Map<String, Object> params = new HashMap<>( );
            params.put("about", aboutSelf);
            // The request body carries a single "about" entry.
            call = RestClient.updateProfile(params);
            call.enqueue(new CustomCallBack<UserProfileBean>( ) {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    // The returned bean is not used; the locally cached user is updated instead.
                    // When the user has no complete profile info yet, a new one with an empty
                    // about bean is attached so the getAbout call below has an object to write to.
                    UserProfileBean profileBean = getUser( ).getComplete_profile_info( );
                    if (profileBean == null) {
                        profileBean = new UserProfileBean( );
                        profileBean.setAbout(new UserProfileAboutBean( ));
                        getUser( ).setComplete_profile_info(profileBean);
                    }

                    UserProfileAboutBean aboutBean = profileBean.getAbout( );
                    // The text is read from the field again here rather than taken from the
                    // cleaned value sent in the request.
                    aboutBean.setAbout_me(etAboutMe.getText( ).toString( ));
                    getUser( ).getComplete_profile_info( ).setAbout(aboutBean);
                    // The cached user is saved before the host is notified, so the next step sees
                    // the updated profile.
                    saveUser( );

                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onCompletedProfileListener( );
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Chooses between two offline messages depending on what
                    // NetworkUtil.isNetworkAvaliable reports.
                    if (NetworkUtil.isNetworkAvaliable(App.getInstance( ))) {
                        ToastUtils.textToastOnce(App.getInstance( ),
                                com.norrovel.dating.lib.R.string.network_offline);
                    } else {
                        ToastUtils.textToastOnce(App.getInstance( ),
                                com.norrovel.dating.lib.R.string.network_offline_msg);
                    }
                }

                @Override
                public void onFinish(Call<UserProfileBean> call) {
                    super.onFinish(call);
                    // Runs after success or failure, so the dialog shown in doSave is closed in
                    // either case.
                    loadingDialog.cancel( );
                }

                @Override
                public void onError(BaseBean baseBean) {
                    // Shows the server's error message when one is present; a null bean or empty
                    // message falls back to a generic text.
                    if (baseBean!=null&&!TextUtils.isEmpty(baseBean.getErrmsg())) {
                        ToastUtils.textToast(mContext, baseBean.getErrmsg());
                    } else {
                        ToastUtils.textToast(mContext, R.string.tips_something_wrong);

                    }
                }
            });
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set first because the progress dialog below is built from it.
        mContext = getContext( );
        ScreenUtils.hideSoftKeyboardIfShow(getActivity( ));
        if (getArguments( ) != null) {
            aboutBean = (UserProfileAboutBean) getArguments( ).getSerializable("arg_user_profile_about_bean");
            // The dialog is only built when arguments exist; newInstance always sets them.
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_profile_taurus, container, false);
        // Forces the root view to fill its parent in both directions.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only a non-empty stored text replaces the field contents.
        if (aboutBean != null) {
            if (!TextUtils.isEmpty(aboutBean.getAbout_me( ))) {
                etAboutMe.setText(aboutBean.getAbout_me( ));
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"etAboutMe"})
    public void onClickEvent(View view) {
        view.getId( );
    }

    @Override
    public void onDetach() {
        // Clearing the listener stops a late success callback from notifying an activity the
        // fragment has left; the pending call is cancelled as well.
        mOnInitUserProfileListener = null;
        if (call != null) {
            call.cancel( );
        }
        super.onDetach( );
    }

    @Override
    public void onDestroy() {
        // Repeats the detach cleanup in case the fragment is destroyed without a detach having run
        // it.
        mOnInitUserProfileListener = null;
        if (call != null) {
            call.cancel( );
        }
        super.onDestroy( );
    }
}
