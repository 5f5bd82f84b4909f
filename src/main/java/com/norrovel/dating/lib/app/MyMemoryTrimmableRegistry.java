/*
 * Registry for the com.facebook.common.memory layer that keeps no trimmables: each one is trimmed
 * at registration as if memory were low in the foreground, and unregistering does nothing.
 */
package com.norrovel.dating.lib.app;

import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        Log.d("TrimRegistry", "registerMemoryTrimmable size: " + (trimmable));
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {

    }
}
