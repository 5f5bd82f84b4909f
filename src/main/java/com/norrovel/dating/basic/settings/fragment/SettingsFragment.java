/*
 * Hosts the settings pages as child fragments of a single FrameLayout and keeps backStack, the
 * codes of the pages shown, in order. showPage builds the fragment for a code, sets this as its
 * listener where the page takes one, moves the code to the top of backStack, swaps the fragment in
 * and updates the toolbar. back pops the current code and shows the one below it again. The child
 * pages drive navigation through onPageChange, clearPage and backClick, and open reads the
 * arguments of newInstance, or a later bundle given to invalidate.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Stack;

/**
 * The settings screen: shows one settings page at a time, chosen by its page code (PageConfig):
 * 257 the options, 258 notifications, 259 blocked members, 260 privacy, 261 about, 262 password,
 * 263 email, 264 account (hold or delete), 265 social connections, 274 a web page (terms, privacy
 * policy, dating tips: "extra_target_page" of the page's extras), 275 username, 277 FAQ; 276 opens
 * the feedback screen. The pages ask for other pages through OnPageChangeListener; back returns
 * to the page shown before, and back() is true once there is none left.
 */
public class SettingsFragment extends BaseFragment implements OnPageChangeListener, PageConfig {
    /**
     * The same key names the page to show in this fragment's arguments and the tab in the extras
     * handed to that page.
     */
    private static final String ARG_TARGET_PAGE = "extra_target_page";
    private static final String ARG_FROM = "EXTRA_FROM";
    private static final String ARG_FAQ_ITEM = "extra_faq_item";
    private static final String ARG_TARGET_TAB = "target_tab";
    private static final String ARG_CLEAR_BACK_STACK = "clear_back_stack";
    private static final String ARG_CHANGE_NAV_BY_OPTION = "is_change_nav_by_option";

    /**
     * The top is the page shown; showPage removes a code before pushing it, so each code appears
     * at most once.
     */
    private final Stack<Integer> backStack = new Stack<>();
    /**
     * The FAQ question to open, -1 for none; set by open and handed to each new FAQFragment.
     */
    private int faqItem = -1;
    /**
     * When not -1, it reaches the page shown as extra_target_page of its extras.
     */
    private int targetTab = -1;
    /**
     * When false, the options page also gets the plain back icon.
     */
    private boolean isChangeNavByOption = true;

    public static SettingsFragment newInstance(int targetPage, String extraFrom, int faqItem, int targetTab,
                                               boolean isClearBackStack, boolean isChangeNavByOption) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET_PAGE, targetPage);
        args.putString(ARG_FROM, extraFrom);
        args.putInt(ARG_FAQ_ITEM, faqItem);
        args.putInt(ARG_TARGET_TAB, targetTab);
        args.putBoolean(ARG_CLEAR_BACK_STACK, isClearBackStack);
        args.putBoolean(ARG_CHANGE_NAV_BY_OPTION, isChangeNavByOption);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The toolbar's navigation icon on the options page (the first page).
     */
    public int getNavIconForOption() {
        return R.drawable.tool_bar_back_button_select;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.flContentFrame);
        return content;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Without arguments the defaults apply: the options page, no FAQ question, no tab, and the
        // back stack kept.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isChangeNavByOption = args.getBoolean(ARG_CHANGE_NAV_BY_OPTION, true);
        // Only on first creation; after a restore the child fragment manager brings back the page
        // that was shown.
        if (savedInstanceState == null) {
            open(args);
        }
    }

    /**
     * New extras for the screen (SettingsActivity was opened again).
     */
    @Override
    public void invalidate(Bundle bundle) {
        // A bundle given before the view exists is dropped, since there is no frame to hold a
        // page.
        if (bundle != null && getView() != null) {
            open(bundle);
        }
    }

    private void open(Bundle args) {
        faqItem = args.getInt(ARG_FAQ_ITEM, -1);
        targetTab = args.getInt(ARG_TARGET_TAB, -1);
        // Clearing makes the requested page the only entry, so back from it closes the screen.
        if (args.getBoolean(ARG_CLEAR_BACK_STACK, false)) {
            backStack.clear();
        }
        Bundle extras = null;
        // With targetTab 2, for example, the page receives extras holding extra_target_page = 2;
        // with -1 it gets null extras.
        if (targetTab != -1) {
            extras = new Bundle();
            extras.putInt(ARG_TARGET_PAGE, targetTab);
        }
        showPage(args.getInt(ARG_TARGET_PAGE, PAGE_SETTINGS_OPTIONS), extras);
    }

    private void showPage(int page, Bundle extras) {
        Fragment fragment;
        switch (page) {
            case PAGE_SETTINGS_NOTIFICATION:
                fragment = new NotificationFragment();
                break;
            case PAGE_SETTINGS_BLOCK_LIST:
                fragment = new BlockListFragment();
                break;
            case PAGE_SETTINGS_PRIVACY:
                PrivacyFragment privacy = new PrivacyFragment();
                privacy.setListener(this);
                fragment = privacy;
                break;
            case PAGE_SETTINGS_ABOUT:
                AboutFragment about = new AboutFragment();
                about.setListener(this);
                fragment = about;
                break;
            case PAGE_SETTINGS_PASSWORD_CHANGE:
                PasswordChangeFragment password = new PasswordChangeFragment();
                password.setListener(this);
                fragment = password;
                break;
            case PAGE_SETTINGS_EMAIL_CHANGE:
                EmailResetFragment email = new EmailResetFragment();
                email.setListener(this);
                fragment = email;
                break;
            case PAGE_SETTINGS_ACCOUNT_CHANGE:
                fragment = new AccountChangeFragment();
                // extras may be null here, which leaves the page without arguments.
                fragment.setArguments(extras);
                break;
            case PAGE_SETTINGS_CONNECTIONS:
                fragment = new ConnectionsFragment();
                break;
            case PAGE_SETTINGS_WEB_VIEW:
                // The web page always gets a bundle, an empty one when there are no extras.
                fragment = WebViewFragment.newInstance(extras != null ? extras : new Bundle());
                break;
            case PAGE_SETTINGS_USERNAME_CHANGE:
                UsernameChangeFragment username = new UsernameChangeFragment();
                username.setListener(this);
                fragment = username;
                break;
            case PAGE_SETTINGS_FAQ:
                FAQFragment faq = new FAQFragment();
                faq.setGoToItem(faqItem);
                faq.setListener(this);
                fragment = faq;
                break;
            case PAGE_SETTINGS_FEEDBACK:
                // Feedback is opened as a page of its own and never pushed here; when nothing else
                // was shown, this screen finishes, as it would be left empty.
                openPage("Feedback", extras);
                if (backStack.isEmpty() && mActivity != null) {
                    mActivity.finish();
                }
                return;
            case PAGE_USERNAME_CHANGED:
                // The username page is done: the page before it, or the screen closes.
                clearPage(PAGE_SETTINGS_USERNAME_CHANGE);
                if (backStack.isEmpty()) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                } else {
                    // peek, not pop: showPage removes this code and pushes it again, so the stack
                    // stays the same.
                    showPage(backStack.peek(), null);
                }
                return;
            default:
                // Unknown codes are recorded as the options page, so the stack holds only codes
                // showPage knows.
                page = PAGE_SETTINGS_OPTIONS;
                OptionsFragment options = new OptionsFragment();
                options.setListener(this);
                fragment = options;
                break;
        }
        // Integer.valueOf makes remove match by value, not by index. With the stack [257, 262],
        // showing 257 again gives [262, 257].
        backStack.remove(Integer.valueOf(page));
        backStack.push(page);
        // Lets the page add its items to the toolbar, such as the OK item of SettingsFormFragment.
        fragment.setHasOptionsMenu(true);
        // commitAllowingStateLoss does not throw when the state was already saved, as can happen
        // when a page is shown from a network callback; such a change may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.flContentFrame, fragment)
                .commitAllowingStateLoss();
        setToolBar(page);
    }

    private void setToolBar(int page) {
        if (!(mActivity instanceof ToolbarActivity)) {
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity.getToolBar() != null) {
            // Only the options page may get the icon of getNavIconForOption, and only while
            // isChangeNavByOption is true.
            int icon = page == PAGE_SETTINGS_OPTIONS && isChangeNavByOption ? getNavIconForOption()
                    : R.drawable.tool_bar_back_button_select;
            activity.getToolBar().setNavigationIcon(icon);
            if (activity.getToolBar().getNavigationIcon() != null) {
                // SRC_IN paints the whole icon in the navigation color, keeping its shape.
                activity.getToolBar().getNavigationIcon().setColorFilter(
                        ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
            }
            // The toolbar's own title is emptied, since the title shows through setCenterTitle.
            activity.getToolBar().setTitle("");
        }
        int title = getTitle(page);
        // A title of 0 leaves the center title as it was.
        if (title != 0) {
            activity.setCenterTitle(title);
        }
        // Rebuilds the options menu so the new page's menu items show.
        activity.supportInvalidateOptionsMenu();
    }

    private static int getTitle(int page) {
        switch (page) {
            case PAGE_SETTINGS_OPTIONS:
                return R.string.setting_title;
            case PAGE_SETTINGS_NOTIFICATION:
                return R.string.settings_title_notification;
            case PAGE_SETTINGS_BLOCK_LIST:
                return R.string.settings_title_block_list;
            case PAGE_SETTINGS_PRIVACY:
                return R.string.settings_title_privacy;
            case PAGE_SETTINGS_ABOUT:
                return R.string.label_about;
            case PAGE_SETTINGS_PASSWORD_CHANGE:
                return R.string.settings_title_password;
            case PAGE_SETTINGS_EMAIL_CHANGE:
                return R.string.settings_title_email;
            case PAGE_SETTINGS_ACCOUNT_CHANGE:
                return R.string.label_change_account;
            case PAGE_SETTINGS_CONNECTIONS:
                return R.string.label_facebook_connection;
            case PAGE_SETTINGS_USERNAME_CHANGE:
                return R.string.label_username;
            case PAGE_SETTINGS_FAQ:
                return R.string.settings_title_faq;
            default:
                // The web page sets its own title.
                return 0;
        }
    }

    /**
     * Back from the page shown: the page before is shown again; true when there is none (the
     * screen closes).
     */
    @Override
    public boolean back() {
        // The current code is popped, then the one below is popped too and showPage pushes it
        // back. With [257, 262, 263] the result is [257, 262], with 262 shown; with a single entry
        // the stack empties and true is returned.
        closeKeyBoard();
        if (!backStack.isEmpty()) {
            backStack.pop();
        }
        if (backStack.isEmpty()) {
            return true;
        }
        int page = backStack.pop();
        showPage(page, null);
        return false;
    }

    @Override
    public void backClick() {
        // The activity finishes only when back reports that no page is left.
        if (back() && mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onPageChange(int page, int type) {
        onPageChange(page, type, null);
    }

    @Override
    public void onPageChange(int page, int type, Bundle bundle) {
        // Only type, the page to show, decides what is shown; the bundle becomes that page's
        // extras.
        showPage(type, bundle);
    }

    @Override
    public void clearPage(int type) {
        // Removes the code wherever it is, so back skips that page; nothing is shown or popped
        // here.
        backStack.remove(Integer.valueOf(type));
    }
}
