/*
 * Wraps a Retrofit 1 REST interface in one app-wide object that hands callers plain DTOs instead
 * of the server's response envelope. The init method runs once, after the application object is
 * injected. It builds Gson with date handling, a 60-second OkHttp client, and a RestAdapter whose
 * interceptor adds locale, auth token, app version and device token headers to every request, then
 * creates the RESTWebService proxy kept in the service field. Almost every public method forwards
 * its arguments to the matching proxy method through an adapter callback. On success the adapter
 * passes the envelope's getResponse() value and the raw Response to the caller's callback; on
 * failure it passes the RetrofitError on unchanged. No method blocks, and results arrive only
 * through the callbacks.
 */
package com.application.xeropan.net;

import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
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
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.jakewharton.retrofit.Ok3Client;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * AndroidAnnotations creates a single shared instance for the whole app. The proxy, header logic
 * and general callback built in init are therefore shared by every caller, and nothing here is
 * per-screen state.
 */
@EBean(scope = EBean.Scope.Singleton)
public class WebServerService {
    /**
     * Injected by AndroidAnnotations before init runs. The request interceptor reads locale,
     * access token and settings from it on every request, so it must stay set for the whole life
     * of the singleton.
     */
    @App
    CodeYardApplication app;

    /**
     * Retrofit-generated proxy for the REST interface. It is assigned once in init and used by
     * every public method, so it is null until init has run.
     */
    private RESTWebService service;
    /**
     * Callback for calls that return a plain String body. It logs non-null bodies under the REST
     * RESPONSE tag and hands failures to generalErrorHandler instead of passing them to a caller.
     */
    private Callback<String> generalCallbackHandler;

    /**
     * Runs after the application field is injected, which the interceptor below depends on. The
     * steps run in dependency order: Gson feeds the converter, the OkHttp client feeds the
     * Ok3Client wrapper, and the finished RestAdapter creates the proxy. The general callback
     * depends on none of these.
     */
    @AfterInject
    void init() {
        // Gson uses the registered DateDeserializer ahead of the pattern when it reads Date values
        // from responses. The pattern still applies when Gson writes a Date into a request body.
        // That gives year-month-day hours:minutes:seconds text with no time zone, taken in the
        // device's default zone.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        // Each timeout limits one phase separately, not the whole call. A connection that takes 50
        // s to open and then receives each part of the body within 50 s still succeeds, even
        // though the whole request lasts well over a minute.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();

        // Base URL with an explicit port and the API version in the path. The relative paths in
        // RESTWebService resolve against "/api/1/", so moving to another API version means
        // changing WEB_ENDPOINT_ADDRESS, not the interface paths.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CodeYardApplication.WEB_ENDPOINT_ADDRESS)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(okHttpClient))
                // headers carry the auth token, so they are not logged
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(new RequestInterceptor() {
                    // Retrofit calls this for every request just before sending it, so each header
                    // value is read fresh at that moment. After a login stores a new access token,
                    // the next call carries it without rebuilding the adapter.
                    @Override
                    public void intercept(RequestFacade request) {
                        // Guards all the header writes; if the facade were null the request would
                        // carry none of these headers.
                        if (null != request) {
                            // Uses getCurrentLocale for Accept-Language. The one-argument
                            // getThematicsByLevel reads a different method, getAppLocale, for its
                            // locale parameter, so the header and that parameter can differ.
                            request.addHeader("Accept-Language", app.getCurrentLocale());
                            request.addHeader("X-Client-Signature", "");
                            // Added to every call, the login requests included, with whatever
                            // getAccessToken returns at send time.
                            request.addHeader("Auth-Token", app.getAccessToken());
                            // The version header is a literal here. It is separate from the
                            // app_version argument that the tutorial login helpers send with the
                            // request.
                            request.addHeader("App-Version", "2.5.0");
                            // Read through the settings object on each request, so a push token
                            // stored after init is picked up by the next call without any
                            // re-setup.
                            request.addHeader("Device-Token", app.getSettings().getGcmToken());
                        }
                    }
                })
                .build();

        // This is a process-wide system property, not an option of the OkHttp builder above. It
        // affects any HTTP code in the process that reads http.keepAlive, and only from the moment
        // this singleton initialises.
        System.setProperty("http.keepAlive", "false");

        // Creates the proxy that implements RESTWebService. Each call on it is run asynchronously,
        // and its Callback is invoked later, on the Android main thread by default in Retrofit 1.
        service = restAdapter.create(RESTWebService.class);
        
        // Unlike the per-method adapters below, this callback unwraps nothing; it expects the body
        // to be converted straight to a String.
        generalCallbackHandler = new Callback<String>() {
            @Override
            public void success(String stringResponseRESTResponse, Response response) {
                // Log.d throws on a null message, so a null body is skipped rather than logged.
                if (stringResponseRESTResponse != null) {
                    Log.d("REST RESPONSE", stringResponseRESTResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failures are only logged here, and only when an HTTP response exists; see
                // generalErrorHandler.
                generalErrorHandler(retrofitError);
            }
        };
    }

    /**
     * Signs a user in or registers one through a single endpoint. Every credential field is passed
     * through as given, with registering and fake sent as flags. On success the caller gets the
     * UserDTO taken out of the envelope, not the envelope itself.
     */
    public void login(String email, String password, String oauthUid,
                      String firstName, String lastName, String providerName, boolean registering, boolean fake,
                      final Callback<UserDTO> callback) {

        // The same adapter shape repeats in the methods below. Success unwraps
        // RestResponse.getResponse() but keeps the raw Response, so callers can still read status
        // and headers. Failure passes the RetrofitError through untouched, so callers see network,
        // conversion and HTTP errors exactly as Retrofit reports them.
        service.login(email, password, oauthUid, firstName, lastName, providerName, registering, fake, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> response, Response response2) {
                callback.success(response.getResponse(), response2);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Tutorial sign-in. It uses the loginTutorial endpoint with the fixed first argument "none"
     * and fake forced to false, so a caller cannot mark this login as fake.
     */
    public void loginTutorial(String fakeEmail, String firstname, String oauthuid, String app_version, final Callback<UserDTO> callback) {
        service.loginTutorial("none", fakeEmail, firstname, oauthuid, app_version, false, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> response, Response response2) {
                callback.success(response.getResponse(), response2);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Uses the same endpoint as loginTutorial, but with "trial" as the first argument and the
     * caller's fake flag. The two methods differ only in those two values.
     */
    public void loginWithoutProvider(String fakeEmail, String firstname, String oauthuid, String app_version, boolean fake, final Callback<UserDTO> callback) {
        service.loginTutorial("trial", fakeEmail, firstname, oauthuid, app_version, fake, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> response, Response response2) {
                callback.success(response.getResponse(), response2);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the signed-in user's profile. No argument names the user; the Auth-Token header
     * added by the interceptor decides which profile comes back.
     */
    public void getProfile(final Callback<ProfileDTO> callback) {
        service.getProfile(new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    
    /**
     * Returns the same ProfileDTO type as getProfile, but through a separate endpoint method. Code
     * that handles the result cannot tell from the type which of the two was called.
     */
    public void getProfileWithLeague(final Callback<ProfileDTO> callback) {
        service.getProfileWithLeague(new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Returns the island progression as a MapDTO. Like the other readers here, it takes no user id
     * and relies on the auth header.
     */
    public void getIslandsProgression(final Callback<MapDTO> callback) {
        service.getIslandsProgression(new Callback<RestResponse<MapDTO>>() {
            @Override
            public void success(RestResponse<MapDTO> responseObjectRESTResponse, Response response) {
                callback.success(responseObjectRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The caller receives the List exactly as it sat inside the envelope, with no copying or
     * filtering here.
     */
    public void getIslandProgressionList(final Callback<List<IslandProgressionDTO>> callback) {
        service.getIslandProgressionList(new Callback<RestResponse<List<IslandProgressionDTO>>>() {
            @Override
            public void success(RestResponse<List<IslandProgressionDTO>> listRestResponse, Response response) {
                callback.success(listRestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Loads one progression item; the id is forwarded without any range check.
     */
    public void getIslandProgressionItem(int id, final Callback<IslandProgressionItemDTO> callback) {
        service.getIslandProgressionItem(id, new Callback<RestResponse<IslandProgressionItemDTO>>() {
            @Override
            public void success(RestResponse<IslandProgressionItemDTO> dailyLessonsDTORestResponse, Response response) {
                callback.success(dailyLessonsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Convenience overload that reads the locale from app.getAppLocale() at call time and
     * delegates to the two-argument form. The interceptor still adds its own Accept-Language
     * header to the same request.
     */
    public void getThematicsByLevel(int level, final Callback<IslandDTO> callback) {
        getThematicsByLevel(app.getAppLocale(), level, callback);
    }

    /**
     * Lets a caller ask for a locale other than the app's own; locale and level go to the server
     * as given.
     */
    public void getThematicsByLevel(String locale, int level, final Callback<IslandDTO> callback) {
        service.getThematicsByLevel(locale, level, new Callback<RestResponse<IslandDTO>>() {
            @Override
            public void success(RestResponse<IslandDTO> responseIslandDTORestResponse, Response response) {
                callback.success(responseIslandDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches one ThematicDTO by id and unwraps it like the other readers.
     */
    public void getThematic(int id, final Callback<ThematicDTO> callback) {
        service.getThematic(id, new Callback<RestResponse<ThematicDTO>>() {
            @Override
            public void success(RestResponse<ThematicDTO> thematicDTORestResponse, Response response) {
                callback.success(thematicDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Returns a single GrammarsDTO for one level, whereas getGrammars returns a list.
     */
    public void getGrammarsForLevel(int level, final Callback<GrammarsDTO> callback) {
        service.getGrammarsForLevel(level, new Callback<RestResponse<GrammarsDTO>>() {
            @Override
            public void success(RestResponse<GrammarsDTO> grammarsDTORestResponse, Response response) {
                callback.success(grammarsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends a request object listing grammar ids and receives LessonDTO items rather than
     * GrammarsDTO objects. The request DTO is serialised by the Gson instance built in init, so
     * any Date fields in it use the pattern set there.
     */
    public void getGrammarsForIdList(GrammarsByIdRequestDTO requestDTO, final Callback<List<LessonDTO>> callback) {
        service.getGrammarsForIdList(requestDTO, new Callback<RestResponse<List<LessonDTO>>>() {
            @Override
            public void success(RestResponse<List<LessonDTO>> grammarsDTORestResponse, Response response) {
                callback.success(grammarsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches every grammar group in one list, with no level or id filter.
     */
    public void getGrammars(final Callback<List<GrammarsDTO>> callback) {
        service.getGrammars(new Callback<RestResponse<List<GrammarsDTO>>>() {
            @Override
            public void success(RestResponse<List<GrammarsDTO>> grammarsDTORestResponse, Response response) {
                callback.success(grammarsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The payload type is ExpressionLearnerDTO, not a list of ExpressionCategoryDTO, even though
     * the method name speaks of categories.
     */
    public void getExpressionCategories(final Callback<ExpressionLearnerDTO> callback) {
        service.getExpressionCategories(new Callback<RestResponse<ExpressionLearnerDTO>>() {
            @Override
            public void success(RestResponse<ExpressionLearnerDTO> expressionLearnerDTORestResponse, Response response) {
                callback.success(expressionLearnerDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches one expression category by id in a single response, without an offset.
     */
    public void getExpressionCategory(int id, final Callback<ExpressionCategoryDTO> callback) {
        service.getExpressionCategory(id, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            @Override
            public void success(RestResponse<ExpressionCategoryDTO> expressionDTORestResponse, Response response) {
                callback.success(expressionDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Paged form of getExpressionCategory. The offset is passed straight through, so the caller
     * must keep track of it and advance it; this class holds no paging state.
     */
    public void getExpressionCategoryInfiniteScroll(int id, int offset, final Callback<ExpressionCategoryDTO> callback) {
        service.getExpressionCategoryInfiniteScroll(id, offset, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            @Override
            public void success(RestResponse<ExpressionCategoryDTO> expressionCategoryDTORestResponse, Response response) {
                callback.success(expressionCategoryDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Lists shop items; the list comes from the envelope unchanged.
     */
    public void getShopItems(final Callback<List<ShopItemDTO>> callback) {
        service.getShopItems(new Callback<RestResponse<List<ShopItemDTO>>>() {
            @Override
            public void success(RestResponse<List<ShopItemDTO>> listRestResponse, Response response) {
                callback.success(listRestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the product id, payload, price and currency of a purchase as given, with price as a
     * double. The server's purchase record comes back as an IABPurchaseDTO.
     */
    public void buyVirtualCurrency(String product, String payload, double price, String currency, final Callback<IABPurchaseDTO> callback) {
        service.buyVirtualCurrency(product, payload, price, currency, new Callback<RestResponse<IABPurchaseDTO>>() {
            @Override
            public void success(RestResponse<IABPurchaseDTO> iabPurchaseDTORestResponse, Response response) {
                callback.success(iabPurchaseDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Buys content by id and returns a PurchaseDTO.
     */
    public void buyTradableContent(int content_id, final Callback<PurchaseDTO> callback) {
        // EmptyOutput.INSTANCE serves as the body wherever an endpoint method here takes one but
        // there is nothing to send. The same object is reused, so no body is allocated per call.
        service.buyTradableContent(content_id, EmptyOutput.INSTANCE, new Callback<RestResponse<PurchaseDTO>>() {
            @Override
            public void success(RestResponse<PurchaseDTO> purchaseDTORestResponse, Response response) {
                callback.success(purchaseDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches daily lessons for the given page_id, forwarded unchanged.
     */
    public void getDailyLessons(int page_id, final Callback<DailyLessonsDTO> callback) {
        service.getDailyLessons(page_id, new Callback<RestResponse<DailyLessonsDTO>>() {
            @Override
            public void success(RestResponse<DailyLessonsDTO> dailyLessonsDTORestResponse, Response response) {
                callback.success(dailyLessonsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the coupon code unmodified, so any trimming or case handling must happen in the
     * caller.
     */
    public void redeemCoupon(String code, final Callback<RedeemCouponRestResponse> callback) {
        service.redeemCoupon(code, new Callback<RestResponse<RedeemCouponRestResponse>>() {
            @Override
            public void success(RestResponse<RedeemCouponRestResponse> redeemCouponRestResponseRESTResponse, Response response) {
                callback.success(redeemCouponRestResponseRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the language code and returns the resulting ProfileDTO, so the caller can replace its
     * stored profile from the reply.
     */
    public void updateLanguage(String languageCode, final Callback<ProfileDTO> callback) {
        service.updateLanguage(languageCode, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the new email address as given and returns the resulting ProfileDTO.
     */
    public void updateEmail(String email, final Callback<ProfileDTO> callback) {
        service.updateEmail(email, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends true every time, so this method can only mark the tutorial complete, never reset it.
     * The updated profile comes back to the caller.
     */
    public void updateTutorialComplete(final Callback<ProfileDTO> callback) {
        service.updateTutorialComplete(true, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Reads the user's options as an OptionsDTO, the same type that setOption returns.
     */
    public void getSettings(final Callback<OptionsDTO> callback) {
        service.getSettings(new Callback<RestResponse<OptionsDTO>>() {
            @Override
            public void success(RestResponse<OptionsDTO> optionsDTORestResponse, Response response) {
                callback.success(optionsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Options are sent as a two-level map of strings, built by the caller and forwarded as is. The
     * reply is an OptionsDTO, like the one from getSettings.
     */
    public void setOption(HashMap<String, HashMap<String, String>> hashMap, final Callback<OptionsDTO> callback) {
        service.setOption(hashMap, new Callback<RestResponse<OptionsDTO>>() {
            @Override
            public void success(RestResponse<OptionsDTO> optionsDTORestResponse, Response response) {
                callback.success(optionsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches one lesson by id. The LessonResult for it is sent back through evaluateLesson with
     * the same id.
     */
    public void getLesson(int lesson_id, final Callback<LessonDTO> callback) {
        service.getLesson(lesson_id, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonRESTResponse, Response response) {
                callback.success(lessonRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The no-argument form calls getExpressionTest on the proxy, while the int overload below
     * calls getExpressionTestForCategory. Both return a LessonDTO, so the result is handled like
     * any lesson.
     */
    public void getExpressionTest(final Callback<LessonDTO> callback) {
        service.getExpressionTest(new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonRESTResponse, Response response) {
                callback.success(lessonRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    
    /**
     * Same result type as the no-argument form, but it asks the category-specific endpoint with
     * the given category id.
     */
    public void getExpressionTest(int categoryId, final Callback<LessonDTO> callback) {
        service.getExpressionTestForCategory(categoryId, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonRESTResponse, Response response) {
                callback.success(lessonRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    
    /**
     * Fetches an expression exercise for a lesson id and returns it as a LessonDTO.
     */
    public void getExpressionExerciseForLesson(int lessonId, final Callback<LessonDTO> callback) {
        service.getExpressionExerciseForLesson(lessonId, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonDTORestResponse, Response response) {
                callback.success(lessonDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches a random exercise for the given category. Its result goes back through
     * evaluateRandomExercise, which takes no id.
     */
    public void getRandomExercise(int categoryId, final Callback<LessonDTO> callback) {
        service.getRandomExercise(categoryId, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonDTORestResponse, Response response) {
                callback.success(lessonDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts the LessonResult for the given lesson. The four evaluate methods share the
     * LessonResultResponse type but call four different endpoint methods, and only this one and
     * evaluateExpressionExerciseForLesson take an id.
     */
    public void evaluateLesson(int lesson_id, LessonResult result, final Callback<LessonResultResponse> callback) {
        service.evaluateLesson(lesson_id, result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRESTResponse, Response response) {
                callback.success(lessonResultResponseRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The id is named expressionId here, while getExpressionExerciseForLesson names its argument
     * lessonId; both are forwarded unchanged to their endpoints.
     */
    public void evaluateExpressionExerciseForLesson(int expressionId, LessonResult result, final Callback<LessonResultResponse> callback) {
        service.evaluateExpressionExerciseForLesson(expressionId, result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRESTResponse, Response response) {
                callback.success(lessonResultResponseRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Takes no id, only the result body, and unwraps the LessonResultResponse like the other
     * evaluate methods.
     */
    public void evaluateRandomExercise(LessonResult result, final Callback<LessonResultResponse> callback) {
        service.evaluateRandomExercise(result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRESTResponse, Response response) {
                callback.success(lessonResultResponseRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts only the result body, like evaluateRandomExercise, but to the expression-test
     * endpoint.
     */
    public void evaluateExpressionTest(LessonResult result, final Callback<LessonResultResponse> callback) {
        service.evaluateExpressionTest(result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRESTResponse, Response response) {
                callback.success(lessonResultResponseRESTResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches one AssetDTO by id.
     */
    public void getContentAsset(int id, final Callback<AssetDTO> callback) {
        service.getContentAsset(id, new Callback<RestResponse<AssetDTO>>() {
            @Override
            public void success(RestResponse<AssetDTO> assetDTORestResponse, Response response) {
                callback.success(assetDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches one expression by gr_exp_id; refreshLessonFreinds takes an argument with the same
     * name.
     */
    public void getExpression(int gr_exp_id, final Callback<ExpressionDTO> callback) {
        service.getExpression(gr_exp_id, new Callback<RestResponse<ExpressionDTO>>() {
            @Override
            public void success(RestResponse<ExpressionDTO> expressionDTORestResponse, Response response) {
                callback.success(expressionDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts the survey answers and returns the updated UserDTO, so callers can refresh stored user
     * data from the reply.
     */
    public void completeSurvey(SurveyDTO answers, final Callback<UserDTO> callback) {
        service.completeSurvey(answers, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> userDTORestResponse, Response response) {
                callback.success(userDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The no-argument form asks for a notification without naming one; the overload below names
     * one by id.
     */
    public void getNotification(final Callback<NotificationDTO> callback) {
        service.getNotification(new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void success(RestResponse<NotificationDTO> notificationDTORestResponse, Response response) {
                callback.success(notificationDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the notification with the given id through the id-taking overload of getNotification
     * on the proxy.
     */
    public void getNotification(int id, final Callback<NotificationDTO> callback) {
        service.getNotification(id, new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void success(RestResponse<NotificationDTO> notificationDTORestResponse, Response response) {
                callback.success(notificationDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    
    /**
     * Turns the enum into its server value with getValue() and sends it with time as a long.
     * Nothing here converts the time, so the caller must supply it in whatever unit the server
     * expects.
     */
    public void sendUserAction(UserActionType userActionType, long time, final Callback<UserDTO> callback) {
        // A null userActionType would throw here, before any request is queued, instead of
        // arriving through callback.failure.
        service.sendUserAction(userActionType.getValue(), time, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> userDTORestResponse, Response response) {
                callback.success(userDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts with the shared empty body and returns the updated UserDTO.
     */
    public void collectAchievement(final Callback<UserDTO> callback) {
        service.collectAchievement(EmptyOutput.INSTANCE, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Forwards an array of lesson ids and one grammar id, and gets back a single LessonDTO. The
     * array is passed as is, so an empty array also reaches the server unchanged.
     */
    public void getDebugTests(int[] lessonids, int grammarid, final Callback<LessonDTO> callback) {
        service.getDebugTests(lessonids, grammarid, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonDTORestResponse, Response response) {
                callback.success(lessonDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Asks for the price of one content item. It takes the same id that buyTradableContent sends.
     */
    public void getPricingForTradableContent(int contentId, final Callback<PricingDTO> callback) {
        service.getPricingForTradableContent(contentId, new Callback<RestResponse<PricingDTO>>() {
            @Override
            public void success(RestResponse<PricingDTO> pricingDTORestResponse, Response response) {
                callback.success(pricingDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    
    /**
     * Fetches a lesson by id from a separate endpoint method from getLesson, but returns the same
     * LessonDTO type.
     */
    public void getMonsterLesson(int id, final Callback<LessonDTO> callback) {
        service.getMonsterLesson(id, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> lessonDTORestResponse, Response response) {
                callback.success(lessonDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Logs the HTTP reason and status of a failed call; a 404 response with reason Not Found logs
     * "Not Found | 404". Network errors and other failures that carry no Response produce no log
     * line at all.
     */
    protected void generalErrorHandler(RetrofitError retrofitError) {
        // Both null checks are needed, because reading the reason or status of a missing response
        // would throw inside a failure callback.
        if (null != retrofitError && null != retrofitError.getResponse()) {
            Log.d("REST", retrofitError.getResponse().getReason() + " | " + retrofitError.getResponse().getStatus());
        }
    }

    /**
     * The reset flag is forwarded as given; both values return a DailyChallengesDTO.
     */
    public void getDailyChallenges(boolean reset, final Callback<DailyChallengesDTO> callback) {
        service.getDailyChallenges(reset, new Callback<RestResponse<DailyChallengesDTO>>() {
            @Override
            public void success(RestResponse<DailyChallengesDTO> dailyChallengesDTORestResponse, Response response) {
                callback.success(dailyChallengesDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts the shared empty body and returns the next set of challenges as a DailyChallengesDTO.
     */
    public void getNextDailyChallenges(final Callback<DailyChallengesDTO> callback) {
        service.getNextDailyChallenges(EmptyOutput.INSTANCE, new Callback<RestResponse<DailyChallengesDTO>>() {
            @Override
            public void success(RestResponse<DailyChallengesDTO> dailyChallengesDTORestResponse, Response response) {
                callback.success(dailyChallengesDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Claims the reward with the given id and returns the whole DailyChallengesDTO, not just the
     * reward, so the caller can update the challenge list from the reply.
     */
    public void collectDailyChallengeReward(int collectedRewardId, final Callback<DailyChallengesDTO> callback) {
        service.collectDailyChallengeReward(collectedRewardId, EmptyOutput.INSTANCE, new Callback<RestResponse<DailyChallengesDTO>>() {
            @Override
            public void success(RestResponse<DailyChallengesDTO> dailyChallengesDTORestResponse, Response response) {
                callback.success(dailyChallengesDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Marks one notification as read and returns that NotificationDTO.
     */
    public void markNotificationAsRead(int notificationId, final Callback<NotificationDTO> callback) {
        service.markNotificationAsRead(notificationId, new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void success(RestResponse<NotificationDTO> notificationDTORestResponse, Response response) {
                callback.success(notificationDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the user id with the shared empty body. The reply is the ProfileFriendsDTO after the
     * removal.
     */
    public void removeFriend(int userId, final Callback<ProfileFriendsDTO> callback) {
        service.removeFriend(userId, EmptyOutput.INSTANCE, new Callback<RestResponse<ProfileFriendsDTO>>() {
            @Override
            public void success(RestResponse<ProfileFriendsDTO> profileFriendsDTORestResponse, Response response) {
                callback.success(profileFriendsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }


    /**
     * The convert and resend flags are passed straight through next to the contacts body, and the
     * reply comes back as an UploadedContactsDTO.
     */
    public void uploadContacts(ContactsDTO contacts, boolean convert, boolean resend, final Callback<UploadedContactsDTO> callback) {
        service.uploadContacts(contacts, convert, resend, new Callback<RestResponse<UploadedContactsDTO>>() {
            @Override
            public void success(RestResponse<UploadedContactsDTO> uploadedContactsDTORestResponse, Response response) {
                callback.success(uploadedContactsDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Unlike getProfile, this names the user explicitly, though the auth header is still sent with
     * it.
     */
    public void getFriendProfile(int userId, final Callback<ProfileDTO> callback) {
        service.getFriendProfile(userId, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Lists followers of the signed-in user, decided by the auth header.
     */
    public void getFollowers(final Callback<FollowersDTO> callback) {
        service.getFollowers(new Callback<RestResponse<FollowersDTO>>() {
            @Override
            public void success(RestResponse<FollowersDTO> followersDTORestResponse, Response response) {
                callback.success(followersDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the target user id with the shared empty body and returns a FollowDTO.
     */
    public void follow(int userId, final Callback<FollowDTO> callback) {
        service.follow(userId, EmptyOutput.INSTANCE, new Callback<RestResponse<FollowDTO>>() {
            @Override
            public void success(RestResponse<FollowDTO> followDTORestResponse, Response response) {
                callback.success(followDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The public name differs from the endpoint method it calls, refreshFriends. The gr_exp_id
     * argument is forwarded unchanged, and a LessonFriendsDTO comes back.
     */
    public void refreshLessonFreinds(int gr_exp_id, final Callback<LessonFriendsDTO> callback) {
        service.refreshFriends(gr_exp_id, new Callback<RestResponse<LessonFriendsDTO>>() {
            @Override
            public void success(RestResponse<LessonFriendsDTO> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts the shared empty body and returns the updated ProfileDTO.
     */
    public void collectGiftCoins(final Callback<ProfileDTO> callback) {
        service.collectGiftCoins(EmptyOutput.INSTANCE, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Start and end of a rewarded video share the request DTO type and both return a ProfileDTO.
     * This class keeps no record of whether a start was ever followed by an end.
     */
    public void startRewardedVideo(RewardedVideoRequestDTO dto, final Callback<ProfileDTO> callback) {
        service.startRewardedVideo(dto, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the same kind of request DTO as startRewardedVideo, but to the end endpoint.
     */
    public void endRewardedVideo(RewardedVideoRequestDTO dto, final Callback<ProfileDTO> callback) {
        service.endRewardedVideo(dto, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts the shared empty body and returns an UpdateResponseDTO.
     */
    public void checkForUpdates(final Callback<UpdateResponseDTO> callback) {
        service.checkForUpdates(EmptyOutput.INSTANCE, new Callback<RestResponse<UpdateResponseDTO>>() {
            @Override
            public void success(RestResponse<UpdateResponseDTO> response, Response response2) {
                callback.success(response.getResponse(), response2);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The public name checkCountry maps to the checkEuropeanCountry endpoint method, and the
     * CountryCheckDTO is unwrapped like the other results.
     */
    public void checkCountry(final Callback<CountryCheckDTO> callback) {
        service.checkEuropeanCountry(new Callback<RestResponse<CountryCheckDTO>>() {
            @Override
            public void success(RestResponse<CountryCheckDTO> response, Response response2) {
                callback.success(response.getResponse(), response2);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The anonymous value is taken as a String and forwarded without parsing.
     */
    public void shareCertification(String anonymous, final Callback<CertificationShareDTO> callback) {
        // The empty body goes first and anonymous second, following the interface method's
        // parameter order rather than this method's signature.
        service.shareCertification(EmptyOutput.INSTANCE, anonymous, new Callback<RestResponse<CertificationShareDTO>>() {
            @Override
            public void success(RestResponse<CertificationShareDTO> certificationShareDTORestResponse, Response response) {
                callback.success(certificationShareDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
}
