/*
 * Looks up location data (countries, states, cities) through LocationDao and turns keys into
 * display values. getData keeps the country array in a static field after its first query, so
 * later COUNTRY calls return that same array. The state, city and ID lookups build a new dao on
 * each call and cache nothing. getDataItem and getStateItem scan an array in order and return the
 * value of the first bean whose key matches.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

public class MustacheData
{
	private static Context mContext;
	
	private static MustacheBean[] country;
	
	public static MustacheBean[] getData(Context context,int type)
	{
		// The application instance backs the dao, not the context argument.
		mContext=App.getInstance();
		switch(type)
		{
			case MustacheCountry.COUNTRY:
			{
				LocationDao dao=new LocationDao(mContext);
				// If queryAllCountry returns null the field stays null, so the query runs again on
				// the next call.
				if (country==null)
				{
					country=dao.queryAllCountry();
				}
				return country;
			}
		}
		// Any type other than COUNTRY has no data and yields null.
		return null;
	}
	
	public static String getDataItem(Context context,int type,String key)
	{
		// An empty key, a null array or no match all give an empty string.
		String strItem="";
		if (TextUtils.isEmpty(key))
		{
			return strItem;
		}
		MustacheBean[] items=getData(context,type);
		if(items!=null)
		{
			for(int i=0;i<items.length;i++)
			{
				// For key "5", a bean with key "5" and value "Foo" ends the loop and gives "Foo".
				if(!TextUtils.isEmpty(items[i].getKey()) && key.equals(items[i].getKey()))
				{
					strItem=items[i].getValue();
					break;
				}
			}
		}
		return strItem;
	}

	public static String getCountryIDByName(Context context, String name){
		LocationDao dao=new LocationDao(context);
		MustacheBean bean = dao.queryCountryByName(name);
		// No country with that name gives null, not an empty string.
		return bean==null?null:bean.getKey();
	}

	public static String getStateID(Context context, String countryID, String stateName){
		LocationDao dao=new LocationDao(context);
		MustacheBean bean = dao.queryStateByNameAndCountryID(stateName, countryID);
		return bean==null?null:bean.getKey();
	}

	public static MustacheBean[] getState(String countryID, Context context){
		LocationDao dao=new LocationDao(context);
		// Differs from getStateWithAllStatesItem only in the flag passed, 1 here and 0 there.
		return dao.queryStatesByCountryID(countryID,1);
	}
	public static MustacheBean[] getStateWithAllStatesItem(String countryID, Context context){
		LocationDao dao=new LocationDao(context);
		return dao.queryStatesByCountryID(countryID, 0);
	}

	public static MustacheBean[] getCity(String stateID, Context context,int hasErrorItem){
		LocationDao dao=new LocationDao(context);
		return dao.queryCitysByStateID(stateID,hasErrorItem);
	}

	public static String getStateItem(MustacheBean[] items, String key){
		// Unlike getDataItem, a null key gives "" and an empty key is still compared.
		if(items!=null && key!=null){
			for(int i=0;i<items.length;i++){
				if(key.equals(items[i].getKey())){
					return items[i].getValue();
				}
			}
		}
		return "";
	}

	public static MustacheBean getStateById(Context context,String stateId){
		return new LocationDao(context).queryStateByID(stateId);
	}

	public static MustacheBean getCityById(Context context, String cityId)
	{
		return new LocationDao(context).queryCityByID(cityId);
	}
}
