/*
 * Holds the meet_type string and six distinct int codes, 0 to 5, one for each meet item type.
 */
package com.norrovel.dating.connection.util;

/**
 * Meet列表数据对应的item视图
 */

public interface MeetItemTypeUtil {
    String MEET_TYPE = "meet_type";

    int MEET_TYPE_MATCH = 0;
    int MEET_TYPE_VISITOR = 1;
    int MEET_TYPE_YOU_LIKE = 2;
    int MEET_TYPE_LIKE_YOU = 3;
    int MEET_TYPE_SUPER_LIKED_YOU = 4;
    int MEET_TYPE_YOUR_SUPER_LIKES = 5;
}
