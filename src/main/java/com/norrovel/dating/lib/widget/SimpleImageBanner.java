/*
 * Shows a paging banner of activity summaries, one page per BannerBean, and turns touch gestures
 * into banner actions. onCreateItemView builds each page from mDatas and hides the avatar and name
 * for members without golden status when the app has that feature. dispatchTouchEvent records
 * where a gesture starts and hands each MOVE to BannerMove. On UP it tells the BannerTouchListener
 * whether to close or reset the banner, and whether the gesture may count as a click. The two
 * methods share the travel fields move_sizeX and move_sizeY, which are reset at each DOWN.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.BannerTouchListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.flyco.banner.widget.Banner.base.BaseBanner;

public class SimpleImageBanner extends BaseIndicatorBanner<SimpleImageBanner.BannerBean, SimpleImageBanner> {
    /**
     * Type codes carried in BannerBean.type; each one is also the index of its label in typeSrc.
     */
    public static final int TYPE_LIKES_YOU = 0;
    public static final int TYPE_FAVED_YOU = 1;
    public static final int TYPE_VISIT_YOU = 2;
    public static final int TYPE_FRIEND_YOU = 3;
    private BannerTouchListener banerlistener;
    private boolean canScroll;

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private long lastClickTime = 0;

    /**
     * Label resources indexed by BannerBean type: 0 likes, 1 faved, 2 visits, 3 friend. A type
     * outside 0 to 3 makes onCreateItemView throw ArrayIndexOutOfBoundsException.
     */
    private int[] typeSrc = new int[]{R.string.likes_you, R.string.faved_you, R.string.visits_you,
            R.string.friend_you};

    @Override
    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        // A call takes effect only if more than 500 ms have passed since the last call that took
        // effect; a call inside that window is dropped and the earlier listener stays.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            super.setOnItemClickL(onItemClickL);
        }
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {

    }

    /**
     * Data for one banner page; as a non-static inner class it can only be created through a
     * SimpleImageBanner instance.
     */
    public class BannerBean {
        /**
         * headImg : dd
         * name : dd
         * count : 1
         * type : 0
         */
        private int count;
        private int type;
        private String headImg;
        private String name;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.layout_banner_item, null);
        TextView tvCount = (TextView) ViewUtils.findViewById(inflate, R.id.tvCount);
        TextView tvType = (TextView) ViewUtils.findViewById(inflate, R.id.tvType);
        TextView tvName = (TextView) ViewUtils.findViewById(inflate, R.id.tvName);
        SimpleDraweeView sdvHead = (SimpleDraweeView) ViewUtils.findViewById(inflate, R.id.sdvHead);
        BannerBean bean = mDatas.get(position);
        tvCount.setVisibility(VISIBLE);
        tvCount.setText("+" + bean.getCount() + " others");
        // 非会员且应用有会员功能时显示默认头像
        if (TextUtils.isEmpty(bean.getHeadImg()) || (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold))) {
            sdvHead.setImageURI(Uri.parse("res://" + sdvHead.getContext().getPackageName() +
                    "/" + R.drawable.main_avartar_failed));
        } else {
            PhotoLoader.setUserAvatar(sdvHead, "", bean.getHeadImg());
        }

        // The name is hidden under the same condition as the avatar and falls back to the
        // someone_new string.
        if (TextUtils.isEmpty(bean.getName()) || (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold))) {
            tvName.setText(ViewUtils.getString(R.string.someone_new));
        } else {
            tvName.setText(bean.getName());
        }
        tvType.setText(ViewUtils.getString(typeSrc[bean.getType()]));
        return inflate;
    }

    float lastX = 0.0f;
    float lastY = 0.0f;
    /**
     * Y of the last MOVE that was reported to moveBanner; it is not reset at DOWN, so it carries
     * over from one gesture to the next.
     */
    float previousY = 0.0f;
    private static int MOVE_NOMAL = -1;
    private static int MOVE_X_DO = 0;
    private static int MOVE_Y_DO = 1;
    private int MOVE_STATE = MOVE_NOMAL;
    /**
     * Absolute travel from the DOWN point, as computed by the latest MOVE; UP reads these values
     * instead of recomputing them from its own coordinates.
     */
    float move_sizeX = 0.0f;
    float move_sizeY = 0.0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each gesture starts from the DOWN point; move_sizeX and move_sizeY are reset here,
        // so a tap without any MOVE counts as no travel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            move_sizeX = 0.0f;
            move_sizeY = 0.0f;
            MOVE_STATE = MOVE_NOMAL;
            Log.e("--------------", "down_banner " + move_sizeY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return BannerMove(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            Log.e("--------------", "moveX：" + move_sizeX + ",   moveY:" + move_sizeY);
            if (banerlistener != null) {
                // Closes only for an upward gesture whose vertical travel is larger than its
                // horizontal travel and larger than the pixel value ScreenUtils.dip2px gives for
                // 35. For example, DOWN at y 300 and a last MOVE at y 200 with x travel 10 give
                // move_sizeY 100, which closes if 100 exceeds that threshold. Any other UP resets
                // the banner offset to 0.
                if (lastY > ev.getY() && move_sizeY > move_sizeX && move_sizeY > ScreenUtils.dip2px
                        (mContext, 35) && ev.getY() < lastY) {
                    banerlistener.onCloseBanner();
                    Log.e("--------------", "close_banner");
                } else {
                    banerlistener.moveBanner(0);
                    Log.e("--------------", "reset_banner");
                }
                //是否拦截子类事件
                if (move_sizeX > 5 || move_sizeY > 5) {
                    // Travel of more than 5 px on either axis marks the gesture as a drag, so the
                    // listener is told not to treat it as a click.
                    banerlistener.setClickable(false);
                } else {
                    banerlistener.setClickable(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles one MOVE and returns whether it was consumed. A leftward, mostly horizontal move
     * pages the banner only when canScroll is true and is swallowed otherwise. An upward, mostly
     * vertical move is reported to the listener. A rightward move is swallowed.
     */
    private boolean BannerMove(MotionEvent ev) {
        float Y = ev.getY();
        float X = ev.getX();
        move_sizeX = Math.abs(lastX - X);
        move_sizeY = Math.abs(lastY - Y);
        //水平滑动
        if (move_sizeX > move_sizeY && lastX > X) {
            if (canScroll) {
                Log.e("--------------", "x_move_banner " + move_sizeY);
                return super.dispatchTouchEvent(ev);
            } else {
                //禁止滚动并且拦截子事件，用于点击事件
                return true;
            }
        } else {
            //上下滑动
            if (move_sizeY > move_sizeX && lastY > Y) {
                if (banerlistener != null) {
                    // Reports only when Y has moved more than 20 px since the last report, which
                    // limits how often moveBanner is called; smaller moves fall through to super.
                    if (Math.abs(Y - previousY) > 20) {
                        MOVE_STATE = MOVE_Y_DO;
                        previousY = Y;
                        banerlistener.moveBanner(move_sizeY);
                        Log.e("--------------", "y_move_banner " + move_sizeY);
                        return true;
                    }
                }
            } else {
                // A rightward or zero horizontal move zeroes move_sizeX and is swallowed, so its
                // horizontal travel does not count at UP.
                if (lastX <= X) {
                    move_sizeX = 0;
                    return true;
                } else if (lastY <= Y) {
                    move_sizeY = 0;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * This listener receives drag offsets, close requests and click permission from
     * dispatchTouchEvent; with null, none of those callbacks are made.
     */
    public void setOnTouchTopListenter(BannerTouchListener banerlistener) {
        this.banerlistener = banerlistener;
    }
}
