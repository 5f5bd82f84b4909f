package com.norrovel.dating.question;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.question.activity.ProfileQuestionActivity;
import com.norrovel.dating.question.activity.QuestionActivity;
import com.norrovel.dating.question.http.HttpApiClient;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Job 31: the profile questions: answering them, answering again, comparing with a member, and
 * the prompts for a missing part of the own profile.
 */
public class QuestionJobTest extends AppTestCase {

    /** The signed-in member's answered questions as the server has them. */
    private static List<QuestionResBean> answered() {
        return call(HttpApiClient.getQuestionList(1, null)).getRes();
    }

    /** Taps the answer of the question shown on top of the page. */
    private static void answer(QuestionActivity page, String text) {
        ListView answers = page.findViewById(R.id.lvAnswer);
        waitUntil("the answer " + text, () -> shows(answers, text));
        clickItem(answers, text);
    }

    @Test
    public void answerAndAnswerAgain() throws Exception {
        register("answerer", WOMAN);
        ActivityUtils.getInstance().openPage(app(), "Question", new Bundle());
        QuestionActivity page = next(QuestionActivity.class);
        waitUntil("the first question", () -> shows(root(page), "Do you prefer the mountains or the beach?"));
        answer(page, "Beach");
        waitUntil("the next question", () -> shows(root(page), "How do you spend a lazy Sunday?"));
        assertEquals("12", answered().get(0).selectedAnswerId);

        // The answered question, tapped in the list below, is answered again.
        RecyclerView list = page.findViewById(R.id.rvAnswered);
        waitUntil("the answered question", () -> scrollTo(list, "mountains or the beach") != null);
        tap(scrollTo(list, "mountains or the beach"));
        answer(page, "Mountains");
        waitUntil("the new answer stored", () -> "11".equals(answered().get(0).selectedAnswerId));
    }

    @Test
    public void compareWithMember() throws Exception {
        UserBean other = register("compared", MAN);
        HttpApiClient.answerQuestion("1", "12").execute();
        register("comparer", WOMAN);
        HttpApiClient.answerQuestion("1", "11").execute();

        // The member's profile shows the answered question, which opens the comparison.
        UserProfileActivity profile = openProfile(other.getUsername());
        View questions = profile.findViewById(com.norrovel.dating.basic.R.id.lnlQuestions);
        waitUntil("the member's answer", () -> questions.isShown() && shows(questions, "Beach"));
        tap(questions);
        ProfileQuestionActivity page = next(ProfileQuestionActivity.class);
        waitUntil("the member's question", () -> shows(root(page), "Do you prefer the mountains or the beach?"));
        View row = text(root(page), "Do you prefer the mountains or the beach?");
        assertEquals("Beach", textOf(near(row, R.id.tvAnswer)));
        assertEquals("Mountains", textOf(near(row, R.id.tvMyAnswer)));

        tap(page.findViewById(R.id.txToOwnQuestions));
        assertNotNull(next(QuestionActivity.class));
    }

    /** Opens a member's profile, which asks for the first missing part of the own profile. */
    private static Dialog promptOnProfileOf(String username, String prompt) {
        openProfile(username);
        waitUntil("the prompt " + prompt, () -> dialogShows(prompt));
        return dialog();
    }

    @Test
    public void profilePromptWritesHeadline() throws Exception {
        register("prompted", MAN);
        Dialog prompt = promptOnProfileOf("emma_la", "Headline");
        // nothing written yet: nothing to submit
        assertFalse(prompt.findViewById(R.id.btnSubmit).isEnabled());
        ((EditText) prompt.findViewById(R.id.etContent)).setText("Chef by day, surfer by night");
        tap(prompt.findViewById(R.id.btnSubmit));
        waitUntil("the next prompt", () -> "about".equals(call(RestClient.question()).getAction()));
    }

    @Test
    public void profilePromptListsHeights() throws Exception {
        register("measured", WOMAN);
        for (String field : new String[]{"title", "about", "match_about"}) {
            call(RestClient.updateProfile(field, "Something long enough to count"));
        }
        Dialog prompt = promptOnProfileOf("liam_la", "How tall are you?");
        answerDialog("(140 cm)");
        // The height stored, the next prompt is the body type.
        waitUntil("the next prompt", () -> "body".equals(call(RestClient.question()).getAction()));
    }

    @Test
    public void profilePromptListsRelationships() throws Exception {
        UserBean me = register("seeking", WOMAN);
        UserProfileActivity profile = openProfile("liam_la");
        // The server's prompt for the relationship sought (the stand-in asks other parts first).
        QuestionBean bean = new QuestionBean();
        bean.setAction("relation");
        bean.setDescription("What are you looking for?");
        new QuestionManager(profile).showDialog(bean);
        answerDialog("Long-term relationship");
        waitUntil("the relationship stored", () -> "4".equals(profile(me).getAbout().getLooking_for()));
    }

    @Test
    public void profilePromptPicksLanguages() throws Exception {
        UserBean me = register("polyglot", MAN);
        for (String field : new String[]{"title", "about", "match_about", "height", "body", "ethnicity", "education", "occupation"}) {
            call(RestClient.updateProfile(field, "1"));
        }
        // The one question with several answers: each pick is marked, SUBMIT sends their sum.
        Dialog prompt = promptOnProfileOf("emma_la", "Which languages do you speak?");
        tap(prompt.getWindow().getDecorView(), "English");
        tap(prompt.getWindow().getDecorView(), "French");
        tap(prompt.findViewById(R.id.bt_submit));
        waitUntil("both languages stored", () -> "5".equals(profile(me).getDetail().getPersonalinfo().getLanguage()));
    }
}
