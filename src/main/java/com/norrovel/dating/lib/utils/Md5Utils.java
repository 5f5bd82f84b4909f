package com.norrovel.dating.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, as the upload endpoints and the update check expect.
 */
public class Md5Utils {

    /**
     * MD5 of the given bytes, or "" when they are null.
     */
    public static String getMD5ByStream(byte[] bytes) {
        if (bytes == null) {
            // Null gives "", which no digest equals. An empty array still gives the MD5 of no
            // bytes.
            return "";
        }
        MessageDigest digest = newDigest();
        digest.update(bytes);
        return toHex(digest.digest());
    }

    /**
     * True when the file's MD5 equals the expected one (case ignored). A read failure gives false.
     */
    public static boolean md5CheckSum(File file, String md5) {
        if (file == null || md5 == null) {
            return false;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Read in 8 KB blocks, so large files are never held in memory whole.
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.safeClose(in);
        }
        // Case is ignored, so an upper-case expected value still matches the lower-case hex.
        return md5.equalsIgnoreCase(toHex(digest.digest()));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0-255, and %02x pads it, e.g. 10 gives "0a". The 16
            // MD5 bytes therefore always make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
