/*
 * Shows a moment's pictures full screen, with like, comment and report controls on top. The
 * constructor stores the start index and picture list as fragment arguments and derives the liked
 * and commented state from the moment bean. onCreateView injects the annotated views, and
 * onViewCreated paints that state onto them. Button taps go to a MomentsPictureListener, while
 * like and comment results arrive as EventBus events, received only between onAttach and onDetach,
 * which update the buttons. Page changes are mirrored to an optional outer ViewPager.
 */
package com.norrovel.dating.moments.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentsGalleryDialog extends GalleryFragment {
	public static final int WITHOUT_LIKE_COMMENT = 0;
	public static final int WITH_LIKE_COMMENT = 1;
	@BindViewById private ImageView iv_dismiss_gallery;
	@BindViewById(id = "flContentView") FrameLayout flContentView;
	@BindViewById(id = "mViewPager") MultipleTouchViewPager mViewPager;
	@BindViewById(id = "tvIndicator") TextView tvIndicator;
	@BindViewById(id = "tvDescription") TextView tvDescription;
	@BindViewById(id = "btnComment") DrawableCenterTextView btnComment;
	@BindViewById(id = "lv_like") LikeView lv_like;
	@BindViewById(id = "ivReport") View ivReport;
	@BindViewById private LinearLayout lnlOperate;
	/**
	 * Used to match incoming like and comment events to this moment.
	 */
	private String mActivityId;
	private boolean isLiked;
	private boolean isCommented;
	private boolean mIsBlock;
	private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;
	private MomentsPictureListener pictureListener;
	private ActivityItemBean mActivityItemBean;
	private String userId;
	private ViewPager outViewPage;
	/**
	 * Set by HideLikeAndComment and read in onViewCreated, so it must be set before the view is
	 * created.
	 */
	private boolean needHideLikeandComment;

	public MomentsGalleryDialog() {
	}

	public MomentsGalleryDialog(int defaultPosition, List<PictureBean> pictureList, String userId, ActivityItemBean activityItemBean, int likeAndComment, Boolean
			isCanClick, boolean isBlock, boolean needHideLikeandComment) {
		Bundle args = new Bundle();
		args.putInt("default_index", defaultPosition);
		args.putSerializable("picture_bean_list", (Serializable) pictureList);
		setArguments(args);

		this.userId = userId;
		mActivityItemBean = activityItemBean;
		mIsBlock = isBlock;
		mActivityId = mActivityItemBean.getActivity_id();
		// An empty value or the text "null" means not liked and "1" means liked; any other value
		// leaves the default false.
		if (TextUtils.isEmpty(mActivityItemBean.getLiked()) || "null".equals(mActivityItemBean.getLiked())) {
			isLiked = false;
		} else if ("1".equals(mActivityItemBean.getLiked())) {
			isLiked = true;
		}

		List<MomentCommentBean> commentList = mActivityItemBean.getComment_list();
		if (commentList != null && commentList.size() > 0) {
			// Stops at the first comment written by the current user.
			for (MomentCommentBean momentCommentBean : commentList) {
				if (momentCommentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
					isCommented = true;
					break;
				}
			}
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		EventUtils.registerEventBus(this);
	}

	@Override
	public void onDetach() {
		// Unregistered first, so no event can reach lv_like after it is released.
		EventUtils.unregisterEventBus(this);
		if (lv_like != null)
			lv_like.release();
		super.onDetach();
	}

	public MomentsGalleryDialog setPictureListener(MomentsPictureListener pictureListener) {
		this.pictureListener = pictureListener;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_moments_gallery, container, false);
		MasonViewUtils.getInstance(getContext()).inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets a long description scroll inside its own TextView.
		tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (needHideLikeandComment) {
			lnlOperate.setVisibility(View.GONE);
		}
		lv_like.setLikeTextColor(ViewUtils.getColorStateList(R.color.activity_list_btn_text_color_white));
		lv_like.setIvColor(ViewUtils.getColor(R.color.white));

		if (isLiked) {
			lv_like.setSelected(true);
		} else {
			lv_like.setSelected(false);
		}

		if (isCommented) {
			btnComment.setSelected(true);
		} else {
			btnComment.setSelected(false);
		}

		// The report button is hidden when the pictures belong to the current user.
		if (App.getUser_2().getUsr_id().equals(userId)) {
			ivReport.setVisibility(View.GONE);
		}
	}


	@Override
	protected View getContentView() {
		return flContentView;
	}


	@Override
	protected MultipleTouchViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	protected TextView getIndicatorView() {
		return tvIndicator;
	}

	@Override
	protected TextView getDescriptionView() {
		return tvDescription;
	}

	@Override
	protected GalleryFullScreenAdapter getAdapter() {
		// The adapter runs this callback to close the gallery.
		return new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	@OnClickEvent(ids = {"ivReport", "lv_like", "btnComment", "iv_dismiss_gallery"})
	public void onItemClick(View view) {
		int id = view.getId();
		// Without a listener, every button here, including dismiss, is ignored.
		if (pictureListener == null) {
			return;
		}
		if (id == R.id.ivReport) {
			pictureListener.reportPic(mIsBlock);
		} else if (id == R.id.lv_like) {
			// When blocked, no like is sent and the block listener is told instead.
			if (!mIsBlock) {
				// The button flips at once and stays disabled until setLikeColor receives an
				// ActivityLikeEvent; isLiked itself changes only in response to that event.
				lv_like.setSelected(!isLiked);
				if (!isLiked) {
					lv_like.doAnimationLike();
				}
				lv_like.setEnabled(false);
				pictureListener.likePic();
			} else {
				if (mOnclickBlockUserListener != null) {
					mOnclickBlockUserListener.onClickBlockUser();
				}
			}
		} else if (id == R.id.btnComment) {
			// Marked and disabled before closing, so a second tap cannot trigger another
			// commentPic.
			btnComment.setSelected(true);
			btnComment.setEnabled(false);
			pictureListener.commentPic();
			dismiss();
		} else if (id == R.id.iv_dismiss_gallery) {
			dismiss();
		}
	}

	@Subscribe
	public void setLikeColor(ActivityLikeEvent likeEvent) {
		if (likeEvent == null) {
			return;
		}
		// Re-enabled before the id check, so an event for any moment re-enables the button. A
		// matching likeBean flips isLiked, while a null likeBean leaves it unchanged, so the
		// button snaps back. Example: with isLiked false, a tap selects the button; a matching
		// event then makes isLiked true and keeps it selected, while a null likeBean deselects it
		// again.
		lv_like.setEnabled(true);
		if (likeEvent.likeBean != null) {
			if (!likeEvent.likeBean.getActivity_id().equals(mActivityId)) {
				return;
			}
			isLiked = !isLiked;
		}
		lv_like.setSelected(isLiked);
	}

	@Subscribe
	public void setCommentColor(ActivityCommentEvent event) {
		if (event == null) {
			return;
		}
		// Only comments on this moment mark it as commented, and they disable the button for good.
		if (mActivityId == null || !mActivityId.equals(event.activityId)) {
			return;
		}
		isCommented = true;
		btnComment.setSelected(true);
		btnComment.setEnabled(false);
	}

	public MomentsGalleryDialog setOnclickBlockUserListener(BaseMomentsAdapter.onClickBlockUserListener listener) {
		mOnclickBlockUserListener = listener;
		return this;
	}

	public void setBlock(boolean block) {
		mIsBlock = block;
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the outer pager, if one is set, on the same page as this gallery.
		if (outViewPage != null) {
			outViewPage.setCurrentItem(position);
		}
	}

	public void setOutViewPage(ViewPager outViewPage) {
		this.outViewPage = outViewPage;
	}

	public void HideLikeAndComment(boolean needHide) {
		needHideLikeandComment = needHide;
	}

    public void show(AppCompatActivity activity) {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().
                    beginTransaction();

            // Tagged with the simple class name.
            transaction.add(this, getClass().getSimpleName());

            // Committing with state loss allowed avoids an exception when the activity has already
            // saved its state. Any other exception is printed and swallowed, so show never throws.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
