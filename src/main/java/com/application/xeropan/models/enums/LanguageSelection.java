/*
 * Maps each supported language to a short language code and three Android resource ids: two
 * drawables and a string for its name. Callers can get back to the constant from either the code
 * or any one of those resource ids through the two static lookups. Both lookups scan values() in
 * declaration order and throw when nothing matches.
 */
package com.application.xeropan.models.enums;

import com.application.xeropan.R;

public enum LanguageSelection {

    EN("en", R.drawable.login_flag_en, R.drawable.login_icon_angol, R.string.gameHudItem_LANG_EN),
    DE("de", R.drawable.login_flag_de, R.drawable.login_icon_nemet, R.string.gameHudItem_LANG_DE),
    FR("fr", R.drawable.login_flag_fr, R.drawable.login_icon_francia, R.string.gameHudItem_LANG_FR),
    HI("hi", R.drawable.login_flag_hi, R.drawable.login_icon_hindi, R.string.gameHudItem_LANG_HI),
    HU("hu", R.drawable.login_flag_hu, R.drawable.login_icon_magyar, R.string.gameHudItem_LANG_HU),
    JA("ja", R.drawable.login_flag_ja, R.drawable.login_icon_japan, R.string.gameHudItem_LANG_JA),
    KO("ko", R.drawable.login_flag_ko, R.drawable.login_icon_koreai, R.string.gameHudItem_LANG_KO),
    PT("pt", R.drawable.login_flag_pt, R.drawable.login_icon_brazil, R.string.gameHudItem_LANG_PT),
    IT("it", R.drawable.login_flag_it, R.drawable.login_icon_olasz, R.string.gameHudItem_LANG_IT),
    /**
     * The constant name and the code differ here, as they do for AE and MX, so
     * findByIdentifier("tr") returns TK; code that needs the language code must call
     * getIdentifier() rather than name().
     */
    TK("tr", R.drawable.login_flag_tk, R.drawable.login_icon_torok, R.string.gameHudItem_LANG_TK),
    RU("ru", R.drawable.login_flag_ru, R.drawable.login_icon_orosz, R.string.gameHudItem_LANG_RU),
    AE("ar", R.drawable.login_flag_ar, R.drawable.login_icon_arab, R.string.gameHudItem_LANG_AR),
    MX("es", R.drawable.login_flag_es, R.drawable.login_icon_spanyol, R.string.gameHudItem_LANG_ES),
    ID("id", R.drawable.login_flag_id, R.drawable.login_icon_indonez, R.string.gameHudItem_LANG_ID),
    VN("vi", R.drawable.login_flag_vi, R.drawable.login_icon_vietnam, R.string.gameHudItem_LANG_VI);


    String identifier;
    int drawableId;
    int imageDrawableId;
    int languageName;
    int resId;

    /**
     * Compares resId with all three resource fields at once, so a flag drawable id, an icon
     * drawable id or a name string id each finds the same constant. If two constants shared an id,
     * the one declared first would win. When nothing matches it throws IllegalArgumentException
     * with no message.
     */
    public static LanguageSelection findByResId(int resId) {
        for (LanguageSelection languageSelection : LanguageSelection.values()) {
            if (languageSelection.drawableId == resId || languageSelection.imageDrawableId == resId
                    || languageSelection.languageName == resId) {
                return languageSelection;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Matches the code exactly and case-sensitively, so "EN" or a null argument finds nothing and
     * throws IllegalArgumentException.
     */
    public static LanguageSelection findByIdentifier(String identifier) {
        for (LanguageSelection languageSelection : LanguageSelection.values()) {
            if (languageSelection.identifier.equals(identifier)) {
                return languageSelection;
            }
        }
        throw new IllegalArgumentException();
    }

    LanguageSelection(String identifier, int drawableId, int imageDrawableId, int languageName) {
        this.identifier = identifier;
        this.drawableId = drawableId;
        this.imageDrawableId = imageDrawableId;
        this.languageName = languageName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public int getLanguageName() {
        return languageName;
    }

}
