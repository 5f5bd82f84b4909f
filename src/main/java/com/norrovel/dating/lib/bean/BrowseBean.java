/*
 * Holds one page of browse results: user profiles, a list of random users, a history id, page
 * count, a search-expired string and two int flags. Both lists start empty and are replaced
 * through their setters.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

public class BrowseBean extends BaseBean {
    /**
     * Kept as a raw string. This class never interprets it.
     */
    private String search_expired;
    /**
     * Fields of type int read as 0 when never set, so an unset value looks the same as an explicit
     * 0.
     */
    private int hst_id;
    private int just_registered;
    private int not_active;
    private int page_record_count;
    /**
     * Both lists start as empty ArrayLists, so getList and getRandom_users return non-null lists
     * unless a setter stores null.
     */
    private List<UserProfileItemBean> list = new ArrayList<>();
    private List<CharmingBean> random_users = new ArrayList<>();


    public String getSearch_expired() {
        return search_expired;
    }

    public void setSearch_expired(String search_expired) {
        this.search_expired = search_expired;
    }

    public int getHst_id() {
        return hst_id;
    }

    public void setHst_id(int hst_id) {
        this.hst_id = hst_id;
    }


    public List<UserProfileItemBean> getList() {
        return list;
    }

    public void setList(List<UserProfileItemBean> list) {
        this.list = list;
    }

    public int getPage_record_count() {
        return page_record_count;
    }

    public void setPage_record_count(int page_record_count) {
        this.page_record_count = page_record_count;
    }

    public List<CharmingBean> getRandom_users() {
        return random_users;
    }

    public void setRandom_users(List<CharmingBean> random_users) {
        this.random_users = random_users;
    }

    public int getNot_active() {
        return not_active;
    }

    public void setNot_active(int not_active) {
        this.not_active = not_active;
    }

    public int getJust_registered() {
        return just_registered;
    }

    public void setJust_registered(int just_registered) {
        this.just_registered = just_registered;
    }
}
