/*
 * Relative layout holding a publish button that opens and closes a floating list of actions. The
 * open state is a Boolean kept in the button's tag, set to false once inflation finishes.
 * clickOpenCloseView flips that state, and updatePushIconDrawable then sets the dimmed or clear
 * background, the cancel or publish icon and the list's visibility to match. While the list is
 * shown, a touch that reaches this layout closes it. addData must run after inflation: it wires
 * the button's click listener and the list adapter, and forwards row clicks to the item listener.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * FloatingActionButton
 */
public class FloatingActionView extends RelativeLayout{

    private static final String TAG = "FloatingActionView";

    private View mRootView;
    private ListView mFloatingLv;
    private ImageView mOpenCloseView;

    public FloatingActionView(Context context){
        this(context,null);
    }

    public FloatingActionView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public FloatingActionView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mRootView = findViewById(com.norrovel.dating.moments.R.id.floating_root_layout);
        mFloatingLv = (ListView) mRootView.findViewById(com.norrovel.dating.moments.R.id.moment_float_item_root);
        mOpenCloseView = (ImageView) mRootView.findViewById(com.norrovel.dating.moments.R.id.moment_publish_iv);
        // Seeding the tag with false lets clickOpenCloseView unbox it; with a null tag the first
        // click would throw.
        mOpenCloseView.setTag(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(mFloatingLv.getVisibility() == VISIBLE){
            clickOpenCloseView();
            return true;
        }
        return super.onTouchEvent(event);
    }

    void clickOpenCloseView() {
        // Flips the stored state; for example, false becomes true, which the update turns into a
        // dimmed background, the cancel icon and a visible list.
        mOpenCloseView.setTag(!(Boolean)mOpenCloseView.getTag());
        updatePushIconDrawable(mFloatingLv,mOpenCloseView);
    }

    /**
     * set the icon, the background and the visibility of the floating list by the open state
     */
    private void updatePushIconDrawable(View floatingList,ImageView openCloseView) {
        Object viewTag = openCloseView.getTag();
        if (viewTag instanceof Boolean) {
            boolean opened = (Boolean) viewTag;
            mRootView.setBackgroundColor(getResources().getColor(opened?com.norrovel.dating.moments.R.color.black40:com.norrovel.dating.moments.R.color.transparent));
            openCloseView.setImageResource(opened ?com.norrovel.dating.moments.R.drawable.moment_publish_cancel_icon:com.norrovel.dating.moments.R.drawable.moment_publish_icon);
            floatingList.setVisibility(opened ? VISIBLE : GONE);
        } else {
            // A missing or non-Boolean tag is reset to closed and the list is hidden.
            openCloseView.setTag(false);
            floatingList.setVisibility(GONE);
        }
    }

    void addData(OnClickListener listener, List<FloatingItem> list, IFloatingItemListener iFloatingItemListener) {
        mOpenCloseView.setOnClickListener(listener);
        final FloatingActionAdapter adapter = new FloatingActionAdapter(getContext());
        mFloatingLv.setAdapter(adapter);
        adapter.updateItem(list);
        mFloatingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iFloatingItemListener.onItemClick(view,(FloatingItem) adapter.getItem(position));
            }
        });
    }
}
