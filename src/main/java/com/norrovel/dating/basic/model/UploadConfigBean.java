package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.Map;

/**
 * Where a video is uploaded: the URL to post to, the form fields to send with it, and the URL
 * the video is seen at afterwards.
 */
public class UploadConfigBean extends BaseBean {
    private String url;
    /**
     * Values are typed Object, so callers convert each to what the request needs; the map is null
     * until set.
     */
    private Map<String, Object> fields;
    private String view_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public String getView_url() {
        return view_url;
    }

    public void setView_url(String view_url) {
        this.view_url = view_url;
    }
}
