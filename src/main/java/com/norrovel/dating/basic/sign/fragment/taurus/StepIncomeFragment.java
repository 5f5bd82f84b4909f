/*
 * Asks for the user's income during registration through MustacheManager's income data-pick
 * dialog. The dialog opens as soon as the view is created and again whenever the income text is
 * clicked. A pick writes the selection into the income picker's own selected field and into
 * RegisterBean, and shows the chosen label. canContinue checks the shown label rather than the
 * bean.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Map;
import java.util.Set;

public class StepIncomeFragment extends BaseFragment implements OnStepListener
{
    @BindViewById
    private TextView tvIncome;

    private MustacheManager mMustacheManager;
    
    public StepIncomeFragment()
    {
        mMustacheManager = MustacheManager.getInstance();
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_income, container,
                false);
    }
    
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        pickIncome();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    @OnClickEvent(ids = { "tvIncome" })
    public void onClick(View v)
    {
        // Clicks arriving while the fragment has no activity, or right after another click, are
        // dropped so the dialog is not opened twice.
        if (mActivity == null)
        {
            return;
        }
        if (ViewUtils.isFastClick())
        {
            return;
        }
        
        pickIncome();
    }


    
    private void  pickIncome()
    {
        mMustacheManager.getIncome().showDataPickDialog(this.getFragmentManager(), R.string.label_income,false, new OnMustacheDataPickedListener()
        {
            @Override
            public void onMustacheDataPicked( Set<Map.Entry<String, String>> selects,
                    String selected, String value, int position)
            {
                // The picker's own selected field is kept in step with the bean.
                mMustacheManager.getIncome().selected = selected;
                
                RegisterBean.getInstance().setIncome(selected);
                // If the pick clears the stored income, the label keeps its previous text, so
                // canContinue can still pass on the old display.
                if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) 
                {
                    tvIncome.setText(value);
                }
            }
            
            
            @Override
            public void back()
            {
                
            }
        }, false, false);
    }

    
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }
    
    @Override
    public void OnContinueClick(boolean state)
    {
    }
    
    @Override
    public boolean canContinue()
    {
        // The prompt appears only on failure; the return value repeats the same emptiness check on
        // the displayed text.
        if (TextUtils.isEmpty(tvIncome.getText())) 
        {
            showErrorPrompt(R.string.tips_item_is_requested,R.string.label_income);
        }
        return !TextUtils.isEmpty(tvIncome.getText());
    }
}
