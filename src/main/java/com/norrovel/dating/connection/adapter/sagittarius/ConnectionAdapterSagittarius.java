/*
 * Drives a list of people connected to the current user (visitors, likers and similar), with an
 * optional header row at position 0. getItemViewType and getItemCount add one slot for the header
 * when hasHeader is set, and binding subtracts it again, so row holders store the data index
 * rather than the adapter position. The header shows a cached count from App. For the visitor and
 * like-me types, a non-golden current user sees blurred avatars, a lock icon and a placeholder
 * name instead of the real username. Taps, long presses and the upgrade button are forwarded to an
 * optional OnClickListener, which receives data indexes.
 */
package com.norrovel.dating.connection.adapter.sagittarius;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConnectionAdapterSagittarius extends ConnectionBaseAdapter<UserProfileItemBean> {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the same list object that is passed to the base class. Counting and binding read it
     * directly, so the caller's changes to that list appear on the next refresh.
     */
    private List<UserProfileItemBean> data = Collections.emptyList();
    /**
     * Optional; while null, every tap, long press and upgrade click is ignored.
     */
    private OnClickListener onClickListener;

    /**
     * View types returned by getItemViewType; the header type is only used for position 0 when
     * hasHeader is true.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    /**
     * Selects the header text, whether avatars are blurred and locked, and which date field is
     * shown. Only the visitor and like-me types get header text and locking; the other two show
     * plain names with no connection tip.
     */
    private int connectionType;//1 浏览, 2点赞
    private boolean hasHeader;
    public static final int CONNECTION_TYPE_VISITOR = 1;
    public static final int CONNECTION_TYPE_LIKE_ME = 2;
    public static final int CONNECTION_TYPE_FAVE_ME = 3;
    public static final int CONNECTION_TYPE_MY_LIKE = 4;

    public ConnectionAdapterSagittarius(Context context, List<UserProfileItemBean> myList, boolean hasHeader, int connectionType) {
        // The base adapter and the data field get the same list reference.
        super(myList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.data = myList;
        this.hasHeader = hasHeader;
        this.connectionType = connectionType;
    }

    /**
     * Left empty because all binding is done in the two-argument override below, which replaces
     * the base behaviour for this adapter.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean userInfoBean, int position) {

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_NORMAL gets the header layout.
        if (viewType == ITEM_TYPE_NORMAL) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors_sagittarius, parent, false));
        } else {
            return new ItemHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_header_sagittarius, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ItemHeaderViewHolder) {
            ItemHeaderViewHolder headerViewHolder = (ItemHeaderViewHolder) holder;
            PhotoLoader.setMyAvatar(headerViewHolder.my_header, null, true, false);

            // When the cached notice is null, the header keeps whatever text and visibility the
            // layout or an earlier bind left.
            NoticeBean noticeBean = App.getInstance().cache_noticeBean;
            if (connectionType == CONNECTION_TYPE_VISITOR) {
                // The visitor count comes from viewed_count's total. A golden user only has the
                // tip and upgrade button hidden. Other users also get the visitor count label and
                // the upgrade tip.
                if (noticeBean != null && noticeBean.getViewed_count() != null) {
                    headerViewHolder.tvCount.setText(noticeBean.getViewed_count().getTotal() + "");
                    if (App.getUser_2().isGolden()) {
                        headerViewHolder.tvConnectionTip.setVisibility(View.GONE);
                        headerViewHolder.btnUpgrade.setVisibility(View.GONE);
                    } else {
                        headerViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_visit_you));
                        headerViewHolder.tvConnectionTip.setText(ViewUtils.getString(R.string.visitor_upgrade_tip));
                        headerViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                        headerViewHolder.btnUpgrade.setVisibility(View.VISIBLE);
                    }
                }
            } else if(connectionType == CONNECTION_TYPE_LIKE_ME){
                if(noticeBean!=null){
                    headerViewHolder.tvCount.setText(noticeBean.meet_likes_me_count_total + "");
                    if (App.getUser_2().isGolden()) {
                        headerViewHolder.tvConnectionTip.setVisibility(View.GONE);
                        headerViewHolder.btnUpgrade.setVisibility(View.GONE);
                        headerViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_like_you));
                    } else {
                        headerViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_like_you));
                        headerViewHolder.tvConnectionTip.setText(ViewUtils.getString(R.string.like_me_upgrade_tip));
                        headerViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                        headerViewHolder.btnUpgrade.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            UserProfileItemBean userProfileItemBean;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // With a header, adapter position 1 maps to data index 0. For example, with 5
            // profiles, rows 1 to 5 read indexes 0 to 4. The stored position is that data index
            // and is what the listener receives.
            if (hasHeader) {
                userProfileItemBean = data.get(position - 1);
                itemViewHolder.userProfileItemBean = userProfileItemBean;
                itemViewHolder.position = position - 1;
            } else {
                userProfileItemBean = data.get(position);
                itemViewHolder.userProfileItemBean = userProfileItemBean;
                itemViewHolder.position = position;
            }

            RoundingParams roundingParams = getRoundingParams(itemViewHolder.sdv_header);
            // A hidden photo or hidden profile gets the gender default avatar. Otherwise the icon
            // URL is preferred, then the full picture through PhotoLoader.getUrl with 60. If
            // neither exists, null is passed along.
            if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
                PhotoLoader.setDefaultAvatar(itemViewHolder.sdv_header, userProfileItemBean.getGender(), roundingParams, userProfileItemBean.getProfileHidden(), 100);
            } else {
                String pictureIcon = null;
                PictureBean picture = userProfileItemBean.getPicture();
                if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
                    pictureIcon = picture.getIcon();
                } else if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
                    pictureIcon = PhotoLoader.getUrl(picture.getPicture(), 60);
                }
                PhotoLoader.setUserAvatarWithTag(itemViewHolder.sdv_header, userProfileItemBean.getGender(), pictureIcon, 0, roundingParams, userProfileItemBean.getUsername(), false,
                        userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(), false);
            }


            // The online dot is always hidden; online state is shown by iv_online instead.
            itemViewHolder.point_online.setVisibility(View.GONE);

            boolean isGolden = userProfileItemBean.isGolden();
            if (isGolden) {
                itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iv_gold.setVisibility(View.GONE);
            }

            String online = userProfileItemBean.getOnline();
            // Comparing from the literal side means a null online value simply hides the icon.
            if ("1".equals(online)) {
                itemViewHolder.iv_online.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iv_online.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userProfileItemBean.getLikeType())) {
                itemViewHolder.tvTitle.setText(userProfileItemBean.getLikeType());
                itemViewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvTitle.setVisibility(View.GONE);
            }
            if (connectionType == CONNECTION_TYPE_VISITOR || connectionType == CONNECTION_TYPE_LIKE_ME) {
                // For non-golden users this runs after the avatar above was set and replaces its
                // controller with a blurred load of the full picture. Blur radius 40 is passed to
                // Fresco's box blur. The order matters, or the blur would be overwritten. The old
                // controller is passed in for reuse. Without a picture URL, the avatar set above
                // stays visible.
                if (!App.getUser_2().isGolden()) {
                    if (userProfileItemBean.getPicture() != null && userProfileItemBean.getPicture().getPicture() != null) {
                        ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(userProfileItemBean.getPicture().getPicture())).setPostprocessor(new IterativeBoxBlurPostProcessor(40))
                                .build();
                        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(itemViewHolder.sdv_header.getController());
                        AbstractDraweeController draweeController = pipelineDraweeControllerBuilder.setImageRequest(imageRequest).build();
                        itemViewHolder.sdv_header.setController(draweeController);
                    }
                    // The real name is replaced by a placeholder label plus a lock icon, and the
                    // tip is formatted with the generic "She / He" instead of the username.
                    itemViewHolder.tv_name.setText(ViewUtils.getString(R.string.label_ta));
                    itemViewHolder.ivLock.setVisibility(View.VISIBLE);
                    if(connectionType == CONNECTION_TYPE_VISITOR)
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.checks_your_profile), "She / He"));
                    else if(connectionType == CONNECTION_TYPE_LIKE_ME)
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.interest_on_you), "She / He"));
                    itemViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                } else {
                    // Golden users see the real username in both the name field and the connection
                    // tip, and the lock is hidden.
                    itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());
                    itemViewHolder.ivLock.setVisibility(View.GONE);
                    if(connectionType == CONNECTION_TYPE_VISITOR)
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.checks_your_profile), userProfileItemBean.getUsername()));
                    else if(connectionType == CONNECTION_TYPE_LIKE_ME)
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.interest_on_you), userProfileItemBean.getUsername()));
                    itemViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                }
            } else {
                // Types 3 and 4 show the plain username and no connection tip.
                itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());
                itemViewHolder.tvConnectionTip.setVisibility(View.GONE);
            }

            String age = userProfileItemBean.getAge();
            if (!TextUtils.isEmpty(age)) {
                itemViewHolder.tvAge.setText(age);
                itemViewHolder.tvAge.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvAge.setVisibility(View.GONE);
            }

            Date orgDate;
            // Visitors are dated by org_date and every other type by sent_date_utc. Both are
            // parsed with stringToDateLocal before formatting.
            if (connectionType == CONNECTION_TYPE_VISITOR) {
                orgDate = DateUtils.stringToDateLocal(userProfileItemBean.getOrg_date());
            } else {
                orgDate = DateUtils.stringToDateLocal(userProfileItemBean.getSent_date_utc());
            }
            // The time text is HTML. API 24 and above uses the flagged fromHtml with legacy mode,
            // and older versions fall back to the single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                itemViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(orgDate), Html.FROM_HTML_MODE_LEGACY));
            } else {
                itemViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(orgDate)));
            }


            // Adds the public and private picture counts. Both must be integer strings, because
            // Integer.parseInt throws NumberFormatException on null or non-numeric text.
            int photoCount = Integer.parseInt(userProfileItemBean.getNumberofpictures()) + Integer.parseInt(userProfileItemBean.getNumber_of_private_pictures());
            // Builds the info line from a photo label, a relationship status and an address, with
            // each of the first two followed by ", ". For example, a photo label P, a status R and
            // an empty address give "P, R, ", which becomes "P, R" after trimming and removing the
            // comma.
            String country_state_city = "";
            // More than one photo uses the plural label and exactly one the singular; zero adds
            // nothing.
            if (photoCount > 1) {
                String photosLabel = String.format(ViewUtils.getString(R.string.label_some_photos), "" + photoCount) + ", ";
                country_state_city = country_state_city + photosLabel;
            } else if (photoCount == 1) {
                String photosLabel = String.format(ViewUtils.getString(R.string.label_some_photo), "" + photoCount) + ", ";
                country_state_city = country_state_city + photosLabel;
            }
            String marital = userProfileItemBean.getMarital();

            MustacheManager mustacheManager = MustacheManager.getInstance();
            // The status is skipped when the mapping reports the key blank, or when it maps to
            // empty text or "-".
            if (!mustacheManager.getRelationshipStatus().isBlank(marital)) {
                String relationshipStatus = mustacheManager.getRelationshipStatus().getData(marital, "");
                if (!TextUtils.isEmpty(relationshipStatus) && !"-".equals(relationshipStatus)) {
                    country_state_city = country_state_city + relationshipStatus + ", ";
                }
            }
            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
            if (!TextUtils.isEmpty(address)) {
                country_state_city = country_state_city + address;
            }
            // Trimming must come first because each appended separator ends in a space, so
            // endsWith(",") would otherwise never match.
            country_state_city = country_state_city.trim();
            if (!TextUtils.isEmpty(country_state_city) && country_state_city.endsWith(",")) {
                country_state_city = country_state_city.substring(0, country_state_city.length() - 1);
            }
            // If nothing at all was collected, the info line is hidden rather than shown empty.
            if (!TextUtils.isEmpty(country_state_city)) {
                itemViewHolder.tv_info.setText(country_state_city);
                itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_info.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        int itemCount;
        if (hasHeader) {
            itemCount = data.size() + 1;
        } else {
            itemCount = data.size();
        }
        return itemCount;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callback for row and header actions; positions passed here are data indexes, not adapter
     * positions.
     */
    public interface OnClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onUpgradeBtnClick();
    }

    /**
     * Header row holder; its views are injected in the constructor and the upgrade button is
     * routed to onUpgradeBtnClick.
     */
    public class ItemHeaderViewHolder extends BaseViewHolder {
        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private TextView tvCount;
        @BindViewById
        private TextView tvCountTip;
        @BindViewById
        private TextView tvConnectionTip;
        @BindViewById
        private SimpleDraweeView my_header;
        @BindViewById
        private Button btnUpgrade;


        public ItemHeaderViewHolder(View parent) {
            super(parent);
            MasonViewUtils.getInstance(mContext).inject(this, parent);
        }

        @OnClickEvent(ids = {"btnUpgrade"})
        public void onClick(View view) {
            if (view.getId() == R.id.btnUpgrade) {
                if (onClickListener != null) {
                    onClickListener.onUpgradeBtnClick();
                }
            }
        }
    }


    /**
     * Row holder whose position field is rewritten on every bind, so the click callbacks always
     * report the current data index.
     */
    public class ItemViewHolder extends BaseViewHolder {

        public UserProfileItemBean userProfileItemBean;
        public int position;

        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private ImageView ivLock;
        @BindViewById
        private TextView tvAge;
        @BindViewById
        private TextView tvTime;
        @BindViewById
        private TextView tvTitle;
        @BindViewById
        private TextView tvConnectionTip;
        @BindViewById
        private ImageView iv_online;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private TextView point_online;


        public ItemViewHolder(View parent) {
            super(parent);
            MasonViewUtils.getInstance(mContext).inject(this, parent);
            // Registered after injection because lnlContent is null until then. The position is
            // read when the press happens, not when the holder is created. Returning false reports
            // the long press as unhandled, so the platform may still deliver a click when the
            // finger lifts.
            lnlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(ItemViewHolder.this.position);
                    }
                    return false;
                }
            });
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                if(onClickListener != null){
                    onClickListener.onItemClick(position);
                }
            }
        }
    }
}
