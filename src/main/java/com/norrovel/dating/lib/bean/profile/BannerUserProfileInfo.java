package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The user shown on a notice banner (who viewed, liked or favourited me).
 */
public class BannerUserProfileInfo implements Serializable {
}
