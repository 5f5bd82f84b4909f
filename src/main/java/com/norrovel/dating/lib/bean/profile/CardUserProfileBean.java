/*
 * Holds the data for one user card: identity, location, age and gender, int flags about how the
 * viewer and this user relate, verification flags and two picture lists. Each member is a private
 * field with a getter and setter, and no accessor checks or converts a value.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.util.LinkedList;

public class CardUserProfileBean {

    private String real_username;      //real user name
    private String title;
    private String city;
    private String country;
    private String state;
    /**
     * The int fields keep Java's default of 0 until set, so a value that was never set reads the
     * same as an explicit 0.
     */
    private int access_of_private_album;
    /**
     * username and real_username are separate fields, and neither getter falls back to the other
     * when its own field is null.
     */
    private String username;
    private int age;
    private int liked;
    private int is_winked;
    private int requested_private_picture;
    private int isguest;
    private int like_me;
    private int mutually_like;
    private int gender;

    private int block_by_me;

    private int income_verify;
    private int photo_verify;

    /**
     * This count is stored as given; nothing here keeps it non-negative.
     */
    private int unanswer_question_cnt;


    /**
     * Both picture lists start empty rather than null, so a new bean can be iterated at once.
     * Passing null to a setter replaces the list, and the matching getter then returns null.
     */
    private LinkedList<PictureBean> user_picture = new LinkedList<>();
    private LinkedList<PictureBean> private_picture = new LinkedList<>();

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getRequested_private_picture() {
        return requested_private_picture;
    }

    public void setRequested_private_picture(int requested_private_picture) {
        this.requested_private_picture = requested_private_picture;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getIs_winked() {
        return is_winked;
    }

    public void setIs_winked(int is_winked) {
        this.is_winked = is_winked;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAccess_of_private_album() {
        return access_of_private_album;
    }

    public void setAccess_of_private_album(int access_of_private_album) {
        this.access_of_private_album = access_of_private_album;
    }

    /**
     * Returns the bean's own list, not a copy, so adding or removing items through the result
     * changes this bean.
     */
    public LinkedList<PictureBean> getUser_picture() {
        return user_picture;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setUser_picture(LinkedList<PictureBean> user_picture) {
        this.user_picture = user_picture;
    }

    public LinkedList<PictureBean> getPrivate_picture() {
        return private_picture;
    }

    /**
     * Works the same way as setUser_picture: the bean keeps a reference to the caller's list.
     */
    public void setPrivate_picture(LinkedList<PictureBean> private_picture) {
        this.private_picture = private_picture;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * A field like the others even though it is declared among the accessors; it reads 0 until
     * set.
     */
    private int usr_id; //user id

    public int getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(int usr_id) {
        this.usr_id = usr_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsguest() {
        return isguest;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }

    public int getLike_me() {
        return like_me;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(int block_by_me) {
        this.block_by_me = block_by_me;
    }

    public int getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(int income_verify) {
        this.income_verify = income_verify;
    }

    public int getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(int photo_verify) {
        this.photo_verify = photo_verify;
    }

    public int getUnanswer_question_cnt() {
        return unanswer_question_cnt;
    }

    public void setUnanswer_question_cnt(int unanswer_question_cnt) {
        this.unanswer_question_cnt = unanswer_question_cnt;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }
}
