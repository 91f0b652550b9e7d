/*
 * Holds one user's profile as Gson fills it from the JSON keys in the @SerializedName annotations,
 * and turns parts of it into view models for the profile screen. getPoints and
 * buildProfileFragmentVM read the nested level object, getSkillProgress reads the five skill
 * entries of skillPoint, and isGiftActive reads abInfo, so those nested objects must be set before
 * such calls. Most other members are plain accessors. getName and getProfileImageUrl also serve
 * the ChatMessagePartner interface, and getRegistrationDate reformats its stored string on every
 * call instead of returning it as is.
 */
package com.application.xeropan.models.dto;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatMessagePartner;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserDTO extends DTO implements ChatMessagePartner {

    /**
     * The empty-string default lets isRegistered call equals without a null check when neither the
     * JSON nor a setter supplies a status. Gson reads the key named in the annotation, not the
     * field name, so renaming the field leaves the wire format unchanged.
     */
    @SerializedName(value = "registration_status")
    protected String registrationStatus = "";

    protected String name;

    @SerializedName(value = "virtual_cash")
    protected int virtualCash;

    @SerializedName(value = "active_expressions_count")
    protected int activeExpressionsCount;

    @SerializedName(value = "passive_expressions_count")
    protected int passiveExpressionsCount;

    /**
     * Gson fills this from the "token" key, and toString prints it in full.
     */
    @SerializedName(value = "token")
    protected String accessToken;

    @SerializedName(value = "profile_image_url")
    protected String profileImageUrl;

    @SerializedName(value = "language_id")
    protected int languageId;

    @SerializedName(value = "language_code")
    protected String languageCode;

    @SerializedName(value = "tutorial_success")
    protected boolean tutorialSuccess;

    @SerializedName(value = "level_number")
    protected int levelNumber;

    /**
     * getPoints prefers this object over the points field, and buildProfileFragmentVM calls its
     * getters without a null check.
     */
    protected LevelDTO level;

    @SerializedName(value = "current_achivement_level")
    protected int currentAchievementLevel;

    @SerializedName(value = "current_achivements")
    protected List<AchievementDTO> currentAchievements;

    @SerializedName(value = "skill_point")
    protected SkillPointDTO skillPoint;

    @SerializedName(value = "current_island")
    protected int currentIsland;

    protected int placement;

    protected int score;

    /**
     * Returned by getPoints only while level is null.
     */
    protected int points;

    protected String email;

    @SerializedName(value = "facebook_id")
    protected String facebookId;

    @SerializedName(value = "google_plus_id")
    protected String googlePlusId;

    @SerializedName(value = "user_settings")
    protected OptionsDTO userSettings;

    @SerializedName(value = "invitation_code")
    protected String invitationCode;

    @SerializedName(value = "login_recommending")
    protected boolean loginRecommending;

    @SerializedName(value = "ad_free")
    protected boolean adFree;

    @SerializedName(value = "current_stars")
    protected int currentStars;

    @SerializedName(value = "has_discount")
    protected boolean hasDiscount;

    /**
     * Has no annotation and starts false for every new instance, since the initialiser runs in
     * each constructor.
     */
    protected boolean mock = false;

    @SerializedName(value = "country_id")
    protected int countryId;

    protected List<ContactDTO> contacts;

    protected boolean followed;

    @SerializedName(value = "is_able_to_watch_video")
    protected boolean isAbleToWatchVideo;

    /**
     * isGiftActive reads this without a null check, so it must be present before that call.
     */
    @SerializedName(value = "ab_info")
    protected ABInfo abInfo;

    @SerializedName(value = "tutorial_ab_info")
    protected ABInfo tutorialAbInfo;

    @SerializedName(value = "registration_date")
    protected String registrationDate;


    /**
     * Gson calls a no-argument constructor when a class has one, so the field initialisers above
     * also apply to parsed users whose JSON lacks those keys.
     */
    public UserDTO() {

    }

    /**
     * Builds a minimal user with only the id from DTO, the name and the image, which is enough for
     * the ChatMessagePartner getters. Every other field keeps its default, so isRegistered returns
     * false and getPoints returns 0.
     */
    public UserDTO(int id, String name, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Sets only the name, cash and the two expression counts. level stays null, so getPoints falls
     * back to the points field, which is 0.
     */
    public UserDTO(String name, int virtualCash, int activeExpressionsCount, int passiveExpressionsCount) {
        this.name = name;
        this.virtualCash = virtualCash;
        this.activeExpressionsCount = activeExpressionsCount;
        this.passiveExpressionsCount = passiveExpressionsCount;
    }

    /**
     * Sets only the display fields: name, language code, image and level number.
     */
    public UserDTO(String name, String languageCode, String profileImageUrl, int levelNumber) {
        this.name = name;
        this.languageCode = languageCode;
        this.profileImageUrl = profileImageUrl;
        this.levelNumber = levelNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVirtualCash() {
        return virtualCash;
    }

    public void setVirtualCash(int virtualCash) {
        this.virtualCash = virtualCash;
    }

    public int getActiveExpressionsCount() {
        return activeExpressionsCount;
    }

    public void setActiveExpressionsCount(int activeExpressionsCount) {
        this.activeExpressionsCount = activeExpressionsCount;
    }

    public int getPassiveExpressionsCount() {
        return passiveExpressionsCount;
    }

    public void setPassiveExpressionsCount(int passiveExpressionsCount) {
        this.passiveExpressionsCount = passiveExpressionsCount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public boolean isTutorialSuccess() {
        return tutorialSuccess;
    }

    public void setTutorialSuccess(boolean tutorialSuccess) {
        this.tutorialSuccess = tutorialSuccess;
    }

    public LevelDTO getLevel() {
        return level;
    }

    public void setLevel(LevelDTO level) {
        this.level = level;
    }

    public int getCurrentAchievementLevel() {
        return currentAchievementLevel;
    }

    public void setCurrentAchievementLevel(int currentAchievementLevel) {
        this.currentAchievementLevel = currentAchievementLevel;
    }

    public List<AchievementDTO> getCurrentAchievements() {
        return currentAchievements;
    }

    public void setCurrentAchievements(List<AchievementDTO> currentAchievements) {
        this.currentAchievements = currentAchievements;
    }

    public SkillPointDTO getSkillPoint() {
        return skillPoint;
    }

    public void setSkillPoint(SkillPointDTO skillPoint) {
        this.skillPoint = skillPoint;
    }

    public int getCurrentIsland() {
        return currentIsland;
    }

    public void setCurrentIsland(int currentIsland) {
        this.currentIsland = currentIsland;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public OptionsDTO getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(OptionsDTO userSettings) {
        this.userSettings = userSettings;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public void setCurrentStars(int currentStars) {
        this.currentStars = currentStars;
    }

    /**
     * The match is exact and case-sensitive: "registered" gives true, while "Registered" or the
     * default "" gives false. A status set to null throws here.
     */
    public boolean isRegistered() {
        return getRegistrationStatus().equals("registered");
    }

    @Override
    public String toString() {
        // Includes just three fields. The access token appears unmasked, so anything that logs
        // this string also records the token.
        return "UserDTO{" +
                "name='" + name + '\'' +
                ", virtualCash=" + virtualCash +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    /**
     * Same as the overload with extraPoints 0.
     */
    public ProfileFragmentVM buildProfileFragmentVM() {
        return buildProfileFragmentVM(0);
    }

    /**
     * Copies the level's number, its current and next thresholds and its points into a
     * ProgressChangeVM, adding extraPoints and the level object itself. level must be non-null,
     * because getLevel() is dereferenced four times.
     */
    public ProfileFragmentVM buildProfileFragmentVM(int extraPoints) {
        return new ProfileFragmentVM(
                getName()
                , getProfileImageUrl()
                , getPassiveExpressionsCount()
                , getActiveExpressionsCount()
                , new ProgressChangeVM(
                getLevel().getLevel()
                , getLevel().getCurrentLevelPoints()
                , getLevel().getNextLevelPoints()
                , getLevel().getPoints()
                , extraPoints
                , getLevel())
        );
    }

    /**
     * Returns five ProgressChangeVMs in a fixed order: writing, reading, speaking, listening,
     * vocabulary. Each carries a localised label from resources, 0 extra points and its SkillType.
     * skillPoint and each of its five entries must be non-null. Arrays.asList gives a fixed-size
     * list, so add or remove on the result throws UnsupportedOperationException.
     */
    public List<ProgressChangeVM> getSkillProgress(Resources resources) {
        return Arrays.asList(
                new ProgressChangeVM(getSkillPoint().getWriting().getLevel(),
                        getSkillPoint().getWriting().getCurrentLevelPoints(),
                        getSkillPoint().getWriting().getNextLevelPoints(),
                        getSkillPoint().getWriting().getPoints(), 0, resources.getString(R.string.writing), ProgressChangeVM.SkillType.WRITING),
                new ProgressChangeVM(getSkillPoint().getReading().getLevel(),
                        getSkillPoint().getReading().getCurrentLevelPoints(),
                        getSkillPoint().getReading().getNextLevelPoints(),
                        getSkillPoint().getReading().getPoints(), 0, resources.getString(R.string.reading), ProgressChangeVM.SkillType.READING),
                new ProgressChangeVM(getSkillPoint().getSpeaking().getLevel(),
                        getSkillPoint().getSpeaking().getCurrentLevelPoints(),
                        getSkillPoint().getSpeaking().getNextLevelPoints(),
                        getSkillPoint().getSpeaking().getPoints(), 0, resources.getString(R.string.speaking), ProgressChangeVM.SkillType.SPEAKING),
                new ProgressChangeVM(getSkillPoint().getListening().getLevel(),
                        getSkillPoint().getListening().getCurrentLevelPoints(),
                        getSkillPoint().getListening().getNextLevelPoints(),
                        getSkillPoint().getListening().getPoints(), 0, resources.getString(R.string.listening), ProgressChangeVM.SkillType.LISTENING),
                new ProgressChangeVM(getSkillPoint().getVocabulary().getLevel(),
                        getSkillPoint().getVocabulary().getCurrentLevelPoints(),
                        getSkillPoint().getVocabulary().getNextLevelPoints(),
                        getSkillPoint().getVocabulary().getPoints(), 0, resources.getString(R.string.vocabulary), ProgressChangeVM.SkillType.VOCABULARY)
        );
    }

    public int getPlacement() {
        return placement;
    }

    public void setPlacement(int placement) {
        this.placement = placement;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The level's points win whenever level is set. With level points 120 and points 50 this
     * returns 120, and with level null it returns 50. setPoints therefore has no visible effect
     * while a level is present.
     */
    public int getPoints() {
        return getLevel() != null ? getLevel().getPoints() : points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public boolean isLoginRecommending() {
        return loginRecommending;
    }

    public void setLoginRecommending(boolean loginRecommending) {
        this.loginRecommending = loginRecommending;
    }

    public boolean isMock() {
        return mock;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public ABInfo getAbInfo() {
        return abInfo;
    }

    public ABInfo getTutorialAbInfo() {
        return tutorialAbInfo;
    }

    public void setTutorialAbInfo(ABInfo tutorialAbInfo) {
        this.tutorialAbInfo = tutorialAbInfo;
    }

    public void setAbInfo(ABInfo abInfo) {
        this.abInfo = abInfo;
    }

    /**
     * All three conditions must hold, and the day check is inclusive. A test user with an
     * uncollected reward, actualDay 7 and maxDay 7 gets true. The same user on day 8, or with the
     * reward collected, gets false. abInfo must be non-null.
     */
    public boolean isGiftActive() {
        return getAbInfo().isTestUser() && !getAbInfo().isRewardCollected() && getAbInfo().getActualDay()<=getAbInfo().getMaxDay();
    }

    public boolean isAbleToWatchVideo() {
        return isAbleToWatchVideo;
    }

    public void setAbleToWatchVideo(boolean ableToWatchVideo) {
        isAbleToWatchVideo = ableToWatchVideo;
    }

    /**
     * Returns a reformatted string, not the raw field. For example, "2019-03-05T14:07:09.123+0000"
     * becomes "2019-03-05 14:07:09" when the device zone is UTC. The output uses the device's
     * default time zone. "HH" is the 24-hour clock, so 02:07 and 14:07 print
     * differently.
     */
    public String getRegistrationDate() {
        // Overwritten on both paths, so this initial value is never returned.
        String dateString = "";
        try {

            // A new formatter is built on each call. A null or differently shaped registrationDate
            // throws here and falls through to the catch.
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(registrationDate);
            // Has no explicit zone, so the parsed instant is printed in the device's default zone,
            // as the doc above notes.
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = newFormat.format(d);

        } catch (Exception e) {
            // Any failure logs the stack trace and yields "-". Callers therefore always get either
            // a formatted date or that placeholder, never null.
            e.printStackTrace();
            dateString = "-";
        }
        return dateString;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGooglePlusId() {
        return googlePlusId;
    }
}
