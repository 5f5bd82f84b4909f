package com.norrovel.dating.lib.baseenum;

/**
 * Identifies main-menu and sub-menu entries. code stays -1 unless given explicitly; only four blog
 * entries set one.
 */
public enum MainMenuItemEnum {
    MEET_UP,                        //MeetUp
    SHOUT_OUT,                      //Shout Out
    QUIZ,                           //Quiz
    STORIES,                           //Stories
    SETTING,                        //Setting
    /**
     * Shares the "Setting" label with SETTING, but is a distinct constant, so the two compare
     * unequal.
     */
    SETTINGS_FRAGMENT,                        //Setting
    UNHIDE_MY_PROFILE,                        //Unhide My Profile
    UPGRADE,                        //Upgrade
    ACTIVITY,                       //Activities
    LUXURY_SHOW,                    //Luxury Show
    CONNECTION,                     //Connection
    CONNECTION_VISITORS,            //Profile Visitors
    CONNECTION_FAVES,               //Faves
    CONNECTION_FAVED_ME,            //Ppl Who Faved Me
    CONTEST,                        //Contest
    /**
     * LET_MEET and LET_MEET_MATCH share a label, as do the two Reset entries and the three PROFILE
     * entries. Callers tell them apart by the constant, not the label.
     */
    LET_MEET,                       //Let's Meet
    LET_MEET_MATCH,                 //Let's Meet
    MATCH,                          //Match
    MATCH_RESET,                    //Reset
    RANDOM,                         //Random
    SEARCH,                         //Search
    SPARK_LIKES,                    //Spark Likes
    SPARK_LIKES_ME,                 //Likes Me
    SPARK_I_LIKE,                   //I Like
    STAR,                           //Stars
    WINKED_AT_ME,                   //Winked At Me
    MESSAGE,                        //Message
    MESSAGE_RESET,                  //Reset
    CHAT_ROOM,                         //Chat Room
    BLOG,                         //Blog
    PROFILE,                         //Profile
    PROFILE_WITH_SCROLL,                         //Profile
    PROFILE_WITH_SCROLL_TO_PHOTO_VERIFY,                         //Profile
    BLOG_ALL,                         //All
    /**
     * Codes 3, 5, 2 and 6 are assigned by hand, not ordered by declaration, so ordinal() and code
     * differ.
     */
    BLOG_RECOMMEND(3),                         //Recommend
    BLOG_MY_BLOG,                         //My Blog
    BLOG_COMMENTS,                         //Comments
    BLOG_MOST_ACTIVIE_POSTS(5),         //Most Active Posts
    BLOG_MOST_RECENT_POSTS(2),          //Most Recent Posts
    BLOG_NEARBY(6),                       //Nearby
    BLOG_TO_MY_BLOG,                      //To My Blog
    BLOG_PUBLISH,                        // Publish Blog
    GO_TOP,                         //Go To Top
    CERTIFIED_MILLIONAIRES,         //Certified Millionaires
    CELEBRITY_INTERVIEWS,           //Celebrity Interviews
    LIVE_SUPPORT,                   //Live Support
    SIGN_OUT,                       //Sign Out
    CLOSE_MENU,                     //Close Menu
    PICKS,
    MOMENTS,                        //Moments

    /**
     * Fallback value. Keep it last if anything depends on ordinals.
     */
    NONE;

    public int code = -1;

    MainMenuItemEnum() {

    }

    MainMenuItemEnum(int code) {
        this.code = code;
    }
}
