// Stands in for the maker's utility library cache (com.am.utility.cache.ACache), which no registry
// serves: a key/value cache kept as files under the app's cache directory, with optional expiry.
package com.am.utility.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * One cache per name; each entry is one file holding its expiry time, its kind and its value.
 * An expired entry reads as absent and is deleted.
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte KIND_STRING = 1;
    private static final byte KIND_OBJECT = 2;
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context ctx) {
        return get(ctx, DEFAULT_NAME);
    }

    /**
     * @param cacheName the cache's own folder under the cache directory; empty means the default
     */
    public static ACache get(Context ctx, String cacheName) {
        if (TextUtils.isEmpty(cacheName)) {
            cacheName = DEFAULT_NAME;
        }
        File dir = new File(ctx.getCacheDir(), cacheName);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime seconds the entry lasts; negative for no limit
     */
    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, KIND_STRING, value.getBytes(UTF8), saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime seconds the entry lasts; negative for no limit
     */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        write(key, KIND_OBJECT, bytes.toByteArray(), saveTime);
    }

    /**
     * @return the stored string, or null when absent, expired or not a string
     */
    public String getAsString(String key) {
        byte[] value = read(key, KIND_STRING);
        return value == null ? null : new String(value, UTF8);
    }

    /**
     * @return the stored object, or null when absent, expired or unreadable
     */
    public Object getAsObject(String key) {
        byte[] value = read(key, KIND_OBJECT);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    /**
     * Removes every entry of this cache.
     */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, byte kind, byte[] value, int saveTime) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        long expiresAt = saveTime < 0 ? 0 : System.currentTimeMillis() + saveTime * 1000L;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(expiresAt);
            out.writeByte(kind);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key, byte kind) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                in.close();
                file.delete();
                return null;
            }
            if (in.readByte() != kind) {
                return null;
            }
            byte[] value = new byte[(int) file.length() - 9];
            in.readFully(value);
            return value;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Entry file named by the key's MD5, so any key makes a valid file name. */
    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
