/*
 * The list is built in code. getExtraData reads the old sum, and initUI fills the rows from the
 * hobby cache and checks those whose keys the sum contains. onBackPressed sums the checked keys
 * and compares them with the old sum. An equal sum closes at once; a different one sends a single
 * profile update, whose callback updates the cached user, posts the event and closes the page when
 * the request ends.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.MyProfileFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UpdateMyHobbiesSelectEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The member's own hobbies: a list of every hobby with the chosen ones checked (the extra
 * MyProfileFragmentLibra.ARG_MY_HOBBIES_KEY holds their sum). Leaving the page saves a changed
 * choice (profile field "kink_type", the sum of the hobby keys) and posts
 * UpdateMyHobbiesSelectEvent.
 */
public class MyHobbiesActivityLibra extends ToolbarActivity {
    /**
     * Hobby cache whose entry keys are numeric strings, parsed as long in getChosenTotal, and
     * whose values are the shown names.
     */
    private final MustacheManager.MustacheMyHobbies mMyHobbies = MustacheManager.getInstance().getMyHobbies();
    /**
     * Index i here is row i of the list; setItemChecked and isItemChecked rely on this match.
     */
    private final List<Map.Entry<String, String>> hobbies = new ArrayList<>();
    private ListView lvHobbies;
    /**
     * Null when the extra is absent; onBackPressed then compares against "0".
     */
    private String oldTotal;
    private CustomProgressDialog mLoadingDialog;
    /**
     * Non-null once a save has started; a later back press then only finishes.
     */
    private Call<UserProfileBean> mCall;

    @Override
    protected void setContentBefore() {
        lvHobbies = new ListView(this);
        // Multiple-choice mode is what lets isItemChecked report each row's state.
        lvHobbies.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(lvHobbies);
    }

    @Override
    protected void getExtraData() {
        oldTotal = getIntent().getStringExtra(MyProfileFragmentLibra.ARG_MY_HOBBIES_KEY);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_hobbies);
    }

    @Override
    protected void initUI() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> entry : mMyHobbies.getCacheDataList()) {
            // Blank keys are skipped for both rows and entries, which keeps the two lists aligned.
            if (!mMyHobbies.isBlank(entry.getKey())) {
                hobbies.add(entry);
                names.add(entry.getValue());
            }
        }
        lvHobbies.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> chosen = new ArrayList<>();
        if (!TextUtils.isEmpty(oldTotal)) {
            // The stored sum is turned back into comma-separated keys; trimming lets "1, 4" match
            // the keys "1" and "4".
            for (String key : mMyHobbies.getKeysByTotal(oldTotal, 1).split(",")) {
                chosen.add(key.trim());
            }
        }
        for (int i = 0; i < hobbies.size(); i++) {
            lvHobbies.setItemChecked(i, chosen.contains(hobbies.get(i).getKey()));
        }
    }

    private String getChosenTotal() {
        // Example: checked keys "2" and "8" give "10"; nothing checked gives "0". A non-numeric
        // key would make parseLong throw.
        long total = 0;
        for (int i = 0; i < hobbies.size(); i++) {
            if (lvHobbies.isItemChecked(i)) {
                total += Long.parseLong(hobbies.get(i).getKey());
            }
        }
        return String.valueOf(total);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final String total = getChosenTotal();
        // An empty old sum counts as "0", so leaving with nothing checked sends no request.
        String old = TextUtils.isEmpty(oldTotal) ? "0" : oldTotal;
        if (total.equals(old) || mCall != null) {
            finish();
            return;
        }
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        mCall = RestClient.updateProfile("kink_type", total);
        mCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean result) {
                // The local copy is written only when every nested level exists; the event is
                // posted either way.
                UserProfileBean info = getUser_2().getComplete_profile_info();
                if (info != null && info.getDetail() != null && info.getDetail().getBasics() != null) {
                    info.getDetail().getBasics().setKink_type(total);
                    saveUser();
                }
                EventUtils.post(new UpdateMyHobbiesSelectEvent(total));
            }

            @Override
            public void onError(BaseBean error) {
                ToastUtils.textToast(error.getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure shows a toast and still closes; the choice is not saved.
                ToastUtils.textToast(R.string.network_offline);
                dismissAndFinish();
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                // The page closes when the request ends, whatever the result.
                dismissAndFinish();
            }
        });
    }

    private void dismissAndFinish() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-open dialog from outliving its window.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
