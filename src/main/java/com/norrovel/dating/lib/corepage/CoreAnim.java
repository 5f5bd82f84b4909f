package com.norrovel.dating.lib.corepage;

/**
 * Android相关动画过度
 *
 *
 */
public enum CoreAnim {
    /**
     * Constant names are lowercase, so name() yields "none", "slide" and so on; renaming changes
     * those strings.
     */
    none, // 无
    present,
    slide, // 滑动渐入渐出效果
    fade, // 渐入渐出效果
    zoom; // 放大渐入渐出效果
}
