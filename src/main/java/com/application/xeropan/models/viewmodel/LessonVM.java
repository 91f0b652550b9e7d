/*
 * Read-only contract that a lesson item exposes to views: its identity and images, progress
 * figures, payment status, friends, lesson type and whether it is a skeleton. It declares only
 * getters, so each implementation decides how the values are produced.
 */
package com.application.xeropan.models.viewmodel;

import com.application.xeropan.models.dto.AlliableFriends;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;

import java.util.List;

public interface LessonVM {

    int getId();
    String getIcon();
    String getCoverImage();
    String getName();
    int getPercentage();
    int getTestsNumber();
    int getIndicatorNumber();
    int getStars();
    int getLevel();

    PaymentStatus getPaymentStatus();
    List<FriendDTO> getFriends();
    AlliableFriends getAlliableFriends();

    boolean isSkeleton();

    LessonType getLessonType();

    int getSuccessTests();
    boolean seenBefore();
    int getBestResult();
    String getReadTime();
}
