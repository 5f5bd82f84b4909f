/*
 * Maps one page of a photo listing: FbPictureInfoBean entries plus the same paging block type as
 * FbAlbumBean. Both fields are null until set.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.util.List;

public class FbPhotosBean {
    private List<FbPictureInfoBean> data;
    private FbPagingBean paging;

    public List<FbPictureInfoBean> getData() {
        return data;
    }

    public void setData(List<FbPictureInfoBean> data) {
        this.data = data;
    }

    public FbPagingBean getPaging() {
        return paging;
    }

    public void setPaging(FbPagingBean paging) {
        this.paging = paging;
    }
}
