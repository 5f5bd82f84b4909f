/*
 * Runs the login screen: it pre-fills the account from a cached user name and, when a cached
 * password exists, pre-fills and locks the password field too. Button taps, the keyboard's done
 * action and text changes all feed the inherited login state (httpLogin, isAccountRight,
 * isPassRight). viewCreated wires the text watchers, the show-password toggle, the focus listeners
 * and a soft-keyboard listener that moves the rlKeybord panel and reshapes the login button. The
 * hasOldPassword and keyBordShow flags are shared by those listeners and the callbacks, so editing
 * the account or emptying a restored password wipes it and restores the normal password field.
 */
package com.norrovel.dating.basic.sign.fragment.cancer;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.basic.sign.listener.SoftKeyBoardListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LineEditText;

public class LoginFragmentCancer extends LoginController
{
   @BindViewById private LineEditText let_username, let_password;
   @BindViewById private TextView tv_restore_password, tv_new_account;
   @BindViewById private Button btn_login;
   @BindViewById private RelativeLayout rlKeybord;
   /**
    * True only while the password field holds a value restored from the cache in viewCreated; it
    * is cleared once that field becomes empty.
    */
   private boolean hasOldPassword = false;
   /**
    * Mirrors the soft keyboard state reported by SoftKeyBoardListener; click and focus handlers
    * hide rlKeybord only while this is false.
    */
   private boolean keyBordShow = false;

   @Override
   protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
   {
      // Inflated with a null parent, so the container's layout params are not applied to the root
      // view.
      return inflater.inflate(R.layout.fragment_login_cancer, null);
   }

   public static LoginFragmentCancer newInstance(String loginType, String loginUsername, String loginFrom)
   {
      LoginFragmentCancer fragment = new LoginFragmentCancer();
      // These argument keys are the only link to the code that reads them back, so renaming one
      // here breaks that lookup.
      Bundle bundle = new Bundle();
      bundle.putString("login_type", loginType);
      bundle.putString("extra_open_from", loginFrom);
      bundle.putString("loginUsername", loginUsername);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   @OnClickEvent(ids = { "btn_login", "tv_restore_password", "tv_new_account", "let_username", "let_password" })
   public void onClick(View v)
   {
      // Both fields are trimmed before login, so surrounding spaces are never sent, while the
      // forgot-password path gets the account exactly as typed.
      int i = v.getId();
      if (i == R.id.ivClearAccount)
      {// 清空账号输入框
         let_username.setText("");
      }
      else if (i == R.id.ivClearPassword)
      {// 清空密码输入框
         let_password.setText("");
      }
      else if (i == R.id.btn_login)
      {// 登录
         super.closeKeyBoard();
         httpLogin(let_username.getText().toString().trim(), let_password.getText().toString().trim());
      }
      else if (i == R.id.tv_restore_password)
      {// 忘记密码
         onForgotPasswordClick(let_username.getText().toString());
      }
      else if (i == R.id.tv_new_account)
      {// 注册账户
         // The shared RegisterBean is cleared so a new registration starts empty, and the host
         // activity is finished after opening the Register page so back does not return here.
         RegisterBean register = RegisterBean.getInstance();
         if (register != null)
         {
            register.clear();
         }
         Bundle bundle = new Bundle();
         bundle.putInt("target_tab", 0);// 跳转到注册入口
         openPage("Register", bundle);
         ((Activity)mContext).finish();
      }
      else if (i == R.id.let_password || i == R.id.let_username)
      {
         // Tapping a field before the keyboard is reported open hides the panel; keyBoardShow
         // makes it visible again once the keyboard appears.
         if (!keyBordShow)
         {
            rlKeybord.setVisibility(View.GONE);
         }
      }
   }

   @Override
   protected void onAccountInvalid(String account)
   {
      showErrorPrompt(R.string.tips_username_request);
   }

   @Override
   protected void onTextChanged(int which, CharSequence s, int start, int before, int count)
   {

   }

   @Override
   protected void afterAccountTextChanged(Editable s)
   {
      // Drops one trailing space, for example "bob " becomes "bob", so the account can never end
      // in a space.
      if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1))
      {
         s.delete(s.length() - 1, s.length());
      }
      if (!TextUtils.isEmpty(s))
      {
         isAccountRight = true;
      }
      else
      {
         isAccountRight = false;
         // An emptied account also blanks the cached user name, so the next viewCreated starts
         // with an empty field.
         if ((s.length() == 0))
         {
            ACache.get(App.getInstance()).put("acache_user_name", "");
         }
      }
      // Any account edit discards a restored password, so it can never be sent with a different
      // account.
      if (hasOldPassword)
      {
         let_password.setText("");
      }
   }

   @Override
   protected void afterPassTextChanged(Editable s)
   {
      if (!TextUtils.isEmpty(s))
      {
         isPassRight = true;
      }
      else
      {
         isPassRight = false;
      }
      // Runs once a restored password is fully erased: the cached password is blanked, the flag
      // dropped, and the eye icon (24dp, white_light_t tint) and masked input type are restored,
      // matching the no-cache branch of viewCreated.
      if ((hasOldPassword) && ((s.length() == 0)))
      {
         ACache.get(App.getInstance()).put("acache_pass_word", "");
         hasOldPassword = false;
         Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
         drawable
               .setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
         drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
         let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         let_password.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
      }
   }

   @Override
   protected void onActivityResult()
   {

   }

   @Override
   public void onPasswordError()
   {
      // Stays false until the password text changes again, since only afterPassTextChanged sets it
      // back to true.
      isPassRight = false;
   }

   @Override
   protected void displayUIOnLoginError()
   {

   }

   @Override
   protected void displayUIOnLoginSuccess(String password)
   {
      // Keeps the account for the next pre-fill but always blanks the cached password, so after a
      // successful login only the user name is restored.
      ACache aCache = ACache.get(App.getInstance());
      aCache.put("acache_user_name", let_username.getText().toString());
      aCache.put("acache_pass_word", "");
   }

   @Override
   protected void onLoginError()
   {
      this.isLoginError = true;
   }

   @Override
   protected void onUsernameChanged(String userName)
   {
      // The password is read before the account is replaced because afterAccountTextChanged may
      // clear it; it is then put back and the login button clicked to retry through onClick.
      String password = let_password.getText().toString();
      let_username.setText(userName);
      let_password.setText(password);
      btn_login.performClick();
   }

   @Override
   protected void onShowErrorPrompt()
   {

   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
   {
      // NEXT is consumed with no action, DONE logs in with the same trimmed values as the button,
      // and any other action returns false so default handling runs.
      switch (actionId)
      {
         case EditorInfo.IME_ACTION_NEXT :
            break;
         case EditorInfo.IME_ACTION_DONE :// 登录
            httpLogin(let_username.getText().toString().trim(), let_password.getText().toString().trim());
            break;
         default :
            return false;
      }
      return true;
   }

   @Override
   public void bindView()
   {
      // A username already present marks the account valid before the user types anything.
      if (!TextUtils.isEmpty(username))
      {
         isAccountRight = true;
      }
   }

   @Override
   protected void viewCreated(View view, Bundle savedInstanceState)
   {
      super.viewCreated(view, savedInstanceState);
      ACache aCache = ACache.get(mContext);
      String userName = aCache.getAsString("acache_user_name");
      if (TextUtils.isEmpty(userName))
      {
         let_username.setText("");
      }
      else
      {
         let_username.setText(userName);
      }

      // No cached password gives the eye icon and masked input; a cached one sets hasOldPassword,
      // fills the field and removes the icon, so the restored value cannot be revealed.
      String passWord = aCache.getAsString("acache_pass_word");
      if (TextUtils.isEmpty(passWord))
      {
         Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
         drawable
               .setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
         drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
         let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
         let_password.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
      }
      else
      {
         hasOldPassword = true;
         let_password.setText(passWord);
         aCache.put("acache_pass_word", passWord);
         let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         let_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      // The text watchers are created only after the fields are pre-filled; created earlier, the
      // account pre-fill could count as an account edit and clear the restored password.
      let_password.setOnEditorActionListener(this);
      new CustomTextWatcher(let_username, CustomTextWatcher.TYPE_ACCOUNT);
      new CustomTextWatcher(let_password, CustomTextWatcher.TYPE_PASSWORD);

      let_password.setDrawableRightListener(new LineEditText.DrawableRightListener()
      {
         @Override
         public void onDrawableRightClick(View view, boolean showPassword)
         {
            // Showing uses the brighter white_light tint and visible-password input, while hiding
            // goes back to the dim white_light_t tint and masked input. Either way the field takes
            // focus and the keyboard opens so typing continues.
            if (showPassword)
            {
               Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
               drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24),
                     ScreenUtils.dip2px(mContext, 24));
               drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light),
                     PorterDuff.Mode.SRC_IN);
               let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
               let_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else
            {
               Drawable drawable = getResources().getDrawable(R.drawable.icon_show_pw);
               drawable
                     .setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
               drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
               let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
               let_password
                     .setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            }
            let_password.requestFocus();
            ScreenUtils.showSoftKeyboard(mActivity);
         }
      });

      SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener()
      {
         @Override
         public void keyBoardShow(int height)
         {
            // With the keyboard open the panel is pinned to the bottom with no margin and slides
            // up from a 100px offset over 300ms, and the button becomes full width, square and
            // 55dp high.
            keyBordShow = true;
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rll.setMargins(0, 0, 0, 0);
            rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlKeybord.setLayoutParams(rll);
            rlKeybord.setVisibility(View.VISIBLE);
            rlKeybord.setTranslationY(100);
            rlKeybord.animate().setDuration(300).translationY(0);

            btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
            params.setMargins(0, 0, 0, 0);
            btn_login.setLayoutParams(params);
         }

         @Override
         public void keyBoardHide(int height)
         {
            // With the keyboard closed the panel sits 180dp above the bottom and animates 100px
            // down, and the button gets the rounded background with 45dp side margins.
            keyBordShow = false;
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rll.setMargins(0, 0, 0, ScreenUtils.dip2px(180));
            rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlKeybord.setLayoutParams(rll);
            rlKeybord.animate().setDuration(300).translationY(100);
            rlKeybord.setVisibility(View.VISIBLE);

            btn_login.setBackground(ViewUtils.getDrawable(R.drawable.bg_white_round));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
            params.setMargins(ScreenUtils.dip2px(45), 0, ScreenUtils.dip2px(45), 0);
            btn_login.setLayoutParams(params);
         }
      });

      let_username.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
         @Override
         public void onFocusChange(View view, boolean hasFocus)
         {
            // Same rule as in onClick: the panel is hidden on focus change only while no keyboard
            // is showing.
            if (!keyBordShow)
            {
               rlKeybord.setVisibility(View.GONE);
            }
         }
      });
      let_password.setOnFocusChangeListener(new View.OnFocusChangeListener()
      {
         @Override
         public void onFocusChange(View view, boolean hasFocus)
         {
            if (!keyBordShow)
            {
               rlKeybord.setVisibility(View.GONE);
            }
         }
      });
   }
}
