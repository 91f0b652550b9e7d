/*
 * Describes a grammar group: its name, pricing, payment status, level, lesson list and two lesson
 * counts, with Gson filling the annotated snake_case keys. getPercentage derives a progress figure
 * from the two counts. clone produces a copy whose reference fields point to the same lesson list
 * and pricing object as the original. The isSkeleton flag defaults to false and has no JSON key
 * annotation.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GrammarsDTO extends DTO implements Cloneable {

    @SerializedName(value = "name")
    private String name;

    private PricingDTO pricing;

    private List<LessonDTO> lessons = new ArrayList<>();

    private boolean isSkeleton = false;

    public GrammarsDTO() {
    }

    @SerializedName(value = "payment_status")
    private PaymentStatus paymentStatus;

    @SerializedName(value = "lessons_count")
    private int lessonsCount;

    @SerializedName(value = "available_lessons_count")
    private int availableLessonsCount;

    private int level;

    /**
     * Builds an instance holding only the id and the two counts; name, pricing and payment status
     * stay null and the lesson list stays empty.
     */
    public GrammarsDTO(
            int id,
            int availableLessonsCount,
            int lessonsCount
    ) {
        setId(id);
        this.availableLessonsCount = availableLessonsCount;
        this.lessonsCount = lessonsCount;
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

    public void setLessonsCount(int lessonsCount) {
        this.lessonsCount = lessonsCount;
    }

    /**
     * Stores the passed list itself rather than a copy, so later changes to that list show through
     * getLessons.
     */
    public GrammarsDTO(List<LessonDTO> lessons) {
        this.lessons = lessons;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public int getPercentage() {
        // The float cast keeps the fraction before scaling: 3 available of 8 gives 0.375, then
        // 37.5, truncated to 37 by the int cast. When lessonsCount is 0 the division yields
        // Infinity, which casts to Integer.MAX_VALUE, or NaN when both counts are 0, which casts
        // to 0.
        float percentage = ((float) availableLessonsCount / lessonsCount) * 100;
        return (int)percentage;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() supplies the new instance, and the setter calls then assign each field's
        // current value to it. References are assigned, not copied, so the original and the clone
        // share one lessons list and one PricingDTO.
        GrammarsDTO grammarsDTO = (GrammarsDTO) super.clone();

        grammarsDTO.setSkeleton(isSkeleton);
        grammarsDTO.setAvailableLessonsCount(availableLessonsCount);
        grammarsDTO.setLessonsCount(lessonsCount);
        grammarsDTO.setLevel(level);
        grammarsDTO.setName(name);
        grammarsDTO.setPaymentStatus(paymentStatus);
        grammarsDTO.setPricing(pricing);
        grammarsDTO.setId(id);
        grammarsDTO.setLessons(lessons);

        return grammarsDTO;
    }

}
