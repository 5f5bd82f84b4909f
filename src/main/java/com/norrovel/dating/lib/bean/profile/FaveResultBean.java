/*
 * Adds one int, is_favorite_each_other, to the BaseBean fields; it starts at 0, and the public
 * field can also be written directly.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

public class FaveResultBean extends BaseBean {

    public int is_favorite_each_other = 0;

    public int getIs_favorite_each_other() {
        return is_favorite_each_other;
    }

    public void setIs_favorite_each_other(int is_favorite_each_other) {
        this.is_favorite_each_other = is_favorite_each_other;
    }
}
