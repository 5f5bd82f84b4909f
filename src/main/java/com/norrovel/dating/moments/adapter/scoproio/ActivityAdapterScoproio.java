/*
 * Binds moment cards into a RecyclerView. An optional header row and footer row sit around the
 * data list, and a single opened card can show a text overlay on top of its picture. A full bind
 * fills in the user info, title, like and comment counts. It then opens the overlay only on the
 * card whose activity id matches check_activityId. A tap in initPicture updates that id and the
 * lastSelectPos/currentSelectPos pair, then posts "add" or "remove" payloads so the payload bind
 * flips just the overlay views. Likes go through the holder's doLike, which toggles the button and
 * plays a two-stage zoom animation.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.utils.WebInterceptLinkUtils;
import com.norrovel.dating.moments.view.TextScrollView;

import java.util.List;
import java.util.Map;

public class ActivityAdapterScoproio extends ActivityAdapter {
    public ActivityAdapterScoproio(Context mContext, boolean isPreviewMyProfile, int layoutID, List<ActivityItemBean> activityList, String otherUserId, boolean isAvatar, boolean ifNeedTitle, boolean showRegion, boolean isDetailPage, Toolbar toolbar) {
        super(mContext, isPreviewMyProfile, layoutID, activityList, otherUserId, isAvatar, ifNeedTitle, showRegion, isDetailPage, toolbar);
    }
    /**
     * Adapter position (header included) of the card whose overlay is open, or -1 when none is.
     * The click handler compares it with the newly tapped position to decide which rows get
     * "remove" and "add" payloads.
     */
    public int lastSelectPos = -1;
    /**
     * Adapter position of the most recently tapped card, copied from the holder's position field
     * in the click handler.
     */
    public int currentSelectPos = -1;
    /**
     * Activity id of the opened card. Full binds open only the card whose id equals it, so the
     * open state survives view recycling. It starts null, and equals(null) is false for every id.
     */
    private String check_activityId;
    /**
     * Resets the selection fields to their no-selection values without notifying the adapter, so
     * cards already on screen keep their look until they are rebound.
     */
    public void clearTag() {
        currentSelectPos = -1;
        lastSelectPos = -1;
        check_activityId = "";
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 判断如果是Footerview，就把footerview的布局加载进去
        if (needFooter && viewType == 2) {
            // A single footer view is inflated lazily and reused for every footer holder.
            if (mFooterView == null){
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view, parent,
                        false);
            }
            // The footer's layout params are replaced on each request so it spans the full width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(layoutParams);
            return new MomentsItemScoproViewHolder(mFooterView);

        }
        // view type 3 is the header
        if (viewType == 3 && mHeaderView != null) {
            return new MomentsItemScoproViewHolder(mHeaderView);
        }

        // A layoutID of -1 means no custom layout was given, so the default card layout is used.
        // Inflating with a null parent drops the XML root's layout params, which is why they are
        // set by hand below.
        if (-1 != layoutID) {
            rootView = layoutInflater.inflate(layoutID, null);
        } else {
            rootView = layoutInflater.inflate(R.layout.item_activity_scoproiol, null);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        return new MomentsItemScoproViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read:
        // "add" opens the overlay and "remove" closes it, leaving the rest of the card untouched.
        // Any other payload does nothing.
        if(payloads.isEmpty()) {
            onBindViewHolder(viewHolder, i);
        } else {
            MomentsItemScoproViewHolder viewHolder1 = (MomentsItemScoproViewHolder) viewHolder;
            if(payloads.get(0).toString().equals("add")) {
                initMomentFloatView(true, viewHolder1.moment_head_ll, viewHolder1.sv_text, viewHolder1.open_close_iv);

            } else if(payloads.get(0).toString().equals("remove")) {
                initMomentFloatView(false, viewHolder1.moment_head_ll, viewHolder1.sv_text, viewHolder1.open_close_iv);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view, final int position1) {
        // Footer rows carry no data to bind.
        if (getItemViewType(position1) == 2) {
            return;
        }
        int position = position1;
        if (mHeaderView != null) {
            if (getItemViewType(position) == 3) {
                return;
            }
            // The header row carries no data either. Below it, the data index is the adapter
            // position minus one, so adapter position 4 reads activityList.get(3). position1 stays
            // the adapter position for the holder and for notify calls.
            position = position -1;
        }
        final MomentsItemScoproViewHolder viewHolder1 = (MomentsItemScoproViewHolder)view;

        final ActivityItemBean bean = activityList.get(position);
        viewHolder1.mActivityItemBean=bean;
        // Cached once per holder. mContext must be a BaseActivity or the cast throws
        // ClassCastException.
        if (null == viewHolder1.activity){
            viewHolder1.activity = (BaseActivity)mContext;
        }
        viewHolder1.tvUserName.setText(bean.getUsername());
        initAgeAndRegionData(viewHolder1, bean);
        String activityTitle = bean.getActivity_title();

        // Previewing one's own profile hides both buttons. The viewer's own moments get delete and
        // everyone else's get report. The detail-page block further down hides both again.
        if (isPreviewMyProfile) {
            viewHolder1.ibReportMoments.setVisibility(View.GONE);
            viewHolder1.ibDeleteMoments.setVisibility(View.GONE);
        } else if (bean.getUsr_id().equals(App.getUser_2().getUsr_id())){
            viewHolder1.ibReportMoments.setVisibility(View.GONE);
            viewHolder1.ibDeleteMoments.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.ibReportMoments.setVisibility(View.VISIBLE);
            viewHolder1.ibDeleteMoments.setVisibility(View.GONE);
        }

        if (!isAvatar){
            viewHolder1.tvTitle.setTextSize(16);
        }

        // Titles mentioning "new photo" are replaced. With no image list or fewer than two images
        // the singular string is used; three images, for example, give the plural string formatted
        // with 3.
        if( activityTitle !=null && activityTitle.contains("new photo")) {

            if( bean.getNew_images() == null || bean.getNew_images().size() < 2)
                viewHolder1.tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
            else {
                String show = ViewUtils.getString(R.string.Uploaded_new_photos, bean.getNew_images().size());
                viewHolder1.tvTitle.setText(show);
            }
        }
        else {
            viewHolder1.tvTitle.setText(StringUtils.firstUpperCase(activityTitle));
        }

        // With titles on, the age/region line is hidden and any title containing "post" is
        // replaced again by the fixed posted-a-moment string. With titles off, showRegion alone
        // decides whether age/region shows.
        if (ifNeedTitle) {
            viewHolder1.tvTitle.setVisibility(View.VISIBLE);
            viewHolder1.tvAgeAndRegion.setVisibility(View.GONE);
            if(activityTitle !=null && activityTitle.contains("post")){
                viewHolder1.tvTitle.setText(R.string.Posted_a_moment);
            }

        } else {
            viewHolder1.tvTitle.setVisibility(View.GONE);
            if(showRegion){
                viewHolder1.tvAgeAndRegion.setVisibility(View.VISIBLE);
            }else {
                viewHolder1.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }

        //load user head avatar
        initAvatar(viewHolder1, bean);

        // Type "2" goes to initViewPage with the adapter position. Every other type stores that
        // position on the holder for the overlay click handler and shows one picture through
        // initPicture.
        if( bean.getActivity_type().equals("2"))
        {
            initViewPage(position1, viewHolder1, bean);
        }
        else {
            viewHolder1.position = position1;
            initPicture( viewHolder1, bean );
        }

        String like_cnt=bean.getLike_cnt();
        // The count text and the filled like icon depend only on the count being non-empty and not
        // "0". The selected state set below comes from the liked flag, so the two are set
        // independently.
        if(!TextUtils.isEmpty(bean.getLike_cnt()) && !TextUtils.equals("0", like_cnt))
        {
            viewHolder1.tv_likeCount.setText(like_cnt);
            viewHolder1.btnLike.setImageResource(R.drawable.liked_scopro);
        }
        else {
            viewHolder1.tv_likeCount.setText("");
            viewHolder1.btnLike.setImageResource(R.drawable.like_scopro);
        }
        String commentStr = bean.getComment_cnt() ;
        // A missing or "0" comment count hides the count text and uses the plain comment icon.
        if(!TextUtils.isEmpty(commentStr) && !TextUtils.equals("0", commentStr))
        {
            viewHolder1.tv_commentCount.setVisibility(View.VISIBLE);
            viewHolder1.tv_commentCount.setText(commentStr);
            viewHolder1.iv_Comment.setImageResource(R.drawable.comments_iv_scopro);
        }
        else {
            viewHolder1.tv_commentCount.setVisibility(View.GONE);
            viewHolder1.iv_Comment.setImageResource(R.drawable.comments_iv_scopro_normal);
        }

        if("1".equals(bean.getLiked())){
            viewHolder1.btnLike.setSelected( true);
        }
        else {
            viewHolder1.btnLike.setSelected(false);
        }

        if(bean.isCommented()){
            viewHolder1.iv_Comment.setSelected(true);
        }
        else{
            viewHolder1.iv_Comment.setSelected(false);
        }
        // The open state is derived from check_activityId and stored as a Boolean tag on the
        // toggle icon, which the click handler later flips. The tag is set before
        // setOpenOrCloseDrawable, so that method takes its Boolean branch here and the cast below
        // cannot see null.
        if(bean.getActivity_id().equals(check_activityId)) {
            viewHolder1.sv_text.setVisibility(View.VISIBLE);
        } else
            viewHolder1.sv_text.setVisibility(View.GONE);
        viewHolder1.open_close_iv.setTag(bean.getActivity_id().equals(check_activityId));

        setOpenOrCloseDrawable(viewHolder1.open_close_iv);

        boolean isOpen = (Boolean)viewHolder1.open_close_iv.getTag();
        initMomentFloatView(isOpen, viewHolder1.moment_head_ll, viewHolder1.sv_text, viewHolder1.open_close_iv);
        // show moments category bubble
        if (!isOpen) {
            Map<String, String> data = MustacheManager.getInstance().getActivityPickCategory().getCacheDataMap();
            if (data != null && bean.getNew_images() != null && !bean.getNew_images().isEmpty()) {
                // The bubble is set only when new_images has at least one entry.
                String moment_type = data.get(bean.getNew_images().get(0).getPicType());
                viewHolder1.moment_type_tv.setText(moment_type);
            }
        }

        // Defaults for list rows: the time, its icon and the plain description are hidden, and the
        // like count shows on the left.
        viewHolder1.tvTime.setText(bean.getTimestamp());
        viewHolder1.tvTime.setVisibility(View.GONE);
        viewHolder1.timepic.setVisibility(View.GONE);
        viewHolder1.tvDesc.setVisibility(View.GONE);
        viewHolder1.tv_likeCount_right.setVisibility(View.GONE);
        viewHolder1.tv_likeCount.setVisibility(View.VISIBLE);
        // The detail page shows the time and moves the like count to the right-hand view by
        // copying the text set above. It also hides the report, delete and comment controls.
        if (isDetailPage){
            viewHolder1.tvTime.setVisibility(View.VISIBLE);
            viewHolder1.timepic.setVisibility(View.VISIBLE);
            viewHolder1.tv_likeCount_right.setVisibility(View.VISIBLE);
            viewHolder1.tv_likeCount.setVisibility(View.GONE);
            viewHolder1.ibReportMoments.setVisibility(View.GONE);
            viewHolder1.ibDeleteMoments.setVisibility(View.GONE);
            viewHolder1.iv_Comment.setVisibility(View.GONE);
            viewHolder1.tv_likeCount_right.setText(viewHolder1.tv_likeCount.getText().toString());
        }
        setDescText(viewHolder1, bean);
    }

    /**
     * Both description views get the same text, with carriage returns turned into newlines, so
     * "a\rb" shows on two lines. When text remains, WebInterceptLinkUtils builds a spannable
     * version that replaces the plain one. LinkMovementMethod on tvDesc lets its spans react to
     * taps.
     */
    private void setDescText(MomentsItemScoproViewHolder viewHolder, ActivityItemBean bean){
        String activity_desc = "";
        if (!TextUtils.isEmpty(bean.getActivity_desc())) {
            activity_desc = bean.getActivity_desc().replace("\r", "\n");
        }
        viewHolder.tvDesc.setText(activity_desc);
        viewHolder.tvDesc1.setText(activity_desc);
        //----------------Is URL show link----------------
        viewHolder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(activity_desc)) {
            WebInterceptLinkUtils webURLSpan = new WebInterceptLinkUtils(mContext, activity_desc);
            SpannableString spannableText = webURLSpan.makeSpanText();
            viewHolder.tvDesc.setText(spannableText);
            viewHolder.tvDesc1.setText(spannableText);
        }
    }

    /**
     * Each bind of a multi-picture moment builds a fresh pager adapter over the given page views.
     */
    @Override
    protected void setViewPagerAdapter(ItemViewHolder view, ActivityItemBean bean,List<View> viewPageViews) {
        MomentsPicturePagerAdapterScoproio picturePagerAdapter = new MomentsPicturePagerAdapterScoproio(mContext, viewPageViews);
        view.vpAlbum.setAdapter(picturePagerAdapter);
    }

    @Override
    protected void initAgeAndRegionData(ItemViewHolder view, ActivityItemBean bean) {
        String age = bean.getAge();
        if (bean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            String city = "";
            if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null && App.getUser_2().getComplete_profile_info().getAccount() != null) {
                city = App.getUser_2().getComplete_profile_info().getAccount().getCity();
            }
            String myRegion = StringUtils.getAddressString(App.getUser_2().getCountry_name(), TextUtils.isEmpty(App.getUser_2().getState_short_name()) ? App.getUser_2().getState_name() : App.getUser_2().getState_short_name(), city);

            view.tvAgeAndRegion.setText(age + " · " + myRegion);
        } else {
            if (bean.getHide_profile() == 0) {
                String region = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
                view.tvAgeAndRegion.setText(age + " · " + region);
            } else {
                view.tvAgeAndRegion.setText("");
            }
        }
    }

    /**
     * Holder for the card layout. The annotated fields are bound by view id, and taps on like_fl
     * or comment_fl are routed through ClickListener.
     */
    class MomentsItemScoproViewHolder extends ItemViewHolder {
        @BindViewById(id = "tvDesc1")
        public TextView tvDesc1;
        @BindViewById(id = "sv_text")
        public TextScrollView sv_text;
        @BindViewById(id = "moment_type_tv")
        public TextView moment_type_tv;
        @BindViewById(id = "activity_first_text")
        public TextView activity_first_text;
        /**
         * Adapter position set during bind for single-picture moments; the overlay click handler
         * reads it.
         */
        public int position;
        @BindViewById(id = "moment_head_ll")
        public View moment_head_ll;

        @BindViewById(id = "open_close_iv")
        public ImageView open_close_iv;

        @BindViewById(id = "tv_commentCount")
        public TextView tv_commentCount;
        @BindViewById(id = "tv_likeCount")
        public TextView tv_likeCount;
        @BindViewById(id = "tv_likeCount_right")
        public TextView tv_likeCount_right;
        @BindViewById(id = "btnLike")
        public ImageView btnLike;
        @BindViewById(id = "iv_Comment")
        public ImageView iv_Comment;
        @BindViewById(id = "timepic")
        public ImageView timepic;
        @BindViewById(id = "like_fl")
        public View like_fl;
        @BindViewById(id = "comment_fl")
        public View comment_fl;

        public MomentsItemScoproViewHolder(View view) {
            super(view);
        }

        /**
         * Empty override, so any call to openDetail on these rows does nothing.
         */
        @Override
        protected void openDetail() {
        }

        @OnClickEvent(ids = {"like_fl","comment_fl"})
        public void ClickListener(View arg){
            // Likes are handled inside the holder. Comments go to the adapter's listener when one
            // is set, otherwise to the adapter's own doComment.
            if (arg.getId()==R.id.like_fl){
                doLike(mActivityItemBean, btnLike);
            }else if (arg.getId()==R.id.comment_fl){
                if(ActivityAdapterScoproio.this.mListener!=null){
                    ActivityAdapterScoproio.this.mListener.onActivityComment(arg, mActivityItemBean);
                }else {
                    ActivityAdapterScoproio.this.doComment(mActivityItemBean);
                }
            }
        }

        /**
         * Taps that arrive while the button is disabled are dropped. The selection flips at once
         * for feedback, while postLikeBtn receives the state from before the tap, e.g. true when
         * the tap unlikes.
         */
        private void doLike(ActivityItemBean bean, View view) {
            if (!view.isEnabled()) {
                return;
            }
            view.setEnabled(false);
            boolean selected = view.isSelected();
            if (!selected) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            postLikeBtn(bean, selected, view);
            showAnim(view);
        }

    }

    /**
     * Shows the card's first new_images entry when its picture is a valid URL and wires up the
     * overlay. Otherwise the picture is hidden and no listeners are set. pictureBean is an
     * inherited field and is overwritten on every call.
     */
    protected void initPicture(final MomentsItemScoproViewHolder viewHolder1, final ActivityItemBean activityBean){
        viewHolder1.rl_vp.setVisibility(View.GONE);
        List<PictureBean> pictureList = null;
        pictureList = activityBean.getNew_images();
        if(pictureList != null) {
            pictureBean = activityBean.getNew_images().size() > 0 ? activityBean.getNew_images().get(0) : null;
        } else {
            pictureBean = null;
        }
        if( pictureBean!=null && URLUtil.isValidUrl(pictureBean.getPicture())){
            viewHolder1.ivPicture.setVisibility(View.VISIBLE);
            int ix = pictureBean.getIx();
            int iy = pictureBean.getIy();
            ViewUtils.adjustMomentAndBlogImageView(mContext,
                    ix, iy,
                    viewHolder1.ivPicture, pictureBean.getPicture(), 36);
            // After layout, if the description is at least as tall as the picture minus the header
            // row, the scroll container is capped to that space so the text scrolls over the
            // picture. For example, a 600px picture with a 100px header caps it at 500px. The
            // listener removes itself so it runs once per registration.
            viewHolder1.tvDesc1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder1.tvDesc1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int r_height = viewHolder1.ivPicture.getHeight() - viewHolder1.moment_head_ll.getHeight();
                    if(viewHolder1.tvDesc1.getHeight() >= r_height) {
                        ViewGroup.LayoutParams layoutParams = viewHolder1.sv_text.getLayoutParams();
                        layoutParams.height = r_height;
                        viewHolder1.sv_text.setLayoutParams(layoutParams);
                        Flog.d("ActivityAdapterScoproio", "tvDesc1 content to large can scroll");
                    }
                }
            });

            // Recycled holders can carry scroll state from another moment, so the text is reset to
            // the top.
            viewHolder1.sv_text.scrollTo(0,0);
            viewHolder1.sv_text.setScrolledToTop(true);
            viewHolder1.sv_text.setScrolledToBottom(false);

            // Taps on the toggle icon or the description flip this card's overlay at once, and
            // every tap, including one on the picture, then updates the selection. Example:
            // tapping position 3 with nothing open sets check_activityId and posts "add" to 3.
            // Tapping 5 next posts "remove" to 3 and "add" to 5. Tapping 5 again clears the id and
            // posts "remove" to 5.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( v.getId() == R.id.open_close_iv || v.getId() == R.id.tvDesc1 ) {
                        viewHolder1.open_close_iv.setTag(!((Boolean)viewHolder1.open_close_iv.getTag()));
                        setOpenOrCloseDrawable(viewHolder1.open_close_iv);
                        initMomentFloatView(((Boolean)viewHolder1.open_close_iv.getTag()),viewHolder1.moment_head_ll, viewHolder1.sv_text, viewHolder1.open_close_iv);

                    }
                    // position already holds the adapter position, which lastSelectPos and
                    // notifyItemChanged use directly.
                    currentSelectPos = viewHolder1.position;
                    if (lastSelectPos == -1) {
                        check_activityId = activityBean.getActivity_id();
                        notifyItemChanged(currentSelectPos,"add");
                        lastSelectPos = currentSelectPos;
                    } else {
                        if (lastSelectPos == currentSelectPos) {
                            check_activityId = "";
                            notifyItemChanged(currentSelectPos,"remove");
                            lastSelectPos = -1;
                        } else {
                            check_activityId = activityBean.getActivity_id();
                            notifyItemChanged(lastSelectPos,"remove");
                            notifyItemChanged(currentSelectPos,"add");
                            lastSelectPos = currentSelectPos;
                        }
                    }

                }
            };
            viewHolder1.open_close_iv.setOnClickListener(onClickListener);
            viewHolder1.ivPicture.setOnClickListener(onClickListener);
            viewHolder1.tvDesc1.setOnClickListener(onClickListener);

        }else{
            viewHolder1.ivPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the close or open icon from the Boolean tag. A null or non-Boolean tag is replaced by
     * false and leaves the icon unchanged.
     */
    private void setOpenOrCloseDrawable(ImageView open_close_iv) {
        Object tag = open_close_iv.getTag();
        if (tag != null && tag instanceof Boolean) {
            boolean isOpen = (Boolean) tag;
            open_close_iv.setImageResource(isOpen?R.drawable.see_words_close:R.drawable.see_words_open);
        } else {
            open_close_iv.setTag(false);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the header and text container occupying their layout space
     * while hidden.
     */
    private void initMomentFloatView(boolean isOpen, View momentHeadLl, View sv_text, ImageView open_close_iv) {
        momentHeadLl.setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
        sv_text.setVisibility(isOpen?View.VISIBLE:View.INVISIBLE);
        open_close_iv.setImageResource(isOpen?R.drawable.see_words_close:R.drawable.see_words_open);
    }

    /**
     * Decaying spring curve 2^(-10v)·sin((v-0.1)·2π/0.4)+1. At v=0 the sine is sin(-π/2) = -1,
     * giving 0. At v=1 the decay factor is about 0.001, giving roughly 1, with oscillations of
     * period 0.4 around 1 in between.
     */
    public class SpringInterpolator implements Interpolator{
        @Override
        public float getInterpolation(float v) {
            return (float) (Math.pow(2, -10*v) * Math.sin((v - 0.1f)*(2*Math.PI)/0.4f) + 1);
        }
    }

    /**
     * Plays the zoom-big animation, and when it ends starts the zoom-small one with the spring
     * curve, so the view grows and then springs back.
     */
    private void showAnim(final View view) {
        Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom_big);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom_small);
                scaleAnimation.setInterpolator(new SpringInterpolator());
                view.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimation);
    }
}
