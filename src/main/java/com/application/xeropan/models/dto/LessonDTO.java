/*
 * Models a lesson read from JSON and exposed through the LessonVM interface. It holds scores, type
 * and payment status, text contents, assets, tests, expressions, several pricing values, friends
 * data and display flags. Two methods derive values beyond the accessors. getSkillRewardProgresses
 * pairs the lesson's skill rewards with a user's skill points to build five progress entries.
 * getContentsAppended joins the content texts. toString yields only the id.
 */
package com.application.xeropan.models.dto;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LessonDTO extends DTO implements LessonVM {

    /**
     * All three flags default to false. The boolean constructors set isTutorial and isSkeleton,
     * while forLoading changes only through setForLoading.
     */
    protected boolean isTutorial;
    protected boolean forLoading;

    protected boolean isSkeleton;
    private int stars;

    @SerializedName(value = "best_result")
    private int bestResult;

    @SerializedName(value = "lesson_type")
    private LessonType lessonType;

    @SerializedName(value = "tests_number")
    private int testsNumber;

    @SerializedName(value = "payment_status")
    private PaymentStatus paymentStatus;

    @SerializedName(value = "icon")
    private String icon;

    private String name;

    @SerializedName(value = "cover_image")
    private String coverImage;

    @SerializedName(value = "tag_name")
    private String tagName;
    @SerializedName(value = "read_time")
    private String readTime;

    /**
     * This field and grammarReferences have no access modifier, so classes in the same package can
     * read or write them directly without the setters.
     */
    @SerializedName(value = "skill_rewards")
    SkillRewardsDTO skillRewards;

    private PricingDTO pricing;

    private Date date;

    @SerializedName(value = "seen_before")
    private boolean seenBefore;

    private String status;

    private int level;

    /**
     * Filled from best_result_percentage and returned unchanged by getPercentage; nothing in this
     * class computes it.
     */
    @SerializedName(value = "best_result_percentage")
    private int percentage;

    private int position;

    /**
     * The list fields expressions, contents, assets, tests, expressionTests and grammarReferences
     * start as empty lists, so getContentsAppended and callers can iterate them without a null
     * check unless a setter or deserialized value replaces them. friends has no initializer and
     * starts null.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    private List<ContentTextModel> contents = new ArrayList<>();

    private List<ContentAssetModel> assets = new ArrayList<>();

    private List<TestDTO> tests = new ArrayList<>();

    /**
     * Filled from expression_tests and held in a list separate from tests.
     */
    @SerializedName(value = "expression_tests")
    private List<TestDTO> expressionTests = new ArrayList<>();

    @SerializedName(value = "expressions_number")
    private int expressionsNumber;

    /**
     * Maps to alliable_friends, with the spelling kept as is in both the key and the type.
     */
    @SerializedName(value = "alliable_friends")
    private AlliableFriends alliableFriends;

    private List<FriendDTO> friends;

    @SerializedName(value = "monster_info")
    private MonsterInfoDTO monsterInfo;

    @SerializedName(value = "grammar_references")
    List<GrammarReferenceDTO> grammarReferences = new ArrayList<>();

    /**
     * Besides pricing, a lesson carries two more PricingDTO values, read from
     * correct_answer_pricing and test_grammar_pricing; each stays null unless set.
     */
    @SerializedName(value = "correct_answer_pricing")
    private PricingDTO correctAnswerPricing;

    @SerializedName(value = "test_grammar_pricing")
    private PricingDTO testGrammarPricing;

    /**
     * Maps to success_tests_count under the name successTests.
     */
    @SerializedName(value = "success_tests_count")
    private int successTests;

    /**
     * Maps to lesson_number and is exposed to LessonVM as getIndicatorNumber.
     */
    @SerializedName(value = "lesson_number")
    private int indicatorNumber;

    /**
     * No-argument constructor; Gson can instantiate through it, which keeps the empty-list
     * initializers in effect.
     */
    public LessonDTO() {
    }


    /**
     * Sets only the name, type, payment status and pricing; every counter stays 0 and every list
     * keeps its initial value.
     */
    public LessonDTO(String name, LessonType lessonType, PaymentStatus paymentStatus, PricingDTO pricing) {
        this.name = name;
        this.lessonType = lessonType;
        this.paymentStatus = paymentStatus;
        this.pricing = pricing;
    }

    /**
     * Sets only the tutorial flag; isSkeleton stays false.
     */
    public LessonDTO(boolean isTutorial) {
        this.isTutorial = isTutorial;
    }

    /**
     * Sets both flags; every other field keeps its default.
     */
    public LessonDTO(boolean isSkeleton, boolean isTutorial) {
        this.isSkeleton = isSkeleton;
        this.isTutorial = isTutorial;
    }

    @Override
    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    @Override
    public int getBestResult() {
        return bestResult;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    @Override
    public int getTestsNumber() {
        return testsNumber;
    }

    public void setTestsNumber(int testsNumber) {
        this.testsNumber = testsNumber;
    }

    @Override
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    @Override
    public LessonType getLessonType() {
        return lessonType;
    }

    @Override
    public int getIndicatorNumber() {
        return indicatorNumber;
    }

    public void setIndicatorNumber(int indicatorNumber) {
        this.indicatorNumber = indicatorNumber;
    }

    public void setLessonType(LessonType lessonType) {
        this.lessonType = lessonType;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public int getExpressionsNumber() {
        return expressionsNumber;
    }

    public void setExpressionsNumber(int expressionsNumber) {
        this.expressionsNumber = expressionsNumber;
    }

    public SkillRewardsDTO getSkillRewards() {
        return skillRewards;
    }

    public void setSkillRewards(SkillRewardsDTO skillRewards) {
        this.skillRewards = skillRewards;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getPercentage() {
        return percentage;
    }

    /**
     * seenBefore() and isSeenBefore() both return the same field; this one implements LessonVM.
     */
    @Override
    public boolean seenBefore() {
        return seenBefore;
    }

    public void setSeenBefore(boolean seenBefore) {
        this.seenBefore = seenBefore;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public List<ContentTextModel> getContents() {
        return contents;
    }

    public void setContents(List<ContentTextModel> contents) {
        this.contents = contents;
    }

    public List<ContentAssetModel> getAssets() {
        return assets;
    }

    public void setAssets(List<ContentAssetModel> assets) {
        this.assets = assets;
    }

    public List<TestDTO> getTests() {
        return tests;
    }

    public void setTests(List<TestDTO> tests) {
        this.tests = tests;
    }

    public void setExpressionTests(List<TestDTO> expressionTests) {
        this.expressionTests = expressionTests;
    }

    public List<TestDTO> getExpressionTests() {
        return expressionTests;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public MonsterInfoDTO getMonsterInfo() {
        return monsterInfo;
    }

    public void setMonsterInfo(MonsterInfoDTO monsterInfo) {
        this.monsterInfo = monsterInfo;
    }

    public List<GrammarReferenceDTO> getGrammarReferences() {
        return grammarReferences;
    }

    public void setGrammarReferences(List<GrammarReferenceDTO> grammarReferences) {
        this.grammarReferences = grammarReferences;
    }

    public PricingDTO getCorrectAnswerPricing() {
        return correctAnswerPricing;
    }

    public void setCorrectAnswerPricing(PricingDTO correctAnswerPricing) {
        this.correctAnswerPricing = correctAnswerPricing;
    }

    public PricingDTO getTestGrammarPricing() {
        return testGrammarPricing;
    }

    public void setTestGrammarPricing(PricingDTO testGrammarPricing) {
        this.testGrammarPricing = testGrammarPricing;
    }

    @Override
    public int getSuccessTests() {
        return successTests;
    }

    public void setSuccessTests(int successTests) {
        this.successTests = successTests;
    }

    /**
     * Combines a user's per-skill progress with this lesson's rewards for five skills. When skill
     * rewards exist, skillPointDTO, its five skill objects and resources must all be non-null.
     * When there are no rewards, none of them is touched.
     */
    public List<ProgressChangeVM> getSkillRewardProgresses(SkillPointDTO skillPointDTO, Resources resources) {
        // Starts null and stays null when the lesson has no skill rewards, so callers get null,
        // not an empty list.
        List<ProgressChangeVM> skillQueue = null;
        if (getSkillRewards() != null) {
            // Arrays.asList gives a fixed-size list: replacing an element works, but add or remove
            // throws UnsupportedOperationException. The entries run writing, reading, speaking,
            // listening, vocabulary. Each passes that skill's level, current-level points,
            // next-level points and points from skillPointDTO. It then passes the matching reward
            // from skillRewards, the localized label and the SkillType constant.
            skillQueue = Arrays.asList(
                    new ProgressChangeVM(
                            skillPointDTO.getWriting().getLevel(),
                            skillPointDTO.getWriting().getCurrentLevelPoints(),
                            skillPointDTO.getWriting().getNextLevelPoints(),
                            skillPointDTO.getWriting().getPoints(),
                            getSkillRewards().getWriting(),
                            resources.getString(R.string.writing),
                            ProgressChangeVM.SkillType.WRITING
                    ),
                    new ProgressChangeVM(
                            skillPointDTO.getReading().getLevel(),
                            skillPointDTO.getReading().getCurrentLevelPoints(),
                            skillPointDTO.getReading().getNextLevelPoints(),
                            skillPointDTO.getReading().getPoints(),
                            getSkillRewards().getReading(),
                            resources.getString(R.string.reading),
                            ProgressChangeVM.SkillType.READING
                    ),
                    new ProgressChangeVM(
                            skillPointDTO.getSpeaking().getLevel(),
                            skillPointDTO.getSpeaking().getCurrentLevelPoints(),
                            skillPointDTO.getSpeaking().getNextLevelPoints(),
                            skillPointDTO.getSpeaking().getPoints(),
                            getSkillRewards().getSpeaking(),
                            resources.getString(R.string.speaking),
                            ProgressChangeVM.SkillType.SPEAKING
                    ),
                    new ProgressChangeVM(
                            skillPointDTO.getListening().getLevel(),
                            skillPointDTO.getListening().getCurrentLevelPoints(),
                            skillPointDTO.getListening().getNextLevelPoints(),
                            skillPointDTO.getListening().getPoints(),
                            getSkillRewards().getListening(),
                            resources.getString(R.string.listening),
                            ProgressChangeVM.SkillType.LISTENING
                    ),
                    new ProgressChangeVM(
                            skillPointDTO.getVocabulary().getLevel(),
                            skillPointDTO.getVocabulary().getCurrentLevelPoints(),
                            skillPointDTO.getVocabulary().getNextLevelPoints(),
                            skillPointDTO.getVocabulary().getPoints(),
                            getSkillRewards().getVocabulary(),
                            resources.getString(R.string.vocabulary),
                            ProgressChangeVM.SkillType.VOCABULARY
                    )
            );
        }

        return skillQueue;
    }

    /**
     * Joins each content's text in list order with no separator. An empty list yields "", and
     * StringBuilder appends a null text as the four characters "null".
     */
    public String getContentsAppended() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ContentTextModel content :
                contents) {
            stringBuilder.append(content.getText());
        }

        return stringBuilder.toString();
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    @Override
    public boolean isSkeleton() {
        return isSkeleton;
    }

    @Override
    public String toString() {
        // Returns only the id, so a lesson with id 42 prints "42" and two lessons with the same id
        // print alike.
        return String.valueOf(id);
    }

    public boolean isTutorial() {
        return isTutorial;
    }

    public void setTutorial(boolean tutorial) {
        isTutorial = tutorial;
    }

    public boolean isSeenBefore() {
        return seenBefore;
    }

    @Override
    public AlliableFriends getAlliableFriends() {
        return alliableFriends;
    }

    public void setAlliableFriends(AlliableFriends alliableFriends) {
        this.alliableFriends = alliableFriends;
    }

    @Override
    public List<FriendDTO> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendDTO> friends) {
        this.friends = friends;
    }

    public boolean isForLoading() {
        return forLoading;
    }

    public void setForLoading(boolean forLoading) {
        this.forLoading = forLoading;
    }
}
