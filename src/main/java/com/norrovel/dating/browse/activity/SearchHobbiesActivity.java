/*
 * The choice lives in selectedKeys. It is first filled by splitting the starting total into keys,
 * and after that it is changed only by list clicks. The list shows shownHobbies, a filtered view
 * of allHobbies that showHobbies rebuilds, together with the check marks, on every search edit.
 * Because rows are rebuilt this way, list positions are only meaningful against the current
 * shownHobbies. Done sums the keys and either sets the cached hobby filter and returns a result,
 * or saves the sum to the profile and opens HobbyActivity.
 */
package com.norrovel.dating.browse.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UpdateMyHobbiesSelectEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Picks hobbies from a list that can be searched by name; the choice is the sum of the hobby keys.
 * With EXTRA_HOBBY_SELECTED_KEY (the hobby filter, for a result) it becomes the hobby filter's
 * hobby. Without it (a member who has not named a hobby) it is saved as the member's own hobbies,
 * which also become the hobby filter, and the hobby list opens.
 */
@BindLayoutById(layoutId = "activity_search_hobbies")
public class SearchHobbiesActivity extends ToolbarActivity {

    @BindViewById
    private EditText etSearch;
    @BindViewById
    private ListView lvHobbies;

    /**
     * Read once, when the activity object is created.
     */
    private MustacheManager.MustacheMyHobbies mMyHobbies = MustacheManager.getInstance().getMyHobbies();
    private boolean isForFilter;
    /**
     * Defaults to true, so the search field takes focus unless the caller asks otherwise.
     */
    private boolean needOpenSearch;
    private String selectedTotal;
    /**
     * A set, so repeated clicks never add a key twice; a LinkedHashSet also keeps the order in
     * which keys were picked.
     */
    private final Set<String> selectedKeys = new LinkedHashSet<>();
    /**
     * Every hobby but "0" (not answered), and the ones whose name holds the search text.
     */
    private final List<Map.Entry<String, String>> allHobbies = new ArrayList<>();
    /**
     * Row i of the adapter is entry i here; onItemClick and showHobbies rely on this match.
     */
    private final List<Map.Entry<String, String>> shownHobbies = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private CustomProgressDialog mLoadingDialog;
    /**
     * Kept only so onDestroy can cancel the profile update.
     */
    private Call call;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // Filter mode is chosen when the extra is present at all, even if its value is null.
        isForFilter = intent.hasExtra("EXTRA_HOBBY_SELECTED_KEY");
        needOpenSearch = intent.getBooleanExtra("EXTRA_HOBBY_NEED_OPEN_SEARCH", true);
        if (isForFilter) {
            selectedTotal = intent.getStringExtra("EXTRA_HOBBY_SELECTED_KEY");
        } else {
            // Outside filter mode, the starting choice is the member's own saved hobby total.
            selectedTotal = getUser_2().getComplete_profile_info().getDetail().getBasics().getKink_type();
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_hobbies);
    }

    @Override
    protected void initUI() {
        if (!TextUtils.isEmpty(selectedTotal)) {
            // The second argument is passed to getKeysByTotal as it stands. Empty pieces and the
            // blank key are dropped from the comma-separated result.
            String keys = mMyHobbies.getKeysByTotal(selectedTotal, 1);
            for (String key : keys.split(",")) {
                if (!TextUtils.isEmpty(key) && !mMyHobbies.isBlank(key)) {
                    selectedKeys.add(key);
                }
            }
        }
        for (Map.Entry<String, String> entry : mMyHobbies.getCacheDataList()) {
            if (!mMyHobbies.isBlank(entry.getKey())) {
                allHobbies.add(entry);
            }
        }

        // The adapter starts empty; showHobbies("") fills it further down.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        lvHobbies.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvHobbies.setAdapter(adapter);
        lvHobbies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownHobbies, not allHobbies, because the rows can be
                // filtered.
                String key = shownHobbies.get(position).getKey();
                // In multiple-choice mode the ListView flips the check mark before this listener
                // runs, so this reads the state after the click.
                if (lvHobbies.isItemChecked(position)) {
                    selectedKeys.add(key);
                } else {
                    selectedKeys.remove(key);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showHobbies(s.toString());
            }
        });
        // Every name contains the empty string, so the first call lists all hobbies.
        showHobbies("");
        if (needOpenSearch) {
            etSearch.requestFocus();
        }
    }

    /**
     * Lists the hobbies whose name holds the text (any case) and checks the chosen ones among
     * them; a choice hidden by the search is kept.
     */
    private void showHobbies(String text) {
        // Both the search text and each name are lower-cased in the default locale. For example, "
        // Yo" becomes "yo" and matches "Yoga".
        String search = text.trim().toLowerCase(Locale.getDefault());
        shownHobbies.clear();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> entry : allHobbies) {
            if (entry.getValue().toLowerCase(Locale.getDefault()).contains(search)) {
                shownHobbies.add(entry);
                names.add(entry.getValue());
            }
        }
        adapter.clear();
        adapter.addAll(names);
        // Rows shift between searches, so every visible row has its check mark set again, which
        // also clears marks left at old positions.
        for (int i = 0; i < shownHobbies.size(); i++) {
            lvHobbies.setItemChecked(i, selectedKeys.contains(shownHobbies.get(i).getKey()));
        }
    }

    @OnClickEvent(ids = {"btnDone"})
    public void onDoneClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // The keys are added as integers. For example, keys "2" and "8" give a total of 10, stored
        // as "10".
        int total = 0;
        for (String key : selectedKeys) {
            total += Integer.parseInt(key);
        }
        // No choice means no hobby condition in the filter.
        String hobby = total > 0 ? "" + total : null;
        if (isForFilter) {
            // Only the cached filter bean is changed; the caller reads it after RESULT_OK.
            CacheUtils.getInstance().getHobbyFilterBean().setHobby(hobby);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (hobby == null) {
            finish();
        } else {
            saveMyHobbies(hobby);
        }
    }

    private void saveMyHobbies(final String hobby) {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        // The local copies change only after the server accepts the update.
        call = RestClient.updateProfile("kink_type", hobby);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                // On success the stored user, the cached MyHobbies selection, the listeners on the
                // event bus and the hobby filter all get the same total before the list opens.
                getUser_2().getComplete_profile_info().getDetail().getBasics().setKink_type(hobby);
                saveUser();
                mMyHobbies.selected = hobby;
                EventUtils.post(new UpdateMyHobbiesSelectEvent(hobby));
                FilterBean hobbyFilter = CacheUtils.getInstance().getHobbyFilterBean();
                hobbyFilter.setHobby(hobby);
                // The modified filter bean is written back to the cache.
                CacheUtils.getInstance().putHobbyFilterBean(hobbyFilter);
                startActivity(new Intent(mContext, HobbyActivity.class));
                finish();
            }

            @Override
            public void onError(BaseBean result) {
                // On an error the page stays open and the member can retry; onFinish closes the
                // dialog.
                ToastUtils.textToast(result.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // Which message is shown depends on whether a network is currently available.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            // Cancelling the pending update keeps its callback from saving the profile or opening
            // HobbyActivity after this page is gone.
            call.cancel();
        }
        super.onDestroy();
    }
}
