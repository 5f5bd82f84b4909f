/*
 * Serves a country list out of the app's shared country database instead of an asset file, with
 * state and city lookups by parent id. init fills the base cache with id-to-name pairs in "sn"
 * order, and getByID, getCountryList, getCacheDataList and the state and city queries go to the
 * database. When the app has no country database, init returns early and the cache stays empty.
 * Database errors are printed and turned into null, "" or an empty list. Its own
 * showDataPickDialog opens a separate region dialog that is given the initial ids and a listener.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.dialog.CountryPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustacheCountry extends MustacheBase {
    private DbUtils dbUtils;
    public static final int COUNTRY = 1001;

    @Override
    public void init(Context context) {
        // Does not call super.init, so no asset path or annotation is read here.
        mContext = context.getApplicationContext();
        // If the app has no country database, dbUtils stays null and the cache is left unfilled.
        if (App.getInstance().countryDbUtils != null) {
            dbUtils = App.getInstance().countryDbUtils;
        }
        if (dbUtils == null) {
            return;
        }
        try {
            List<CountryTable> all = dbUtils.findAll(Selector.from(CountryTable.class).orderBy("sn"));
            for (CountryTable country : all) {
                mCacheDataMap.put(country.id, country.name);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Map.Entry<String, String>> getCacheDataList() {
        List<Map.Entry<String, String>> mList = new ArrayList<Map.Entry<String, String>>();
        if (App.getInstance().countryDbUtils != null) {
            try {
                List<CountryTable> all = dbUtils.findAll(Selector.from(CountryTable.class).orderBy("sn"));
                for (CountryTable country : all) {
                    Map<String, String> temp = new HashMap<String, String>();
                    temp.put(country.id, country.name);
                    mList.add(temp.entrySet().iterator().next());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    public CountryTable getByID(String id) {
        try {
            return dbUtils.findById(CountryTable.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans in "sn" order and returns the first id with that exact name, or "" when no cached
     * country has it.
     */
    public String getIdByName(String name) {
        if (mCacheDataMap.containsValue(name)) {
            for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
                if (name.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    public List<CountryTable> getCountryList() {
        try {
            return dbUtils.findAll(Selector.from(CountryTable.class).orderBy("sn"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * States are matched on their parent column and sorted by name; null on a database error.
     */
    public List<StateTable> getStateList(String parentId) {
        try {
            return dbUtils.findAll(Selector.from(StateTable.class).where("parent",
                    "=", parentId).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CityTable> getCityList(String parentId) {
        try {
            return dbUtils.findAll(Selector.from(CityTable.class).where("parent",
                    "=", parentId).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Name and parent must both match exactly; "" when none does or the query fails.
     */
    public String getStateIdByName(String parentId, String name) {
        StateTable stateId = null;
        try {
            stateId = dbUtils.findFirst(Selector.from(StateTable.class).where("parent",
                    "=", parentId).and("name", "=", name));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateId != null ? stateId.id : "";
    }

    public StateTable getStateById(String id) {
        StateTable state = null;
        try {
            state = dbUtils.findById(StateTable.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return state;
    }

    public CityTable getCityById(String id) {
        CityTable city = null;
        try {
            city = dbUtils.findById(CityTable.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Shown under the fixed tag "CountryPickDialog"; the picked region goes to mListener.
     */
    public void showDataPickDialog(FragmentManager fm, boolean isLite, String title, String initCountryId, String stateKey, String cityKey, OnRegionPickedListener mListener) {
        CountryPickDialog mFragment = CountryPickDialog.getInstance(title, initCountryId, stateKey, cityKey, isLite);
        mFragment.mListener = mListener;
        mFragment.show(fm, "CountryPickDialog");
    }
}
