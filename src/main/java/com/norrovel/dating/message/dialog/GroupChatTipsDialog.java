/*
 * Shows a fixed tips layout in a dialog styled with popup_dialog. Its got_it view cancels rather
 * than dismisses the dialog, so any cancel listener a caller sets also fires.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norrovel.dating.message.R;

public class GroupChatTipsDialog extends Dialog {

    public GroupChatTipsDialog(Context context) {
        super(context, R.style.popup_dialog);
        setContentView(R.layout.dialog_group_chat_tips);
        findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatTipsDialog.this.cancel();
            }
        });
    }
}
