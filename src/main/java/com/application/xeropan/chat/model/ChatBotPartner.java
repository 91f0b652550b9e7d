/*
 * Fixed set of chat-bot partners, each holding a title string, a drawable resource id for its
 * profile picture and a voice name. The selector fragment lists all constants in declaration
 * order.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.R;

public enum ChatBotPartner {


    CHECK_IN("checkin", R.drawable.chathead_7topic5_david, "Adam"),
    BEGINNER("beginner", R.drawable.chathead_tutorial, "William"),
    INTERMEDIATE("intermediate", R.drawable.chathead_tutorial, "William"),
    ADVANCED("advanced", R.drawable.chathead_tutorial, "William"),
    TOPIC_1_TOMJULY("bot_1topic1tom_july", R.drawable.chathead_1_topic1_tom_july, "Hannah"),
    GRAMMAR_1_MAX("intermediate", R.drawable.chathead_tutorial, "William"),
    TOPIC_1_ALI("bot_3topic1ali", R.drawable.chathead3_topic1_ali, "Andy"),
    TOPIC_1_QUEEN("bot_3topic2queen", R.drawable.chathead_3_topic2_queen, "Sue"),
    TOPIC_1_JAMES("bot_7topic1james", R.drawable.chathead_7_topic1_james, "Nathan");

    protected int profilePicture;
    protected String title;
    protected String voice;

    /**
     * Arguments come in the order title, picture, voice, which differs from the order the fields
     * are declared in.
     */
    ChatBotPartner(String title, int profilePicture, String voice) {
        this.title = title;
        this.profilePicture = profilePicture;
        this.voice = voice;
    }

    public int getProfilePicture() {
        return profilePicture;
    }

    public String getTitle() {
        return title;
    }

    public String getVoice() {
        return voice;
    }
}
