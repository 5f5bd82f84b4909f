/*
 * Forces a moments filter's gender to the user's match gender when the can_click_seek flag is
 * false. When the flag is true, the filter's own gender is left as the user chose it.
 */
package com.norrovel.dating.moments.utils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

/**
 * gender两种情况，点击和不点击，点击是用户自己选择，不点击是app的开关
 */
public class MomentsCantSeekUtils {
	public static void setSeekFilter(MomentsFilterBean filter) {
		if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
			filter.gender = App.getUser_2().getMatch_gender();
		}
	}
}
