package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A country of the location database; code is its short form (e.g. "US"), sn its place in
 * the country list.
 */
@Table(name = "country")
public class CountryTable extends BaseDictBean {
    /**
     * Only the country part. StateTable.code adds the state after a dot, as "US" in "US.CA".
     */
    @Column(column = "code")
    public String code;
    @Column(column = "sn")
    public int sn;
}
