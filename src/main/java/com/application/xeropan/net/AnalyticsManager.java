/*
 * Reports screen views, button events and purchases to the Google Analytics tracker supplied by
 * the injected application object, and sends purchase, cart, content-view, registration and custom
 * events to the logger returned by app.getFacebookLogger(). Every method reads app on each call,
 * so app must be assigned first; the singleton returned by AnalyticsManager_.getInstance_ does
 * that. Screen and event hits are built from the Screen and CTAEvent enums below, while
 * CustomCTAEvent brings its own strings. Fields set on the shared tracker, such as the screen
 * name, "&uid" and "&cu", stay on it and go out with later hits until they are overwritten.
 */
package com.application.xeropan.net;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.models.dto.IABPurchaseDTO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.math.BigDecimal;
import java.util.Currency;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsManager {

    /**
     * Application object that supplies the tracker, settings, stored user, locales and event
     * logger; it stays null until the singleton's setup assigns it.
     */
    @App
    CodeYardApplication app;

    /**
     * Sends a screen view without a parameter, so the screen name ends with the constant's name.
     */
    public void trackScreen(final Screen screen) {
        trackScreen(screen, null);
    }

    /**
     * Builds the screen name from the locale, the chosen level (only when non-null and non-empty),
     * the constant's name() and param when given; for example locale en, level B1, screen MAP and
     * param 5 give "en B1 MAP 5", while no level and no param give "en MAP".
     */
    public void trackScreen(final Screen screen,final String param) {
        Tracker defaultTracker = app.getDefaultTracker();
        String chosenLevel = app.getSettings().getChosenLevel();
        if(param != null){
            if(chosenLevel != null && !chosenLevel.isEmpty()){
                defaultTracker.setScreenName(app.getCurrentLocale()+ " "+chosenLevel +" " + screen.name()+ " " + param);
            }else {
                defaultTracker.setScreenName(app.getCurrentLocale()+ " "+ screen.name()+" "+ param);
            }
        }else {
            if(chosenLevel != null && !chosenLevel.isEmpty()){
                defaultTracker.setScreenName(app.getCurrentLocale()+ " "+chosenLevel+" " + screen.name());
            }else {
                defaultTracker.setScreenName(app.getCurrentLocale()+ " "+screen.name());
            }

        }

        // The title is overwritten with param on every call, including with null.
        defaultTracker.setTitle(param);

        // The "&uid" field is set only when a stored user exists; otherwise the tracker keeps
        // whatever value an earlier call left on it.
        if(app.getStoredUser() != null){
            defaultTracker.set("&uid",String.valueOf(app.getStoredUser().getId()));
        }

        // The screen view carries the name, title and fields just set on the tracker.
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(CTAEvent ctaEvent) {
        trackEvent(ctaEvent,0);
    }

    /**
     * dimension is sent as the event value only when it is non-zero, so zero can never be reported
     * as a value; trackEvent(MENU_SHOP, 3) sends category Menu, action Push Shop Menu, label Shop
     * Menu and value 3, while trackEvent(MENU_SHOP) passes 0 and sends no value.
     */
    public void trackEvent(CTAEvent ctaEvent, int dimension) {
        Tracker defaultTracker = app.getDefaultTracker();
        if(app.getStoredUser() != null){
            defaultTracker.set("&uid",String.valueOf(app.getStoredUser().getId()));
        }
        HitBuilders.EventBuilder cb =new HitBuilders.EventBuilder();
        cb.setCategory(ctaEvent.getCategory())
                .setAction(ctaEvent.getAction())
                .setLabel(ctaEvent.getLabel());
        if(dimension != 0){
            cb.setValue(dimension);
        }

        defaultTracker.send(cb.build());
    }

    /**
     * Sends the same kind of hit as the CTAEvent overload, but with the strings of a
     * CustomCTAEvent and never a value.
     */
    public void trackEvent(CustomCTAEvent ctaEvent) {
        Tracker defaultTracker = app.getDefaultTracker();
        if(app.getStoredUser() != null){
            defaultTracker.set("&uid",String.valueOf(app.getStoredUser().getId()));
        }
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory(ctaEvent.getCategory())
                .setAction(ctaEvent.getAction())
                .setLabel(ctaEvent.getLabel())
                .build());
    }

    /**
     * Writes a debug log line and shows a short toast with the tag in brackets before the message;
     * the singleton overrides this to post the work to the main thread, where the toast has to
     * run.
     */
    @UiThread
    void log(String tag,String msg) {
        Log.d(tag,msg);
        Toast.makeText(app,"["+tag+"] "+msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reports one purchase twice: first as an ecommerce screen-view hit with a single product of
     * quantity 1 whose id and name are both the purchase name, then as a purchase to the event
     * logger.
     */
    public void trackIap(IABPurchaseDTO iabPurchaseDTO) {

        Product productAction = new Product()
                .setId(iabPurchaseDTO.getName())
                .setName(iabPurchaseDTO.getName())
                .setCategory(iabPurchaseDTO.getCategory())
                .setBrand("Xeropan")
                .setPrice(iabPurchaseDTO.getPrice())
                .setCouponCode(iabPurchaseDTO.getCouponCode())
                .setQuantity(1);

        // The transaction id ties the product to this one purchase action.
        ProductAction builder = new ProductAction("purchase")
                .setTransactionId(iabPurchaseDTO.getTransactionId());

        HitBuilders.ScreenViewBuilder transaction = new HitBuilders.ScreenViewBuilder()
                .addProduct(productAction)
                .setProductAction(builder);

        Tracker defaultTracker = app.getDefaultTracker();
        // The screen name "transaction" stays on the shared tracker, so any hits sent before the
        // next trackScreen also carry it.
        defaultTracker.setScreenName("transaction");
        // The "&cu" field is set from the purchase's currency before sending, so it goes out with
        // this hit and stays on the tracker for later ones.
        defaultTracker.set("&cu",iabPurchaseDTO.getCurrency());
        defaultTracker.send(transaction.build());

        Bundle parameters = new Bundle();
        parameters.putString("fb_content", iabPurchaseDTO.getName());
        parameters.putString("fb_content_id", String.valueOf(iabPurchaseDTO.getName()));
        parameters.putString("fb_content_type", "xc");
        parameters.putString("fb_currency", iabPurchaseDTO.getCurrency());
        // Currency.getInstance throws for a null or unrecognised currency code; the catch prints
        // the trace, so a bad code drops only this logger event, and the tracker hit has already
        // been sent by then.
        try{
            app.getFacebookLogger().logPurchase(BigDecimal.valueOf(iabPurchaseDTO.getPrice()),Currency.getInstance(iabPurchaseDTO.getCurrency()),parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs an add-to-cart event with price as its value; the arguments run content, id, type,
     * currency, which differs from the order in logViewedContentEvent.
     */
    public void logAddedToCartEvent(String contentData, String contentId, String contentType, String currency, double price) {

        Bundle parameters = new Bundle();
        parameters.putString("fb_content", contentData);
        parameters.putString("fb_content_id", contentId );
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_currency", currency);

        app.getFacebookLogger().logEvent("fb_mobile_add_to_cart" ,price,parameters);

    }

    /**
     * Takes the content type first, unlike logAddedToCartEvent, and logs a content-view event with
     * price as its value.
     */
    public void logViewedContentEvent(String contentType, String contentData, String contentId, String currency, double price) {

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content", contentData);
        parameters.putString("fb_content_id", contentId );
        parameters.putString("fb_currency", currency);

        app.getFacebookLogger().logEvent("fb_mobile_content_view" , price, parameters);

    }

    /**
     * Logs a completed registration that carries only the registration method.
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {

        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);

        app.getFacebookLogger().logEvent("fb_mobile_complete_registration",parameters);

    }

    /**
     * Logs eventName unchanged and attaches app.getAppLocale() under "language".
     */
    public void logCustomEvent(String eventName) {

        Bundle parameters = new Bundle();
        parameters.putString("language", app.getAppLocale());

        app.getFacebookLogger().logEvent(eventName, parameters);

    }

    /**
     * Each constant's name() becomes part of the screen name built by trackScreen, so renaming a
     * constant changes what gets reported.
     */
    public static enum Screen {
        APP_START,
        PROFILE,
        SHOP,
        SHOP_FREE_ITEMS,
        INVITE_FRIENDS,
        SETTINGS,
        LESSON_LIST,
        LESSON_START,
        LESSON,
        GRAMMAR_LIST,
        MAP,
        ISLAND,
        LESSON_EXIT,
        LESSON_RESULT,
        TUTORIAL,
        KNOWLEDGE_BASE,
        TUTORIAL_24_1_LANGUAGE_CHOOSER,
        TUTORIAL_20_LOGIN,
        LANGUAGE_LIST,
        LEVEL_LIST,
        COMICBOOK,
        TUTORIAL_TEST;
    }

    /**
     * Gives each button or menu event a fixed category, action and label; several constants share
     * a label such as "Info Button" or "Settings Button", so only the action tells them apart.
     */
    public static enum CTAEvent {

        START_SCREEN_START("Button", "Push Start Button", "Start Button"),
        START_SCREEN_FACEBOOK("Button", "Push Facebook Button", "Facebook Button"),
        START_SCREEN_GOOGLE("Button", "Push Google+ Button", "Google+ Button"),

        TUTORIAL_FACEBOOK("Button", "Push Tutorial Facebook Button", "Tutorial Facebook Button"),
        TUTORIAL_GOOGLE("Button", "Push Tutorial Google+ Button", "Tutorial Google+ Button"),

        START_SCREEN_CREDITS("Button", "Push Credit Button", "Credit Button"),

        LANGUAGE_FR("Button", "Push French Button", "French Button"),
        LANGUAGE_DE("Button", "Push German Button", "German Button"),
        LANGUAGE_JP("Button", "Push Japanese Button", "Japanese Button"),
        LANGUAGE_KO("Button", "Push Korean Button", "Korean Button"),
        LANGUAGE_HU("Button", "Push Hungarian Button", "Hungarian Button"),
        LANGUAGE_PT("Button", "Push Portuguese Button", "Portuguese Button"),
        LANGUAGE_HI("Button", "Push Hindi Button", "Hindi Button"),
        LANGUAGE_EN("Button", "Push English Button", "English Button"),
        LANGUAGE_IT("Button", "Push Italian Button", "Italian Button"),
        LANGUAGE_TK("Button", "Push Turkish Button", "Turkish Button"),
        LANGUAGE_RU("Button", "Push Russian Button", "Russian Button"),
        LANGUAGE_AR("Button", "Push Arabian Button", "Arabian Button"),
        LANGUAGE_ES("Button", "Push Spanish Button", "Spanish Button"),
        LANGUAGE_ID("Button", "Push Indonesian Button", "Indonesian Button"),
        LANGUAGE_VI("Button", "Push Vietnamese Button", "Vietnamese Button"),

        MENU_OPEN("Button", "Push Menu Button", "Menu Button"),
        MENU_EXPRESSION_LEARNER("Menu", "Push WordBuilder Menu", "Word Builder Menu"),
        MENU_GRAMMAR("Menu", "Push Grammar Menu", "Grammar Menu"),
        MENU_PRACTICE("Menu", "Push Practice Menu", "Practice Menu"),
        MENU_SHOP("Menu", "Push Shop Menu", "Shop Menu"),
        MENU_GIFT("Menu", "Push Gift Menu", "Gift Menu"),
        MENU_PROFILE("Menu", "Push Profile Menu", "Profile Menu"),
        MENU_MAP("Menu", "Push Map Menu", "Map Menu"),
        MENU_SETTINGS("Menu", "Push Settings Menu", "Settings Menu"),
        MENU_DAILY_LESSONS("Menu", "Push Daily Lessons Menu", "Daily Lessons Menu"),

        HUD_STARS("Button", "Push Stars_XC Button", "Stars_XC Button"),

        TEST_INFO("Button", "Push Test Info", "Info Button"),
        TASKS_INFO("Button", "Push Tasks Info", "Info Button"),
        PROFILE_INFO("Button", "Push Profile Info", "Info Button"),
        EXPRESSION_LEARNER_INFO("Button", "Push Expression Learner Info", "Info Button"),
        CONTENT_INFO("Button", "Push Content Info", "Info Button"),
        START_INFO("Button", "Push Start Info", "Info Button"),

        SKIP_TUTORIAL("Button", "Push Skip Tutorial", "Skip Tutorial Button"),

        LOGIN_RECOMMENDATION_FACEBOOK("Button", "Push Login recommendation Facebook Button", "Facebook Button"),
        LOGIN_RECOMMENDATION_GOOGLE("Button", "Push Login recommendation Google+ Button", "Google+ Button"),
        LOGIN_RECOMMENDATION_CLOSE("Button", "Push Login recommendation Close Button", "Close button"),

        SETTINGS_QUESTIONNAIRE("Button", "Push Questionnaire Button", "Settings Button"),
        SETTINGS_LANGUAGE("Button", "Push Language Button", "Settings Button"),
        SETTINGS_RATE_US("Button", "Push Rate us Button", "Settings Button"),
        SETTINGS_JOIN_BETA("Button", "Push Join Beta Button", "Settings Button"),
        SETTINGS_SHARE_ON_FACEBOOK("Button", "Push Share on facebook Button", "Settings Button"),
        SETTINGS_LIKE_ON_FACEBOOK("Button", "Push Like on facebook Button", "Settings Button"),
        SETTINGS_EMAIL_ADD("Button", "Push Email add Button", "Settings Button"),
        SETTINGS_CAREER("Button", "Push Career Button", "Settings Button"),
        SETTINGS_HELP("Button", "Push Help Button", "Settings Button"),
        SETTINGS_HELP_BLOG("Button", "Push Blog Button", "Settings Button"),
        SETTINGS_HELP_FAQ("Button", "Push FAQ Button", "Settings Button"),
        SETTINGS_PP("Button", "Push Privacy Policy Button", "Settings Button"),
        SETTINGS_TERMS("Button", "Push Terms and Conditions Button", "Settings Button"),
        SETTINGS_CERTIFICATIONS("Button", "Push Certifications Button", "Settings Button"),

        TEST_BUY_CORRECT_ANSWER("Button", "Push Buy correct answer Button", "Buy correct answer Button"),
        TEST_BUY_GRAMMAR("Button", "Buy Grammar", "Buy Grammar Button"),

        LOGIN_WITHOUT_REGISTRATION("Button","Login without registration","Login Without Registration Button"),

        CONTACT_PERMISSION_ALLOW("Button","Contact Permission Allow","Contact Permission Allow Button"),

        INVITE_ALL_FRIEND("Button", "Invite All Friend","Invite All Friend Button"),
        INVITE_ONE_FRIEND("Button", "Invite One Friend", "Invite One Friend Button"),
        INVITE_POPUP_OPEN("Button", "Invite Popup Open", "Invite Popup Open Button"),
        INVITE_POPUP_OK("Button", "Invite Popup OK", "Invite Popup OK Button"),
        INVITE_POPUP_CANCEL("Button", "Invite Popup CANCEL", "Invite Popup CANCEL Button"),
        INVITE_X("Button", "Invite Info CLOSE", "Invite Info CLOSE Button"),
        INVITE_SPECIAL_SHARE("Button", "Invite Special Share", "Invite Special Share Button");

        private String category;
        private String action;
        private String label;

        CTAEvent(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }

        public String getCategory() {
            return category;
        }

        public String getAction() {
            return action;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the action, so concatenating or logging a constant shows the action text rather
         * than the constant's name.
         */
        @Override
        public String toString() {
            return action;
        }

    }


}
