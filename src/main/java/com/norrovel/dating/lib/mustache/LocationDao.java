/*
 * Reads country, state and city rows (id and name) from the bundled location database that
 * LocationHelper opens, and returns each row as a MustacheBean, with the id as key and the name as
 * value. Each query opens the database through the helper, runs a rawQuery, copies the rows, and
 * then closes the cursor and the database. The single-row lookups share getMustacheBean. The state
 * and city lists can add a synthetic entry, depending on cityPickType. A query returns null when
 * the helper yields no database or when a required id or name is empty.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class LocationDao {
    /**
     * This key marks the "Other cities" entry that queryCitysByStateID appends for cityPickType 1.
     */
    public static final String DEFAULT_CITY = "-1000000";

    private Context mContext;
    private LocationHelper helper;
    private SQLiteDatabase db;
    /**
     * Counts null opens over the life of the instance and is never reset. The retries in
     * queryAllCountry therefore total at most three per instance.
     */
    private int retryCount = 0;

    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    /**
     * The no-argument form lists every country.
     */
    public MustacheBean[] queryAllCountry() {
    	return queryAllCountry(false);
    }
    
    public MustacheBean[] queryAllCountry(boolean isLimitCountry) {
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db == null) {
            // Each retry asks the helper for a new database. On a fresh instance this allows up to
            // four attempts in all before the method gives up with null.
            if (retryCount < 3) {
                retryCount++;
                return queryAllCountry(isLimitCountry);
            }
            else {
                return null;
            }
        }

        MustacheBean[] mustacheBeans = null;
        Cursor cursor;
        // The resource text is inserted into IN ( ) exactly as written, so it must be a
        // comma-separated list of ids. An empty value falls back to the full list.
        String limitCountry = ViewUtils.getString(R.string.limit_country);

    	if (!isLimitCountry || TextUtils.isEmpty(limitCountry)) {
           cursor = db.rawQuery("select id,name from country",null);
        }
        else {
        	cursor = db.rawQuery("select id,name from country where id IN (" + limitCountry + ")",null);
        }
        
        if (cursor != null) {
            // The array is sized to the row count and every slot is filled as the cursor walks all
            // rows.
            mustacheBeans = new MustacheBean[cursor.getCount()];

            int i = 0;
            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();

                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));

                mustacheBeans[i] = mustacheBean;

                i++;
            }

            cursor.close();
        } else {
            // A null cursor gives an empty array rather than null.
            mustacheBeans = new MustacheBean[0];
        }

        db.close();
        return mustacheBeans;
    }

    public MustacheBean queryCountryByID(String id) {
        db = helper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Cursor cursor = db.rawQuery("select id,name from country where id= ?", new String[] { id });

        // getMustacheBean yields null when no row matches.
        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }

    public MustacheBean queryCountryByName(String name) {
        db = helper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        Cursor cursor = db.rawQuery("select id,name from country where name= ?", new String[] { name });

        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }
    
    public MustacheBean[] queryStatesByCountryID(String countryid, int cityPickType) {
        if (TextUtils.isEmpty(countryid)) {
            return null;
        }

        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // States are ordered by name. The same order applies to the cities in queryCitysByStateID.
        Cursor cursor = db.rawQuery("select id,name from state where parent= ? order by name", new String[]{countryid});
        MustacheBean[] mustacheBeans = null;
        // With no matching states the result is null, not an empty array.
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            // For pick type 0, an "All states" entry with a null key takes slot 0 and the rows
            // start at slot 1. For example, 3 states give an array of length 4.
            if (cityPickType != 0) {
                mustacheBeans = new MustacheBean[cursor.getCount()];

            } else {
                mustacheBeans = new MustacheBean[cursor.getCount() + 1];
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setKey(null);
                mustacheBean.setValue(mContext.getString(R.string.All_states));
                mustacheBeans[0] = mustacheBean;

                i = 1;
            }

            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();

                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));

                mustacheBeans[i] = mustacheBean;

                i++;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBeans;
    }

    public MustacheBean queryStateByID(String id) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Cursor cursor = db.rawQuery("select id,name from state where id= ?", new String[]{id});

        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();

        return mustacheBean;
    }

    public MustacheBean queryStateByNameAndCountryID(String name, String countryID) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(countryID)) {
            return null;
        }

        // This overload takes a CancellationSignal as its third argument, and null leaves the
        // query uncancellable.
        Cursor cursor = db.rawQuery("select id,name from state where name= ? and parent= ?", new String[]{name, countryID}, null);

        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }
    
    public MustacheBean queryStateByIdAndCountryID(String stateID, String countryID) {
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        // Both ids are bound as given here; this lookup has no empty-argument check.
        Cursor cursor = db.rawQuery("select id,name from state where id= ? and parent= ?", new String[] { stateID, countryID});

        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }

    /**
     * Walks every row and keeps only the last one. It returns null for a null cursor or zero rows,
     * and does not close the cursor.
     */
    private MustacheBean getMustacheBean(Cursor cursor) {
        MustacheBean mustacheBean = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mustacheBean = new MustacheBean();

                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));
            }
        }

        return mustacheBean;
    }
    
    /**
     * @param stateid
     * @param cityPickType 0 查询搜索城市 1 查询注册城市 2注册场景组件中的城市
     * @return
     */
    public MustacheBean[] queryCitysByStateID(String stateid, int cityPickType) {
        if (TextUtils.isEmpty(stateid)) {
            return null;
        }

        // As in the other queries, a null database yields null.
        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = db.rawQuery("select id,name from city where parent= ? order by name", new String[]{stateid});

        MustacheBean[] mustacheBeans = null;
        // As with states, zero rows give null.
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            // Type 0 puts an "All" entry with an empty-string key at slot 0; the state list uses a
            // null key instead. Type 1 appends "Other cities" after the rows. Any other type
            // returns only the rows.
            if (cityPickType == 0) {
            	// Add "ALL" city
            	mustacheBeans = new MustacheBean[cursor.getCount()+1];
            	MustacheBean mustacheBean = new MustacheBean();
            	mustacheBean.setValue(mContext.getString(R.string.label_all));
            	mustacheBean.setKey("");
            	mustacheBeans[0] = mustacheBean;
            	i = 1;
			} else if (cityPickType == 1) {
                mustacheBeans = new MustacheBean[cursor.getCount() + 1];
                MustacheBean mustacheBean = new MustacheBean();
                mustacheBean.setValue(mContext.getString(R.string.Other_cities));
                mustacheBean.setKey(DEFAULT_CITY);
                // Slot getCount is past the last index the loop fills, because i starts at 0. For
                // example, 5 cities fill slots 0–4 and "Other cities" takes slot 5.
                mustacheBeans[cursor.getCount()] = mustacheBean;

            } else {
                mustacheBeans = new MustacheBean[cursor.getCount()];

            }

            while (cursor.moveToNext()) {
                MustacheBean mustacheBean = new MustacheBean();

                mustacheBean.setKey(cursor.getString(0));
                mustacheBean.setValue(cursor.getString(1));

                mustacheBeans[i] = mustacheBean;

                i++;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBeans;
    }

    public MustacheBean queryCityByID(String id) {
        // Unlike queryCityByID's siblings, this method checks the id before it opens the database.
        if (TextUtils.isEmpty(id))
            return null;

        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        cursor = db.rawQuery("select id,name from city where id= ?", new String[] { id });

        MustacheBean mustacheBean = getMustacheBean(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return mustacheBean;
    }
}
