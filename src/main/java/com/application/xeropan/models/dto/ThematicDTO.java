/*
 * Describes one thematic unit with its progress counters, type, payment status, pricing and
 * lessons, filled by Gson from snake_case keys. Two extra constructors build partial instances
 * locally, one from an id and lesson counts and one from an id and an icon, leaving everything
 * else at its default. The id lives in the DTO superclass: setId writes it and getOrder reads it
 * back.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.ThematicType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThematicDTO extends DTO {
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "available_lessons_count")
    private int availableLessonsCount;
    @SerializedName(value = "lessons_count")
    private int lessonsCount;
    /**
     * Stored exactly as sent. The class never computes it from solvedLessonsCount and
     * lessonsCount, so it can disagree with them.
     */
    @SerializedName(value = "percentage")
    private float percentage;
    @SerializedName(value = "thematic_type")
    private ThematicType thematicType;
    @SerializedName(value = "payment_status")
    private PaymentStatus paymentStatus;
    @SerializedName(value = "solved_lessons_count")
    private int solvedLessonsCount;
    /**
     * maxStars and currentStars are independent fields. Nothing here keeps currentStars at or
     * below maxStars.
     */
    @SerializedName(value = "max_stars")
    private int maxStars;
    @SerializedName(value = "current_stars")
    private int currentStars;
    
    private PricingDTO pricing;
    /**
     * Starts as an empty list, so getLessons is non-null for instances built by these
     * constructors. Gson also runs the no-argument constructor, so the list stays empty when the
     * payload has no lessons key. An explicit JSON null or setLessons(null) replaces the list with
     * null.
     */
    private List<LessonDTO> lessons = new ArrayList<>();
    

    public ThematicDTO() {
    }

    /**
     * name, icon, thematicType, paymentStatus and pricing stay null, and the star and solved
     * counts stay 0.
     */
    public ThematicDTO(int id, int availableLessonsCount, int lessonsCount) {
        setId(id);
        this.availableLessonsCount = availableLessonsCount;
        this.lessonsCount = lessonsCount;
    }
    
    public ThematicDTO(int id, String icon) {
        setId(id);
        this.icon = icon;
    }

    public int getAvailableLessonsCount() {
        return availableLessonsCount;
    }

    public void setAvailableLessonsCount(int availableLessonsCount) {
        this.availableLessonsCount = availableLessonsCount;
    }

    public int getLessonsCount() {
        return lessonsCount;
    }

    /**
     * Returns the inherited id unchanged, so sorting by getOrder is sorting by id. For example, id
     * 3 comes after id 2.
     */
    public int getOrder() {
        return id;
    }
    public void setLessonsCount(int lessonsCount) {
        this.lessonsCount = lessonsCount;
    }

    public ThematicType getThematicType() {
        return thematicType;
    }

    public void setThematicType(ThematicType thematicType) {
        this.thematicType = thematicType;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonDTO> lessons) {
        this.lessons = lessons;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getSolvedLessonsCount() {
        return solvedLessonsCount;
    }

    public void setSolvedLessonsCount(int solvedLessonsCount) {
        this.solvedLessonsCount = solvedLessonsCount;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }
}
