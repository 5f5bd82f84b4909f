package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.view.CustomTextWidthColorBar;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * A class for the view util.
 */
public class ViewUtils implements TypefaceConfig {

    /**
     * Shared by every caller of isFastClick, so a tap on one view can make a tap on another view
     * within 400 ms count as fast.
     */
    private static long lastClickTime;

    /**
     * check whether it is a fast click.
     *
     * @return the boolean of fast click.
     */
    public static synchronized boolean isFastClick() {
        // Wall-clock time is used, so a clock change can shift the window.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of exactly 0 or a negative gap, as after the system clock moves back, is not
        // treated as fast and resets the stored time.
        if (timeD < 400 && timeD > 0) {
            return true;
        }
        // Only accepted clicks move the window, so repeated rapid taps stay rejected until 400 ms
        // pass since the last accepted one.
        lastClickTime = time;
        return false;
    }

    /**
     * find the view by the id in the view.
     *
     * @param v     the parent view.
     * @param resId the id of the view.
     * @param <T>   the type of the view.
     * @return the view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(Activity v, int resId) {
        return (T) v.findViewById(resId);
    }

    /**
     * find the view by the id in the view.
     *
     * @param v     the parent view.
     * @param resId the id of the view.
     * @param <T>   the type of the view.
     * @return the view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(View v, int resId) {
        return (T) v.findViewById(resId);
    }

    /**
     * adjust the specify image view.
     *
     * @param context the context instance.
     * @param picW    the image width.
     * @param picH    the image height.
     * @param view    the image view.
     * @param margin  the margin.
     */
    public static void adjustImageWidth2Height(Context context, int picW,
                                               int picH, View view, float margin) {

        // The view height is capped at the screen height minus 150 dp.
        int maxHeight = ScreenUtils.getScreenHeight(context)
                - ScreenUtils.dip2px(context, 150);

        // A zero width falls back to the view width, so the division below never divides by zero;
        // a negative width is not guarded.
        if (picW == 0) {
            picW = ScreenUtils.getScreenWidth(context)
                    - ScreenUtils.dip2px(context, margin);
        }
        // A zero height falls back to maxHeight, giving a tall view that the clamp below then
        // caps.
        if (picH == 0) {
            picH = maxHeight;
        }
        int tempHeightPic = (maxHeight < picH) ? maxHeight : picH;

        // The view must already have layout params, or this throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context)
                - ScreenUtils.dip2px(context, margin);
        // Keeps the picture's aspect ratio with the clamped height: picW 1000, picH 500 and width
        // 1080 give height 540. Height may be scaled before clamping, so a tall picture can still
        // come out at maxHeight.
        params.height = params.width * tempHeightPic / picW;
        // Guards against the scaled height exceeding the cap when the picture is narrower than the
        // view.
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }
        view.setLayoutParams(params);

    }

    /**
     * adjust the explore blog or moment image view.
     *
     * @param context the context instance.
     * @param picW    the image width.
     * @param picH    the image height.
     * @param url     the image url.
     * @param margin  the margin.
     * @return the layout params.
     */
    public static ViewGroup.LayoutParams adjustMomentAndBlogImageView(Context context, int picW, int picH,
                                                            View view, String url, float margin) {
        // An empty gender means a SimpleDraweeView gets sized but no placeholder is set.
        return adjustMomentAndBlogImageView(context, picW, picH, view, url, margin, "");
    }

    /**
     * adjust the moment image view.
     *
     * @param context the context instance.
     * @param picW    the picW
     * @param picH    the picH
     * @param view    the view
     * @param url     the url
     * @param margin  the margin
     * @param gender  male or female
     * @return the layout params
     */
    public static ViewGroup.LayoutParams adjustMomentAndBlogImageView(Context context, int picW, int picH,
                                                            View view, String url, float margin, String gender) {
        final int maxHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.dip2px(context, 150);

        if (picW == 0) {
            picW = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margin);
        }
        if (picH == 0) {
            picH = maxHeight;
        }

        final int tempHeightPic = (maxHeight < picH) ? maxHeight : picH;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margin);
        params.height = params.width * tempHeightPic / picW;
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        view.setLayoutParams(params);
        // Checks ImageView first; since SimpleDraweeView is itself an ImageView, a drawee with a
        // non-empty url is loaded through BitmapUtils and skips the gender branch.
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(imageView, url);
        } else if (view instanceof SimpleDraweeView && !TextUtils.isEmpty(gender)) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Stays 0 when the gender is none of male, female or couple.
            int pic = 0;
            MustacheManager mustacheManager = MustacheManager.getInstance();
            if (mustacheManager.getGender().isMale(gender)) {
                pic = R.drawable.svg_man_certifed;
            } else if (mustacheManager.getGender().isFemale(gender)) {
                pic = R.drawable.svg_woman_certifed;
            } else if (mustacheManager.getGender().isCouple(gender)) {
                pic = R.drawable.svg_couple_certifed;
            }

            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if (pic != 0) {
                hierarchy.setPlaceholderImage(pic);
            }
            simpleDraweeView.setHierarchy(hierarchy);
            // An empty URI leaves only the placeholder showing.
            simpleDraweeView.setImageURI(Uri.parse(""));
        }

        return params;
    }

    /**
     * bind the image by the url.
     *
     * @param context the context instance.
     * @param view    the image view.
     * @param url     the url.
     * @param width   the width.
     * @param height  the height.
     */
    public static void BindImageByURL(Context context, ImageView view,
                                      String url, int width, int height) {
        // Throws a ClassCastException unless the view sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(layoutParams);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(view, url);
    }

    /**
     * register double click listener.
     *
     * @param v                   the view which you want register
     * @param doubleClickListener the double click listener
     */
    public static void registerDoubleClickListener(final View v, final OnDoubleClickListener doubleClickListener) {
        if (doubleClickListener == null || v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {

            // A second tap within 200 ms of the first counts as a double click.
            private static final int DOUBLE_CLICK_TIME = 200;
            private boolean waitDouble = true;

            // Fires the single click only if no second tap arrived before the delay ran out, so
            // single clicks are reported 200 ms late.
            private Runnable resetRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!waitDouble) {
                        waitDouble = true;
                        doubleClickListener.OnSingleClick(v);
                    }
                }
            };

            @Override
            public void onClick(View view) {
                if (waitDouble) {
                    waitDouble = false;
                    App.getHandler().postDelayed(resetRunnable, DOUBLE_CLICK_TIME);
                } else {
                    waitDouble = true;
                    // Cancelling the pending runnable keeps a double click from also reporting a
                    // single click.
                    App.getHandler().removeCallbacks(resetRunnable);
                    doubleClickListener.OnDoubleClick(view);
                }
            }
        });
    }

    /**
     * register only double click listener.
     *
     * @param v                   the view which you want register
     * @param doubleClickListener the double click listener
     */
    public static void registerOnlyDoubleClickListener(final View v, final OnDoubleClickListener doubleClickListener) {
        if (doubleClickListener == null || v == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {

            private static final int DOUBLE_CLICK_TIME = 200;
            private boolean waitDouble = true;

            // Only re-arms the first-tap state and reports nothing.
            private Runnable resetRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!waitDouble) {
                        waitDouble = true;
                    }
                }
            };

            @Override
            public void onClick(View view) {
                // Every tap is reported as a single click at once, so a double click yields two
                // single clicks and one double click.
                doubleClickListener.OnSingleClick(view);
                if (waitDouble) {
                    waitDouble = false;
                    App.getHandler().postDelayed(resetRunnable, DOUBLE_CLICK_TIME);
                } else {
                    waitDouble = true;
                    App.getHandler().removeCallbacks(resetRunnable);
                    doubleClickListener.OnDoubleClick(view);
                }
            }
        });
    }


    /**
     * the listener of the double click.
     */
    public interface OnDoubleClickListener {
        /**
         * on the double click.
         *
         * @param v the view which you want register
         */
        void OnDoubleClick(View v);

        /**
         * on the single click
         *
         * @param v the view which you want register
         */
        void OnSingleClick(View v);
    }

    /**
     * set the type face for the text view.
     *
     * @param context the context instance.
     * @param type    the type.
     * @param textView       the text view.
     */
    public static void setTypeface(Context context, int type, TextView textView) {
        // Unknown type values keep the default typeface.
        Typeface typeFace = Typeface.DEFAULT;
        // Types 1 and 7 load the same font. Each asset call builds a new Typeface with no caching.
        if (type == 0) {
            typeFace = Typeface.DEFAULT;
        } else if (type == 1) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Roman.ttf");
        } else if (type == 2) {
            typeFace = Typeface.SANS_SERIF;
        } else if (type == 3) {
            typeFace = Typeface.SERIF;
        } else if (type == 4) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Book.ttf");
        } else if (type == 5) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Light.ttf");
        } else if (type == 6) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Medium.ttf");
        } else if (type == 7) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Roman.ttf");
        } else if (type == 8) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Heavy.ttf");
        }
        textView.setTypeface(typeFace);
    }

    /**
     * set the type face for the button.
     *
     * @param context the context instance.
     * @param type    the type.
     * @param textView       the button view.
     */
    public static void setTypeface(Context context, int type, Button textView) {
        // Unlike the TextView overload, type 8 is not handled here and falls back to the default.
        Typeface typeFace = Typeface.DEFAULT;
        if (type == 0) {
            typeFace = Typeface.DEFAULT;
        } else if (type == 1) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Roman.ttf");
        } else if (type == 2) {
            typeFace = Typeface.SANS_SERIF;
        } else if (type == 3) {
            typeFace = Typeface.SERIF;
        } else if (type == 4) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Book.ttf");
        } else if (type == 5) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Light.ttf");
        } else if (type == 6) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Medium.ttf");
        } else if (type == 7) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + "AvenirLTStd-Roman.ttf");
        }
        textView.setTypeface(typeFace);
    }

    /**
     * get the on indicator page change listener. when the indicator page change,the name of the item will change
     *
     * @param indicatorViewPager the indicator view pager instance
     * @return the on indicator page change listener instance
     */
    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(final IndicatorViewPager indicatorViewPager) {
        return new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = indicatorViewPager.getIndicatorView();
                // The tab item must contain R.id.tvSubTab, or setTextColor throws.
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    View tabItemView = indicator.getItemView(preItem);
                    TextView textView = ViewUtils.findViewById(tabItemView, R.id.tvSubTab);
                    textView.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    View tabItemView = indicator.getItemView(currentItem);
                    TextView textView = ViewUtils.findViewById(tabItemView, R.id.tvSubTab);
                    textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }
            }
        };
    }

    /**
     * get the resource id from the resource name and type
     *
     * @param resName the resource name
     * @param defType the resource type
     * @return the resource id
     */
    public static int getResId(String resName, String defType) {
        // Returns 0 when no resource with that name and type exists.
        return App.getInstance().getResources().getIdentifier(resName, defType, App.getInstance().getPackageName());
    }

    /**
     * set the color bar for the indicator. during you scroll the tabs, a line animator will run under the tab
     *
     * @param indicator the indicator instance
     * @return the color bar instance
     */
    public static ColorBar getColorBar(Indicator indicator) {
        return new CustomTextWidthColorBar(App.getInstance(), indicator, getColor(R.color.text_theme), getDimensionPixelSize(R.dimen.indicator_height));
    }

    /**
     * set the color bar for the indictor
     *
     * @param indicator   the indicator instance
     * @param color       the color int
     * @param indicatorH  the indicator height
     * @return the color bar instance
     */
    public static ColorBar getColorBar(Indicator indicator, int color, int indicatorH) {
        return new CustomTextWidthColorBar(App.getInstance(), indicator, color, indicatorH);
    }

    /**
     * set default selected tab.
     *
     * @param indicatorViewPager the indicator view pager instance
     * @param position           the tab position
     */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int position) {
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View view = indicator.getItemView(position);
            // Looks the text view up twice so that a tab without tvSubTab is skipped.
            if (view != null && ViewUtils.findViewById(view, R.id.tvSubTab) != null)
                ((TextView) ViewUtils
                        .findViewById(view, R.id.tvSubTab))
                        .setTextColor(getColor(R.color.text_theme));
        }
    }

    /**
     * set the tab name
     *
     * @param indicatorViewPager the indicator view pager instance
     * @param position           the tab position
     * @param tabName            the tab name
     */
    public static void setTabText(IndicatorViewPager indicatorViewPager, int position, String tabName) {
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View view = indicator.getItemView(position);
            if (view != null && ViewUtils.findViewById(view, R.id.tvSubTab) != null)
                ((TextView) ViewUtils.findViewById(view, R.id.tvSubTab)).setText(tabName);
        }
    }

    /**
     * set the tab name and set it to the tab position
     *
     * @param indicatorViewPager the indicator view pager instance
     * @param position           the tab position
     * @param stringId           the string id
     */
    public static void setTabText(IndicatorViewPager indicatorViewPager, int position, int stringId) {
        String tabName = ViewUtils.getString(stringId);
        setTabText(indicatorViewPager, position, tabName);
    }

    /**
     * when touching the EditText and it can scroll ,that can cause that you can not scroll the list view or scroll view.
     * That take problem to the UX.When you meet this problem, use this method to help you
     *
     * @param editText the editText
     * @return if it can't scroll, return false otherwise return true
     */
    public static boolean canVerticalScroll(EditText editText) {
        // scrollY is how much the content is scroll from the original position
        int scrollY = editText.getScrollY();
        // the height of the text layout
        int scrollRange = editText.getLayout().getHeight();
        // the height of the editText drawing range, excluding padding
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // how much content there is for the editText user interface can scroll
        int scrollDifference = scrollRange - scrollExtent;

        // Only exactly zero is ruled out; when the text is shorter than the view, the difference
        // is negative and the check below returns true.
        if (scrollDifference == 0) {
            return false;
        }

        // Returns true when the text is scrolled down at all, or is not yet within one pixel of
        // the bottom.
        return (scrollY > 0) || (scrollY < scrollDifference - 1) ? true : false;
    }

    /**
     * get the integer resource.
     *
     * @param resId the resource id.
     * @return the integer.
     */
    public static int getInteger(int resId) {
        return App.getInstance().getResources().getInteger(resId);
    }

    /**
     * get the string from the resource id.
     *
     * @param resId the resource id.
     * @return the string.
     */
    public static String getString(int resId) {
        return App.getInstance().getResources().getString(resId);
    }

    /**
     * get the string array from the resources.
     *
     * @param resId the array resource id.
     * @return the string array.
     */
    public static String[] getStringArray(int resId) {
        return App.getInstance().getResources().getStringArray(resId);
    }

    /**
     * get the string with the parameters from the format.
     *
     * @param resId the resource id.
     * @param mD    the parameters.
     * @return the string.
     */
    public static String getString(int resId, Object... mD) {
        Resources resource = App.getInstance().getResources();
        Object[] values = new Object[mD.length];
        int index = 0;
        for (Object d : mD) {
            if (d instanceof Integer) {
                Integer value = (Integer) d;
                // integers above the app resource id base are treated as string resource ids
                if (value > 0x7F000000) {
                    values[index] = getString(value);
                } else {
                    values[index] = d;
                }

            } else {
                values[index] = d;
            }
            index++;
        }

        // The argument count and types must match the format string, or String.format throws.
        return String.format(resource.getString(resId), values);
    }

    /**
     * get the color from the resource id.
     *
     * @param resId the resource id.
     * @return the color.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    /**
     * get the resource id from the resource name
     *
     * @param resName the resource name
     * @return the resource id
     */
    public static int getResourceIDByName(String resName) {
        // Returns 0 when no drawable has that name.
        return App.getInstance().getResources().getIdentifier(resName, "drawable", App.getInstance().getPackageName());
    }

    /**
     * get the color state list from the resource id.
     *
     * @param resId the resource id.
     * @return the color state list.
     */
    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(App.getInstance(), resId);
    }

    /**
     * get the drawable from the resource id.
     *
     * @param resId the resource id.
     * @return the drawable.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    /**
     * get the drawable uri.
     *
     * @param resId the resource id.
     * @return the drawable uri.
     */
    public static String getDrawableUri(int resId) {
        // Builds the URI from the numeric id, not the resource name.
        return "android.resource://" + App.getInstance().getPackageName()
                + "/" + "drawable" + "/" + resId;
    }

    /**
     * get the dimension pixel size.
     *
     * @param resId the resource id.
     * @return the dimension pixel size.
     */
    public static int getDimensionPixelSize(int resId) {
        return App.getInstance().getResources().getDimensionPixelSize(resId);
    }

    /**
     * get the boolean value.
     *
     * @param resId the resource id.
     * @return the boolean value.
     */
    public static boolean getBoolean(int resId) {
        return App.getInstance().getResources().getBoolean(resId);
    }

    /**
     * get the density of the screen.
     *
     * @return the density of the screen.
     */
    public static float getDensity() {
        return App.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * get the bitmap from the resource.
     *
     * @param resId the resource id.
     * @return the bitmap.
     */
    public static Bitmap getBitmap(int resId) {
        // Can return null when the resource is not a decodable bitmap, as with vector drawables.
        return BitmapFactory.decodeResource(App.getInstance().getResources(), resId);
    }
}
