/*
 * A list-item view model for one student partner, built by passing every field to a single
 * constructor. The viewType argument goes to BaseStudentPartnerVM, while this class stores the
 * name, profile image URL, level, active and passive vocabulary counts and follow state. It also
 * keeps the LevelDTO and UserDTO the item came from. The plain fields have setters, but levelDTO
 * and userDTO have getters only, so they stay as they were at construction.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.UserDTO;

public class StudentPartnerItemVM extends BaseStudentPartnerVM {
    private String name;
    private String profileImageUrl;
    private int level;
    private int activeVocab;
    private int passiveVocab;
    /**
     * Changed only through setFollowed; the object does not update userDTO when this changes.
     */
    private boolean followed;
    private LevelDTO levelDTO;

    /**
     * Read-only after construction: no setter exists for this field or for levelDTO.
     */
    private UserDTO userDTO;

    /**
     * viewType is handed to the superclass first, because Java requires super(...) to be the first
     * statement. The other arguments are copied as given, with no null or range checks.
     */
    public StudentPartnerItemVM(int viewType, String name, String profileImageUrl, int level, int activeVocab, int passiveVocab, boolean followed,
                                LevelDTO levelDTO, UserDTO userDTO) {
        super(viewType);
        this.userDTO = userDTO;
        this.levelDTO = levelDTO;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.level = level;
        this.activeVocab = activeVocab;
        this.passiveVocab = passiveVocab;
        this.followed = followed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getActiveVocab() {
        return activeVocab;
    }

    public void setActiveVocab(int activeVocab) {
        this.activeVocab = activeVocab;
    }

    public int getPassiveVocab() {
        return passiveVocab;
    }

    public void setPassiveVocab(int passiveVocab) {
        this.passiveVocab = passiveVocab;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public LevelDTO getLevelDTO() {
        return levelDTO;
    }

    public UserDTO getUserDTO() {
        return userDTO;
    }
}
