/*
 * A full-screen dialog for editing a blog's name and description, pre-filled from
 * BlogBaseInfoManager's stored values. MasonViewUtils fills the annotated view fields from the
 * inflated layout, so every UI setup step runs after that injection. A text watcher keeps the Done
 * button visible only when both fields have text and at least one differs from the stored values
 * (trimmed). Done sends both values through RestClient.blogSetting. On success it updates the
 * user, informs BlogBaseInfoManager, posts MyBlogHeadEvent and cancels the dialog. Leaving with
 * unsaved changes, by back icon or back key, first asks for confirmation in a discard alert.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.MyBlogHeadEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlogDescDialog extends Dialog implements DialogInterface.OnKeyListener {

    /**
     * Used to inflate the layout and reach the input method service. showErrorPrompt also casts it
     * to BaseActivity, so that is the host this dialog expects.
     */
    private Context mContext;

    private InputMethodManager mInputMethodManager;

    @BindViewById(id = "etBlogName")
    private EditText etBlogName;

    @BindViewById(id = "etBlogDescription")
    private EditText etBlogDescription;

    private CustomAlertDialog customAlertDialog;

    @BindViewById
    private Button btnDone;

    @BindViewById(id = "ivBack")
    private ImageView ivBack;

    @BindViewById(id = "action_bar")
    private RelativeLayout actionBar;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;

    /**
     * Guards showDiscardDialog so repeated back presses do not stack several alerts. The alert's
     * dismiss listener clears it.
     */
    private boolean isCustomAlertShow;

    /**
     * Starts true and is cleared only in onSuccess after a user is found. While it is true,
     * onFinish shows the offline prompt.
     */
    private boolean isNeedShowErrorTip = true;

    /**
     * The baseline for change detection. It stays empty when the manager has no stored title, so
     * any typed name counts as a change.
     */
    private String oldName = "";

    private String oldDescrip = "";

    public BlogDescDialog(Context context, int themeResId, String name, String descr) {
        super(context, themeResId);
        // Colours the status bar with the toolbar colour. The light-icons flag comes from a
        // boolean resource.
        setStatusBar(context);
        this.mContext = context;
        initView();
    }

    public BlogDescDialog(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public BlogDescDialog(Context context, int themeResId) {
        this(context, themeResId, null, null);
    }

    public BlogDescDialog(Context context, String name, String descr) {
        this(context, R.style.fullscreen_dialog, name, descr);
    }

    private void setStatusBar(Context context) {
        int theme_tool_bar_color = context.getResources().getColor(R.color.theme_tool_bar_bg);
        StatusBarCompat.setStatusBarColor(getWindow(), theme_tool_bar_color, ViewUtils.getBoolean(R.bool.app_light_status_bar));
    }

    private void initView() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_blog_desc, null);
        setContentView(dialogView);
        // Must run before initUI, which reads the injected fields, or they would still be null.
        MasonViewUtils.getInstance(mContext).inject(this, dialogView);
        initUI();
        initExitButton();
        setOnKeyListener(this);
    }

    protected void initExitButton() {
        ivBack.setImageResource(R.drawable.back_button_normal);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the navigation
        // colour.
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }

    private void initUI() {
        tvTitle.setText(R.string.blog_desc_dialog_title);
        // The name is set before the watcher is attached, while the description below is set after
        // it. The final validateSaveEnable call still settles the button state either way.
        if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null) {
            oldName = BlogBaseInfoManager.getBlogInfo().getBlog_title();
            etBlogName.setText(oldName);
        }
        etBlogName.addTextChangedListener(mTextWatcher);
        etBlogDescription.addTextChangedListener(mTextWatcher);

        etBlogName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Consumes the action only when it comes from an Enter key event. IME actions
                // arrive with a null event, return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        if (BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
            oldDescrip = BlogBaseInfoManager.getBlogInfo().getBlog_descr();
            etBlogDescription.setText(oldDescrip);
        }

        // Focuses the name field and asks the input method to show the keyboard as soon as the
        // dialog opens.
        etBlogName.requestFocus();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(etBlogName, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // With unchanged pre-filled values this hides Done, so nothing can be saved until an edit
        // is made.
        validateSaveEnable();
    }

    public void setTitle(String title) {
        // Whatever is passed, the header keeps the fixed blog-description title. The overload
        // taking a resource id does the same.
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window is removed, while the dialog still has a
        // focused view to hide it from.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }


    @Override
    public void onBackPressed() {
        // Dismisses rather than cancels. A back key with unsaved changes is caught earlier in
        // onKey and never gets here.
        dismiss();
    }

    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        int i = view.getId();
        if (i == R.id.ivBack) {
            // Comparison is after trimming. For example, stored "Travel" and typed "Travel " count
            // as unchanged, so back dismisses with no prompt.
            if ((!etBlogName.getText().toString().trim().equals(oldName.trim()) ||
                    !etBlogDescription.getText().toString().trim().equals(oldDescrip.trim()))) {
                // The keyboard is closed before the alert appears, so the alert is not covered.
                closeSoftKey();
                showDiscardDialog();
            } else {
                dismiss();
            }
        } else if (i == R.id.btnDone) {
            httpAddBlog();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks on every keystroke in either field, because both fields share this
            // watcher.
            validateSaveEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 各种方式操作信息发生变化，校验可否点击保存按钮
     */
    private void validateSaveEnable() {
        // The empty check uses the raw text, so a field of only spaces passes here. httpAddBlog
        // then rejects it with a toast after trimming.
        if (TextUtils.isEmpty(etBlogName.getText().toString()) ||
                TextUtils.isEmpty(etBlogDescription.getText().toString())) {
            // INVISIBLE keeps the button's space in the layout, so the action bar does not shift
            // as it toggles.
            btnDone.setVisibility(View.INVISIBLE);
        } else if (etBlogName.getText().toString().trim().equals(oldName.trim())
                && etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())) {
            btnDone.setVisibility(View.INVISIBLE);
        } else {
            btnDone.setVisibility(View.VISIBLE);
        }
    }

    private void httpAddBlog() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        final String bname = etBlogName.getText().toString().trim();
        if (TextUtils.isEmpty(bname)) {
            ToastHelper.showToast(App.getInstance(), R.string.blog_desc_name_requested);
            return;
        }

        // The description is trimmed and then passed through StringUtils.deleteUselessEnter. What
        // is sent may therefore differ from what is shown.
        String bdesc = StringUtils.deleteUselessEnter(etBlogDescription.getText().toString().trim());
        if (TextUtils.isEmpty(bdesc)) {
            ToastHelper.showToast(App.getInstance(), R.string.blog_desc_description_requested);
            return;
        }

        // The progress dialog shows while the request runs, and onFinish dismisses it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();

        final String blogName = bname;
        final String blogDesc = bdesc;

        RestClient.blogSetting(blogName, blogDesc).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                UserBean user = App.getUser_2();
                if (user == null) {
                    // Returning here leaves isNeedShowErrorTip true, so onFinish still shows the
                    // offline prompt and the dialog stays open.
                    return;
                }
                user.setBlogHasTheme();
                // The user is saved before other screens are told, so handlers of the event read
                // the updated user.
                App.saveUser();
                isNeedShowErrorTip = false;
                BlogBaseInfoManager.notifyAllBlogInfo(blogName, blogDesc);
                EventBus.getDefault().post(new MyBlogHeadEvent());
                // cancel() closes the dialog and also fires any cancel listener, which a plain
                // dismiss would not.
                BlogDescDialog.this.cancel();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                UserBean user = App.getUser_2();
                if (user == null) {
                    return;
                }
                // A failed request clears the blog-has-theme mark on the in-memory user. Unlike
                // success, nothing calls App.saveUser here.
                user.setUnBlogHasTheme();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The offline prompt is shown whenever the flag is still true, which includes
                // server errors reported through onError, not only network failures.
                if (isNeedShowErrorTip) {
                    showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                }
            }

            @Override
            public void onError(BaseBean bean) {
                UserBean user = App.getUser_2();
                if (user == null) {
                    return;
                }
                user.setUnBlogHasTheme();
            }
        });

    }

    /**
     * 关闭键盘事件
     */
    public void closeSoftKey() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs a window token from the focused view. With nothing focused the keyboard
            // is left as it is.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus, for example when the discard alert opens on top, closes the keyboard so it
        // does not stay over the alert.
        if (!hasFocus) {
            closeSoftKey();
        }
    }

    private void showErrorPrompt(String msg) {
        SnackTopPopup snackTopPopup = new SnackTopPopup((BaseActivity) mContext, msg);
        // Drops down from the action bar, so the message appears just under the dialog's header.
        snackTopPopup.showAsDropDown(actionBar);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
        // held.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!etBlogName.getText().toString().trim().equals(oldName.trim()) ||
                    !etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())) {
                closeSoftKey();
                showDiscardDialog();
                // Returning true consumes the back key so the dialog stays open behind the alert.
                // Returning false lets default back handling reach onBackPressed.
                return true;
            }
        }
        return false;
    }

    private void showDiscardDialog() {
        int title = R.string.blog_edit_dialog_title;
        if (!isCustomAlertShow) {
            customAlertDialog = new CustomAlertDialog(mContext)
                    .builder().setTitle(title).setCanceledOnTouchOutside(true)
                    .setPositiveButton(R.string.discard, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls this dialog's dismiss, closing the editor and dropping the
                            // edits. The outer dialog's dismiss is reached because the alert's own
                            // listener is an anonymous View.OnClickListener.
                            dismiss();
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            customAlertDialog.show();
            // The listener is attached after show(), and it is what lets the alert be opened again
            // on a later back press.
            customAlertDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCustomAlertShow = false;
                }
            });
            isCustomAlertShow = true;
        }
    }

    @Override
    public void show() {
        super.show();
        // Logged after the window is shown, once for each call to show.
        AnalyticsHelper.logEvent("Blogs_Description_Page_View");
    }
}
