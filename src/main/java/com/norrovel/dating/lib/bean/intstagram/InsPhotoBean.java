/*
 * Maps a media listing response: a list of InsDataBean items and an InsMetaBean block, both null
 * until set.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.util.List;

public class InsPhotoBean {
    private List<InsDataBean> data;
    private InsMetaBean meta;

    public List<InsDataBean> getData() {
        return data;
    }

    public void setData(List<InsDataBean> data) {
        this.data = data;
    }

    public InsMetaBean getMeta() {
        return meta;
    }

    public void setMeta(InsMetaBean meta) {
        this.meta = meta;
    }
}
