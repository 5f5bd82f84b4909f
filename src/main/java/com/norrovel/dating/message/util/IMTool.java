package com.norrovel.dating.message.util;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers for chat messages: what a body holds, image files and the pictures of a conversation.
 */
public class IMTool {

    private static final String FILE_PREFIX = "file://";

    private static final Pattern IMAGE_LINK = Pattern.compile("(?i)^https?://\\S+\\.(jpe?g|png|gif|webp|bmp)(\\?\\S*)?$");

    /**
     * Only the listed tag names count, and the word boundary rules out longer names: "<br/>"
     * matches, "<brand>" or "a < b" do not.
     */
    private static final Pattern HTML = Pattern.compile("(?i)<\\s*(a|b|i|u|p|br|font|span|div|img|strong|em)\\b[^>]*>");

    /** A body that is an image: a local file or a link to a picture. */
    public static boolean isMessageImg(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        String b = body.trim();
        return b.startsWith(FILE_PREFIX) || IMAGE_LINK.matcher(b).matches();
    }

    /** A body with HTML markup (links, line breaks, formatting). */
    public static boolean isMessageHtml(String body) {
        return !TextUtils.isEmpty(body) && HTML.matcher(body).find();
    }

    /**
     * Copies a picked image into the app's private storage (files/im_images/&lt;message id&gt;),
     * so that a message does not depend on the picked file staying where it is.
     *
     * @param path the image file, with or without "file://"
     * @return the path of the copy, or the given path when it could not be copied
     */
    public static String copyImageFileToPri(Context context, String path, String appMessageId) {
        String source = path.startsWith(FILE_PREFIX) ? path.substring(FILE_PREFIX.length()) : path;
        File from = new File(source);
        File dir = new File(context.getFilesDir(), "im_images");
        String name = from.getName();
        int dot = name.lastIndexOf('.');
        // The copy is named by message id, so copying the same message twice overwrites one file.
        // "IMG.JPG" for id m1 becomes "m1.jpg".
        File to = new File(dir, appMessageId + (dot >= 0 ? name.substring(dot).toLowerCase(Locale.US) : ""));
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return source;
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return to.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        } finally {
            // Both streams are closed even when a read or write fails. Errors on close are
            // dropped, and the copy's path is still returned.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The chat partner as a profile item, for pages that take one (the chat page). */
    public static UserProfileItemBean iMUserToUserProfileItemBean(IMUser imUser) {
        UserProfileItemBean bean = new UserProfileItemBean();
        bean.setUsr_id(String.valueOf(imUser.getUserid()));
        bean.setUsername(imUser.getUsername());
        bean.setReal_username(imUser.getReal_username());
        bean.setGender(imUser.getGender());
        bean.setAge(imUser.getAge());
        bean.setCountry(imUser.getCountry());
        bean.setState(imUser.getState());
        bean.setCity(imUser.getCity());
        bean.setOnline(imUser.getOnline());
        bean.setIsGuest(imUser.getIsGuest());
        bean.setIsFavorited(imUser.getIsFaved());
        // Only "1" means blocked. Any other value, null included, does not.
        bean.setBlocked("1".equals(imUser.getBlock_by_me()));
        bean.setIs_chatted(imUser.getIs_chatted());
        // With no photo the bean's picture stays unset.
        if (!TextUtils.isEmpty(imUser.getPhoto())) {
            PictureBean picture = new PictureBean();
            picture.setPicture(imUser.getPhoto());
            bean.setPicture(picture);
        }
        return bean;
    }

    /**
     * The pictures of the conversation's image messages, in message order: a message's picture
     * where it has one with an address, else its body.
     */
    public static List<Picture> generateIMImage(List<Msg> msgs) {
        List<Picture> images = new ArrayList<>();
        if (msgs == null) {
            return images;
        }
        for (Msg msg : msgs) {
            // A message counts as an image by its type or by its body, so a text message whose
            // body is a picture link is included.
            if (!MsgType.TYPE.IMAGE.toString().equals(msg.getType()) && !isMessageImg(msg.getBody())) {
                continue;
            }
            Picture stored = msg.getPicture();
            Picture picture = new Picture();
            // A stored picture's id is preferred, else the message's own id.
            picture.setId(stored != null ? stored.getId() : msg.getMyID());
            // A stored picture with an empty address falls back to the body, as does a message
            // with no stored picture.
            picture.setUri(stored != null && !TextUtils.isEmpty(stored.getUri()) ? stored.getUri() : msg.getBody());
            picture.setIx(msg.getIx());
            picture.setIy(msg.getIy());
            picture.setFromLocal(msg.getFromMe());
            picture.setMessageid(msg.getMessageid());
            images.add(picture);
        }
        return images;
    }
}
