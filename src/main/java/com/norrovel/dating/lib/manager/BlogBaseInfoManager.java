/*
 * Keeps one process-wide BlogInfoBean; notifyAllBlogInfo overwrites its title and description in
 * place, so earlier getBlogInfo results see the change.
 */
package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

public class BlogBaseInfoManager {

    private static BlogInfoBean blogInfo = new BlogInfoBean();


    public static BlogInfoBean getBlogInfo(){
        return blogInfo;
    }

    public static void notifyAllBlogInfo(String title, String descr){
        blogInfo.setBlog_title(title);
        blogInfo.setBlog_descr(descr);

    }
}
