/*
 * A full-screen dialog for writing a post made of an optional photo and a text description. The
 * constructor stores its settings, then initView inflates the layout, binds the annotated view
 * fields and wires the listeners. The caller gets results through EditPhotoDialogCallBack:
 * onEditCompleted fires after doDoneAction's checks pass, and onEditPhoto reports which photo
 * source the user picked. The caller then passes the chosen image back through setBitmap. The
 * upload type (25 for a moment, 9 for a luxury share), the picked category key and whether the
 * image view's BitmapDrawable holds a bitmap together decide titles, hints, visible rows and which
 * posts are accepted. Permission requests go through the host context cast to BaseActivity, and
 * camera results come back through this dialog's own PermissionListener methods.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.dialog.virgo.UploadPhotoGridDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the touch listener for the description box and as the PermissionListener passed with the
 * TakePhoto permission request, so both kinds of result come back here.
 */
public class EditPhotoDialog extends Dialog implements View.OnTouchListener,PermissionListener {
    protected View contentView;

    @BindViewById(id = "ivBack")
    protected ThemeImageView ivBack;

    @BindViewById(id = "flPhoto")
    protected FrameLayout flPhoto;

    @BindViewById(id = "ivPhoto")
    protected ImageView ivPhoto;

    @BindViewById(id = "btnTakePhoto")
    protected TextView btnTakePhoto;

    @BindViewById
    protected TextView tvTitle;

    @BindViewById
    private Button btnDone;

    @BindViewById(id = "tvPrompt")
    protected TextView tvPrompt;

    @BindViewById(id = "etDesc")
    protected EditText etDesc;

    @BindViewById(id = "ll_text")
    protected LinearLayout ll_text;

    @BindViewById(id = "tvPhotoType")
    protected TextView tvPhotoType;

    @BindViewById(id = "tvPhotoCategory")
    protected TextView tvPhotoCategory;

    @BindViewById(id = "tvSelectedPhotoCategory")
    protected TextView tvSelectedPhotoCategory;

    @BindViewById(id = "viewLine")
    protected View viewLine;

    @BindViewById(id = "sv_content")
    protected ScrollView sv_content;

    @BindViewById(id = "ivAvatar")
    private SimpleDraweeView ivAvatar;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "ivEdit")
    private ImageView ivEdit;

    @BindViewById(id = "action_bar")
    private LinearLayout action_bar;
    /**
     * Taken from getWindow() in the constructor before setStatusBar and initView run, and used for
     * status bar colour, soft-input mode and the show-time background.
     */
    private Window window;

    private SnackTopPopup popupMesage;



    /**
     * Maximum word numbers
     */
    private int letterMaxCount = 0;
    /**
     * Holds a View visibility constant for the album-type row. When it is VISIBLE, doDoneAction
     * also refuses to finish while uploadPhotoType is still 0.
     */
    protected int mUploadVisibility = View.GONE;
    /**
     * Shared by both category rows. VISIBLE also switches initView to the luxury title and hint,
     * and makes setBitmap use the luxury hint.
     */
    protected int mCategoryVisibility = View.GONE;
    private int letterMiniCount = 1;// Minimum text length
    /**
     * Holds the key chosen in the category picker, or "-1" (set by initView) while none is chosen.
     * doDoneAction rejects both "-1" and empty while the category row is shown.
     */
    public String activityCategory = null;
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * The album-type and category pickers both pass this field. No constructor assigns it, so the
     * caller must set it before either picker can open.
     */
    public FragmentManager fragmentManager;
    /**
     * Gates both the photo source menu in doTakePhoto and the clear action on ivEdit.
     */
    private boolean canEditPhoto = false;
    Boolean hasFacebook = false;
    Boolean needYouIn = false;
    Boolean hasInstagram = false;
    /**
     * Every check in this class treats 25 as a moment post and 9 as a luxury share. doDoneAction
     * reads 0 as no album chosen.
     */
    public int uploadPhotoType;
    protected Bundle mBundle;

    private boolean isMomentsStatus; //true: post status, false: post photo


    /**
     * Opens a text-only dialog: both picker rows are hidden and the upload type stays 0.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, View.GONE, View.GONE,mBundle);
    }

    /**
     * initView has already run in the delegated constructor, so the bound views can be changed
     * here. Type 25 preselects the first cached upload type and type 9 the second, so the cached
     * list must hold at least one or two entries.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int mUploadVisibility, int mCategoryVisibility,int uploadPhotoType,Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, mUploadVisibility, mCategoryVisibility, mBundle);
        this.uploadPhotoType = uploadPhotoType;
        this.mBundle = mBundle;
        List<Map.Entry<String, String>> cacheDataList = mMustacheManager.getActivityUploadType().getCacheDataList();
        if (uploadPhotoType == 25) {//Publish moment
            mMustacheManager.getActivityUploadType().selected = cacheDataList.get(0).getKey();
            tvPhotoType.setText( cacheDataList.get(0).getValue());
            tvPhotoCategory.setVisibility(View.GONE);
            tvSelectedPhotoCategory.setVisibility(View.GONE);
            etDesc.setHint(R.string.Say_something_about_your_photo);
        } else if (uploadPhotoType == 9) {//Share luxury
            mMustacheManager.getActivityUploadType().selected = cacheDataList.get(1).getKey();
            tvPhotoType.setText( cacheDataList.get(1).getValue());
            tvPhotoCategory.setVisibility(View.GONE);
            tvSelectedPhotoCategory.setVisibility(View.GONE);
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            btnTakePhoto.setText(R.string.luxury_add_photo);
            etDesc.clearFocus();
        }
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int mUploadVisibility, int mCategoryVisibility, Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, mUploadVisibility, mCategoryVisibility,mBundle);
    }

    /**
     * Order matters. The context, callback and both visibilities are stored before initView, which
     * inflates with mContext and reads both visibility fields.
     */
    public EditPhotoDialog(Context context, int theme, EditPhotoDialogCallBack callBack, int mUploadVisibility, int mCategoryVisibility, Bundle mBundle) {
        super(context, theme);
        window = getWindow();
        setStatusBar();
        this.mBundle = mBundle;
        mContext = context;
        this.callBack = callBack;
        this.mUploadVisibility = mUploadVisibility;
        this.mCategoryVisibility = mCategoryVisibility;
        initView();
    }

    /**
     * Returns the action bar row, which is also the anchor under which the offline popup drops.
     */
    public View getDialogHeader() {
        return action_bar;
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setHint(String string) {
        etDesc.setHint(string);
    }

    public void setHint(int resId) {
        etDesc.setHint(resId);
    }

    /**
     * Only doDoneAction reads this flag. When it is true, an empty post shows a toast; when false,
     * the same rejection happens silently.
     */
    public void isPublishMomentsStatus(boolean momentsStatus) {
        isMomentsStatus = momentsStatus;
    }

    /**
     * With the transparent-status-bar flag set, no colour is applied here; show() applies the
     * transparent style after the window is shown.
     */
    protected void setStatusBar() {
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(window, color, false);
        } else {
            int color = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(window, color, true);
        }
    }




    /**
     * Puts the cursor after the last character. The text must not be null because its length is
     * read.
     */
    public void setContent(String text) {
        etDesc.setText(text);
        etDesc.setSelection(text.length());
    }

    public void setContent(int resId) {
        this.setContent(getContext().getString(resId));
    }

    public String getContent() {
        return etDesc.getText().toString();
    }

    /**
     * The cast relies on the image view always holding a BitmapDrawable, which initView's
     * placeholder provides. Callers here treat a null result as no photo attached.
     */
    public Bitmap getBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) ivPhoto.getDrawable();
        if (drawable != null) {
            return (drawable).getBitmap();
        } else {
            return null;
        }
    }

    /**
     * Set the captured pictures phone will show
     */
    public void setBitmap(Bitmap bm) {
        // A non-null bitmap shows the photo frame at the screen width minus 30 dp, keeping the
        // bitmap's aspect ratio.
        if (bm != null) {
            flPhoto.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            int w, h;
            h = bm.getHeight();
            w = bm.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30.0f);
            // Example: on a 1080 px wide screen at density 3, the width is 1080 - 90 = 990. A
            // 2000x1500 bitmap then gives a height of 1500*990/2000 = 742 after integer division.
            layoutParams.height = (h * layoutParams.width) / w;
            ivPhoto.setLayoutParams(layoutParams);
            ivPhoto.setImageBitmap(bm);
            if (mCategoryVisibility == View.VISIBLE) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.what_happened_in_this_photo);
            }
            // The keyboard is hidden 50 ms later, posted on the calling thread's looper, rather
            // than straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
                }
            }, 50);
        } else {
            // A null bitmap hides the photo frame but keeps the add-photo button, and restores the
            // text-only hint, or the luxury hint for type 9.
            flPhoto.setVisibility(View.GONE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(bm);
            if (uploadPhotoType == 9) {//Share luxury
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.Say_something);
            }
        }
        // Runs after both branches, so the luxury button label stays in place even after the photo
        // is cleared.
        if (uploadPhotoType == 9) {//Share luxury
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }
    }


    public void setCanEditPhoto(boolean canEditPhoto) {
        this.canEditPhoto = canEditPhoto;
        // Only a moment post whose photo may be edited gets the moments title. ivEdit's visibility
        // follows the flag for every type.
        if (uploadPhotoType == 25 && this.canEditPhoto) {//Publish moment chooses photos
            tvTitle.setText(R.string.share_my_moments);
        }
        ivEdit.setVisibility(canEditPhoto ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the title and, for luxury, the divider. Hints and category rows stay as they
     * are.
     */
    public void setUploadPhotoType(int type) {
        uploadPhotoType = type;
        if (uploadPhotoType == 25) {//Publish moment
            tvTitle.setText(R.string.share_my_moments);
        } else if (uploadPhotoType == 9) {//Share luxury
            viewLine.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.title_share_luxuries);
        }
    }

    /**
     * onEditCompleted receives this dialog and the trimmed description; the dialog does not
     * dismiss itself. onEditPhoto receives a source code from 0 to 3, as marked at each call site.
     */
    public interface EditPhotoDialogCallBack {

        void onEditCompleted(Dialog dialog, String text);

        void onEditPhoto(int where);
    }

    protected EditPhotoDialogCallBack callBack;
    protected Context mContext;

    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_view, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        window.getAttributes();

        // Resize mode lets the window shrink while the keyboard is open, so the scroll view can
        // still reach the description box.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Instantiate UI related methods
        tvTitle.setText(R.string.Description);
        tvPhotoType.setVisibility(mUploadVisibility);
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);
        // The category row's visibility is the signal for luxury mode at this point, because the
        // upload type is not yet known.
        if (mCategoryVisibility == View.VISIBLE) {//Share luxury
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            tvTitle.setText(R.string.title_share_luxuries);
        } else {
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }
        if (uploadPhotoType == 9) {//Share luxury
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }
        // Installs a placeholder BitmapDrawable so that every later cast of the image view's
        // drawable holds. The no-photo checks read its missing bitmap as an empty photo slot.
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        // With the default maximum of 0 and an empty box, the prompt reads 0 until
        // setLetterMaxCount is called.
        showLastLetters();

        // By default, no activity category is selected
        mMustacheManager.getActivityPickCategory().selected = "";
        // Sets the sentinel that doDoneAction checks, so a category must be picked before a post
        // with a category row can finish.
        activityCategory = "-1";
        tvPhotoCategory.setText(R.string.luxury_type);

        // Fills the header with the current user's avatar and name from the app-wide user object.
        PhotoLoader.setMyAvatar(ivAvatar);
        tvUserName.setText(App.getUser_2().getUsername());
        initExitButton();
        setTouchListener();

    }

    protected void initExitButton() {
        ivBack.setImageResource(R.drawable.back_button_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }


    protected void setTouchListener() {
        etDesc.setOnTouchListener(this);
        // Only afterTextChanged is forwarded, to handleAfterTextChanged. The remaining-letters
        // prompt is not refreshed from here.
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleAfterTextChanged(s.toString());
            }
        });
        // Tapping the text area focuses the box and opens the keyboard only while no photo is
        // attached. With a photo, the tap is ignored.
        ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable drawble = (BitmapDrawable) ivPhoto.getDrawable();
                if (drawble.getBitmap() != null) {
                    return;
                }
                etDesc.requestFocus();
                ScreenUtils.showSoftKeyboard(EditPhotoDialog.this);
            }
        });

        // Any touch on the scroll view closes the keyboard. Returning false lets the scroll view
        // still scroll.
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /* Hide keyboard */
                ScreenUtils.closeInputMethod(EditPhotoDialog.this);
                return false;
            }
        });
    }

    /**
     * Returning false leaves the event to the EditText's own handling, so cursor placement and
     * selection keep working.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etDesc) {
            // While the box has text to scroll, the parent scroll view is stopped from taking the
            // gesture, so a drag moves the text rather than the page. On ACTION_UP the parent gets
            // interception back.
            if (ViewUtils.canVerticalScroll(etDesc)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

            }
        }
        return false;
    }

    /**
     * Applies the transparent status bar only after super.show(), once the window is showing.
     */
    @Override
    public void show() {
        super.show();
        boolean isStatusBarTransparent = ViewUtils.getBoolean(R.bool.status_bar_is_transparent);
        if (isStatusBarTransparent && window != null) {
            window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.shape_gradient_layout_list_activity_bg));
            StatusBarUtil.transparentStatusBar(window);
        }
        // With a photo shown, the keyboard stays closed, and a luxury share also drops focus from
        // the box. Without a photo, the dialog opens ready for typing.
        if (flPhoto.getVisibility() == View.VISIBLE) {
            if (uploadPhotoType == 9) {//Share luxury
                etDesc.clearFocus();
            }
        } else {
            ScreenUtils.showSoftKeyboard(mContext);
            // The scroll-to-top and focus run only after the scroll view's queued work and a
            // further 200 ms.
            sv_content.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_content.fullScroll(ScrollView.FOCUS_UP);
                            etDesc.requestFocus();
                        }
                    }, 200);
                }
            });
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows how many characters remain. Example: a maximum of 200 with 35 characters typed shows
     * 165.
     */
    public void showLastLetters(int left) {
        this.tvPrompt.setText("" + (getLetterMaxCount() - left));
    }

    /**
     * An empty hook called after every edit of the description. Overriding it is how a subclass
     * reacts to typing.
     */
    protected void handleAfterTextChanged(String value) {
    }

    public void showLastLetters() {
        this.showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    public void setLetterMiniCount(int letterMinCount) {
        this.letterMiniCount = letterMinCount;
    }

    /**
     * The prompt is refreshed against the current text first. The new LengthFilter then replaces
     * any filters on the box and caps later input at the maximum.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;
        this.showLastLetters();
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(letterMaxCount);
        etDesc.setFilters(filters);
    }

    public void setSaveButtonText(int resId) {
        this.btnDone.setText(resId);
    }

    /**
     * Follows the same rule as the back arrow: a post with no trimmed text and no photo closes at
     * once, otherwise the user confirms discarding it.
     */
    @Override
    public void onBackPressed() {

        ScreenUtils.hideSoftKeyboardIfShow(this);
        if(TextUtils.isEmpty(etDesc.getText().toString().trim()) && ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null){
            cancel();
            super.onBackPressed();
        }else {
            doCancel();
        }
    }

    /**
     * The injector binds this method to the listed view ids.
     */
    @OnClickEvent(ids = {
            "ivBack", "btnDone", "tvPhotoType", "tvPhotoCategory", "tvSelectedPhotoCategory","ivEdit","btnTakePhoto"
    })
    public void onClick(View view) {
        // The keyboard is hidden even for clicks that the fast-click guard then drops.
        ScreenUtils.hideSoftKeyboardIfShow(this);

        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ivBack) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            if(TextUtils.isEmpty(etDesc.getText().toString().trim()) && ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null){
                cancel();
            }else {
                doCancel();
            }
        } else if (id == R.id.btnDone) {
            doDoneAction();
        } else if (id == R.id.tvPhotoType) {
            pickPhotoType();
        } else if (id == R.id.tvPhotoCategory || id == R.id.tvSelectedPhotoCategory) {
            pickPhotoCategory();
        } else if (id == R.id.ivEdit) {
            // Clearing the photo is allowed only when photo editing is on. It also tells an
            // ImageSelectorActivity host to drop its stored path.
            if (canEditPhoto){
                setBitmap(null);
                if (mContext != null && mContext instanceof ImageSelectorActivity) {
                    ((ImageSelectorActivity) mContext).ClearPath();
                }
            }
        } else if (id == R.id.btnTakePhoto) {
            doTakePhoto();
        }

    }

    /**
     * Builds the photo source menu. The host context must be a BaseActivity, because each choice
     * requests permissions through it.
     */
    protected void doTakePhoto(){
        if (!canEditPhoto) {
            return;
        }
        if (mContext != null && mContext instanceof ImageSelectorActivity) {
            ((ImageSelectorActivity) mContext).setMomentsOutTag(0);
        }

        // 100 when the caller did not say where the selector was opened from
        int from = mBundle.getInt("ImageSelectorCallFrom", 100);

        // Rereads the Facebook and Instagram flags from resources each time the menu opens.
        needFace2Insta();

        if (from == 1 || from == 2) {
            this.needYouIn =true;
        }

        UploadPhotoGridDialog e_menuDialog = new UploadPhotoGridDialog(mContext);
        e_menuDialog.setCancelButtonTitle(mContext.getString(R.string.label_cancel));

        String[] items=null;
        // When the caller gave no origin, only library and camera are offered. Example: from 1
        // with Facebook on and Instagram off lists ChooseFacebook, chooselibrary, TakePhoto.
        if(from == 100){
            items = new String[]{"chooselibrary","TakePhoto"};
        }else {
            if(hasFacebook && !hasInstagram){
                items = new String[]{"ChooseFacebook","chooselibrary","TakePhoto"};
            }else if(hasInstagram && !hasFacebook){
                items = new String[]{"ChooseInstagram","chooselibrary","TakePhoto"};
            }else if(hasInstagram && hasFacebook){
                items = new String[]{"ChooseFacebook","ChooseInstagram","chooselibrary","TakePhoto"};
            }else {
                items = new String[]{"chooselibrary","TakePhoto"};
            }
        }

        // The item strings double as keys: the click listener below compares against these exact
        // values.
        e_menuDialog.addItems(items);

        e_menuDialog.setCancelableOnTouchMenuOutside(true);
        e_menuDialog.setItemClickListener(new UploadPhotoGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final String item_text) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // Facebook and Instagram choices first ask for storage permission with the PHOTO
                // kind, and the result arrives in the listener below.
                if(item_text.equals("ChooseFacebook") || item_text.equals("ChooseInstagram")) {

                    ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
                        // onLessTarget and onGranted carry out the same steps, so the choice
                        // proceeds on either path.
                        @Override
                        public void onLessTarget() {
                            if(item_text.equals("ChooseFacebook")){
                                // Only the Facebook choice checks the network. When offline, it
                                // shows a popup under the action bar and reports nothing to the
                                // callback.
                                if (!Utils.isConnect(mContext)) {
                                    popupMesage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                    popupMesage.showAsDropDown(action_bar);
                                    return;
                                }
                                if (callBack != null) {
                                    callBack.onEditPhoto(0);// Facebook
                                }
                            }else if(item_text.equals("ChooseInstagram")){
                                if (callBack != null) {
                                    callBack.onEditPhoto(1);// Instagram
                                }
                            }
                        }


                        @Override
                        public void onGranted() {
                            if(item_text.equals("ChooseFacebook")){
                                if (!Utils.isConnect(mContext)) {
                                    popupMesage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                    popupMesage.showAsDropDown(action_bar);
                                    return;
                                }
                                if (callBack != null) {
                                    callBack.onEditPhoto(0);// Facebook
                                }
                            }else if(item_text.equals("ChooseInstagram")){
                                if (callBack != null) {
                                    callBack.onEditPhoto(1);// Instagram
                                }
                            }
                        }

                        // The list-based grant callback is left empty here, so only the
                        // no-argument callbacks act.
                        @Override
                        public void onGranted(List<String> grantedPermission) {

                        }


                    }, PermissionEnum.PHOTO);
                }else if(item_text.equals("chooselibrary")){
                    ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
                        // The library choice requests storage permission and then reports source 2
                        // on either success path.
                        @Override
                        public void onLessTarget() {
                            if (callBack != null) {
                                callBack.onEditPhoto(2);// photo library
                            }
                        }


                        @Override
                        public void onGranted() {
                            if (callBack != null) {
                                callBack.onEditPhoto(2);// photo library
                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {

                        }
                    }, PermissionEnum.PHOTO);



                }else if(item_text.equals("TakePhoto")){
                    ((BaseActivity) mContext).requestRunTimePermission(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, EditPhotoDialog.this
                            , PermissionEnum.CAMERA);
                }
            }
        });
        e_menuDialog.show();
    }

    /**
     * Both flags come from boolean resources, so the build's resources decide which social sources
     * appear.
     */
    protected void  needFace2Insta() {
        this.hasFacebook = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        this.hasInstagram = ViewUtils.getBoolean(R.bool.splash_has_instagram_button);
    }


    /**
     * Asks before throwing away a post. Only the discard button cancels the dialog, and the other
     * button closes the prompt without further action.
     */
    private void doCancel() {
        CustomAlertDialog alertDialog = new CustomAlertDialog(mContext).builder();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog
                .setTitle(R.string.edit_photo_discard_your_post)
                .setPositiveButton(R.string.discard, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. On success, the
     * callback receives the text with surrounding whitespace trimmed and excess line breaks
     * removed by StringUtils.
     */
    private void doDoneAction() {
        if (mUploadVisibility == View.VISIBLE) {
            if (uploadPhotoType == 0) {// No album selected
                ToastUtils.textToast(App.getInstance(), R.string.edit_dialog_select_album);
                return;
            }
        }
        // Uses the row's actual visibility rather than mCategoryVisibility, because picking type
        // 25 or 9 hides the category rows. A shown category row also requires a non-empty
        // description.
        if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activityCategory) || "-1".equals(activityCategory)) {
                ToastUtils.textToast(App.getInstance(), R.string.title_pick_category);
                return;
            }
            if (TextUtils.isEmpty(etDesc.getText())) {
                ToastUtils.textToast(App.getInstance(), R.string.hint_add_description_to_luxury_show);
                return;
            }
        }
        // A luxury share must carry a photo, even when it has text.
        if (uploadPhotoType == 9) {//Share luxury
            if (getBitmap() == null) {
                ToastUtils.textToast(App.getInstance(), R.string.edit_dialog_select_album);
                return;
            }
        }
        // Any other post needs at least trimmed text or a photo.
        if (TextUtils.isEmpty(etDesc.getText().toString().trim()) && getBitmap() == null) {
            if(isMomentsStatus) {
                ToastUtils.textToast(mContext, R.string.edit_photo_photo_or_desc_requested);
            }
            return;
        }
        callBack.onEditCompleted(this, StringUtils.deleteUselessEnter(etDesc.getText().toString().trim()));
    }

    /**
     * Picking an album type stores its key, label and type number. Types 25 and 9 then set their
     * hint and hide the category rows, while other types leave the rows as they were.
     */
    private void pickPhotoType() {
        mMustacheManager.getActivityUploadType()
                .showDataPickDialog(fragmentManager, R.string.dialog_title_album, false
                        , new OnMustacheDataPickedListener() {
                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> dataMap, String key, String value, int type) {
                                mMustacheManager.getActivityUploadType().selected = key;
                                tvPhotoType.setText(value);
                                uploadPhotoType = type;
                                if (uploadPhotoType == 25) {//Publish moment
                                    etDesc.setHint(R.string.Say_something_about_your_photo);
                                    tvPhotoCategory.setVisibility(View.GONE);
                                    tvSelectedPhotoCategory.setVisibility(View.GONE);
                                } else if (uploadPhotoType == 9) {//Share luxury
                                    etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                                    tvPhotoCategory.setVisibility(View.GONE);
                                    tvSelectedPhotoCategory.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void back() {


                            }
                        });
    }

    public void  closeKeyBoard(){
        ScreenUtils.closeInputMethod(this);
    }

    /**
     * Picking a category stores the key in two places, the manager's selection and
     * activityCategory, and shows the label on the selected row.
     */
    private void pickPhotoCategory() {
        mMustacheManager.getActivityPickCategory()
                .showDataPickDialog(fragmentManager, R.string.luxury_type, false
                        , new OnMustacheDataPickedListener() {
                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> dataMap, String key, String value, int type) {
                                mMustacheManager.getActivityPickCategory().selected = key;
                                activityCategory = key;
                                tvSelectedPhotoCategory.setText(value);
                            }

                            @Override
                            public void back() {
                            }
                        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Ends the timed analytics event named Post_moments_stay_time when the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.endTimedEvent("Post_moments_stay_time");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.endTimedEvent("Post_moments_stay_time");
    }

    /**
     * A denied camera request does nothing, so the menu simply stays closed.
     */
    @Override
    public void onDenied(List<String> deniedPermission) {

    }

    /**
     * The camera permission request made with this dialog as listener lands here or in onGranted.
     * Both report source 3.
     */
    @Override
    public void onLessTarget() {
        if (callBack != null) {
            callBack.onEditPhoto(3);// camera
        }
    }

    @Override
    public void onGranted() {
        if (callBack != null) {
            callBack.onEditPhoto(3);// camera
        }
    }

    @Override
    public void onGranted(List<String> grantedPermission) {
    }
}
