/*
 * Shows a profile's received gifts in a four-column grid along with their total coin worth, and on
 * the user's own profile also the coin balance. initData fills the grid from userProfileBean. On
 * another user's profile, a tap opens a rose-sending flow; each successful send is merged into the
 * grid by addNewRose, which keeps the list ordered by descending type id and recounts the total.
 * On the own profile, initUI subscribes to EventBus to track the coin balance and cancelEdit drops
 * that subscription, while onDestroy releases the context and the gallery.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.SendRoseDescriptionDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.constant.GiftType;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.SendRoseUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollGridLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftLayout extends BaseLayout {
    @BindViewById
    private LinearLayout lnlCoins;
    @BindViewById
    private ImageView ivGiftArrow;
    @BindViewById
    private TextView tvCoinsCount;
    @BindViewById
    private LinearLayout lnlReceivedGift;

    @BindViewById
    private TextView tvGiftTitle;
    @BindViewById
    private TextView tvGiftCount;
    @BindViewById
    private NoScrollRecyclerView rvGiftGallery;
    @BindViewById
    private TextView tvNewGiftCount;

    /**
     * Shared by reference with the adapter and, after addNewRose, with userProfileBean, so changes
     * here reach both. The adapter must be notified after each change.
     */
    private List<GiftBean> giftBeans = new LinkedList<>();
    private GiftReceiveAdapter giftReceiveAdapter;
    private GiftListener giftListener;

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_gift, null, false);
    }

    @Override
    public void initUI() {
        rvGiftGallery.setFocusable(false);
        rvGiftGallery.setFocusableInTouchMode(false);

        // Only the own profile listens for coin updates; cancelEdit undoes this registration.
        if (isOwnProfile) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {

        initGiftAndCoin();
    }


    @OnClickEvent(ids = {"lnlCoins", "lnlReceivedGift", "viewGiftClick"})
    public void onClickEvent(View v) {
        // Clicks pass only when they are not too fast and either the profile is the own one or
        // isMyProfile() is false. Even then, the coins row reacts only on the own profile.
        if (!ViewUtils.isFastClick() && (isOwnProfile || !isMyProfile())) {
            int id = v.getId();
            if (id == R.id.lnlCoins) {
                if (isOwnProfile) {
                    ActivityUtils.getInstance().openPage(mContext, "ActivityBuyCoins");
                }
            } else if (id == R.id.lnlReceivedGift || id == R.id.viewGiftClick) {
                if (isOwnProfile) {
                    ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
                    //我的礼物
                } else {
                    //打开送礼弹框
                    showRoseDesDialog();
                }
            }
        }
    }

    private void showRoseDesDialog() {
        SendRoseDescriptionDialog sendRoseDescriptionDialog = new SendRoseDescriptionDialog(mContext);
        sendRoseDescriptionDialog.setRoseClickListener(new SendRoseDescriptionDialog.RoseClickListener() {
            @Override
            public void onClickSend() {
                //检测本地屏蔽
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    if (giftListener != null) {
                        giftListener.showUnBlock();
                    }
                } else {
                    showSendRoses();
                }
            }
        });
        sendRoseDescriptionDialog.show();
    }

    public void showSendRoses() {
        if (userProfileBean == null) {
            return;
        }
        // The free-gift flag and the target user id are read from userProfileBean on each call. So
        // the flag cleared below changes what the next send dialog offers.
        SendRoseUtil.showSendRose(mContext, mActivity.getSupportFragmentManager(), userProfileBean.getCan_send_free_gift() == 1, userProfileBean.getAccount().getUsr_id(), new SendRoseCallback() {
            @Override
            public void onSendSuccess(int id) {
                addNewRose(id);
                //送出第7种礼物且非金卡会员时，不能再免费赠送
                if (id == 7 && !App.getUser_2().isGolden()) {
                    if (userProfileBean != null) {
                        userProfileBean.setCan_send_free_gift(0);
                    }
                }
            }

            @Override
            public void onSendFail(int id) {
                ToastUtils.textToast(App.getInstance(), "Send Fail");
            }
        });
    }

    public void cancelEdit() {
        // The check lets this run even when initUI never registered, as on another user's profile.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新新增的小红点提示
     */
    public void refreshRedpoint() {
        if (isOwnProfile) {
            int newGiftCount = App.getInstance().cache_noticeBean.getNew_gift_count();
            showRedPointNum(tvNewGiftCount, newGiftCount);
        }
    }

    @Subscribe
    public void onCoinsUpdateEvent(GiftSentEvent event) {
        if (isOwnProfile && event != null) {
            // Only the displayed coin text comes from the event; userProfileBean's coin count is
            // not updated here.
            tvCoinsCount.setText(event.currentCoins + "");
        }
    }

    private void initGiftAndCoin() {
        //显示礼物列表
        initGift();

        //显示金钱剩余
        if (isOwnProfile) {
            //自己
            ivGiftArrow.setVisibility(View.VISIBLE);
            tvGiftTitle.setText(R.string.my_received_gift);
            lnlCoins.setVisibility(View.VISIBLE);
            // Sets the starting balance from the profile; onCoinsUpdateEvent overwrites this text
            // later.
            tvCoinsCount.setText(userProfileBean.getCoins() + "");
        } else {
            ivGiftArrow.setVisibility(View.GONE);
            tvGiftTitle.setText(R.string.user_received_gift);
            lnlCoins.setVisibility(View.GONE);
        }

    }

    private void initGift() {
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(mContext, 4);
        manager.setEnableScroll(false);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvGiftGallery.setLayoutManager(manager);
        // The adapter holds giftBeans itself. A tap on an item follows the same own-profile versus
        // other-profile split as onClickEvent.
        giftReceiveAdapter = new GiftReceiveAdapter(mContext, giftBeans, new GiftReceiveAdapter.OnItemClickListener() {
            @Override
            public void onClick() {
                if (isOwnProfile) {
                    ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
                    //我的礼物
                } else {
                    //打开送礼弹框
                    showRoseDesDialog();
                }
            }
        });
        rvGiftGallery.setAdapter(giftReceiveAdapter);
        List<GiftBean> tempGiftBeans = new ArrayList<>();
        if (userProfileBean.getReceived_gift() != null && userProfileBean.getReceived_gift().size() > 0) {
            tempGiftBeans.addAll(userProfileBean.getReceived_gift());
        }
        // With no received gifts, the section is hidden, and giftBeans, the count text and the
        // adapter are left as they were.
        if (tempGiftBeans.size() > 0) {
            giftBeans.clear();
            giftBeans.addAll(tempGiftBeans);
            showGiftCount();
            giftReceiveAdapter.notifyDataSetChanged();
            lnlReceivedGift.setVisibility(View.VISIBLE);
        } else {
            lnlReceivedGift.setVisibility(View.GONE);
        }

    }

    //已有该type_id则数量加一，否则按type_id降序插入新玫瑰
    private void addNewRose(int roseId) {
        // isReplace stays true unless an entry with the same type id is found. replacePosition is
        // the first index whose numeric type id is smaller than roseId, or -1 to append. Example
        // with ids 9, 5, 2: roseId 7 skips 9 and stops at 5, giving 9, 7, 5, 2; roseId 5 only
        // raises that entry's count; roseId 1 is appended. Entries whose id is not a number are
        // stepped over.
        boolean isReplace = true;
        int replacePosition = -1;
        if (giftBeans.size() > 0) {
            for (int i = 0; i < giftBeans.size(); i++) {
                GiftBean giftBean = giftBeans.get(i);
                if (giftBean.getType_id().equals("" + roseId)) {
                    int num = giftBean.getCnt();
                    giftBean.setCnt(num + 1);
                    isReplace = false;
                    break;
                }
                try {
                    if (roseId <= Integer.parseInt(giftBean.getType_id())) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                replacePosition = i;
                break;
            }
            if (isReplace) {
                if (replacePosition == -1) {
                    giftBeans.add(createNewRose(roseId));
                } else {
                    giftBeans.add(replacePosition, createNewRose(roseId));
                }

            }
        } else {
            giftBeans.add(createNewRose(roseId));
        }
        // Points the profile's received gifts at this same list, so later reads of userProfileBean
        // see the new rose.
        userProfileBean.setReceived_gift(giftBeans);
        giftReceiveAdapter.notifyDataSetChanged();
        lnlReceivedGift.setVisibility(View.VISIBLE);

        showGiftCount();
    }

    private GiftBean createNewRose(int roseId) {
        // A new entry starts at count 1 and carries only its type id.
        GiftBean giftBean = new GiftBean();
        giftBean.setCnt(1);
        giftBean.setType_id("" + roseId);
        return giftBean;
    }

    private void showGiftCount() {
        int giftCount = 0;
        for (GiftBean bean : giftBeans) {
            if (!TextUtils.isEmpty(bean.getType_id())) {
                // Each entry adds its type's coin value times its count. Entries without a type id
                // add nothing.
                giftCount += GiftType.getRoseCoins(Integer.parseInt(bean.getType_id())) * bean.getCnt();
            }
        }
        // A zero total leaves the earlier text unchanged.
        if (giftCount > 0) {
            tvGiftCount.setText(giftCount + "");
        }
    }


    public void onDestroy() {
        // Call this last: it clears the context, the activity and the gallery that the other
        // methods rely on.
        mActivity = null;
        mContext = null;

        if (rvGiftGallery != null) {
            rvGiftGallery.onDestroy();
            rvGiftGallery = null;
        }
    }

    public interface GiftListener {
        /**
         * Called when a send is tapped for a profile whose status marks the user as blocked.
         */
        void showUnBlock();
    }
}
