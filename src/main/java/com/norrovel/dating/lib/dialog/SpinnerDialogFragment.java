/*
 * Shows a list picker as a support DialogFragment anchored to the bottom of the screen. The caller
 * sets the rows, the title and the preselected key through the Builder or the setters before the
 * fragment is shown. onCreateDialog builds the window, the list and the adapter from those fields,
 * and onStart sizes the window once the content view exists. The adapter compares each row's key
 * with the shared value field to mark the selected row. A tap rewrites that field, repaints the
 * list, hands the bean to ItemSelected and dismisses shortly afterwards, which reaches onDismiss
 * and the optional onDismissListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SpinnerDialogFragment extends DialogFragment {
    /**
     * Rows to show. onCreateDialog passes this same array to the adapter, so it must be set before
     * the dialog is created; a null array gives an empty list.
     */
    MustacheBean[] mListBean;
    RecyclerView listview;
    ItemAdapter mAdapter;
    TextView mDone;
    TextView mBack;
    TextView mTextView;
    RelativeLayout mActionBar;
    String title;
    /*设置没有标题*/
    boolean notitle = false;

    private onDismissListener onDismissListener;

    public void setOnDismissListener(SpinnerDialogFragment.onDismissListener
                                             onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public SpinnerDialogFragment() {
    }

    /**
     * Receives the tapped bean just before the delayed dismissal is scheduled.
     */
    private ItemSelected itemSelected;

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    /*点击外部是否隐藏*/
    private boolean cancelOnTouchOutSide;

    public void setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
        this.cancelOnTouchOutSide = cancelOnTouchOutSide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true); // 设置可以点击对话框以外的地方取消对话框

    }

    /**
     * Runs after onCreateDialog, so lnlContent is already found here. The width is the full screen
     * width and the height is capped at two thirds of the screen height.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (null != dialog) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int height = ScreenUtils.getScreenHeight(getContext()) * 2/3;
            /*不超过10个时按内容高度显示*/
            if(mListBean==null||mListBean.length<=10){
                // A MeasureSpec of 0 is UNSPECIFIED, so the content reports the full height it
                // wants rather than a clipped one.
                lnlContent.measure(0,0);
                int measuredHeight = lnlContent.getMeasuredHeight();
                if(measuredHeight<height){
                    height = measuredHeight;
                }
            }
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The result of super is discarded and a plain Dialog with the picker theme is built
        // instead. Its content view must be set before any of the findViewById calls below.
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_MustacheDialog);
        dialog.setContentView(R.layout.spinner_dialog);
        /*修改弹出options参数，调亮背景*/
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.alpha = 1.0f;    //这里是透明度，自己设置
        wl.dimAmount = 0.5f;    //黑暗度
        dialog.getWindow().setAttributes(wl);
        // Without FLAG_DIM_BEHIND, the dimAmount set above has no visible effect.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTextView = (TextView) dialog.findViewById(R.id.tvTitle);
        // The title is read once here, so calling setTitle after creation does not change the
        // shown text.
        mTextView.setText(title);

        mBack = (TextView) dialog.findViewById(R.id.ibBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDone = (TextView) dialog.findViewById(R.id.ibDone);
        // INVISIBLE rather than GONE keeps the Done view's space in the header layout.
        mDone.setVisibility(View.INVISIBLE);

        listview = (RecyclerView) dialog.findViewById(R.id.spinner_dialog_listview);
        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);


        // The adapter holds this same array reference, so later setData calls do not reach an
        // already created list.
        mAdapter = new ItemAdapter(mListBean);
        listview.setAdapter(mAdapter);
        dialog.setCanceledOnTouchOutside(true);
        // Found here and read by onStart to measure the content before sizing the window.
        lnlContent = (ViewGroup) dialog.findViewById(R.id.select_list_dialog_view_main);
        /*在指定位置处-----判断是否选中*/
        if (null != mListBean) {
            int index = 0;//默认第一个
            if (mListBean.length > 0) {
                for (int i = 0; i < mListBean.length; i++) {
                    if (mListBean[i].getKey() != null && mListBean[i].getKey().equals(value)) {
                        index = i;
                        break;
                    }
                }
                listview.scrollToPosition(index);
            }
        }
        return dialog;
    }

    /**
     * Key of the selected row. onCreateDialog and onBindViewHolder compare against it, and a row
     * tap rewrites it through setSelectItem.
     */
    private String value;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoTitle(boolean notitle) {
        this.notitle = notitle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    private ViewGroup lnlContent;

    public void setData(MustacheBean[] beans) {
        this.mListBean = beans;
    }

    /**
     * Also called by the adapter on a row tap, which is how the selection moves while the dialog
     * is open.
     */
    public void setSelectItem(String value) {
        this.value = value;
    }

    public interface onDismissListener {
        public void onDismiss();
    }

    public interface ItemSelected {

        public void onItemClick(MustacheBean bean);
    }

    /**
     * Forwards every dismissal, whether by Back, by a row tap or by an outside touch, to the
     * optional listener after the fragment's own handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * 带选中样式的列表适配器
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        MustacheBean[] mListBean;

        public ItemAdapter(MustacheBean[] mListBean) {
            this.mListBean = mListBean;
        }

        class ItemViewHolder extends RecycleBaseViewHolder {
            @BindViewById(id = "multiple_choose_item_text")
            TextView mItemText;
            @BindViewById(id = "multiple_choose_item_selected_img")
            ImageView mSelectImg;
            @BindViewById(id = "linearlayout_choose_item")
            ViewGroup itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .select_choose_item_view, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (mListBean == null)
                return;
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MustacheBean mustacheBean = mListBean[position];
            viewHolder.mItemText.setText(mustacheBean.getValue());
            // The matching row shows the check image and the theme text colour. Every other row
            // hides the image and takes the label colour, which also resets recycled holders.
            if (null != mustacheBean.getKey() && mustacheBean.getKey().equals
                    (value)) {
                viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                viewHolder.mSelectImg.setSelected(true);
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color
                        .color_theme_label_text_color));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared key is updated first, so the rebind from notifyDataSetChanged
                    // moves the mark off the previous row. The direct view changes show the new
                    // state on this row at once.
                    setSelectItem(mListBean[position].getKey());
                    viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                    viewHolder.mSelectImg.setSelected(true);
                    viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    notifyDataSetChanged();
                    itemSelected.onItemClick(mListBean[position]);
                    // Dismissal is posted 100 ms later on a Handler for the current thread's
                    // looper. dismissAllowingStateLoss avoids the exception a plain dismiss throws
                    // if the host state has already been saved.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    }, 100);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mListBean != null ? mListBean.length : 0;
        }


        @Override
        public long getItemId(int position) {

            // Item ids are simply the row positions.
            return position;
        }
    }

    /**
     * Gathers the settings and copies them into a fresh fragment in create. show also adds the
     * fragment to the given FragmentManager, using the class's simple name as the tag.
     */
    public static class Builder {
        private String title;
        private String value;
        private MustacheBean[] mListBean;
        private FragmentManager fragmentManager;
        private boolean noTitle = false;
        private boolean cancelOnTouchOutSide = false;
        private ItemSelected itemSelected;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoTitle(boolean notitle) {
            this.noTitle = notitle;
            return this;
        }


        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setData(MustacheBean[] mListBean) {
            this.mListBean = mListBean;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
            this.cancelOnTouchOutSide = cancelOnTouchOutSide;
            return this;
        }

        public Builder setItemSelected(ItemSelected itemSelected) {
            this.itemSelected = itemSelected;
            return this;
        }

        public SpinnerDialogFragment create() {
            SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment();
            spinnerDialogFragment.setTitle(this.title);
            spinnerDialogFragment.setNoTitle(noTitle);
            spinnerDialogFragment.setData(this.mListBean);
            spinnerDialogFragment.setItemSelected(this.itemSelected);
            // The Builder's value becomes the preselected key compared against each row.
            spinnerDialogFragment.setSelectItem(value);
            spinnerDialogFragment.setCancelOnTouchOutSide(cancelOnTouchOutSide);
            return spinnerDialogFragment;
        }

        public SpinnerDialogFragment show() {
            SpinnerDialogFragment spinnerDialogFragment = create();
            spinnerDialogFragment.show(fragmentManager, SpinnerDialogFragment.class.getSimpleName());
            return spinnerDialogFragment;
        }
    }


}
