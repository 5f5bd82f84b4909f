/*
 * Builds flat lists of a user's pictures from a profile bean, drawing on three sources: the public
 * pictures, the luxury pictures stored under key "9" of the extra-pictures map, and the private
 * pictures. Each album getter returns a new list, which is empty when the profile or that album is
 * missing. The combined getters add the albums in the order public, luxury, private. The overloads
 * that take isFemale add the private album only when it is true.
 */
package com.norrovel.dating.basic.profile.album;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumManager {

    /**
     * A new instance is created on each call, so nothing is cached or shared between callers.
     */
    public static UserAlbumManager getInstance() {
        return new UserAlbumManager();
    }

    /**
     * A null profile gives an empty list. Private pictures are added only when isFemale is true,
     * and isMyself does not change the result.
     */
    public List<PictureBean> getUserAllPictureList(final UserProfileBean mProfileBean, final boolean isFemale,
                                            boolean isMyself) {
        final List<PictureBean> pictureList = new ArrayList<PictureBean>();
        if (mProfileBean != null) {
            pictureList.addAll(getPublicAlbum(mProfileBean));  //公共照片
            pictureList.addAll(getLuxuryAlbum(mProfileBean));
            final List<PictureBean> privateAlbums = getPrivateAlbum(mProfileBean);  //私人照片
            if (privateAlbums.size() > 0) {
                if ((isFemale)) {
                    pictureList.addAll(privateAlbums);
                }
            }
        }
        return pictureList;
    }

    public List<PictureBean> getUserAllPictureList(final UserProfileBean mProfileBean, final boolean isFemale) {
        final List<PictureBean> pictureList = new ArrayList<PictureBean>();
        if (mProfileBean != null) {
            pictureList.addAll(getPublicAlbum(mProfileBean));  //公共照片
            pictureList.addAll(getLuxuryAlbum(mProfileBean));
            final List<PictureBean> privateAlbums = getPrivateAlbum(mProfileBean);  //私人照片
            if (privateAlbums.size() > 0) {
                if ((isFemale)) {
                    pictureList.addAll(privateAlbums);
                }
            }
        }
        return pictureList;
    }

    /**
     * Unlike the overloads above, this one adds the private album with no gender check.
     */
    public List<PictureBean> getUserAllPictureList(final UserProfileBean mProfileBean) {
        final List<PictureBean> pictureList = new ArrayList<PictureBean>();
        if (mProfileBean != null) {
            pictureList.addAll(getPublicAlbum(mProfileBean));  //公共照片
            pictureList.addAll(getLuxuryAlbum(mProfileBean));
            pictureList.addAll(getPrivateAlbum(mProfileBean));  //私人照片
        }
        return pictureList;
    }

    /**
     * Returns a new list, so adding to it or removing from it leaves the profile's own list as it
     * was.
     */
    public List<PictureBean> getPublicAlbum(final UserProfileBean mProfileBean) {
        List<PictureBean> publicAlbum = new ArrayList<PictureBean>();
        if (mProfileBean != null) {
            if (mProfileBean.getPictures() != null && mProfileBean.getPictures().size() > 0) {
                publicAlbum.addAll(mProfileBean.getPictures());
            }
        }
        return publicAlbum;
    }

    public List<PictureBean> getLuxuryAlbum(final UserProfileBean mProfileBean) {
        List<PictureBean> publicAlbum = new ArrayList<PictureBean>();
        // The ternary gives the size of the "9" list only when the app_support_luxury_show flag is
        // true and both the map and its entry exist, and 0 otherwise. A result of 0 or less
        // returns the empty list. For example, with the flag false the value is 0, and no luxury
        // pictures are returned even if the map has some.
        if (mProfileBean == null
                || (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && mProfileBean.getExtra_pictures() != null && mProfileBean
                .getExtra_pictures().get("9") != null ? mProfileBean
                .getExtra_pictures().get("9").size() : 0) <= 0) {
            return publicAlbum;
        } else {
            List<PictureBean> albumList = mProfileBean.getExtra_pictures().get("9");
            if (albumList != null && albumList.size() > 0) {
                publicAlbum.addAll(albumList);
            }
        }
        return publicAlbum;
    }


    public List<PictureBean> getPrivateAlbum(final UserProfileBean mProfileBean) {
        List<PictureBean> privateAlbum = new ArrayList<PictureBean>();
        if (mProfileBean != null) {
            if (mProfileBean.getPrivate_pictures() != null && mProfileBean.getPrivate_pictures().size() > 0) {
                privateAlbum.addAll(mProfileBean.getPrivate_pictures());
            }
        }
        return privateAlbum;
    }
}
