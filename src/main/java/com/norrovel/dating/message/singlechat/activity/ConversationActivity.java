package com.norrovel.dating.message.singlechat.activity;

import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

/**
 * Hosts ConversationFragment in the activity_conversation layout.
 */
@BindLayoutById(layoutId = "activity_conversation")
public class ConversationActivity extends ToolbarActivity {
	ConversationFragment fragment = new ConversationFragment();

	@Override
	protected void initTopBar() {

	}

	@Override
	protected void initUI() {
		// The fragment is added unless the container already holds one, such as the fragment the
		// fragment manager restored after recreation.
		if (getSupportFragmentManager().findFragmentById(R.id.activity_conversation_root) != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(R.id.activity_conversation_root, fragment);

		transaction.commit();
	}
}
