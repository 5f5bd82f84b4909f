package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A city of a state in the location database.
 */
@Table(name = "city")
public class CityTable extends BaseDictBean {
    /** Id of the state. */
    @Column(column = "parent")
    public String parent;
}
