/*
 * Declares the app's HTTP API as a Retrofit 1 interface, from which Retrofit generates a proxy
 * implementation. Each method maps one server endpoint to an annotated path. Every method returns
 * void and takes a Callback as its last parameter, so calls run asynchronously and deliver a
 * RestResponse that wraps the endpoint's DTO or list of DTOs. Values are placed in four ways: path
 * segments come from @Path arguments, and query strings come from @Query or from literals fixed in
 * the path. Request bodies come from @Body objects or from @Multipart @Part fields, and POSTs that
 * send no data of their own still pass an EmptyOutput body.
 */
package com.application.xeropan.net;

import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.DailyChallengesDTO;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FollowersDTO;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.IABPurchaseDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.PurchaseDTO;
import com.application.xeropan.models.dto.RewardedVideoRequestDTO;
import com.application.xeropan.models.dto.ShopItemDTO;
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.tests.LessonResult;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Callers never read a return value: the outcome arrives through the Callback's success or failure
 * method. The generic type of that Callback, including List element types, tells the converter
 * what to build.
 */
public interface RESTWebService {

    /**
     * No values are sent to the server; the parameter named countryCode is the response callback,
     * not a country code.
     */
    @GET("/users/country_check")
    void checkEuropeanCountry(Callback<RestResponse<CountryCheckDTO>> countryCode);

    /**
     * Plain profile fetch; getProfileWithLeague calls the same path with league=true added.
     */
    @GET("/users/profile")
    void getProfile(Callback<RestResponse<ProfileDTO>> response);

    @GET("/users/profile?league=true")
    void getProfileWithLeague(Callback<RestResponse<ProfileDTO>> response);

    /**
     * followUserId fills the {follow_user_id} segment, so 42 gives /users/followers/42/. The
     * EmptyOutput body is sent because the POST carries no data of its own.
     */
    @POST("/users/followers/{follow_user_id}/")
    void follow(@Path("follow_user_id") int followUserId, @Body EmptyOutput output, Callback<RestResponse<FollowDTO>> response);

    @GET("/users/followers/")
    void getFollowers(Callback<RestResponse<FollowersDTO>> response);

    /**
     * Keyed by a lesson id rather than a user id; the id fills {id} and the reply is
     * LessonFriendsDTO.
     */
    @GET("/contents/lesson/{id}/friends/")
    void refreshFriends(@Path("id") int lesson_id, Callback<RestResponse<LessonFriendsDTO>> response);


    /**
     * Goes through the student_group path with the target user id, and the reply is
     * ProfileFriendsDTO rather than a bare acknowledgement.
     */
    @POST("/users/student_group/remove/{user_id}/")
    void removeFriend(@Path("user_id") int user_id, @Body EmptyOutput output, Callback<RestResponse<ProfileFriendsDTO>> response);

    /**
     * No id or value is sent, so the server alone decides what is collected; the updated UserDTO
     * comes back.
     */
    @POST("/users/collect_achievement/")
    void collectAchievement(@Body EmptyOutput output, Callback<RestResponse<UserDTO>> response);

    /**
     * challengeId fills {id}. The reply is a DailyChallengesDTO, the same type that the daily
     * challenge fetch and start calls return.
     */
    @POST("/daily_challenges/{id}/collect/")
    void collectDailyChallengeReward(@Path("id") int challengeId, @Body EmptyOutput output, Callback<RestResponse<DailyChallengesDTO>> response);

    @POST("/users/collect_free_daily_coin/")
    void collectGiftCoins(@Body EmptyOutput output, Callback<RestResponse<ProfileDTO>> response);

    /**
     * The SurveyDTO is the whole request body, written by the adapter's converter, and the reply
     * is the updated UserDTO.
     */
    @POST("/users/survey/")
    void completeSurvey(@Body SurveyDTO survey, Callback<RestResponse<UserDTO>> response);

    // COURSES ***********

    @GET("/contents/lesson/{id}/")
    void getLesson(@Path("id") int id, Callback<RestResponse<LessonDTO>> response);

    // NOTIFICATIONS ***********

    @GET("/users/notification/")
    void getNotification(Callback<RestResponse<NotificationDTO>> response);

    /**
     * Overloads the id-less getNotification above: passing an id targets
     * /users/notification/{id}/, and both overloads return NotificationDTO.
     */
    @GET("/users/notification/{id}/")
    void getNotification(@Path("id") int id, Callback<RestResponse<NotificationDTO>> response);

    /**
     * Uses GET, so no body is needed; unlike most paths here, this path has no trailing slash.
     */
    @GET("/users/notification/{notification_id}/make_read")
    void markNotificationAsRead(@Path("notification_id") int notification_id, Callback<RestResponse<NotificationDTO>> response);


    // EXCHANGE ***********

    @POST("/payments/buy_item/{tradable_content_id}/")
    void buyTradableContent(@Path("tradable_content_id") int product_id, @Body EmptyOutput output, Callback<RestResponse<PurchaseDTO>> response);

    /**
     * startRewardedVideo and endRewardedVideo post the same RewardedVideoRequestDTO type and both
     * return ProfileDTO.
     */
    @POST("/payments/start_reward_video")
    void startRewardedVideo(@Body RewardedVideoRequestDTO request, Callback<RestResponse<ProfileDTO>> resposne);

    @POST("/payments/end_reward_video")
    void endRewardedVideo(@Body RewardedVideoRequestDTO request, Callback<RestResponse<ProfileDTO>> resposne);

    /**
     * A GET with the tradable content id in the path and no trailing slash; the caller's
     * product_id is what fills that segment.
     */
    @GET("/payments/tradable_content/pricing/{tradable_content_id}")
    void getPricingForTradableContent(@Path("tradable_content_id") int product_id, Callback<RestResponse<PricingDTO>> resposne);

    /* PROFILE ***********/
    @Multipart
    @POST("/users/profile/")
    void updateLanguage(@Part("language_id") String language_id, Callback<RestResponse<ProfileDTO>> response);

    /**
     * updateLanguage, updateEmail and updateTutorialComplete all post multipart to
     * /users/profile/, and each call sends a single part.
     */
    @Multipart
    @POST("/users/profile/")
    void updateEmail(@Part("email") String email, Callback<RestResponse<ProfileDTO>> response);

    /**
     * Both parts are numeric. The event argument travels under the part name action_type, and the
     * value argument under value.
     */
    @Multipart
    @POST("/users/user_action/")
    void sendUserAction(@Part("action_type") int event, @Part("value") long value, Callback<RestResponse<UserDTO>> response);

    /* Login ***********/
    /*user from tutorial doesn't have access token yet */
    @Multipart
    @POST("/users/login/")
    void loginTutorial(@Part("provider") String provider,
                       @Part("advertising_token") String adId,
                       @Part("device_token") String deviceToken,
                       @Part("device_name") String deviceName,
                       @Part("country_code") String countryCode,
                       @Part("tutorial_skip") boolean skip,
                       Callback<RestResponse<UserDTO>> response);

    /**
     * The parameter order differs from loginTutorial: here device_token comes before
     * advertising_token. Positional arguments must follow this signature, while the part names
     * decide what the server receives.
     */
    @Multipart
    @POST("/users/login/")
    void login(@Part("provider") String provider,
               @Part("access_token") String accessToken,
               @Part("device_token") String deviceToken,
               @Part("advertising_token") String adId,
               @Part("device_name") String deviceName,
               @Part("country_code") String countryCode,
               @Part("tutorial_success") boolean tutorialComplete,
               @Part("tutorial_skip") boolean skip,
               Callback<RestResponse<UserDTO>> response);

    /**
     * Takes a boxed Boolean, whereas login takes a primitive boolean for the same tutorial_success
     * part.
     */
    @Multipart
    @POST("/users/profile/")
    void updateTutorialComplete(@Part("tutorial_success") Boolean tutorialComplete, Callback<RestResponse<ProfileDTO>> response);


    //IAB purchase ****
    @Multipart
    @POST("/payments/buy_virtual_cash/")
    void buyVirtualCurrency(@Part("payment_token") String payment_token,
                            @Part("platform") String platform,
                            @Part("price") double price,
                            @Part("currency") String currency,
                            Callback<RestResponse<IABPurchaseDTO>> response);


    //settings
    @POST("/users/settings/")
    void setOption(@Body HashMap<String, HashMap<String, String>> options, Callback<RestResponse<OptionsDTO>> response);

    /**
     * Reads the same /users/settings/ resource that setOption posts to. setOption sends a HashMap
     * whose values are themselves string-to-string maps, and both calls return OptionsDTO.
     */
    @GET("/users/settings/")
    void getSettings(Callback<RestResponse<OptionsDTO>> response);

    // CATEGORY ************

    @GET("/contents/expression_tags/")
    void getExpressionCategories(Callback<RestResponse<ExpressionLearnerDTO>> response);

    /**
     * The page size is fixed at 15 by the literal limit in the path; further items come through
     * getExpressionCategoryInfiniteScroll.
     */
    @GET("/contents/expressions/{id}?limit=15")
    void getExpressionCategory(@Path("id") int id, Callback<RestResponse<ExpressionCategoryDTO>> response);

    /**
     * Paged variant: page is sent as a query value, so id 7 with page 2 gives
     * /contents/expressions/7/all/?page=2.
     */
    @GET("/contents/expressions/{id}/all/")
    void getExpressionCategoryInfiniteScroll(@Path("id") int id, @Query("page") int page, Callback<RestResponse<ExpressionCategoryDTO>> response);

    /**
     * Uses the singular expression path with a single expression id, unlike the plural category
     * paths above.
     */
    @GET("/contents/expression/{id}/")
    void getExpression(@Path("id") int id, Callback<RestResponse<ExpressionDTO>> response);


    // CERTIFICATE ***********

    @POST("/users/share_certification")
    void shareCertification(@Body EmptyOutput output, @Query("certification_key") String certificateKey, Callback<RestResponse<CertificationShareDTO>> response);


    // REPORTS *************

    @GET("/contents/expression_test/")
    void getExpressionTest(Callback<RestResponse<LessonDTO>> response);

    /**
     * Returns the same LessonDTO type as getExpressionTest, with the expression tag id added to
     * the path.
     */
    @GET("/contents/expression_test/{expression_tag_id}/")
    void getExpressionTestForCategory(@Path("expression_tag_id") int id, Callback<RestResponse<LessonDTO>> response);


    // ISLAND REPORTS ******************

    @GET("/contents/thematics/{id}/")
    void getThematic(@Path("id") int id, Callback<RestResponse<ThematicDTO>> response);


    //check updating
    @POST("/users/need_update/")
    void checkForUpdates(@Body EmptyOutput output, Callback<RestResponse<UpdateResponseDTO>> response);

    @GET("/contents/asset/{id}/")
    void getContentAsset(@Path("id") int id, Callback<RestResponse<AssetDTO>> response);

    //ISLAND *******
    @GET("/contents/thematics/level/{level}/")
    void getThematicsByLevel(@Header("Accept-Languages") String lang, @Path("level") int level, Callback<RestResponse<IslandDTO>> response);

    //shop
    @GET("/payments/shop_items/")
    void getShopItems(Callback<RestResponse<List<ShopItemDTO>>> response);

    @POST("/users/redeem_coupon/")
    @Multipart
    void redeemCoupon(@Part("coupon_code") String couponCode,
                      Callback<RestResponse<RedeemCouponRestResponse>> response);


    //get grammars hierarchy
    @GET("/contents/grammars_skeleton/")
    void getGrammars(Callback<RestResponse<List<GrammarsDTO>>> response);

    //ISLAND PROGESSION LIST
    @GET("/contents/islands/progression/")
    void getIslandsProgression(Callback<RestResponse<MapDTO>> response);

    /**
     * The converter builds List<IslandProgressionDTO> from the generic type in the Callback,
     * without any wrapper DTO.
     */
    @GET("/users/island_progression_list/")
    void getIslandProgressionList(Callback<RestResponse<List<IslandProgressionDTO>>> response);

    /**
     * level goes in the query string, so level 3 gives ?level=3; getGrammarsForLevel puts level in
     * the path instead.
     */
    @GET("/users/island_progression_item/")
    void getIslandProgressionItem(@Query("level") int level, Callback<RestResponse<IslandProgressionItemDTO>> response);

    @GET("/contents/grammars/{level}/")
    void getGrammarsForLevel(@Path("level") int level, Callback<RestResponse<GrammarsDTO>> response);

    /**
     * A POST used as a lookup: the ids travel in the GrammarsByIdRequestDTO body, and the reply is
     * a list of LessonDTO, not GrammarsDTO.
     */
    @POST("/contents/grammars_by_lesson_ids/")
    void getGrammarsForIdList(@Body GrammarsByIdRequestDTO request, Callback<RestResponse<List<LessonDTO>>> response);

    /**
     * Fetched by lesson id; evaluateExpressionExerciseForLesson posts results back under the same
     * lesson id path.
     */
    @GET("/contents/lesson/{lesson_id}/expression_exercise/")
    void getExpressionExerciseForLesson(@Path("lesson_id") int id, Callback<RestResponse<LessonDTO>> response);

    /**
     * Fetches an exercise by level, with no trailing slash. Its evaluate counterpart,
     * evaluateRandomExercise, carries no id in its path.
     */
    @GET("/contents/exercise/{level}")
    void getRandomExercise(@Path("level") int level, Callback<RestResponse<LessonDTO>> response);


    // Evaluation

    @POST("/evaluate/lesson/{lesson_id}/")
    void evaluateLesson(@Path("lesson_id") int id, @Body LessonResult result, Callback<RestResponse<LessonResultResponse>> response);

    /**
     * Uses the same lesson_id as getExpressionExerciseForLesson, with the LessonResult as the
     * body.
     */
    @POST("/evaluate/lesson/{lesson_id}/expression_exercise/")
    void evaluateExpressionExerciseForLesson(@Path("lesson_id") int id, @Body LessonResult result, Callback<RestResponse<LessonResultResponse>> response);

    /**
     * No id is in the path, so the LessonResult body is the only thing sent.
     */
    @POST("/evaluate/exercise/")
    void evaluateRandomExercise(@Body LessonResult result, Callback<RestResponse<LessonResultResponse>> response);

    /**
     * One evaluate path serves expression tests with or without a category, and no tag id appears
     * in it.
     */
    @POST("/evaluate/expression_test/")
    void evaluateExpressionTest(@Body LessonResult result, Callback<RestResponse<LessonResultResponse>> response);

    /**
     * tests_number is sent as a query value alongside the test_type_ids[] values taken from the
     * array.
     */
    @GET("/contents/debug/test")
    public void getDebugTests(@Query("test_type_ids[]") int[] testTypeIds, @Query("tests_number") int testsNumber, Callback<RestResponse<LessonDTO>> response);

    @GET("/contents/monster/{level}/")
    void getMonsterLesson(@Path("level") int level, Callback<RestResponse<LessonDTO>> response);

    /**
     * Fetches another user's profile by id in the path and returns the same ProfileDTO type as
     * getProfile.
     */
    @GET("/users/{user_id}/profile")
    void getFriendProfile(@Path("user_id") int user_id, Callback<RestResponse<ProfileDTO>> response);

    //DAILY CHALLENGE
    @GET("/daily_challenges/")
    void getDailyChallenges(@Query("skip") boolean skip, Callback<RestResponse<DailyChallengesDTO>> response);

    /**
     * A POST to start/ with an empty body that returns the same DailyChallengesDTO as the daily
     * challenge fetch.
     */
    @POST("/daily_challenges/start/")
    void getNextDailyChallenges(@Body EmptyOutput output, Callback<RestResponse<DailyChallengesDTO>> response);

    //daily lessons
    @GET("/contents/lesson/daily_english/")
    void getDailyLessons(@Query("page") int page, Callback<RestResponse<DailyLessonsDTO>> response);

    //contacts
    @POST("/users/upload_contacts")
    public void uploadContacts(@Body ContactsDTO contacts,
                               @Query("invite") boolean shouldInvite,
                               @Query("invite_all") boolean inviteAllFriends,
                               Callback<RestResponse<UploadedContactsDTO>> response);
}
