/*
 * Gives each tracked user action a fixed integer code, returned by getValue(). The enum has no
 * Gson annotations, so that getter is the only way to get the code.
 */
package com.application.xeropan.models.enums;

public enum UserActionType {
    /**
     * The codes run from 1 to 18 in declaration order, but each is stored explicitly. Reordering
     * or inserting constants leaves existing codes unchanged as long as each constant keeps its
     * argument.
     */
    USER_ACTION_CONTENT_OPEN                   (1),
    USER_ACTION_APP_OPEN	                   (2),
    USER_ACTION_TIME_INAPP                     (3),
    USER_ACTION_STARRED_CONTENT                (4),
    USER_ACTION_TEST_QUIT                      (5),
    USER_ACTION_APP_INVITE                     (6),
    USER_ACTION_APP_INVITE_SENT	               (7),
    USER_ACTION_BADGE_BEST_OF_MONTH            (8),
    USER_ACTION_BADGE_BEST_OF_MONTH_FRIENDS    (9),
    USER_ACTION_BADGE_BEST_OF_WEEK             (10),
    USER_ACTION_BADGE_BEST_OF_WEEK_FRIENDS     (11),
    USER_ACTION_DAILY_LESSON_OPEN              (12),
    USER_ACTION_OPEN_SHOP                      (13),
    USER_ACTION_OPEN_PROFILE                   (14),
    USER_ACTION_OPEN_SETTINGS                  (15),
    USER_ACTION_INVITATION                     (16),
    USER_ACTION_PURCHASE_CANCEL                (17),
    USER_ACTION_READ_DAILY_ENGLISH             (18);

    
    private int value;

    private UserActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
