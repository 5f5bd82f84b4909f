package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * A row of the location database (country, state or city): its id and name.
 */
public class BaseDictBean implements Serializable {
    /**
     * id is the primary key of every location table and is held as text.
     */
    @Id
    @Column(column = "id")
    public String id;
    @Column(column = "name")
    public String name;
}
