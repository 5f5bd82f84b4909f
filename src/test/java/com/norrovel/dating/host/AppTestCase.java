package com.norrovel.dating.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.service.ImConnectionJobService;
import com.norrovel.dating.moments.activity.MomentsActivity;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.stub.StandIns;
import com.norrovel.dating.stub.api.ApiServer;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in servers, which start once per process on
 * the ports of the app's setting. The servers keep their data between tests, so a test that
 * changes a member registers its own. Besides, what the job tests share: new members, the main
 * screen, and reading and tapping a screen by its texts as a person does. Pages are laid out and
 * drawn as on a device (native graphics), in one sandbox with the servers it starts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** Seed members' password on the API stand-in, and the one new members get. */
    protected static final String PASSWORD = "secret123";
    /** The genders of the register call. */
    protected static final int WOMAN = 1, MAN = 2;
    private static final long TIMEOUT_MILLIS = 15000;
    private static final AtomicInteger COUNT = new AtomicInteger();
    /** The pages this test started, for the system's part of a sign-out: destroying them. */
    private static final List<ActivityController<? extends Activity>> PAGES = new ArrayList<>();

    protected static ApiServer api;

    @BeforeClass
    public static void startStandIns() throws Exception {
        api = StandIns.start();
    }

    /**
     * App.onCreate copies the country database in the background; a person takes longer than that
     * before the first page that reads it.
     */
    @Before
    public void waitForTheCountryDatabase() {
        waitUntil("the country database", () -> app().countryDbUtils != null);
    }

    /** The pages of earlier tests belong to an application that has ended. */
    @Before
    public void forgetEarlierPages() {
        PAGES.clear();
    }

    /** A test's last calls are answered while its application runs, not while the next one starts. */
    @After
    public void answerLastCalls() {
        callsAnswered("the test's last calls");
        // the application ends with the test, and its pages with it, so none acts on a later test's events
        endPages();
        callsAnswered("the ended pages' calls");
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds: the app's network answers arrive on other
     * threads and are handed to the main thread.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // Lets the main thread's clock run too, for the app's delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- the app's calls ----

    /** The answer body of one of the app's own calls, made now. */
    protected static <T> T call(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The answer body of one of the app's own calls, made now, which must succeed (no errcode). */
    protected static <T extends BaseBean> T succeeded(Call<T> call) {
        T answer = call(call);
        assertNotNull("no answer", answer);
        assertTrue("failed: " + answer.getErrmsg(), answer.getErrcode() == null || answer.getErrcode().isEmpty());
        return answer;
    }

    /**
     * Signs a member in through the app's own login call and stores it, as the login page does;
     * another member signed in before is signed out first (see endSession).
     */
    protected static UserBean signIn(String username, String password) {
        UserBean user = succeeded(RestClient.login(username, password));
        if (!user.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            endSession();
        }
        user.setPassword(password);
        App.saveUser(user);
        return user;
    }

    /**
     * Ends what the earlier member's sign-out ends (Utils.logout): the app finishes its pages
     * (App.removeActivitys), which the system then destroys, and disconnects the chat; the answers
     * to the pages' calls still under way arrive before another member is stored, as they would
     * while a person signs in again. Otherwise a page of the earlier member (a question her
     * profile page asked for, Main's own profile) acts on the next member's screen or data.
     */
    private static void endSession() {
        App.removeActivitys();
        endPages();
        MessageManager im = Utils.getMessageManager();
        if (im != null) {
            im.disconnectServer();
        }
        callsAnswered("the answers to the earlier member's calls");
    }

    private static void endPages() {
        for (ActivityController<? extends Activity> page : PAGES) {
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
        PAGES.clear();
    }

    /** Waits until the app's calls are answered and the answers handled on the main thread. */
    protected static void callsAnswered(String what) {
        // the app's API clients are all built from RestClient's one builder, and so share its dispatcher
        Dispatcher calls = RestClient.httpClient.build().dispatcher();
        waitUntil(what, () -> {
            boolean answered = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            // the answers handed to the main thread, which may call again
            shadowOf(Looper.getMainLooper()).idle();
            return answered && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /** Registers a new member living in Los Angeles through the app's register call; its username. */
    protected static String newMember(String prefix, int gender) {
        String name = prefix + System.currentTimeMillis() % 100000 + COUNT.incrementAndGet();
        RegisterBean.setRegisterBean(null);
        RegisterBean b = RegisterBean.getInstance();
        b.setUsername(name);
        b.setPassword(PASSWORD);
        b.setEmail(name + "@example.com");
        b.setGender(gender);
        b.setAge_year("1992");
        b.setAge_month("3");
        b.setAge_day("9");
        b.setCountry("0");
        b.setState("1001");
        b.setStateShortName("CA");
        b.setCityName("Los Angeles");
        try {
            succeeded(HttpApiClient.register());
        } finally {
            RegisterBean.setRegisterBean(null);
        }
        return name;
    }

    /**
     * Registers a new member (see newMember) and signs in; a new sign-in starts from its own browse
     * filter, as after the app's logout.
     */
    protected static UserBean register(String prefix, int gender) {
        UserBean user = signIn(newMember(prefix, gender), PASSWORD);
        CacheUtils.getInstance().clearFilterBean();
        return user;
    }

    /**
     * Gives the signed-in member a public photo through the app's upload call, then signs in again
     * so that the app's copy of the member holds it.
     */
    protected static UserBean givePhoto() {
        ImageClipData clip = new ImageClipData();
        clip.setBitmap(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        succeeded(RestClient.uploadPhoto("", 1, "", clip, null));
        return signIn(App.getUser_2().getUsername(), PASSWORD);
    }

    /**
     * Gives the signed-in member a paid membership: a purchase sent to the app's receipt check while
     * the API stand-in passes it, for this one call; then signs in again to load it.
     */
    protected static UserBean makeGold() throws Exception {
        String name = App.getUser_2().getUsername();
        api.setPaid(true);
        try {
            succeeded(com.norrovel.dating.payment.http.HttpApiClient.googlePlaystore(new Purchase("subs",
                    "{\"orderId\":\"GPA." + name + "\",\"productId\":\"gold_3_months\",\"packageName\":\""
                            + app().getPackageName() + "\",\"purchaseToken\":\"" + name + "\"}", ""), "59.99", null));
        } finally {
            api.setPaid(false);
        }
        UserBean user = signIn(name, PASSWORD);
        assertTrue("no paid membership", user.isGolden());
        return user;
    }

    /** The id of the member with the username on the API stand-in. */
    protected static String idOf(String username) {
        return String.valueOf(api.getStore().memberByUsername(username).getId());
    }

    /** The member as the app's member lists hold it. */
    protected static UserProfileItemBean listItem(String username) {
        return call(RestClient.getUsersProfileByIds(idOf(username))).getData().get(0);
    }

    /** The member's profile as the server gives it now (not counted as a visit). */
    protected static UserProfileBean profile(UserBean member) {
        return call(RestClient.getUserProfile(member.getUsr_id(), 0));
    }

    /**
     * Connects the signed-in member's IM as the app does after a login: RestClient.login("login")
     * schedules ImConnectionJobService, which starts IMConnectionService.
     */
    protected static void imLogin() {
        imLogin(StartServiceType.TYPE.LOGIN.toString());
    }

    protected static void imLogin(String type) {
        RestClient.login(type);
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = null;
        for (JobInfo pending : scheduler.getAllPendingJobs()) {
            if (ImConnectionJobService.class.getName().equals(pending.getService().getClassName())) {
                job = pending;
            }
        }
        assertNotNull("the IM connection job", job);
        ImConnectionJobService jobService = Robolectric.setupService(ImConnectionJobService.class);
        jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        Intent start;
        do {
            start = shadowOf(app()).getNextStartedService();
            assertNotNull("IMConnectionService started", start);
        } while (start.getComponent() == null
                || !IMConnectionService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(IMConnectionService.class, start).create().startCommand(0, 1);
        waitUntil("the IM login", IMManager::isIMStatus);
    }

    // ---- pages ----

    /** Starts the launcher activity, as the system does from the manifest. */
    protected static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("launcher intent", intent);
        return start(intent);
    }

    /** Creates and resumes the activity that the app asked to start last. */
    protected static <T extends Activity> T next(Class<T> type) {
        waitUntil("the start of " + type.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(start(intent));
    }

    protected static Activity start(Intent intent) {
        return startFor(null, intent);
    }

    /**
     * The start for a result that the activity asked for last (also taken off the application's
     * list), once it is not the system's permission prompt that a page asks for as it opens.
     */
    protected static Intent startedForResult(Activity activity) {
        waitUntil("a start for a result", () -> {
            ShadowActivity.IntentForResult last = shadowOf(activity).peekNextStartedActivityForResult();
            return last != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(last.intent.getAction());
        });
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(app()).getNextStartedActivity();
        return request;
    }

    /**
     * Signs in to Facebook with the Facebook stand-in's account of the email, on the pages that
     * the page opened for a result: the app's Facebook sign-in, then the SDK's login page. Each
     * page's result goes back to the page that opened it, as the system hands it.
     */
    protected static void facebookSignIn(Activity page, String email) {
        Intent signInRequest = startedForResult(page);
        Activity signIn = startFor(page, signInRequest);
        Intent loginRequest = startedForResult(signIn);
        Activity login = startFor(signIn, loginRequest);
        FacebookStandIn.signIn(email);
        waitUntil("the login page to close", login::isFinishing);
        shadowOf(signIn).receiveResult(loginRequest, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil("the Facebook sign-in to close", signIn::isFinishing);
        shadowOf(page).receiveResult(signInRequest, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Starts the activity of the intent; one that a caller started for a result has the caller as its calling activity. */
    @SuppressWarnings("unchecked")
    private static Activity startFor(Activity caller, Intent intent) {
        try {
            ActivityController<? extends Activity> page = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            if (caller != null) {
                shadowOf(page.get()).setCallingActivity(caller.getComponentName());
            }
            PAGES.add(page);
            return page.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens Main as the app does after sign-in (it starts on Browse); a member new to it first accepts the terms there. */
    protected static MainActivityPisces openMain() {
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        MainActivityPisces main = next(MainActivityPisces.class);
        if (!App.getUser_2().isAgreeServiceAndPrivacy()) {
            tap(dialog().findViewById(R.id.tvAgree));
            waitUntil("the terms accepted", () -> App.getUser_2().isAgreeServiceAndPrivacy());
        }
        return main;
    }

    /** Opens Main and there the own profile, from the menu, once it holds the member's data (its verification rows). */
    protected static MainActivityPisces openMyProfile() {
        MainActivityPisces main = openMain();
        menu(main, "My profile");
        waitUntil("my profile", () -> isShown(main.findViewById(R.id.beiHeadLine))
                && isShown(main.findViewById(R.id.pelPublic)) && main.findViewById(R.id.lnlVerifyEmail) != null);
        return main;
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    /** The row of Main's menu with the label (the drawer's slide is not played here: read closed). */
    protected static View drawerRow(MainActivityPisces main, String label) {
        View drawer = main.findViewById(R.id.nvTabLeft);
        int shown = drawer.getVisibility();
        drawer.setVisibility(View.VISIBLE);
        TextView text = text(drawer, label);
        drawer.setVisibility(shown);
        assertNotNull("the menu row " + label, text);
        return (View) text.getParent();
    }

    /** Taps the row of Main's menu with the label; in the closed drawer, it runs the item at once. */
    protected static void menu(MainActivityPisces main, String label) {
        tap(drawerRow(main, label));
    }

    /** The page shown in Main's content frame, or null. */
    protected static Fragment page(MainActivityPisces main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flContentFrame && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The member list of the tab of the type on Browse, Main's first page. */
    protected static RecyclerView browseList(MainActivityPisces main, Class<? extends Fragment> tab) {
        waitUntil("the browse page", () -> page(main) instanceof BrowseFragment);
        for (Fragment f : page(main).getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The settings screen, opened by its route as Main's menu item does. */
    protected static SettingsActivity openSettings() {
        ActivityUtils.getInstance().openPage(app(), "Settings", null);
        SettingsActivity settings = next(SettingsActivity.class);
        waitUntil("the options", () -> page(settings) instanceof OptionsFragment);
        return settings;
    }

    /** The page shown on the settings screen. */
    protected static Fragment page(SettingsActivity settings) {
        Fragment hub = settings.getSupportFragmentManager().findFragmentById(R.id.lnlSettings);
        return hub.getChildFragmentManager().findFragmentById(R.id.flContentFrame);
    }

    /** Opens a member's profile as the member lists do. */
    protected static UserProfileActivity openProfile(String username) {
        IntentUtils.toUserProfile(app(), listItem(username), "OPEN_FROM_BROWSE");
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("the profile of " + username, () -> shows(root(profile), username)
                && ReflectionHelpers.getField(profile, "userProfileBean") != null);
        // the page also asks for the own profile's first missing part, whose prompt comes on top
        callsAnswered("the profile page's calls");
        return profile;
    }

    /** Opens a member's moments as the profile pages do. */
    protected static MomentsActivity openMoments(String profileId) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_profile_id", profileId);
        ActivityUtils.getInstance().openPage(app(), "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        return next(MomentsActivity.class);
    }

    // ---- reading a screen ----

    protected static View root(Activity page) {
        return page.getWindow().getDecorView();
    }

    /** The first view under root that passes the test, or null; a view not VISIBLE is passed over with all it holds. */
    protected static View find(View root, Predicate<View> test) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text the view shows, or null if it is no TextView. */
    protected static String textOf(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * The first shown TextView under root whose text is the text (ignoring case), else the first
     * whose text contains it, or null.
     */
    protected static TextView text(View root, String text) {
        View found = find(root, v -> text.equalsIgnoreCase(textOf(v)));
        return (TextView) (found != null ? found : find(root, v -> textOf(v) != null && textOf(v).contains(text)));
    }

    protected static boolean shows(View root, String text) {
        return text(root, text) != null;
    }

    /** Whether the screen shows the text, in its lists too (scrolling through them). */
    protected static boolean screenShows(View root, String text) {
        return shows(root, text) || find(root, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && scrollTo((RecyclerView) v, text) != null) != null;
    }

    /**
     * Scrolls the list through its items, as a person does, to the first that shows the text, and
     * gives that text; null, with the list back on top, if none does.
     */
    protected static TextView scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("the scroll", () -> true);
            TextView found = text(list, text);
            if (found != null) {
                return found;
            }
        }
        list.scrollToPosition(0);
        waitUntil("the scroll", () -> true);
        return null;
    }

    /** The shown text field under root with the hint, or null. */
    protected static EditText findHint(View root, String hint) {
        return (EditText) find(root, v -> v instanceof EditText && ((EditText) v).getHint() != null
                && hint.contentEquals(((EditText) v).getHint()));
    }

    /** The view with the id in the smallest part of the page around view that holds one (a list row's button). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T near(View view, int id) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = v.findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id + " near " + view);
    }

    /** The dialog shown last, or null. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the dialog shown last is on screen and shows the text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** The text of the app's last toast (its own toast view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : textOf(toast.getView().findViewById(R.id.tvPrompt));
    }

    // ---- a person's actions ----

    /** Waits out the app's guard against a second tap within 400 ms (ViewUtils.isFastClick). */
    protected static void pause() {
        try {
            Thread.sleep(420);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the view takes taps: it listens to them, or it is a check box (which needs no listener). */
    private static boolean takesTaps(View view) {
        return view.hasOnClickListeners() || view instanceof Checkable;
    }

    /** Taps the view, or the nearest view around it that takes taps, once the app takes a tap again. */
    protected static void tap(View view) {
        assertNotNull("nothing to tap", view);
        View v = view;
        while (!takesTaps(v) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        pause();
        assertTrue("nothing takes the tap on " + view, v.performClick() || v instanceof Checkable);
        waitUntil("the tap", () -> true);
    }

    /** Taps the text under root once it shows: a text that takes taps itself (a button), else the view around it that does. */
    protected static void tap(View root, String text) {
        waitUntil("the text " + text, () -> shows(root, text));
        View button = find(root, v -> takesTaps(v) && text.equalsIgnoreCase(textOf(v)));
        tap(button != null ? button : text(root, text));
    }

    /** Taps the toolbar's item with the id, whose action view takes the tap. */
    protected static void tapAction(Toolbar toolbar, int id) {
        waitUntil("the toolbar item", () -> toolbar.getMenu().findItem(id) != null);
        tap(((ViewGroup) toolbar.getMenu().findItem(id).getActionView()).getChildAt(0));
    }

    /** Taps the button or option with the text on the dialog shown last, once it shows it. */
    protected static void answerDialog(String button) {
        waitUntil("a dialog with " + button, () -> dialogShows(button));
        tap(dialog().getWindow().getDecorView(), button);
    }

    /** Clicks the item of a list or grid that shows the text, once the items are there. */
    protected static void clickItem(AdapterView<?> list, String text) {
        waitUntil("the items of " + list, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (shows(item, text)) {
                list.setSelection(i);
                pause();
                if (item.hasOnClickListeners()) {
                    item.performClick();
                } else {
                    list.performItemClick(item, i, list.getItemIdAtPosition(i));
                }
                waitUntil("the click", () -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + list);
    }

    /** On a phone verification page: the number, Next, then the code the API stand-in sent to it, Continue. */
    protected static void verifyPhone(Activity page, String number) {
        ((EditText) page.findViewById(R.id.etPhone)).setText(number);
        String countryCode = textOf(page.findViewById(R.id.tvCountryCode)).trim();
        tap(page.findViewById(R.id.btnNext));
        waitUntil("the code page", () -> page.findViewById(R.id.verifyInput) != null);
        String code = api.outbox(countryCode + number);
        ViewGroup pins = page.findViewById(R.id.verifyInput);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) pins.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        tap(page.findViewById(R.id.btnContinue));
    }

    /** Picks the device's gallery in the dialog of photo sources shown last. */
    protected static void chooseGallery() {
        clickItem(dialog().findViewById(R.id.gvPhotoType),
                app().getString(R.string.import_photo_gallery));
    }

    /** Chooses the gallery in the dialog of photo sources shown last and picks a picture there. */
    protected static void pickFromGallery() throws IOException {
        chooseGallery();
        pickPicture(next(ImageSelectorActivity.class));
    }

    /** Answers the gallery that the activity asked for with a picture, as a person picks one. */
    protected static void pickPicture(Activity activity) throws IOException {
        pickPicture(activity, 480, 640);
    }

    protected static void pickPicture(Activity activity, int width, int height) throws IOException {
        Intent request = startedForResult(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + COUNT.incrementAndGet());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(width, height)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A picture of one colour, as a JPEG file holds it. */
    protected static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(90, 140, 200));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
