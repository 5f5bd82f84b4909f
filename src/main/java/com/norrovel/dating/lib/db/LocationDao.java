/*
 * Reads countries, states and cities from a bundled SQLite database and returns them as key/value
 * beans, where the key is the row id and the value is the display name. Each method gets the
 * database from LocationHelper, runs one parameterised query, copies the rows into beans and then
 * closes the database. Because that closes the helper's cached connection, the helper reopens it
 * on the next call, so methods can be called in any order. The list queries can add a placeholder
 * entry with a null key for the "all" or "other" choice.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;

public class LocationDao {
    /**
     * Reassigned by every query method and closed at the end of each one; no connection stays open
     * between calls.
     */
    private SQLiteDatabase db ;
    private LocationHelper helper;
    private Context mContext;
    /**
     * Holds the SQL of the most recent query only; each method overwrites it before use.
     */
    private String queryText;

    public LocationDao(Context context) {
        this.helper = new LocationHelper(context);
        this.mContext = context;
    }

    /**
     * Returns every country ordered by the sn column, or an empty array if the cursor is null.
     */
    public MustacheBean[] queryAllCountry() {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from country order by sn";
        Cursor cursor = db.rawQuery(queryText, null);
        MustacheBean[] result = null;
        if (cursor != null) {
            // The array is sized from the row count, so each row read in the loop below fills
            // exactly one slot.
            result = new MustacheBean[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()) {
                MustacheBean item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

                result[i] = item;
                i++;
            }
            cursor.close();
        }else{
            result = new MustacheBean[0];
        }
        db.close();
        return result;
    }

    /**
     * Returns null when no country has this id; if several rows match, the loop keeps the last one
     * read.
     */
    public MustacheBean queryCountryByID(String id) {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from country where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean item = null;
        if (cursor != null) {
            while(cursor.moveToNext()) {
                item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Matches on the exact stored name; returns null when nothing matches, otherwise the last
     * matching row.
     */
    public MustacheBean queryCountryByName(String countryName) {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from country where name= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryName});
        MustacheBean item = null;
        if (cursor != null) {
            while(cursor.moveToNext()) {
                item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Returns a country's states sorted by name, or null when parentID is null or the country has
     * no states. For type 0 a placeholder with a null key and the "All states" text is put first,
     * so three states give an array of four with rows at indexes 1 to 3. Any other type returns
     * only the rows.
     */
    public MustacheBean[] queryStatesByCountryID(String parentID, int type) {
        MustacheBean[] result = null;
        if (parentID == null) {
            return null;
        }
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from state where parent= ?  order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{parentID});
        int i;
        if (cursor != null && cursor.getCount() > 0) {
            if (type != 0) {
                result = new MustacheBean[cursor.getCount()];
                i = 0;
            } else {
                result = new MustacheBean[cursor.getCount() + 1];
                MustacheBean item = new MustacheBean();
                item.setKey(null);
                item.setValue(mContext.getString(R.string.All_states));
                result[0] = item;
                i = 1;
            }

            while(cursor.moveToNext()) {
                MustacheBean item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

                result[i] = item;
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Looks a state up by id alone; returns null if none is found, otherwise the last matching
     * row.
     */
    public MustacheBean queryStateByID(String id) {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean item = null;
        if (cursor != null) {
            while(cursor.moveToNext()) {
                item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Returns null without touching the database if either argument is null. If a matching row has
     * a null id or name, the returned bean is still non-null but its key and value are left unset.
     */
    public MustacheBean queryStateByNameAndCountryID(String stateName, String countryID) {
        MustacheBean item = null;
        if (countryID != null && stateName != null) {
            this.db = this.helper.getReadableDatabase();
            queryText = "select id,name from state where name= ? and parent= ?";
            Cursor cursor = db.rawQuery(queryText, new String[]{stateName, countryID});
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    item = new MustacheBean();
                    // The column check guards the two getString calls below against null cells.
                    if (cursor.getColumnCount() >= 2 && !cursor.isNull(cursor.getColumnIndex("id")) && !cursor.isNull(cursor.getColumnIndex("name"))) {
                        item.setKey(cursor.getString(0));
                        item.setValue(cursor.getString(1));
                    }
                }
                cursor.close();
            }
            db.close();
        }
        return item;
    }

    /**
     * Requires the state to belong to the given country; returns null when the pair does not
     * match.
     */
    public MustacheBean queryStateByIdAndCountryID(String stateID, String countryID) {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID, countryID});
        MustacheBean item = null;
        if (cursor != null) {
            while(cursor.moveToNext()) {
                item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * Returns a state's cities sorted by name, or null when stateID is null or no city matches.
     * Type 0 puts an "All cities" placeholder first; type 1 puts an "Other cities" placeholder
     * last; any other type returns only the rows. Every placeholder has a null key.
     */
    public MustacheBean[] queryCitysByStateID(String stateID, int type) {
        MustacheBean[] result = null;
        if (stateID == null) {
            return null;
        }
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        int i;
        if (cursor != null && cursor.getCount() > 0) {
            switch(type) {
                case 0:
                    result = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean item = new MustacheBean();
                    item.setValue(mContext.getString(R.string.All_cities));
                    item.setKey(null);
                    result[0] = item;
                    i = 1;
                    break;
                case 1:
                    result = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean otherCitiesItem = new MustacheBean();
                    otherCitiesItem.setValue(mContext.getString(R.string.Other_cities));
                    otherCitiesItem.setKey(null);
                    // With three cities the array has length four, the rows fill indexes 0 to 2
                    // and the placeholder sits at index 3, which is why i starts at 0 in this
                    // case.
                    result[cursor.getCount()] = otherCitiesItem;
                    i = 0;
                    break;
                default:
                    result = new MustacheBean[cursor.getCount()];
                    i = 0;
                    break;
            }

            while(cursor.moveToNext()) {
                MustacheBean item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));

                result[i] = item;
                i++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Returns null when no city has this id; otherwise the last matching row.
     */
    public MustacheBean queryCityByID(String id) {
        this.db = this.helper.getReadableDatabase();
        queryText = "select id,name from city where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{id});
        MustacheBean item = null;
        if (cursor != null) {
            while(cursor.moveToNext()) {
                item = new MustacheBean();
                item.setKey(cursor.getString(0));
                item.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return item;
    }

    /**
     * 根据id查询state的名字和所属country的名字
     * @param StateID
     * @return
     */
    public String queryStateNameAndCountryNameByStateID(String StateID) {
        // Empty or null input short-circuits before any database access.
        if (TextUtils.isEmpty(StateID)) {
            return "";
        }
        this.db = this.helper.getReadableDatabase();
        // The helper returns null when the database file could not be copied or opened.
        if (db == null) {
            return "";
        }
        String stateName = "";
        String countryID = "";
        queryText = "select name,parent,code from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{StateID});
        String usCode ="";
        if (cursor != null) {
            // If several rows match, the values from the last row read are kept.
            while(cursor.moveToNext()) {
                stateName = cursor.getString(0);
                countryID = cursor.getString(1);
                usCode= cursor.getString(2);
            }
            cursor.close();
        }

        // This branch closes the database itself because it returns before the country lookup
        // below.
        if("0".equals(countryID)){//Us数据,显示为:州+U.S.
            db.close();
            // 展示us时取code中点后面的缩写
            String []sts =  usCode.split("\\.");
            // Takes the part after the first dot in code, so a code "AA.BB" yields "BB,U.S."; the
            // country name is never looked up here.
            stateName = sts[1]+",U.S.";
            return stateName;
        }

        // The country name is appended after the comma, giving "StateName,CountryName".
        stateName = stateName + ",";
        queryText = "select name from country where id= ?";
        cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null) {
            while(cursor.moveToNext()) {
                stateName += cursor.getString(0);
            }
            cursor.close();
        }
        db.close();
        return stateName;
    }

}
