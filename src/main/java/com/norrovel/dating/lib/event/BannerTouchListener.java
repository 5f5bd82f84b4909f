package com.norrovel.dating.lib.event;

/**
 * 与bannner进行滑动交互
 * 要求实现 1.控制条旋转 2.允许GifImageView接受touch事件达到垂直滑动,控制BannerLayout的展现
 */

public interface BannerTouchListener {
    /**
     * 控制影片类型滑动的垂直偏移
     * @param offsetY
     */
    void moveBanner(float offsetY);

    /**
     * 控制是否允许点击 BannerLayout 放行touch事件给子控件
     */
    void setClickable(boolean isClickable);


    /**
     * 控制 场景切换时，自动关闭Banner的逻辑
     */
    void onCloseBanner();


}
