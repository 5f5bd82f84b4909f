/*
 * A dialog that shows the options of a MustacheBase in a vertical list through
 * MustacheDataAdapter, in single- or multi-select mode. The mode is fixed at construction:
 * multi-select shows the bottom bar with the submit button, and single-select hides it. Callers
 * read the chosen entries with getData, or in single-select mode react to each pick through
 * setOnItemClickListener. The dialog closes through the close control and cancel, because touching
 * outside does not dismiss it.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

import java.util.Map;
import java.util.Set;

public class QuestionListDialog extends Dialog {
    private Context mContext;
    private FrameLayout fl_close;
    private LinearLayout ll_bottom;
    private TextView tv_title;
    private TextView tv_des;
    private RecyclerView rv_list;
    private Button bt_submit;
    private MustacheDataAdapter mMustacheDataAdapter;
    private MustacheBase mustacheBase;
    /**
     * This flag is unboxed in initView, both for the bottom-bar choice and for the adapter's mode.
     */
    private Boolean isMultiSelect;

    public QuestionListDialog(Context context, MustacheBase mustacheBase, Boolean isMultiSelect) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        this.mustacheBase = mustacheBase;
        this.isMultiSelect = isMultiSelect;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_question_list, null);
        setContentView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        fl_close = (FrameLayout) view.findViewById(R.id.fl_close);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        // Hiding the bottom bar in single-select mode removes the submit button, so a pick is then
        // reported only through setOnItemClickListener.
        if(isMultiSelect) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }

        //调整dialog背景大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // Only the width is set, to 80% of the screen, for example 864 px on a 1080 px wide
        // display. The height stays as the window attributes had it.
        params.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的0.8
        dialogWindow.setAttributes(params);
        //       dialog 背景色
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.question_list_item_divider));
        // The adapter is built here, so getData and setOnItemClickListener can be called at any
        // time after construction.
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mustacheBase, false, isMultiSelect.booleanValue(), R.layout.question_list_dialog_item);
        rv_list.setAdapter(mMustacheDataAdapter);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setDes(String des) {
        tv_des.setText(des);
    }

    public void setButtonText(String t) {
        bt_submit.setText(t);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        bt_submit.setOnClickListener(listener);
    }

    public Set getData() {
        // Returns the adapter's selection set as a raw Set.
        return mMustacheDataAdapter.getSelectDataSet();
    }

    public void setOnItemClickListener(final Runnable runnable) {
        // Replaces any earlier radio listener on the adapter. The runnable runs on each pick and
        // does not receive the picked entries, so it has to call getData to read them.
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> set) {
                runnable.run();
            }
        };
    }

}
