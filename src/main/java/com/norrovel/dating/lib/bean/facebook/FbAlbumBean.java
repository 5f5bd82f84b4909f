/*
 * Maps one page of an album listing: the FbAlbumDataBean entries plus a paging block with cursors.
 * Both fields stay null until set.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.util.List;

public class FbAlbumBean {
    private List<FbAlbumDataBean> data;
    private FbPagingBean paging;

    public List<FbAlbumDataBean> getData() {
        return data;
    }

    public void setData(List<FbAlbumDataBean> data) {
        this.data = data;
    }

    public FbPagingBean getPaging() {
        return paging;
    }

    public void setPaging(FbPagingBean paging) {
        this.paging = paging;
    }
}
