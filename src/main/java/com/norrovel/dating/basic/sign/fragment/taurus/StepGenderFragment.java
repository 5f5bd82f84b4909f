/*
 * Lets the user pick their own gender during registration and derives the matching "looking for"
 * value in RegisterBean. In viewCreated, defaults from resources fill an empty bean when enabled,
 * and then a Facebook gender overrides them. A horizontal RecyclerView with a GenderAdapterTaurus
 * is then shown, preselected from the bean's gender. Each click in onItemClick stores the gender
 * and maps it to a partner value through the comma-separated key lists held by MustacheManager.
 * canContinue only checks that a click happened in this fragment, not what the bean holds.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.adapter.taurus.GenderAdapterTaurus;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager.MustacheGender;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Arrays;
import java.util.List;

public class StepGenderFragment extends BaseFragment implements OnStepListener , GenderAdapterTaurus.OnItemClickListener
{
    @BindViewById   private RecyclerView rvGender;

    private GenderAdapterTaurus adapter;
    /**
     * Set only by onItemClick, so genders filled in from defaults or Facebook still leave this
     * empty and block canContinue.
     */
    private String selectedGender;      //最后选择的性别
    private MustacheManager mMustacheManager;

    
    public StepGenderFragment()
    {
        mMustacheManager=MustacheManager.getInstance();
    }

    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_gender, container, false);
    }
    
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        RegisterBean registerBean = RegisterBean.getInstance();
        
        // Defaults are applied only when the flag is on and neither gender nor looking-for has
        // been set, so values from an earlier visit survive.
        if( ViewUtils.getBoolean(R.bool.auto_gender_when_register) && registerBean.getGender() == null && registerBean.getLookingfor() == null)
        {
            registerBean.setGender(ViewUtils.getInteger(R.integer.register_default_gender));
            registerBean.setLookingfor(ViewUtils.getInteger(R.integer.register_default_looking_for));
        }
        
        MustacheGender mustacheGender = mMustacheManager.getGender();
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getGender()))
        {
            // The exact string "male" selects the male mapping; any other non-empty Facebook value
            // is treated as female. Looking-for is set to the opposite entry.
            if (FacebookBean.getInstance().getGender().equals("male"))
            {
                registerBean.setGender(mustacheGender.matchGenderForMaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForFemaleFromFB);
            } else {
                registerBean.setGender(mustacheGender.matchGenderForFemaleFromFB);
                registerBean.setLookingfor(mustacheGender.matchGenderForMaleFromFB);
            }
        }
        
        
        // 设置布局管理器
        LinearLayoutManager layoutManager=new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGender.setLayoutManager(layoutManager);
        
        layoutManager.findFirstCompletelyVisibleItemPosition();
        // Each item gets 50 pixels on its left and right, so neighbouring items end up 100 pixels
        // apart.
        rvGender.addItemDecoration(new SpaceDivider(50));
        
        // The adapter receives the gender as a string, with an empty string when none is set, and
        // uses it for the initial selection.
        String gender=RegisterBean.getInstance().getGender()==null ? "" : RegisterBean.getInstance().getGender().toString();
        adapter = new GenderAdapterTaurus(this.mContext,gender);
        adapter.setOnItemClickListener(this);
        rvGender.setAdapter(adapter);
    }

  
    @Override
    public void onResume()
    {
        super.onResume();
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
    public void onItemClick(String gender)
    {
        selectedGender = gender;
        if(TextUtils.isEmpty(gender)==false)
        {
            // A non-empty gender key that is not a whole number makes Integer.parseInt throw here.
            RegisterBean.getInstance().setGender(Integer.parseInt(gender));
        }
        if (RegisterBean.getInstance().getGender()!=null) 
        {
            MustacheGender mustacheGender = mMustacheManager.getGender();
            // The three key lists are read as parallel arrays: a gender's position in its own list
            // picks the looking-for value at the same position in the other list. For example,
            // with male keys "1,3" and female keys "2,4", choosing "3" gives index 1 and
            // looking-for 4.
            List<String> femaleLFSelects =Arrays.asList(mustacheGender.keysOfFemale.split(","));
            List<String> maleLFSelects = Arrays.asList(mustacheGender.keysOfMale.split(","));
            List<String> coupleLFSelects = Arrays.asList(mustacheGender.keysOfCouple.split(","));
            
            if (mMustacheManager.getGender().isMale(gender))
            {
                int index=maleLFSelects.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(femaleLFSelects.get(index))); 
            }
            
            if (mMustacheManager.getGender().isFemale(gender))
            {
                int index=femaleLFSelects.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(maleLFSelects.get(index))); 
            }
            
            // Couple keys map to themselves: the looking-for value is the entry at the gender's
            // own index in the couple list, which is the gender itself.
            if (mMustacheManager.getGender().isCouple(gender)) 
            {
                //Lookingfor  给默认值
                int index=coupleLFSelects.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(coupleLFSelects.get(index))); 
            }
        }
    }
 
    @Override
    public boolean canContinue()
    {
        if(TextUtils.isEmpty(selectedGender))
        {
            showErrorPrompt(R.string.tips_item_is_requested,R.string.label_own_gender);
            return false;
        }
        return true;
    }
    
    /**
     * Adds equal spacing to the left and right of every item, which suits the horizontal layout
     * set above.
     */
    public class SpaceDivider extends RecyclerView.ItemDecoration
    {
        private int mVerticalSpaceHeight = 0;
        public SpaceDivider(int mVerticalSpaceHeight)
        {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state)
        {
            outRect.right =outRect.left= mVerticalSpaceHeight;
        }
     
    }
}
