/*
 * Shows a list of meet entries as rows, each with an icon, a text and a numeric badge drawn over
 * the icon. Each holder gets its fields and click handler through annotation-driven view
 * injection. It remembers the position it was last bound to and reports taps on its content area
 * to the registered listener after a fast-click check. The badge is created on first use and
 * cached as the icon view's tag, so recycled rows reuse it; showRedPoint shows or hides it, sizes
 * it and sets its text from the entry's count.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.model.MeetItemBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;

public class MeetItemAdapter extends RecyclerView.Adapter<MeetItemAdapter.MeetItemHolder> {

    private Context mContext;

    private List<MeetItemBean> mMeetList;

    private LayoutInflater mLayoutInflater;

    public class MeetItemHolder extends RecyclerView.ViewHolder {

        @BindViewById
        private ImageView iv_icon;

        @BindViewById
        private TextView tv_content;

        /**
         * Written in onBindViewHolder on every bind, so the click handler reports the row this
         * recycled holder currently shows.
         */
        public int position;

        public MeetItemHolder(View view) {
            super(view);
            // Injection fills the annotated fields and wires the click handler against this row's
            // view; until it runs, the fields are null.
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClickEvent(View view) {
            if (onItemClickListener != null) {
                if (!ViewUtils.isFastClick()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }


    }

    public onItemClickListener onItemClickListener;

    public void setOnItemClickListener(MeetItemAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is stored as given, so later changes to it appear once the adapter is notified.
     */
    public MeetItemAdapter(Context context, List meetList) {
        this.mContext = context;
        this.mMeetList = meetList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MeetItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_meet_layout, parent, false);
        return new MeetItemHolder(view);
    }

    @Override
    public void onBindViewHolder(MeetItemHolder holder, final int position) {
        MeetItemBean meetItemBean = mMeetList.get(position);
        holder.position = position;
        holder.tv_content.setText(meetItemBean.getContent());
        holder.iv_icon.setImageResource(meetItemBean.getIcon());

        // Both branches use badge position 2; a count of zero or less becomes 0, which makes
        // showRedPoint hide the badge.
        if (meetItemBean.getRedPointCount() > 0) {
            showRedPoint(holder.iv_icon, meetItemBean.getRedPointCount(), 2);
        } else {
            showRedPoint(holder.iv_icon, 0, 2);
        }
    }

    @Override
    public int getItemCount() {
        return mMeetList.size();
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }


    //红点相关
    protected void showRedPoint(View unReadView, int redPointCount, int badgePosition) {
        // Reads the number the badge shows now and treats text containing '+' as 99. It sets a
        // 16dp square for counts 1 to 9 and rebuilds the badge when the count grows from under 10
        // to 10 or more. A view with no cached badge gets one first.
        if (unReadView == null) {
            return;
        }

        boolean isShow = redPointCount > 0;
        BadgeView badgeView = (BadgeView) unReadView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, unReadView, badgePosition);
        }
        if (isShow) {
            int textCount = 0;
            // An empty text, as createBadgeView leaves it, counts as 0.
            if (!TextUtils.isEmpty(badgeView.getText())) {
                if (badgeView.getText().toString().contains("+")) {
                    textCount = 99;
                } else {
                    textCount = Integer.parseInt(badgeView.getText().toString());
                }
            }

            if (redPointCount < 10 && redPointCount > 0) {
                int width = ScreenUtils.dip2px(mContext, 16);
                badgeView.setWidth(width);
                badgeView.setHeight(width);
            }
            // growing from one digit to two needs a fresh badge
            if (textCount < 10 && redPointCount >= 10) {
                badgeView.hide();
                // createBadgeView replaces the target's tag, so the next bind finds the new badge;
                // for example, text "7" followed by count 12 gives textCount 7, which takes this
                // path.
                badgeView = createBadgeView(mContext, badgeView.getTarget(), badgePosition);
            }
            badgeView.show();
        } else {
            badgeView.hide();
        }

        // The text is set even when the badge is hidden; a count such as 150 shows the
        // message_number_max string instead of the number.
        if (redPointCount > 99) {
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText(redPointCount + "");
        }
    }

    /**
     * Attaches a new badge to target and stores it as the target's tag, which is how showRedPoint
     * finds it again. Position 16 gets a horizontal margin of 20. Positions 2 and 4 get a centred
     * circle with 8f text that starts empty. Any other position keeps only the 13dp height.
     */
    private BadgeView createBadgeView(Context context, View target, int badgePosition) {
        BadgeView badgeView = new BadgeView(context, target);
        target.setTag(badgeView);
        badgeView.setBadgePosition(badgePosition);
        badgeView.setHeight(ScreenUtils.dip2px(context, 13f));
        if (badgePosition == 16) {
            badgeView.setBadgeMargin(20, 0);
        } else if (badgePosition == 2 || badgePosition == 4) {
            badgeView.setBadgeMargin(0);
            badgeView.setTextSize(8f);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setText("");
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

}
