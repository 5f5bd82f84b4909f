package com.norrovel.dating.lib.app;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap memory cache from the app's memory class: a quarter of it, at
 * most 32 MB, so the feed's photos stay decoded without pushing the app out of memory.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = 16;

    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // A quarter of the memory class, capped at 32 MB. For example, 64 MB gives 16 MB, and 256
        // MB gives 64 MB, capped to 32 MB.
        int maxCacheSize = Math.min(activityManager.getMemoryClass() * ByteConstants.MB / 4, 32 * ByteConstants.MB);
        // The eviction queue and the largest single entry are each a quarter of the cache. For a
        // 16 MB cache that is 4 MB each.
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize / 4,
                MAX_EVICTION_QUEUE_ENTRIES, maxCacheSize / 4);
    }
}
