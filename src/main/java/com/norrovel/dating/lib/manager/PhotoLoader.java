/*
 * Sets avatars and pictures into Fresco drawee views, choosing between a fixed drawable, a
 * gender-based placeholder and a network request. The setUserAvatar and setMyAvatar overloads fill
 * in defaults and funnel into setUserAvatarWithTag or setDefaultAvatar. These pick a placeholder
 * through the getPlaceHolderAvatar family, which asks MustacheManager's gender rules, and then
 * configure the view's hierarchy. For a network request the url passes through getUrl to gain a
 * density-scaled w parameter, and an ImageRequest with resize options goes into a controller built
 * with the view's old controller. All members are static and several setups share one silver
 * background drawable; the hierarchy is set on the view before the URI or controller.
 */
package com.norrovel.dating.lib.manager;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.LinkedList;

/**
 * Fresco获取图片的封装类，不要直接使用Fresco中的方法获取图片
 */
public class PhotoLoader {

    /**
     * Size constants passed as sizeOfPX or w below; getUrl multiplies them by screen density for
     * the url, while ResizeOptions receive them unscaled.
     */
    public static final int PX_60 = 60;
    public static final int PX_100 = 100;
    public static final int PX_150 = 150;
    public static final int PX_200 = 200;
    public static final int PX_300 = 300;
    public static final int PX_400 = 400;
    public static final int PX_500 = 500;
    /**
     * One ColorDrawable instance, created when the class loads, shared as background by the
     * hierarchies that several methods below configure.
     */
    private static ColorDrawable backgroundDrawable = new ColorDrawable(ViewUtils.getColor(R.color.silver));

    /**
     * Returns an empty string for a null url instead of appending to it; any w already present is
     * not replaced, and a second one is appended.
     */
    public static String getUrl(String url, int width) {
        if (url == null) {
            return "";
        }
        // the requested width is scaled by the screen density and appended as the "w" query parameter
        width = (int) (width * ScreenUtils.getDensity(App.getInstance()));
        // Example: width 100 on density 2.5 becomes 250, so a url without '?' gains "?w=250" and
        // one with a query gains "&w=250"; the int cast truncates, so 33 on density 1.5 gives 49.
        if (url.contains("?")) {
            url += "&w=" + width;
        } else {
            url += "?w=" + width;
        }
        return url;
    }

    /**
     * Form with isMale false, so only the gender string decides.
     */
    public static int getPlaceHolderAvatar(String gender, int sizeOfPX){
        return getPlaceHolderAvatar(gender, false, sizeOfPX);
    }
    /**
     * Placeholder chooser used where no circle rounding applies. isMale true or an empty gender
     * gives svg_hide_profile; otherwise MustacheManager's male, female and couple tests pick
     * svg_man, svg_woman or svg_couple, and a gender matching none keeps svg_man. sizeOfPX plays
     * no part in the choice.
     */
    public static int getPlaceHolderAvatar(String gender, boolean isMale, int sizeOfPX) {
        int placeHolder = R.drawable.svg_man;
        MustacheManager instance = MustacheManager.getInstance();
        if (isMale || TextUtils.isEmpty(gender)){
            placeHolder = R.drawable.svg_hide_profile;
        } else {
            if (instance.getGender().isMale(gender)) {
                placeHolder = R.drawable.svg_man;
            } else if (instance.getGender().isFemale(gender)) {
                placeHolder = R.drawable.svg_woman;
            } else if (instance.getGender().isCouple(gender)) {
                placeHolder = R.drawable.svg_couple;
            }
        }
        return placeHolder;
    }

    public static int getCircelPlaceHolderAvatar(String gender, int sizeOfPX){
        return getCircelPlaceHolderAvatar(gender, false, sizeOfPX);
    }
    /**
     * Circle placeholder chooser. When the app_icon_support_svg bool resource is false it returns
     * getPlaceHolderAvatarWithoutSVG's result instead. isMale true gives svg_hide_profile_circel;
     * unlike getPlaceHolderAvatar there is no empty-gender test, so an empty gender goes through
     * the gender checks and, if none match, stays svg_man_circel.
     */
    public static int getCircelPlaceHolderAvatar(String gender, boolean isMale, int sizeOfPX) {
        if (!ViewUtils.getBoolean(R.bool.app_icon_support_svg)){
            return getPlaceHolderAvatarWithoutSVG(gender, isMale, sizeOfPX);
        }
        int placeHolderAvatarID = R.drawable.svg_man_circel;
        MustacheManager instance = MustacheManager.getInstance();
        if (isMale) {
            placeHolderAvatarID = R.drawable.svg_hide_profile_circel;
        } else if (instance.getGender().isMale(gender)) {
            placeHolderAvatarID = R.drawable.svg_man_circel;
        } else if (instance.getGender().isFemale(gender))
            placeHolderAvatarID = R.drawable.svg_woman_circel;
        else if (instance.getGender().isCouple(gender)) {
            placeHolderAvatarID = R.drawable.svg_couple_circel;
        }
        return placeHolderAvatarID;
    }

    /**
     * Non-SVG chooser: isMale true gives main_avartar_failed, then male, female and couple map to
     * their main_avartar drawables, and an unmatched gender keeps main_avartar_male. An empty
     * gender is not singled out here, unlike in the RoundingParams setDefaultAvatar.
     */
    public static int getPlaceHolderAvatarWithoutSVG(String g, boolean isMale, int sizeOfPX){
        int drawableID = R.drawable.main_avartar_male;
        MustacheManager instance = MustacheManager.getInstance();
        if (isMale){
            drawableID = R.drawable.main_avartar_failed;
        } else if (instance.getGender().isMale(g)) {
            drawableID = R.drawable.main_avartar_male;
        } else if (instance.getGender().isFemale(g)) {
            drawableID = R.drawable.main_avartar_female;
        } else if (instance.getGender().isCouple(g)) {
            drawableID = R.drawable.main_avartar_couple;
        }
        return drawableID;
    }

    /**
     * Default form: circle chooser at PX_100 with isMale false.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender) {
        setDefaultAvatar(draweeView, gender, true, PX_100);
    }

    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean needRound) {
        setDefaultAvatar(draweeView, gender, true, needRound, PX_100);
    }

    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean needSVG, int sizeOfPX) {
        setDefaultAvatar(draweeView, gender, needSVG, false, sizeOfPX);
    }

    /**
     * Shows only a placeholder and starts no network image. With needSVG the circle chooser is
     * used, the view's rounding is forced to a circle and the drawable is also set directly on the
     * view; without it the plain chooser is used over the silver background and the view's URI is
     * reset. sizeOfPX only reaches the choosers.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, boolean needSVG, boolean isMale, int sizeOfPX) {
        int image;
        if (needSVG) {
            image = getCircelPlaceHolderAvatar(gender, isMale, sizeOfPX);
        } else {
            image = getPlaceHolderAvatar(gender, isMale, sizeOfPX);
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (needSVG) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // The existing params object is reused so its other settings survive;
            // setRoundingParams is called only when it was not already a circle.
            if (!roundingParams.getRoundAsCircle()) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
            }
            hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, isMale, sizeOfPX));
            draweeView.setImageResource(getCircelPlaceHolderAvatar(gender, isMale, sizeOfPX));
            draweeView.setHierarchy(hierarchy);
        } else {
            // The placeholder gets CENTER_CROP to match the actual-image scale type set above.
            hierarchy.setBackgroundImage(backgroundDrawable);
            hierarchy.setPlaceholderImage(image, ScalingUtils.ScaleType.CENTER_CROP);
            draweeView.setHierarchy(hierarchy);
            draweeView.setImageURI(Uri.parse(""));
        }
    }

    public static void setImage(SimpleDraweeView simpleDraweeView, int source, RoundingParams roundingParams) {
        int with = simpleDraweeView.getHeight();
        int height = simpleDraweeView.getWidth();
        with = with == 0 ? 100 : with;
        height = height == 0 ? 100 : height;
        // setImageURI starts a request for the resource, which the controller built below with
        // setOldController then replaces, adding tap-to-retry and resize options.
        simpleDraweeView.setImageURI(Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + source));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + source))
                .setResizeOptions(new ResizeOptions(with, height)).build();
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        simpleDraweeView.setHierarchy(hierarchy);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController()).build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
    }

    /**
     * Shows the avatar of the user held by App.getUser_2(); this form rounds and uses SVG
     * placeholders.
     */
    public static void setMyAvatar(SimpleDraweeView simpleDraweeView) {
        setMyAvatar(simpleDraweeView, null, true, true);
    }

    public static void setMyAvatar(SimpleDraweeView simpleDraweeView, boolean isRound) {
        setMyAvatar(simpleDraweeView, null, isRound, true);
    }

    public static void setMyAvatar(SimpleDraweeView simpleDraweeView, String tag, boolean isRound, boolean needSVG) {
        setMyAvatar(simpleDraweeView, tag, isRound, needSVG, -1);
    }

    /**
     * placeholderImage -1 means choose by gender; any other id becomes the placeholder, but only
     * when isRound is true. With a usable own url, placeholder and failure drawables are set and
     * the url with a w for PX_100 is loaded; otherwise a gender default is shown.
     */
    public static void setMyAvatar(SimpleDraweeView simpleDraweeView, String tag, boolean isRound, boolean needSVG, int placeholderImage) {
        // The tag is stored under R.id.pic_tag only when non-empty, so a null or empty tag leaves
        // any earlier one on the view.
        if (!TextUtils.isEmpty(tag)) {
            simpleDraweeView.setTag(R.id.pic_tag, tag);
        }
        String myUrl = getMyAvatarUrl();
        // A url that URLUtil does not accept goes to the default avatar instead of a request.
        if (!TextUtils.isEmpty(myUrl) && URLUtil.isValidUrl(myUrl)) {
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            hierarchy.setBackgroundImage(backgroundDrawable);
            // This plain placeholder is replaced below when isRound is true.
            hierarchy.setPlaceholderImage(getPlaceHolderAvatar(App.getUser_2().getGender(), PX_100));
            if (needSVG) {
                hierarchy.setFailureImage(R.drawable.svg_man);
            } else {
                hierarchy.setFailureImage(getPlaceHolderAvatarWithoutSVG(App.getUser_2().getGender(), false, PX_100));
            }
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // With isRound false the hierarchy's rounding is left as it was, so a view made
            // circular earlier stays circular.
            if (isRound) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                if (placeholderImage == -1){
                    if (needSVG) {
                        hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(App.getUser_2().getGender(), PX_100));
                    } else {
                        hierarchy.setPlaceholderImage(getPlaceHolderAvatarWithoutSVG(App.getUser_2().getGender(), false, PX_100));
                    }
                } else {
                    hierarchy.setPlaceholderImage(placeholderImage);
                }
            }
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setImageURI(PhotoLoader.getUrl(myUrl, PX_100));
        } else {
            if (needSVG) {
                // This four-argument overload receives isRound as its needSVG, so a round request
                // gets the circle chooser and circle rounding while a non-round one gets the plain
                // chooser, both at PX_100.
                setDefaultAvatar(simpleDraweeView, App.getUser_2().getGender(), isRound, PX_100);
            } else {
                // The non-SVG fallback always rounds as a circle, through a fresh params object,
                // whatever isRound says.
                setDefaultAvatar(simpleDraweeView, App.getUser_2().getGender(), getRoundingParams(), false, PX_100);
            }
        }
    }

    /**
     * Returns a new circle params object on each call, so a caller can change it without affecting
     * others.
     */
    public static RoundingParams getRoundingParams(){
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * Only the first picture of the user's profile counts. Returns null when the list is null or
     * empty, or when the first bean is null, has a null picture or is marked deleted; otherwise
     * its icon, or its picture when the icon is empty. Example: icon "" with a picture set gives
     * the picture.
     */
    public static String getMyAvatarUrl() {
        LinkedList<PictureBean> beans = App.getUser_2().getComplete_profile_info().getPictures();
        String icon = null;
        if (beans != null && beans.size() >= 1) {
            PictureBean bean = beans.get(0);
            if (bean != null && bean.getPicture() != null && !bean.isDeleted()) {
                icon = bean.getIcon();
                if (TextUtils.isEmpty(icon)) {
                    icon = bean.getPicture();
                }
            }
        }
        return icon;
    }

    /**
     * url-based forms: size 0 becomes PX_100 downstream, and the tag "" matches none of the
     * special tags.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, String url) {
        setUserAvatarWithTag(draweeView, gender, url, 0, true, "", false);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, String url, boolean isRound) {
        setUserAvatarWithTag(draweeView, gender, url, 0, true, "", false, isRound);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, String url, boolean isRound,boolean isMale) {
        setUserAvatarWithTag(draweeView, gender, url, 0, isMale, "", false, isRound);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, String url, String tag) {
        setUserAvatarWithTag(draweeView, gender, url, 0, true, tag, false);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, String url, String tag, boolean isRound) {
        setUserAvatarWithTag(draweeView, gender, url, 0, true, tag, false, isRound);
    }

    /**
     * Form with an explicit size; rounding on, no filter.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, int sizeOfPX, String url) {
        setUserAvatarWithTag(draweeView, gender, url, sizeOfPX, true, "", false);
    }

    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, boolean needRound, String tag, boolean needFilter) {
        setUserAvatarWithTag(draweeView, gender, url, sizeOfPX, needRound, tag, needFilter, false);
    }

    /**
     * Main boolean-rounding loader. Order of choice: a null view does nothing; the tags "support",
     * "LiveSupport" and "MMCounselor", compared ignoring case, show a fixed drawable even with a
     * valid url; an empty or invalid url, or isMale true, shows the gender default; anything else
     * builds a network request.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, boolean needRound, String tag, boolean needFilter, boolean isMale, ControllerListener controllerListener) {
        if (draweeView == null) {
            return;
        }
        // Zero or negative sizes become PX_100 before any branch uses them.
        if (sizeOfPX <= 0) {
            sizeOfPX = PX_100;
        }

        if ("support".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.support_avatar);
        } else if ("LiveSupport".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.livesupport_avatar);
        } else if ("MMCounselor".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.mm_counselor_avatar);
        } else if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url) || isMale) {
            setDefaultAvatar(draweeView, gender, needRound, isMale, sizeOfPX);
        } else {
            if (sizeOfPX < 1) {
                sizeOfPX = PX_100;
            }
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();

            hierarchy.setBackgroundImage(backgroundDrawable);

            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Set for the non-round case; the needRound branch below swaps in the circle
            // placeholder.
            hierarchy.setPlaceholderImage(getPlaceHolderAvatar(gender, sizeOfPX), ScalingUtils.ScaleType.CENTER_CROP);
            // The url's w is density-scaled by getUrl while the resize options use sizeOfPX as is:
            // on density 3 with size 100 the url asks for w=300 and decoding is resized toward
            // 100×100.
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PhotoLoader.getUrl(url, sizeOfPX)))
                    .setResizeOptions(new ResizeOptions(sizeOfPX, sizeOfPX));
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // Without needRound the hierarchy's existing rounding stays, so a circle set earlier
            // remains.
            if (needRound) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, sizeOfPX), ScalingUtils.ScaleType.CENTER_CROP);
            }
            // Set before the controller so the new request draws into the updated placeholder,
            // background and rounding.
            draweeView.setHierarchy(hierarchy);
            // The filtered path adds BitmapUtil's black-white postprocessor and attaches no
            // controllerListener; only the unfiltered path below passes the listener on.
            if (needFilter) {
                builder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                ImageRequest request = builder.build();
                // setOldController lets Fresco reuse the view's current controller, and
                // tap-to-retry lets a failed load restart when the view is tapped.
                PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController()).build();
                draweeView.setController(draweeController);
            } else {
                ImageRequest request = builder.build();
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController());
                DraweeController build = controller.setControllerListener(controllerListener).build();
                draweeView.setController(build);
            }
        }
    }
    /**
     * Same loader with no controller listener.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, boolean needRound, String tag, boolean needFilter, boolean isMale) {
        setUserAvatarWithTag(draweeView, gender, url, sizeOfPX, needRound, tag, needFilter, isMale, null);
    }

    /**
     * RoundingParams form with needSVG defaulting to true.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, RoundingParams roundingParams, String tag, boolean needFilter, boolean isMale) {
        setUserAvatarWithTag(draweeView, gender, url, sizeOfPX, roundingParams, tag, needFilter, isMale, true);
    }

    /**
     * URL choice by size: at PX_300 or above the picture is preferred with the icon as fallback;
     * below it the icon is preferred, falling back to the picture with a w for PX_60. Example:
     * size 200 with only a picture gives that picture with w=60×density; size 300 with both gives
     * the picture. A null bean leaves url null, which leads to the gender default.
     */
    public static void setUserAvatar(final SimpleDraweeView draweeView, String gender, PictureBean bean, int size, boolean isRound, boolean needFilter, boolean isMale, boolean needSVG) {
        String url = null;
        if (size >= PX_300) {
            if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
                url = bean.getPicture();
            } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
                url = bean.getIcon();
            }
        } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
            url = bean.getIcon();
        } else if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
            url = PhotoLoader.getUrl(bean.getPicture(), PX_60);
        }
        // The view's existing params are changed in place; setRoundAsCircle returns that same
        // object, which is passed straight on.
        RoundingParams roundingParams = draweeView.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        setUserAvatarWithTag(draweeView, gender, url, size, roundingParams.setRoundAsCircle(isRound), "", needFilter, isMale, needSVG);
    }

    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, RoundingParams roundingParams, String tag, boolean needFilter, boolean isMale, boolean needSVG) {
        setUserAvatarWithTag(draweeView, gender, url, sizeOfPX, roundingParams, tag, needFilter, isMale, needSVG, null);
    }

    /**
     * RoundingParams-based loader with the same tag and url rules as the boolean one. Roundness
     * comes from roundingParams.getRoundAsCircle, with null counting as not round; needSVG picks
     * between the SVG choosers and getPlaceHolderAvatarWithoutSVG; on the network path the given
     * params are applied to the hierarchy as passed, null included.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView draweeView, String gender, String url, int sizeOfPX, RoundingParams roundingParams, String tag, boolean needFilter, boolean isMale, boolean needSVG, ControllerListener controllerListener) {
        if (draweeView == null) {
            return;
        }
        if (sizeOfPX <= 0) {
            sizeOfPX = PX_100;
        }
        if ("support".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.support_avatar);
        } else if ("LiveSupport".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.livesupport_avatar);
        } else if ("MMCounselor".equalsIgnoreCase(tag)) {
            draweeView.setImageResource(R.drawable.mm_counselor_avatar);
        } else if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url) || isMale) {
            boolean needRound = false;
            if (roundingParams != null) {
                needRound = roundingParams.getRoundAsCircle();
            }
            // With needSVG the boolean setDefaultAvatar takes needRound as its needSVG flag;
            // without it the RoundingParams overload shows a non-SVG drawable with exactly the
            // caller's rounding.
            if (needSVG) {
                setDefaultAvatar(draweeView, gender, needRound, isMale, sizeOfPX);
            } else {
                setDefaultAvatar(draweeView, gender, roundingParams, isMale, sizeOfPX);
            }
        } else {
            if (sizeOfPX < 1) {
                sizeOfPX = PX_100;
            }
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setBackgroundImage(backgroundDrawable);

            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Placeholder choice: round with SVG uses the circle chooser, not round with SVG the
            // plain chooser, and without SVG getPlaceHolderAvatarWithoutSVG either way.
            if (roundingParams != null && roundingParams.getRoundAsCircle()) {
                hierarchy.setPlaceholderImage(needSVG ? getCircelPlaceHolderAvatar(gender, sizeOfPX) : getPlaceHolderAvatarWithoutSVG(gender, isMale, sizeOfPX), ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                hierarchy.setPlaceholderImage(needSVG ? getPlaceHolderAvatar(gender, sizeOfPX) : getPlaceHolderAvatarWithoutSVG(gender, isMale, sizeOfPX), ScalingUtils.ScaleType.CENTER_CROP);
            }

            // As in the boolean loader, the url's w is density-scaled and the resize options are
            // not.
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PhotoLoader.getUrl(url, sizeOfPX)))
                    .setResizeOptions(new ResizeOptions(sizeOfPX, sizeOfPX));
            draweeView.setHierarchy(hierarchy);
            // As above, the filtered path leaves controllerListener out.
            if (needFilter) {
                builder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                ImageRequest request = builder.build();
                PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController()).build();
                draweeView.setController(draweeController);
            } else {

                ImageRequest request = builder.build();
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setOldController(draweeView.getController());
                DraweeController build = controller.setControllerListener(controllerListener).build();
                draweeView.setController(build);
            }
        }
    }

    /**
     * Non-SVG default avatar with the caller's rounding. isMale true or an empty gender gives
     * main_avartar_failed; otherwise gender picks male, female or couple, and an unmatched gender
     * stays male. The drawable is set both as placeholder and directly on the view.
     */
    public static void setDefaultAvatar(SimpleDraweeView draweeView, String gender, RoundingParams roundingParams,boolean isMale, int sizeOfPX) {

        int image = R.drawable.main_avartar_male;
        MustacheManager instance = MustacheManager.getInstance();
        if (isMale || TextUtils.isEmpty(gender)){
            image = R.drawable.main_avartar_failed;
        } else {
            if (instance.getGender().isMale(gender)) {
                image = R.drawable.main_avartar_male;
            } else if (instance.getGender().isFemale(gender)) {
                image = R.drawable.main_avartar_female;
            } else if (instance.getGender().isCouple(gender)) {
                image = R.drawable.main_avartar_couple;
            }
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        hierarchy.setPlaceholderImage(image);
        draweeView.setImageResource(image);
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(Uri.parse(""));
    }

    /**
     * Bean forms default to size 0, below PX_300, so the icon is preferred; this one rounds.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean) {
        setUserAvatar(draweeView, gender, bean, 0, true);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean, boolean isRound) {
        setUserAvatar(draweeView, gender, bean, 0, isRound);
    }

    /**
     * isMale reaches the loader's isMale, which forces the default avatar whatever the bean holds.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender,boolean isMale, PictureBean bean) {
        setUserAvatar(draweeView, gender, bean, 0, true, false,isMale);
    }
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender,boolean isMale, PictureBean bean,boolean isRound) {
        setUserAvatar(draweeView, gender, bean, 0, isRound, false,isMale);
    }
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean, int size, boolean isRound) {
        setUserAvatar(draweeView, gender, bean, size, isRound, false);
    }

    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean, int size, boolean isRound, boolean needFilter) {
        setUserAvatar(draweeView, gender, bean, size, isRound, needFilter, false);
    }

    /**
     * Same size rule as the needSVG form above, but rounding is a boolean and the boolean loader
     * is used, so placeholders come from the SVG-side choosers.
     */
    public static void setUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean, int size, boolean isRound, boolean needFilter, boolean isMale) {
        String url = null;
        if (size >= PX_300) {
            if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
                url = bean.getPicture();
            } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
                url = bean.getIcon();
            }
        } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
            url = bean.getIcon();
        } else if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
            url = PhotoLoader.getUrl(bean.getPicture(), PX_60);
        }
        setUserAvatarWithTag(draweeView, gender, url, size, isRound, "", needFilter, isMale);
    }

    /**
     * Prefers the full picture whatever the size, falling back to the icon; always rounded.
     */
    public static void setBigUserAvatar(SimpleDraweeView draweeView, String gender, PictureBean bean, int size) {
        String url = null;
        if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
            url = bean.getPicture();
        } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
            url = bean.getIcon();
        }
        setUserAvatarWithTag(draweeView, gender, url, size, true, "", false);
    }

    /**
     * Small crop at PX_100 with no listener, so setCropPicture takes its setImageURI path.
     */
    public static void setCropPictureSmall(SimpleDraweeView draweeView, String url, Drawable placeholer) {
        setCropPicture(draweeView, url, PX_100, null, placeholer);
    }

    /**
     * Prefers the picture, then the icon, and loads at PX_400.
     */
    public static void setCropPictureMedium(SimpleDraweeView draweeView, PictureBean bean, Drawable placeholer) {

        String url = null;
        if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
            url = bean.getPicture();
        } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
            url = bean.getIcon();
        }
        setCropPicture(draweeView, url, PX_400, null, placeholer);
    }

    /**
     * As the medium crop, but through setCropRoundPicture, which rounds corners instead of drawing
     * a circle.
     */
    public static void setCropRoundPictureMedium(SimpleDraweeView draweeView, PictureBean bean, Drawable placeholer) {
        String url = null;
        if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
            url = bean.getPicture();
        } else if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
            url = bean.getIcon();
        }
        setCropRoundPicture(draweeView, url, PX_400, null, placeholer);
    }

    /**
     * Empty url: only the view's background is set to the placeholder before returning, leaving
     * hierarchy and controller unchanged. With a listener, a controller with w×w resize options is
     * built; without one, setImageURI loads the w-suffixed url with no resize options.
     */
    public static void setCropPicture(SimpleDraweeView draweeView, String url, Integer w, BaseControllerListener baseControllerListener, Drawable placeholer) {
        // A null placeholder falls back to a drawable for the userprofiel_head_background colour.
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(url)) {
            draweeView.setBackgroundDrawable(placeholer);
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(placeholer);
        hierarchy.setFailureImage(placeholer);
        hierarchy.setBackgroundImage(backgroundDrawable);
        draweeView.setHierarchy(hierarchy);

        if (baseControllerListener != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PhotoLoader.getUrl(url, w)))
                    .setResizeOptions(new ResizeOptions(w, w)).build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setControllerListener(baseControllerListener)
                    .setTapToRetryEnabled(true).setOldController(draweeView.getController()).setImageRequest(request)
                    .build();
            draweeView.setController(draweeController);
        } else {
            draweeView.setImageURI(PhotoLoader.getUrl(url, w));
        }
    }

    /**
     * Loads the url unchanged, with no w parameter, resized to the view's size. If the view has no
     * hierarchy, one is built with placeholder, failure and silver background; an existing one
     * gets only placeholder and failure and keeps its background. A null or empty url sets the
     * background and returns.
     */
    public static void setOriginPicture(SimpleDraweeView draweeView, String url, Drawable placeholer) {
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.transparent);
        }
        if (url == null || "".equals(url)) {
            draweeView.setBackgroundDrawable(placeholer);
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources()).setPlaceholderImage(placeholer).setFailureImage(placeholer).setBackground(backgroundDrawable).build();
        } else {
            hierarchy.setPlaceholderImage(placeholer);
            hierarchy.setFailureImage(placeholer);
        }
        draweeView.setHierarchy(hierarchy);
        // with holds the view's height and height its width, so ResizeOptions receives width then
        // height; a side of 0 becomes 500, e.g. 0 wide by 720 high gives 500 by 720.
        int with = draweeView.getHeight();
        int height = draweeView.getWidth();
        with = with == 0 ? PX_500 : with;
        height = height == 0 ? PX_500 : height;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(height, with)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Loads the full image with no resize or w parameter and, once it arrives, sets the view's
     * aspect ratio to its width over height so the view takes the picture's shape. On failure the
     * aspect ratio is left as it was. The listener's draweeView field is also pointed at this
     * view.
     */
    public static void setOriginPictureUnfixedSize(SimpleDraweeView draweeView, String url, Drawable placeholer) {
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.transparent);
        }
        if (url == null || "".equals(url)) {
            draweeView.setBackgroundDrawable(placeholer);
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources()).setPlaceholderImage(placeholer).setFailureImage(placeholer).setBackground(backgroundDrawable).build();
        } else {
            hierarchy.setPlaceholderImage(placeholer);
            hierarchy.setFailureImage(placeholer);
        }
        draweeView.setHierarchy(hierarchy);

        // adapts the view's aspect ratio to the loaded image
        ImageLoadListener listener = new ImageLoadListener() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Float division, e.g. a 1200 by 800 image gives 1.5.
                draweeView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
            }

            @Override
            public void onFailure(String s, Throwable throwable) {

            }
        };
        listener.draweeView = draweeView;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener)
                .setImageRequest(request).setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Same steps as setOriginPicture for a ZoomableDraweeView: url unchanged, resize to the
     * measured size or 500 per side, and the placeholder also used as the failure image.
     */
    public static void setOriginBigPicture(ZoomableDraweeView draweeView, String url, Drawable placeholer) {
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.transparent);
        }
        if (url == null || "".equals(url)) {
            draweeView.setBackgroundDrawable(placeholer);
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources()).setPlaceholderImage(placeholer).setFailureImage(placeholer).setBackground(backgroundDrawable).build();
        } else {
            hierarchy.setPlaceholderImage(placeholer);
            hierarchy.setFailureImage(placeholer);
        }
        draweeView.setHierarchy(hierarchy);
        int with = draweeView.getHeight();
        int height = draweeView.getWidth();
        with = with == 0 ? PX_500 : with;
        height = height == 0 ? PX_500 : height;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(height, with)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Fixed-size zoomable load: the url gets a w for PX_500, decoding is resized to 500×500, and
     * the failure image is image_crack_in_details, center-cropped. The placeholder goes only to
     * the view background when the url is empty.
     */
    public static void setOriginPicture(ZoomableDraweeView draweeView, String url, Drawable placeholer) {
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.transparent);
        }
        if (TextUtils.isEmpty(url)) {
            draweeView.setBackground(placeholer);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PhotoLoader.getUrl(url, PX_500)))
                .setResizeOptions(new ResizeOptions(PX_500, PX_500)).build();
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setFailureImage(R.drawable.image_crack_in_details, ScalingUtils.ScaleType.CENTER_CROP);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setTapToRetryEnabled(true)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controller);
    }

    /**
     * Like setCropPicture but with corners rounded to radius 10 and always building a controller,
     * so the resize options apply with or without a listener. The silver background is not applied
     * here, and an empty url sets the view's background only.
     */
    private static void setCropRoundPicture(SimpleDraweeView draweeView, String url, Integer w, BaseControllerListener baseControllerListener, Drawable placeholer) {
        if (placeholer == null) {
            placeholer = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(url)) {
            draweeView.setBackground(placeholer);
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setPlaceholderImage(placeholer);
        hierarchy.setFailureImage(placeholer);
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(10));

        draweeView.setHierarchy(hierarchy);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(PhotoLoader.getUrl(url, w)))
                .setResizeOptions(new ResizeOptions(w, w)).build();
        DraweeController controller = null;
        if (baseControllerListener != null) {
            controller = Fresco.newDraweeControllerBuilder().setControllerListener(baseControllerListener)
                    .setTapToRetryEnabled(true).setOldController(draweeView.getController()).setImageRequest(request)
                    .build();
        } else {
            controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
                    .setOldController(draweeView.getController()).setImageRequest(request)
                    .build();
        }
        draweeView.setController(controller);
    }

}
