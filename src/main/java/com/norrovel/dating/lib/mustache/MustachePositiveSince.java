/*
 * Builds a year list counting down from the current year, with each entry's key and value both set
 * to the year text. The same pairs are written into mCacheDataMap, which is cleared first so years
 * from earlier calls do not remain.
 */
package com.norrovel.dating.lib.mustache;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustachePositiveSince extends MustacheBase{

	@Override
	public List<Map.Entry<String, String>> getCacheDataList() {
        List<Map.Entry<String, String>> items=new ArrayList<Map.Entry<String,String>>();
        Map<String,String> item=null;
        int iCurrentYear= Calendar.getInstance().get(Calendar.YEAR);
        int age=ViewUtils.getInteger(R.integer.age_picker_max_age);

        mCacheDataMap.clear();
        // With a max age of 3 and current year Y, the list is Y, Y-1, Y-2.
        for (int i=iCurrentYear;i>iCurrentYear-age;i--)
        {
        	item=new HashMap<String,String>();
			item.put(""+i, ""+i);
			mCacheDataMap.put(""+i, ""+i);
 			// A one-entry map is the means of getting a Map.Entry for the list.
 			items.add(item.entrySet().iterator().next());
        }
        return items;
	}

}
