package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.profile.activity.aquarius.AddPhotoActivityAquarius;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * The album screen of the own profile: the public, private or luxury album ("photo_type" 0, 1,
 * 2) in a grid whose first cell adds a photo; photos can be reordered and deleted. The screen is
 * the one of AddPhotoActivityAquarius (whose grid adapter is the same as AddPhotoAlbumAdapter),
 * on the "activity_add_photo" layout.
 */
@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivity extends AddPhotoActivityAquarius {
}
