/*
 * Runs a two-step phone flow, number entry then code entry, in one content container, and then
 * connects with Facebook. Pages are identified by the ints 768 and 769. switchPage records each
 * page with addToBackStack and swaps a new fragment into mContentView. back pops a page and
 * finishes the activity when nothing is left. The fragments report progress through onStepChange,
 * and onActivityResult handles the result of the Facebook login screen.
 */
package com.norrovel.dating.basic.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.facebook.AccessToken;

@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class SuspendedUserVerifyActivity extends ToolbarActivity implements PageConfig, View.OnTouchListener, OnStepChangeListener {

  /**
   * The fragment most recently placed in the container.
   */
  private BaseFragment currPage;
  private CustomProgressDialog loadingDialog;
  private StepEnterPhoneNumFragment phoneNumFragment;
  private StepEnterCodeFragment enterCodeFragment;
  /**
   * Starts at 768, the phone number page, and is overwritten with each page popped in back.
   */
  private int targetPage = 768;

  @Override
  protected void initTopBar() {
    setCenterTitle(R.string.label_welcome);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up button closes the keyboard and behaves like the back key.
    if (item.getItemId() == android.R.id.home) {
      super.closeKeyBoard();
      back();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void initUI() {
    loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    switchPage(targetPage, false, true);
  }

  /**
   * Each call builds a new fragment, so returning to a page shows a fresh instance. The focused
   * view's keyboard is hidden first so it does not stay over the new page. Only back asks for
   * animation, and it passes true, so it gets the right-push pair.
   */
  private void switchPage(int page, boolean showAnim, boolean isChangeTopicBar) {
    addToBackStack(page);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // 768: phone number page, 769: verification code page
    if (page == 768) {
      phoneNumFragment = new StepEnterPhoneNumFragment();
      currPage = phoneNumFragment;
    } else if (page == 769) {
      Bundle bundle = new Bundle();
      bundle.putString("EXTRA_FROM", "verify_suspended_user");
      enterCodeFragment = StepEnterCodeFragment.newInstance(bundle);
      currPage = enterCodeFragment;
    }
    if (showAnim) {
      if (isChangeTopicBar == false) {
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
      } else {
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
      }
    }
    // commitNowAllowingStateLoss lets the switch go through even after the state has been saved, for
    // example when it is triggered from an async callback. The cost is that this transaction can
    // be lost on restore.
    transaction.replace(R.id.mContentView, currPage).commitNowAllowingStateLoss();
    // setPhoneNum needs the attached page (its context and number view).
    if (page == 769) {
      enterCodeFragment.setPhoneNum();
    }
  }

  @Override
  public void onBackPressed() {
    back();
  }

  /**
   * popFormBackStack returns -1 when there is no page to return to; the activity then finishes.
   * Otherwise the returned page is rebuilt with animation.
   */
  private void back() {
    targetPage = popFormBackStack();
    if (-1 == targetPage) {
      finish();
    } else {
      switchPage(targetPage, true, true);
    }

  }

  /**
   * Moves to the code page, 769, without animation.
   */
  private void forward() {
    switchPage(769, false, true);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Consumes every touch it receives.
    return true;
  }

  @Override
  public void onStepChange(int step) {
    // Step 0 comes after the number is entered and opens the code page. For step 1, a missing or
    // expired Facebook token clears the registration singleton and opens FbOauthActivity with
    // request code 1; a valid token connects directly.
    if (step == 0) {
      forward();
    } else if (step == 1) {
      if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
        RegisterBean registerBean = RegisterBean.getInstance();
        if (registerBean != null) {
          registerBean.clear();
        }
        Bundle bundle = new Bundle();
        bundle.getInt("ImageSelectorCallFrom", -1);
        startActivityForResult(new Intent(mContext, FbOauthActivity.class).putExtras(bundle), 1);
      } else {
        FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
      }
      FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
    }
  }

  @Override
  public void goBackLastStep() {
    back();
  }

  @Override
  public void callNextViewClick(View v) {

  }

  @Override
  public void callPreviousViewClick(View v) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1 is the FbOauthActivity login. RESULT_OK connects with Facebook, and cancelling
    // shows a Facebook network-error dialog whose OK handler does nothing more. For any other
    // request code, only RESULT_OK matters, and it also connects.
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
        } else if (resultCode == Activity.RESULT_CANCELED) {
          if (resultCode == Activity.RESULT_CANCELED) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder().setTitle(R.string.mason_app_name).setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              }
            });
            customAlertDialog.show();
          }
        }
        break;
      default:
        if (resultCode == Activity.RESULT_OK) {
          FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
        }
        break;
    }
  }
}
