/*
 * Carries an activity's title, description and image list as a serializable value. Each image is a
 * nested NewImagesBean that is also serializable, so an instance can be written whole, for example
 * into an Intent extra or a Bundle.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityContentBean implements Serializable {
    /**
     * Fixed, so that instances serialized earlier still read back after the class changes.
     * Changing this value makes old serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 885530183207328139L;
    private String activity_desc;
    private String activity_title;
    /**
     * Java serialization writes every element of this list, so each element type must be
     * Serializable. NewImagesBean meets that rule.
     */
    private List<NewImagesBean> new_images;


    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public List<NewImagesBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<NewImagesBean> new_images) {
        this.new_images = new_images;
    }

    /**
     * Implements Serializable because it is reached through the outer class's list. Without it,
     * serializing a populated ActivityContentBean throws NotSerializableException.
     */
    public static class NewImagesBean implements Serializable {
        /**
         * Has its own fixed version id, separate from the outer class's id, and is kept stable for
         * the same reason.
         */
        private static final long serialVersionUID = 885530183207328549L;
        private String desc;
        private String iy;
        private String ix;
        private String item_id;
        private String picture;

        public String getIy() {
            return iy;
        }

        public void setIy(String iy) {
            this.iy = iy;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIx() {
            return ix;
        }

        public void setIx(String ix) {
            this.ix = ix;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
