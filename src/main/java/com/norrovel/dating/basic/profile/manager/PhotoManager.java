/*
 * Static helpers that count a profile's pictures and fetch its first public picture.
 */
package com.norrovel.dating.basic.profile.manager;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;

public class PhotoManager {
    /**
     * Adds the public and private list sizes, counting a null list as zero; the bean itself must
     * not be null.
     */
    public static int getPhotoNumIgnoreLuxury(UserProfileBean bean) {
        int picture_size = 0;
        int private_picture_size = 0;
        if (bean.getPictures() != null && bean.getPictures().size() > 0) picture_size = bean.getPictures().size();
        if (bean.getPrivate_pictures() != null && bean.getPrivate_pictures().size() > 0)
            private_picture_size = bean.getPrivate_pictures().size();
        return picture_size + private_picture_size;
    }
    /**
     * The first public picture's string, or an empty string when that list is null or empty.
     */
    public static String getMainPhoto(UserProfileBean bean){
        return (bean.getPictures()!=null&& bean.getPictures().size()>0)?bean.getPictures().get(0).getPicture():"";
    }
}
