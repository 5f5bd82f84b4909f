/*
 * Opens the matching editor for one profile question and sends the answer to the server.
 * showDialog or showDialogVirgo first stores the QuestionBean in mQuestionBean, then getDialogType
 * routes its action to a free-text dialog, an option list or the photo upload dialog. The text and
 * list dialogs pass the chosen value to httpUpdateQuestionState, which reads the action from
 * mQuestionBean again to build the request and to report success, then clears it. canAskQuestion
 * and increaseAskTimes separately keep a last-ask timestamp and an ask counter in ACache. The
 * nested Question enum holds each question's server key and text limits.
 */
package com.norrovel.dating.basic.profile.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.dialog.QuestionListDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.QuestionWriteDialog;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Holds at most one question at a time in mQuestionBean and is bound to the Context given at
 * construction.
 */
public class QuestionManager {
    /**
     * Dialog kinds returned by getDialogType and switched on by showDialog and showDialogVirgo.
     */
    private final int QUESTION_TYPE_WRITE = 0;
    private final int QUESTION_TYPE_LIST = 1;
    private final int QUESTION_TYPE_IMAGE = 2;
    /**
     * Set by showDialog or showDialogVirgo and set back to null after a successful update.
     */
    private QuestionBean mQuestionBean;
    /**
     * Must be an Activity, because showWriteDialog and showListDialog cast it to check isFinishing
     * before showing.
     */
    private Context mContext;
    /**
     * The last request enqueued by httpUpdateQuestionState; each submission overwrites it.
     */
    private Call call;

    /**
     * Holds the millisecond time of the last allowed ask, stored as a decimal string.
     */
    private static final String CACHE_KEY_QUESTION_ASK_TIME = "question_ask_time";
    /**
     * Holds the running ask count, also stored as a string.
     */
    private static final String CACHE_KEY_QUESTION_ASK_TIMES = "question_ask_times";
    // 问答问题操作时间间隔两小时
    private static final int QUESTION_ASK_SPACE = 2 * 60 * 60 * 1000;

    public QuestionManager(Context context) {
        mContext = context;
    }

    /**
     * 每个用户在 QUESTION_ASK_SPACE 内最多允许一次，允许时记录当前时间
     */
    public boolean canAskQuestion(Context context) {
        // The cache is opened under the current user's id, so each account keeps its own
        // timestamp.
        ACache cache = ACache.get(context, App.getUser_2().getUsr_id());
        String lastTimestamp = cache.getAsString(CACHE_KEY_QUESTION_ASK_TIME);
        // A missing or empty entry counts as 0, so the first check on a fresh cache passes.
        long last = Long.parseLong(TextUtils.isEmpty(lastTimestamp) ? "0" : lastTimestamp);
        long now = System.currentTimeMillis();
        // Strictly greater than 7,200,000 ms: with last 1,000,000 and now 8,200,000 the gap is
        // exactly 7,200,000 and the result is false; at 8,200,001 it is true and that time is
        // stored.
        if (now - last > QUESTION_ASK_SPACE) {
            cache.put(CACHE_KEY_QUESTION_ASK_TIME, now + "");
            return true;
        } else {
            return false;
        }
    }

    public void increaseAskTimes() {
        // This cache is opened with the context alone, not with a user id as in canAskQuestion, so
        // the counter is not kept per account.
        ACache cache = ACache.get(mContext);
        String asString = cache.getAsString(CACHE_KEY_QUESTION_ASK_TIMES);
        // An empty or missing value counts as 0, so the first call stores "1".
        int askTimes=Integer.parseInt(TextUtils.isEmpty(asString) ? "0" : asString);
        cache.put(CACHE_KEY_QUESTION_ASK_TIMES, (askTimes+1)+"");
    }

    /**
     * Checks the type against 22 of the 25 Question constants; hobbies, PoliticalBeliefs, Distance
     * and null all return false.
     */
    public boolean isMatched(String type) {
        return Question.About.type.equals(type)
                || Question.MatchAbout.type.equals(type)
                || Question.Title.type.equals(type)
                || Question.PerfectDate.type.equals(type)
                || Question.ProfileImage.type.equals(type)
                || Question.Marital.type.equals(type)
                || Question.Relation.type.equals(type)
                || Question.Religion.type.equals(type)
                || Question.Height.type.equals(type)
                || Question.Ethnicity.type.equals(type)
                || Question.Eyes.type.equals(type)
                || Question.Hair.type.equals(type)
                || Question.Body.type.equals(type)
                || Question.Smoker.type.equals(type)
                || Question.Drinker.type.equals(type)
                || Question.HaveChildren.type.equals(type)
                || Question.WantChildren.type.equals(type)
                || Question.Pets.type.equals(type)
                || Question.Language.type.equals(type)
                || Question.Education.type.equals(type)
                || Question.Occupation.type.equals(type)
                || Question.Income.type.equals(type);
    }

    /**
     * Needs mQuestionBean to be set. The four free-text questions plus hobbies go to the write
     * dialog, profileimage goes to the image dialog, and every other action, unknown ones
     * included, goes to the list dialog.
     */
    private int getDialogType() {
        String action = mQuestionBean.getAction();
        if (Question.About.type.equals(action) ||
                Question.MatchAbout.type.equals(action) ||
                Question.Title.type.equals(action) ||
                Question.PerfectDate.type.equals(action)||
                Question.hobbies.type.equals(action)) {
            return QUESTION_TYPE_WRITE;
        } else if (Question.ProfileImage.type.equals(action)) {
            return QUESTION_TYPE_IMAGE;
        } else {
            return QUESTION_TYPE_LIST;
        }
    }

    public void showDialog(QuestionBean questionBean) {
        // Stored before getDialogType runs, since it reads the action from this field, and kept
        // for the later submission.
        mQuestionBean = questionBean;
        switch (getDialogType()) {
            case QUESTION_TYPE_WRITE:
                showWriteDialog();
                break;
            case QUESTION_TYPE_LIST:
                showListDialog();
                break;
            case QUESTION_TYPE_IMAGE:
                showImageDialog();
                break;
        }
    }
    /**
     * Same routing as showDialog, except that the image case calls showImageDialogVirgo, which
     * passes two extra true flags to the upload dialog.
     */
    public void showDialogVirgo(QuestionBean questionBean) {
        mQuestionBean = questionBean;
        switch (getDialogType()) {
            case QUESTION_TYPE_WRITE:
                showWriteDialog();
                break;
            case QUESTION_TYPE_LIST:
                showListDialog();
                break;
            case QUESTION_TYPE_IMAGE:
                showImageDialogVirgo();
                break;
        }
    }

    private void showWriteDialog() {
        final String action = mQuestionBean.getAction();
        // Each text question sets its own maximum from the enum, plus its own hint and title: for
        // example, Title allows 60 characters and the others 2000.
        final QuestionWriteDialog questionWriteDialog = new QuestionWriteDialog(mContext);
        if (Question.About.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.About.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_about_me));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_about_me));
        } else if (Question.MatchAbout.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.MatchAbout.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_about_my_match));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.About_my_match));
        } else if (Question.Title.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.Title.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_headline));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_headline));
        } else if (Question.PerfectDate.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.PerfectDate.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_first_date_idea));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_first_date_ideas));
            // PerfectDate and hobbies also call setLimitCharacter(false); About, MatchAbout and
            // Title leave the dialog's default.
            questionWriteDialog.setLimitCharacter(false);

        }else if (Question.hobbies.type.equals(action)) {
            questionWriteDialog.setMaxNum(Question.hobbies.maxChars);
            questionWriteDialog.setHint(ViewUtils.getString(R.string.hint_question_dialog_hobbies));
            questionWriteDialog.setTitle(ViewUtils.getString(R.string.label_hobbies));
            questionWriteDialog.setLimitCharacter(false);
        }else {
            // getDialogType routes only the five actions above to this dialog, so this fallback
            // runs only if that routing changes; it sets no maximum.
            questionWriteDialog.setTitle(mQuestionBean.getDescription());
            questionWriteDialog.setHint("");
        }
        questionWriteDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = questionWriteDialog.getContent();
                // The typed text is sent as it stands, and the dialog is cancelled right after the
                // request is enqueued, without waiting for the response.
                httpUpdateQuestionState(content);
                questionWriteDialog.cancel();
            }
        });
        // Skips showing when the Activity is finishing, even though the dialog has already been
        // built.
        if (((Activity) mContext).isFinishing()) return;
        questionWriteDialog.show();
    }

    private void showImageDialog() {
        Bundle bundle = new Bundle();
        // The bundle keys are read by UploadPhotoUtil's dialog; showImageDialogVirgo builds the
        // same bundle and differs only in the extra arguments.
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putString("extra_dialog_subtitle", ViewUtils.getString(R.string.label_upload_photo_manager_subtitle));
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putBoolean("needshowcenter", true);
        // The photo path uploads through UploadPhotoUtil and never calls httpUpdateQuestionState,
        // so mQuestionBean stays set afterwards.
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }
    private void showImageDialogVirgo() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putString("extra_dialog_subtitle", ViewUtils.getString(R.string.label_upload_photo_manager_subtitle));
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putBoolean("needshowcenter", true);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle,true,true);
    }

    private void showListDialog() {
        final String action = mQuestionBean.getAction();
        MustacheBase mustacheBase = null;
        // Starts as single choice; Language is the only branch that sets it to true.
        Boolean multipleChoice = false; //单选
        MustacheManager instance = MustacheManager.getInstance();
        // Each branch picks its option set from MustacheManager; an action that matches no branch
        // leaves mustacheBase null, and null is passed to the dialog.
        if (Question.Marital.type.equals(action)) {
            mustacheBase = instance.getRelationshipStatus();
            multipleChoice = false;
        } else if (Question.Relation.type.equals(action)) {
            mustacheBase = instance.getLookingFor();
            multipleChoice = false;
        } else if (Question.Religion.type.equals(action)) {
            mustacheBase = instance.getReligion();
            multipleChoice = false;
        } else if (Question.Height.type.equals(action)) {
            mustacheBase = instance.getHeight();
            multipleChoice = false;
        } else if (Question.Ethnicity.type.equals(action)) {
            mustacheBase = instance.getEthnicity();
            multipleChoice = false;
        } else if (Question.Eyes.type.equals(action)) {
            mustacheBase = instance.getEyeColor();
            multipleChoice = false;
        } else if (Question.Hair.type.equals(action)) {
            mustacheBase = instance.getHairColor();
            multipleChoice = false;
        } else if (Question.Body.type.equals(action)) {
            mustacheBase = instance.getBodyType();
            multipleChoice = false;
        } else if (Question.Smoker.type.equals(action)) {
            mustacheBase = instance.getSmoking();
            multipleChoice = false;
        } else if (Question.Drinker.type.equals(action)) {
            mustacheBase = instance.getDrinking();
            multipleChoice = false;
        } else if (Question.HaveChildren.type.equals(action)) {
            mustacheBase = instance.getHaveChildren();
            multipleChoice = false;
        } else if (Question.WantChildren.type.equals(action)) {
            mustacheBase = instance.getWantChildren();
            multipleChoice = false;
        } else if (Question.Pets.type.equals(action)) {
            mustacheBase = instance.getHavePets();
            multipleChoice = false;
        } else if (Question.Language.type.equals(action)) {
            mustacheBase = instance.getLanguage();
            multipleChoice = true;
        } else if (Question.Education.type.equals(action)) {
            mustacheBase = instance.getEducation();
            multipleChoice = false;
        } else if (Question.Occupation.type.equals(action)) {
            mustacheBase = instance.getOccupation();
            multipleChoice = false;
        } else if (Question.PoliticalBeliefs.type.equals(action)) {
            mustacheBase = instance.getPolitical();
            multipleChoice = false;
        } else if (Question.Income.type.equals(action)) {
            mustacheBase = instance.getIncome();
            multipleChoice = false;
        }
        final QuestionListDialog questionListDialog = new QuestionListDialog(mContext, mustacheBase, multipleChoice);
        // The bean's description is shown as the dialog's text.
        questionListDialog.setDes(mQuestionBean.getDescription());
        // Multiple choice waits for the confirm button, while single choice submits as soon as an
        // item is clicked.
        if (multipleChoice) {
            questionListDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Map.Entry<String, Boolean>> data = questionListDialog.getData();
                    // With no entries nothing is sent and the dialog stays open.
                    if (data != null && data.size() > 0) {
                        int sum = 0;
                        // Each entry key is parsed as an integer and the keys are summed into one
                        // value: keys "2" and "8" are sent as "10". A non-numeric key throws
                        // NumberFormatException.
                        for (Map.Entry<String, Boolean> dt : data) {
                            sum += Integer.parseInt(dt.getKey());
                        }
                        httpUpdateQuestionState(sum + "");
                        questionListDialog.cancel();
                    }
                }
            });
        } else {
            questionListDialog.setOnItemClickListener(new Runnable() {
                @Override
                public void run() {
                    // Same summing as the multiple-choice path; with a single entry the value sent
                    // is that key.
                    Set<Map.Entry<String, Boolean>> data = questionListDialog.getData();
                    if (data != null && data.size() > 0) {
                        int sum = 0;
                        for (Map.Entry<String, Boolean> dt : data) {
                            sum += Integer.parseInt(dt.getKey());
                        }
                        httpUpdateQuestionState(sum + "");
                        questionListDialog.cancel();
                    }
                }
            });
        }
        if (((Activity) mContext).isFinishing()) return;
        questionListDialog.show();
    }

    private void httpUpdateQuestionState(final String content) {
        // Pairs the current question's action with the content.
        call = RestClient.updateProfile(mQuestionBean.getAction(), content);
        call.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // The action is read from mQuestionBean for the event before the field is cleared,
                // so the clear must stay last.
                ToastUtils.textToast(mContext, R.string.Submitted_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                EventUtils.post(new UpdateMyProfileEvent(mQuestionBean.getAction(), content));
                // After this the manager holds no question until the next showDialog call.
                mQuestionBean = null;
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // Network failures and the finish step use CustomCallBack's default handling.
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Errors reported by the server show their message as a toast; mQuestionBean is
                // kept.
                ToastUtils.textToast(baseBean.getErrmsg());
            }
        });
    }

    /**
     * 注意，该类里面的枚举常量的类型字段，是用来和服务器字段进行对应，勿花样修改
     */
    public enum Question {
        /**
         * Text questions have a minimum of 1 and a maximum length that showWriteDialog uses; list
         * and image questions use 0 for both.
         */
        About("about", 1, 2000),
        MatchAbout("match_about", 1, 2000),
        Title("title", 1, 60),
        PerfectDate("perfect_date", 1, 2000),
        hobbies("my_hobby", 1, 2000),
        Marital("marital", 0, 0),
        Relation("relation", 0, 0),
        Height("height", 0, 0),
        Ethnicity("ethnicity", 0, 0),
        Eyes("eyes", 0, 0),
        Hair("hair", 0, 0),
        Body("body", 0, 0),
        Smoker("smoker", 0, 0),
        Drinker("drinker", 0, 0),
        HaveChildren("have_children", 0, 0),
        WantChildren("want_children", 0, 0),
        Pets("pets", 0, 0),
        Language("language", 0, 0),
        Education("education", 0, 0),
        Occupation("occupation", 0, 0),
        Religion("religion", 0, 0),
        PoliticalBeliefs("political_beliefs", 0, 0),
        Distance("distance", 0, 0),
        /**
         * Income's server key is "type", so isMatched("type") returns true, and an action of
         * "type" opens the Income option list.
         */
        Income("type", 0, 0),
        ProfileImage("profileimage", 0, 0);
        /**
         * type is compared against the bean's action throughout the manager and is what the enum's
         * toString returns.
         */
        final String type;
        final int minChars;
        final int maxChars;

        Question(String type, int minChars, int maxChars) {
            this.type = type;
            this.minChars = minChars;
            this.maxChars = maxChars;
        }


        @Override
        public String toString() {
            return type;
        }
    }
}
