/*
 * Shows a payment screen with a four-page feature carousel above a vertical list of items to buy.
 * viewCreated binds the views, builds the pager and list adapters, and starts a Timer. Every three
 * seconds the Timer posts the next page index to a Handler, which turns the pager on the Handler's
 * thread. Touches on the pager pause this, and onPageSelected keeps autoCurrIndex in step with
 * manual swipes, so the next tick continues from the visible page. Item data can arrive before or
 * after the view exists: it is kept in mData and pushed into the adapter once there is one. A tap
 * on an item passes its position to the hosting activity's purchase call.
 */
package com.norrovel.dating.payment.fragment.leo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentItemLeoAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageLeoAdapter;
import com.norrovel.dating.payment.base.BasePaymentActivity;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class PaymentFramementLeo extends BasePaymentFragment {
    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;
    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;
    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;

    /**
     * Content for the carousel pages; its length sets both the number of dots and the point where
     * auto-scroll wraps back to the first page.
     */
    private PageInfo[] logos = null;
    //自动滑动面板，1滑动面板对应的索引
    private int autoCurrIndex = 0;
    //当前面板是否正在执行触摸操作（防止触摸与自动滑动面板冲突）
    private boolean stopAutoScroll;
    private Timer timer = new Timer();
    private PaymentItemLeoAdapter mItemAdapter;
    private List<SkuShowTextBean> mData;
    private Call call;

    //自动滑动面板的Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //判断是否为切页码的消息
            if (msg.what == 1) {
                // 执行切换页码操作
                if (msg.arg1 != 0) {
                    // Forward moves are animated; the jump back to page 0 after the last page is
                    // not, so the pager does not visibly scroll back through every page.
                    mPaymentPager.setCurrentItem(msg.arg1);
                } else {
                    //false:不显示跳转过程的动画
                    mPaymentPager.setCurrentItem(msg.arg1, false);
                }
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_leo, null, true);
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            // Cancels the request held in call, if there is one, so it does not complete after the
            // fragment is gone.
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(contentLp);

        // Must run before any BindViewById field is used; every view touched below stays null
        // until this injection fills it.
        MasonViewUtils.getInstance(getContext()).inject(this, view);

        logos = new PageInfo[]{
                new PageInfo(R.drawable.icon_mail, R.string.payment_unlimited_likes, R.string.payment_unlimited_tip),
                new PageInfo(R.drawable.icon_fave, R.string.payment_unlimited_chats, R.string.payment_unlimited_chats_tip),
                new PageInfo(R.drawable.icon_spark, R.string.payment_super_liked, R.string.payment_super_liked_tip),
                new PageInfo(R.drawable.icon_search, R.string.payment_visitors, R.string.payment_visitors_tip)
        };

        PaymentPageLeoAdapter adapter = new PaymentPageLeoAdapter(getContext(), logos);
        // The fragment itself is the page-change listener, so onPageSelected below sees both
        // swipes and timer-driven changes.
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(adapter);

        generateDot(logos.length);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(ScreenUtils.dip2px(mContext, 18)));

        // setPaymentItemList may already have stored data before the view was built; otherwise the
        // adapter starts empty and is filled when the data arrives.
        if (mData != null) {
            mItemAdapter = new PaymentItemLeoAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemLeoAdapter(getContext());
        }
        mItemAdapter.setPaymentItemClickListener(new PaymentItemLeoAdapter.PaymentItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                ((BasePaymentActivity) getActivity()).toBuyGooglepay(position);

            }
        });
        mRecyclerView.setAdapter(mItemAdapter);

        //vp触摸事件，用于停止自动滑动
        mPaymentPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopAutoScroll = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works while
                // auto-scroll is paused.
                return false;
            }
        });

        //定时自动滑动vp
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //在vp没有被触摸的前提下自动滑动
                if (!stopAutoScroll) {
                    Message msg = new Message();
                    //将Message.what赋值，标识当前消息为切换页码
                    msg.what = 1;
                    //将arg1赋值为下一个显示面板的索引
                    if (autoCurrIndex == logos.length - 1) {
                        autoCurrIndex = -1;
                    }
                    msg.arg1 = autoCurrIndex + 1;
                    //发送切页码消息
                    handler.sendMessage(msg);
                }
            }
        }, 3 * 1000, 3 * 1000);
    }

    @Override
    public void setPaymentItemList(List<SkuShowTextBean> datas) {
        // Stored so that viewCreated can build the adapter with this list if the view does not
        // exist yet.
        this.mData = datas;
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(mData);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The base handling runs first; the stored position then becomes the starting point for
        // the next timer tick, whether the user or the timer turned the page.
        super.onPageSelected(position);
        //记录挡面位置的索引，供Tiemr定时滑动时参考
        autoCurrIndex = position;
    }

    @Override
    public void setItemList(List<ItemInfo> list) {

    }

    @Override
    public int getPaymentDotResource() {
        return R.drawable.payment_dot_leo;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the periodic task, so no more page messages are posted once the fragment has left
        // its activity.
        timer.cancel();
    }

    @Override
    protected ViewGroup getDotContainer() {
        // Container given to the base class for the carousel's indicator dots.
        return mMainLinear;
    }
}
