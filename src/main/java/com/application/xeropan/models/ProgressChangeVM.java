/*
 * Holds one learner's level-progress snapshot for display: a level number, the point range of that
 * level (minPoint to maxPoint), the points already achieved and the points just gained
 * (plusPoint). Three constructors fill the same five numeric fields, and each adds a different
 * optional part: nothing, a title with a SkillType, or a LevelDTO. Fields not set by the chosen
 * constructor stay null until a setter is called. Every field can be changed afterwards through a
 * setter, and no range or order between the points is checked.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProgressChangeVM {

    /**
     * Set only through setLevel or a constructor, and never derived from levelDTO, so the two can
     * disagree.
     */
    private int level;
    private int minPoint;
    private int maxPoint;
    private int achievedPoint;
    /**
     * Points added in this change, kept apart from achievedPoint; the class does not add one to
     * the other.
     */
    private int plusPoint;
    /**
     * Set only by the six-argument constructor or setLevelDTO; otherwise null.
     */
    private LevelDTO levelDTO;

    private String title;
    private SkillType skillType;

    public ProgressChangeVM() {
    }

    /**
     * Leaves title, skillType and levelDTO null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    /**
     * Leaves levelDTO null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, String title, SkillType skillType) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
        this.title = title;
        this.skillType = skillType;
    }

    /**
     * Leaves title and skillType null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public int getAchievedPoint() {
        return achievedPoint;
    }

    public void setAchievedPoint(int achievedPoint) {
        this.achievedPoint = achievedPoint;
    }

    public int getPlusPoint() {
        return plusPoint;
    }

    public void setPlusPoint(int plusPoint) {
        this.plusPoint = plusPoint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SkillType getSkillType() {
        return skillType;
    }

    public void setSkillType(SkillType skillType) {
        this.skillType = skillType;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public LevelDTO getLevelDTO() {
        return levelDTO;
    }

    public void setLevelDTO(LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
    }

    /**
     * Lists every field except levelDTO, so two objects that differ only in levelDTO print the
     * same.
     */
    @Override
    public String toString() {
        return "ProgressChangeVM{" +
                "level=" + level +
                ", minPoint=" + minPoint +
                ", maxPoint=" + maxPoint +
                ", achievedPoint=" + achievedPoint +
                ", plusPoint=" + plusPoint +
                ", title='" + title + '\'' +
                ", skillType=" + skillType +
                '}';
    }

    /**
     * Skill a progress change belongs to; the constructor that takes a title also takes one of
     * these values.
     */
    public enum SkillType {
        WRITING, READING, SPEAKING, LISTENING, VOCABULARY
    }
}
