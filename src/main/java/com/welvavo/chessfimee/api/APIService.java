/*
 * Declares the Retrofit HTTP endpoints the app calls for user accounts, guest data, tournaments,
 * games, generated files, topic subscriptions, board scanning and store purchases. Each method
 * only builds a Call, which the caller must execute or enqueue; Retrofit resolves the paths
 * against the base URL set where the service is created and serializes body objects with its
 * converter. Most account calls pass the UI language and an access token as headers, while the
 * purchase calls use differently named token headers.
 */
package com.welvavo.chessfimee.api;

import com.welvavo.chessfimee.api.model.OneTimePurchaseModel;
import com.welvavo.chessfimee.api.model.RequestDeleteFile;
import com.welvavo.chessfimee.api.model.RequestDownloadFile;
import com.welvavo.chessfimee.api.model.RequestGuestInfoModel;
import com.welvavo.chessfimee.api.model.RequestRegisterGuestTournamentModel;
import com.welvavo.chessfimee.api.model.RequestRegisterModel;
import com.welvavo.chessfimee.api.model.RequestSubscribeToTopic;
import com.welvavo.chessfimee.api.model.RequestTokenModel;
import com.welvavo.chessfimee.api.model.RequestTournamentModel;
import com.welvavo.chessfimee.api.model.RequestUnregisterFromTournamentModel;
import com.welvavo.chessfimee.api.model.RequestUpdateGuestIdModel;
import com.welvavo.chessfimee.api.model.RequestUserUpdateModel;
import com.welvavo.chessfimee.api.model.ScanResponse;
import com.welvavo.chessfimee.api.model.SubscribeModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIService {

    //Managing user info
    @POST("user_register")
    Call<ResponseBody> register(@Header("Accept-Language") String language,
                                @Header("Access-Token") String accessToken,
                                @Body RequestRegisterModel requestManageUserModel);

    @POST("guest_info")
    Call<ResponseBody> guestInfo(@Header("Accept-Language") String language,
                                @Header("Access-Token") String accessToken,
                                @Body RequestGuestInfoModel requestGuestInfoModel);

    /**
     * Takes the same body type as getActiveGame.
     */
    @POST("mobile_user_info")
    Call<ResponseBody> userInfo(@Header("Accept-Language") String language,
                                @Header("Access-Token") String accessToken,
                                @Body RequestTokenModel requestTokenModel);

    @POST("update_guest_id")
    Call<ResponseBody> updateGuestId(@Header("Accept-Language") String language,
                               @Header("Access-Token") String accessToken,
                               @Body RequestUpdateGuestIdModel requestUpdateGuestIdModel);

    @POST("user_update")
    Call<ResponseBody> userUpdate(@Header("Accept-Language") String language,
                                @Header("Access-Token") String accessToken,
                                @Body RequestUserUpdateModel requestUserUpdateModel);

    /**
     * The three tournament calls share the language and token headers and differ only by path and
     * body: registration, unregistration, and guest registration.
     */
    @POST("tournament_registration")
    Call<ResponseBody> tournamentRegistration(@Header("Accept-Language") String language,
                                              @Header("Access-Token") String accessToken,
                                              @Body RequestTournamentModel requestTournamentModel);

    @POST("unregister_from_tournament")
    Call<ResponseBody> unregisterFromTournament(@Header("Accept-Language") String language,
                                              @Header("Access-Token") String accessToken,
                                              @Body RequestUnregisterFromTournamentModel requestUnregisterFromTournamentModel);

    @POST("register_guest_tournament")
    Call<ResponseBody> registerGuestTournament(@Header("Accept-Language") String language,
                                              @Header("Access-Token") String accessToken,
                                              @Body RequestRegisterGuestTournamentModel requestRegisterGuestTournamentModel);
    //Active game
    @POST("active_game")
    Call<ResponseBody> getActiveGame(@Header("Accept-Language") String language,
                                     @Header("Access-Token") String accessToken,
                                     @Body RequestTokenModel requestTokenModel);

    /**
     * Unlike the account calls, this and deleteFile send no language or token header; everything
     * the server needs must travel in the body model.
     */
    @POST("pgn/create_video")
    Call<ResponseBody> downloadVideo(@Body RequestDownloadFile requestModel);

    @POST("pgn/delete_file")
    Call<ResponseBody> deleteFile(@Body RequestDeleteFile requestDeleteFile);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);

    /**
     * Returns only the raw body; any success check is left to the caller.
     */
    @POST("subscribe_to_topic")
    Call<ResponseBody> subscribeToTopic(@Header("Accept-Language") String language,
                                        @Header("Access-Token") String accessToken,
                                        @Body RequestSubscribeToTopic requestSubscribeToTopic);

    //Get fen
    @Multipart
    @POST("/fen")
    Call<ScanResponse> getFenFromImage(@Part MultipartBody.Part image, @Part("pdf") RequestBody pdf, @Part("token") RequestBody token);

    //Subscription
    @POST("verify_android_receipt")
    Call<ResponseBody> subscribe(@Header("purchase_token") String purchase_token,
                                 @Header("token") String token,
                                 @Header("subscription_id") String product_id,
                                 @Body SubscribeModel subscribeModel);
    /**
     * Hits the same receipt endpoint as subscribe but sends the product under a purchase_id header
     * instead of subscription_id and adds a type header; the two calls differ only in these
     * headers and the body model.
     */
    @POST("verify_android_receipt")
    Call<ResponseBody> buy(@Header("purchase_token") String purchase_token,
                                 @Header("token") String token,
                                 @Header("purchase_id") String product_id,
                                 @Header("type") String type,
                                 @Body OneTimePurchaseModel oneTimePurchaseModel);
    /**
     * The token and book values travel twice, once as headers and once inside the RequestAddBook
     * body.
     */
    @POST("add_book")
    Call<ResponseBody> addBook(@Header("token") String token,
                           @Header("book") String book,
                           @Body RequestAddBook addBook);
}
