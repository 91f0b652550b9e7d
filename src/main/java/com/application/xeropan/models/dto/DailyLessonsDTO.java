package com.application.xeropan.models.dto;

import java.util.List;

/**
 * One page of the daily lessons. next is empty on the last page.
 */
public class DailyLessonsDTO extends DTO {

    private List<LessonDTO> lessons;
    private String next;

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public String getNext() {
        return next;
    }
}
