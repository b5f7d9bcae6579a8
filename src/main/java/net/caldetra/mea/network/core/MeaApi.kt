/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP verb and
 * relative path to a typed Call. Path placeholders are filled from @Path arguments, request bodies
 * come from @Body objects or @Field form values, and responses are parsed into model classes or
 * handed back as a String. Invoking a method sends nothing; the caller gets a Call that runs once
 * through execute or enqueue. Most paths carry a convention identifier as a segment, so one
 * endpoint serves several conventions, and all relative paths resolve against the base URL of the
 * Retrofit instance built from this interface.
 */
package net.caldetra.mea.network.core

import java.util.ArrayList

import net.caldetra.mea.model.refac.StatusResponse
import net.caldetra.mea.model.refac.SuccessResponse
import net.caldetra.mea.model.refac.booking.BookingBlock
import net.caldetra.mea.model.refac.chat.ChatMessageResponse
import net.caldetra.mea.model.refac.chat.ChatPartnerSync
import net.caldetra.mea.model.refac.chat.ChatResponse
import net.caldetra.mea.model.refac.chat.ChatSyncResult
import net.caldetra.mea.model.refac.event.EventQuestionRequest
import net.caldetra.mea.model.refac.event.EventRatingRequest
import net.caldetra.mea.model.refac.event.EventRatingResponse
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.event.VodResponse
import net.caldetra.mea.model.refac.event.WebexResponse
import net.caldetra.mea.model.refac.eventCode.EventCodeRequest
import net.caldetra.mea.model.refac.eventCode.EventCodeResponse
import net.caldetra.mea.model.refac.fullscreenads.AdTracking
import net.caldetra.mea.model.refac.general.VersionResponse
import net.caldetra.mea.model.refac.general.register.MailResponse
import net.caldetra.mea.model.refac.general.register.TokenRequest
import net.caldetra.mea.model.refac.general.register.TokenValidationRequest
import net.caldetra.mea.model.refac.general.user.AccountChangeData
import net.caldetra.mea.model.refac.general.user.DeleteAccountRequest
import net.caldetra.mea.model.refac.general.user.MailRequest
import net.caldetra.mea.model.refac.general.user.PasswordRequest
import net.caldetra.mea.model.refac.general.user.UsernameRequest
import net.caldetra.mea.model.refac.lead.LeadRequest
import net.caldetra.mea.model.refac.notification.NotificationReadRequest
import net.caldetra.mea.model.refac.notification.NotificationResponse
import net.caldetra.mea.model.refac.profile.Profile
import net.caldetra.mea.model.refac.profile.ProfileResponse
import net.caldetra.mea.model.refac.profile.ProfileUpdate
import net.caldetra.mea.model.refac.push.PushRegistration
import net.caldetra.mea.model.refac.quiz.QuizAnswer
import net.caldetra.mea.model.refac.quiz.QuizRequest
import net.caldetra.mea.model.refac.quiz.QuizResponse
import net.caldetra.mea.model.refac.recovery.SessionRecoveryResponse
import net.caldetra.mea.model.refac.scanner.ScannedPerson
import net.caldetra.mea.model.refac.scanner.ScannerResponse
import net.caldetra.mea.model.refac.twitter.TwitterResponse
import net.caldetra.mea.model.refac.twofactor.Challenge
import net.caldetra.mea.model.refac.twofactor.ChallengeResponse
import net.caldetra.mea.model.refac.twofactor.PhoneNumber
import net.caldetra.mea.model.refac.twofactor.RedeemableChallenge
import net.caldetra.mea.model.refac.twofactor.RedeemedChallenge
import net.caldetra.mea.model.refac.userdata.fetch.UserDataResponse
import net.caldetra.mea.model.refac.userdata.send.UserDataUpdate
import net.caldetra.mea.model.refac.visit.LocationVisit
import net.caldetra.mea.model.refac.voting.VotingRequest
import net.caldetra.mea.model.refac.voting.VotingSendRequest
import net.caldetra.mea.model.refac.woi.PostData
import net.caldetra.mea.model.refac.woi.PostLike
import net.caldetra.mea.model.refac.woi.PostResponse
import net.caldetra.mea.model.refac.woi.WoiEntry

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface MeaApi {
    // EventCode
    @POST("event-code/header-auth")
    fun redeemEventCode(@Body data: EventCodeRequest?): Call<EventCodeResponse>

    // Registration
    @POST("token")
    fun validateToken(@Body body: TokenValidationRequest?): Call<MailResponse>

    //Push
    @POST("push")
    fun registerPush(@Body data: PushRegistration?): Call<SuccessResponse>

    /**
     * Takes the same PushRegistration body as registerPush and returns the same SuccessResponse;
     * only the path differs.
     */
    @POST("push/header-auth")
    fun registerPushWithSession(@Body data: PushRegistration?): Call<SuccessResponse>

    /**
     * The token is a path segment, so Retrofit URL-encodes it; a token containing a slash is
     * encoded rather than splitting the path.
     */
    @DELETE("push/{token}")
    fun unregisterPush(@Path("token") token: String?): Call<StatusResponse>

    //Versions
    @GET("version")
    fun fetchGlobalVersions(): Call<VersionResponse>

    //Notification
    @GET("notification-center/{convention}/header-auth/android")
    fun fetchNotification(@Path("convention") type: String?): Call<NotificationResponse>

    /**
     * Posts to the same path that fetchNotification reads with GET, so the verb alone separates
     * the two. The reply is kept as a String.
     */
    @POST("notification-center/{convention}/header-auth/android")
    fun sendNotificationReadStatus(
        @Path("convention") convention: String?,
        @Body triggerData: NotificationReadRequest?
    ): Call<String>

    //ChatAPI
    @GET("me/messages/header-auth/{convention}")
    fun fetchChatOverview(@Path("convention") type: String?): Call<ArrayList<ChatResponse>>

    /**
     * Same prefix as fetchChatOverview with a partnerId segment added, returning a list of
     * ChatResponse for that partner.
     */
    @GET("me/messages/header-auth/{convention}/{partnerId}")
    fun fetchChat(
        @Path("convention") type: String?,
        @Path("partnerId") partnerId: String?
    ): Call<ArrayList<ChatResponse>>

    @FormUrlEncoded
    @POST("me/messages/header-auth/{convention}/{partnerId}")
    fun sendChatMessage(
        @Field("text") message: String?, @Path("convention") type: String?,
        @Path("partnerId") partnerId: String?
    ): Call<ChatMessageResponse>

    /**
     * Shares its path with syncChatForPartner. The two differ only in body, here a JSON array of
     * Long values, and both parse the reply as ChatSyncResult.
     */
    @POST("me/syncchat/header-auth/{convention}")
    fun syncChatForMessages(
        @Body request: List<Long?>?,
        @Path("convention") convention: String?
    ): Call<ChatSyncResult>

    /**
     * Same endpoint as syncChatForMessages, but the body is a ChatPartnerSync object instead of an
     * array.
     */
    @POST("me/syncchat/header-auth/{convention}")
    fun syncChatForPartner(
        @Body request: ChatPartnerSync?,
        @Path("convention") convention: String?
    ): Call<ChatSyncResult>

    /**
     * Like several fetches below, the reply is handed over as a String rather than parsed into a
     * model class, so the caller does the parsing.
     */
    @GET("configuration")
    fun fetchGlobalConfiguration(): Call<String>

    @GET("offline/{convention}/header-auth")
    fun fetchOfflineData(@Path("convention") convention: String?): Call<String>

    /**
     * The timestamp is an opaque path segment whose format is up to the caller; fetchPersons is
     * the same path without it.
     */
    @GET("native-persons/{convention}/header-auth/{timestamp}")
    fun fetchPersonsByTimestamp(
        @Path("convention") type: String?,
        @Path("timestamp") timestamp: String?
    ): Call<String>

    @GET("native-persons/{convention}/header-auth")
    fun fetchPersons(@Path("convention") convention: String?): Call<String>

    //Profile
    @GET("me/profile/header-auth")
    fun fetchGlobalProfile(): Call<Profile>

    /**
     * Posts to the path that fetchGlobalProfile reads; updateConventionProfile is the
     * per-convention counterpart and returns the same ProfileResponse.
     */
    @POST("me/profile/header-auth")
    fun updateGlobalProfile(@Body update: ProfileUpdate?): Call<ProfileResponse>

    @GET("convention/header-auth")
    fun fetchConvention(): Call<String>

    @GET("ranking/{convention}/header-auth")
    fun fetchLeaderboard(@Path("convention") convention: String?): Call<String>

    @GET("twitter/{convention}/header-auth")
    fun fetchTwitter(@Path("convention") convention: String?): Call<List<TwitterResponse>>

    @GET("weather/{convention}/header-auth")
    fun fetchWeather(@Path("convention") convention: String?): Call<String>

    //Update Posts
    @POST("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun postWoiEntry(@Body request: PostData?, @Path("convention") convention: String?, @Path("wallId") wallId:Long
    ): Call<PostResponse>
    //WoI
    @GET("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun fetchWoiFeed(@Path("convention") convention: String?, @Path("wallId") wallId:Long): Call<ArrayList<WoiEntry>>

    /**
     * Uses PUT on the path where postWoiEntry POSTs and fetchWoiFeed GETs, so the verb selects the
     * action. The Long wallId is written as its decimal string.
     */
    @PUT("wall-of-ideas/{convention}/header-auth/{wallId}")
    fun likeWoiEntry(
        @Body request: PostLike?,
        @Path("convention") convention: String?,
        @Path("wallId")wallId: Long
    ): Call<String>

    /**
     * Here the convention is a Long, converted with toString, so 42 becomes the segment 42. The
     * path is the global profile path with that segment added.
     */
    @GET("me/profile/header-auth/{convention}")
    fun fetchConventionProfile(@Path("convention") convention: Long): Call<Profile>

    @POST("me/profile/header-auth/{convention}")
    fun updateConventionProfile(
        @Body update: ProfileUpdate?,
        @Path("convention") convention: Long
    ): Call<ProfileResponse>

    //Recovery
    @FormUrlEncoded
    @POST("session")
    fun recoverSession(@Field("refresh_token") request: String?): Call<SessionRecoveryResponse>

    /**
     * Credentials go as the form fields username and password, and the reply is returned as a
     * String.
     */
    @FormUrlEncoded
    @POST("me/login")
    fun login(@Field("username") mLoginEmail: String?, @Field("password") mLoginPW: String?): Call<String>

    /**
     * Logout is a GET with no body, answered with a StatusResponse.
     */
    @GET("me/logout/header-auth")
    fun logout(): Call<StatusResponse>

    /**
     * Per-convention form of fetchGlobalConfiguration, also returned as a String.
     */
    @GET("configuration/{convention}/header-auth")
    fun fetchConventionConfiguration(@Path("convention") convention: String?): Call<String>

    //Registration
    @FormUrlEncoded
    @POST("me/register")
    fun register(@Field("person_email") userMail: String?): Call<StatusResponse>

    //Global Registration
    @POST("email")
    fun changeMail(@Body data: TokenRequest?): Call<MailResponse>

    @POST("forget-username")
    fun triggerForgotUsername(@Body data: MailRequest?): Call<StatusResponse>

    //Global Login
    @POST("password")
    fun triggerForgotPassword(@Body triggerData: UsernameRequest?): Call<StatusResponse>

    /**
     * PUT on the same password path that triggerForgotPassword POSTs to; the verb separates
     * requesting a reset from sending the new password.
     */
    @PUT("password")
    fun sendNewPassword(@Body password: PasswordRequest?): Call<StatusResponse>

    @GET("user-data/{convention}/header-auth")
    fun fetchUserData(@Path("convention") convention: String?): Call<UserDataResponse>

    @GET("livestream/{convention}/header-auth/{blockId}")
    fun fetchLivestream(
        @Path("convention") convention: String?,
        @Path("blockId") blockId: Long,
        @Header("User-Agent") customUserAgent: String?
    ): Call<LiveStreamResponse>

    /**
     * Same convention and blockId path shape as fetchLivestream, but without a per-call
     * User-Agent.
     */
    @GET("webex/{convention}/header-auth/{blockId}")
    fun fetchWebex(@Path("convention") convention: String?, @Path("blockId") blockId: Long): Call<WebexResponse>

    @GET("vod/{convention}/header-auth/{blockId}")
    fun fetchVod(
        @Path("convention") convention: String?, @Path("blockId") blockId: Long,
        @Header("User-Agent") customUserAgent: String?
    ): Call<VodResponse>

    /**
     * Posts to the path that fetchUserData reads, and parses the reply into the same
     * UserDataResponse type.
     */
    @POST("user-data/{convention}/header-auth")
    fun sendUserData(@Path("convention") convention: String?, @Body triggerData: UserDataUpdate?): Call<UserDataResponse>

    @GET("votings/{convention}/header-auth/{votingId}")
    fun fetchVoting(@Path("convention") convention: String?, @Path("votingId") votingId: Long): Call<VotingRequest>

    /**
     * Extends fetchVoting's path with an eventId segment; both return VotingRequest.
     */
    @GET("votings/{convention}/header-auth/{votingId}/{eventId}")
    fun fetchVotingFromEvent(
        @Path("convention") convention: String?,
        @Path("votingId") votingId: Long,
        @Path("eventId") eventId: Long
    ): Call<VotingRequest>

    /**
     * Posts to the votings path without a votingId segment, so the body carries everything the
     * request needs.
     */
    @POST("votings/{convention}/header-auth")
    fun sendVoting(
        @Path("convention") convention: String?,
        @Body triggerData: VotingSendRequest?
    ): Call<String>

    /**
     * The body is a JSON array, so several LocationVisit entries travel in one request.
     */
    @POST("location-visit/{convention}/header-auth")
    fun sendLocationVisit(
        @Path("convention") convention: String?,
        @Body triggerData: List<LocationVisit?>?
    ): Call<String>

    @POST("eventrating/{convention}/header-auth")
    fun sendEventRating(
        @Path("convention") convention: String?,
        @Body triggerData: EventRatingRequest?
    ): Call<String>

    @POST("eventquestion/{convention}/header-auth")
    fun sendEventQuestion(
        @Path("convention") convention: String?,
        @Body triggerData: EventQuestionRequest?
    ): Call<String>

    @POST
    fun sendMatomo3QTracking(@Url url: String?): Call<String>

    /**
     * Argument order does not matter to Retrofit; the annotations decide whether a value becomes
     * the body or a path segment.
     */
    @POST("personscan/{convention}/header-auth")
    fun scanPerson(
        @Body request: ScannedPerson?,
        @Path("convention") convention: String?
    ): Call<ScannerResponse>

    /**
     * The convention is a Long here while sendEventRating takes a String, but both produce the
     * same decimal path segment.
     */
    @GET("eventrating/{convention}/header-auth/{eventId}")
    fun getEventRating(
        @Path("convention") convention: Long,
        @Path("eventId") eventId: Long
    ): Call<EventRatingResponse>

    @GET("person-status/{convention}/header-auth/{personId}")
    fun fetchPersonOnlineStatus(
        @Path("convention") convention: String?,
        @Path("personId") personId: String?
    ): Call<String>

    /**
     * quizId fills the {quiz} placeholder, and sendQuizAnswer posts to the same path.
     */
    @GET("quiz/{convention}/header-auth/{quiz}")
    fun fetchQuiz(@Path("convention") convention: String?, @Path("quiz") quizId: Long): Call<QuizResponse>

    /**
     * The reply is parsed as QuizRequest, a different model from the QuizResponse that fetchQuiz
     * returns.
     */
    @POST("quiz/{convention}/header-auth/{quiz}")
    fun sendQuizAnswer(
        @Path("convention") convention: String?,
        @Path("quiz") quizId: Long,
        @Body triggerData: QuizAnswer?
    ): Call<QuizRequest>

    @POST("booking/{convention}/header-auth")
    fun bookEvent(@Body booking: BookingBlock?, @Path("convention") convention: String?): Call<StatusResponse>

    /**
     * blockId is a String here, while the livestream, webex and vod calls take it as a Long.
     */
    @DELETE("booking/{convention}/header-auth/{blockId}")
    fun deleteBooking(@Path("convention") convention: String?,@Path("blockId") blockId: String?): Call<StatusResponse>

    /**
     * Per-convention form of fetchGlobalVersions, parsed into the same VersionResponse.
     */
    @GET("version/{convention}/header-auth")
    fun fetchConventionVersions(@Path("convention") convention: String?): Call<VersionResponse>

    @POST("ad-tracking/{convention}/header-auth")
    fun trackAd(@Path("convention") convention: String?, @Body request: AdTracking?): Call<StatusResponse>

    /**
     * The otp endpoints split by verb and path: PUT otp redeems, POST otp/resend resends and POST
     * otp/header-auth requests a new challenge.
     */
    @PUT("otp")
    fun redeemChallenge(@Body request: RedeemableChallenge?): Call<RedeemedChallenge>

    @POST("otp/resend")
    fun resendChallenge(@Body request: Challenge?): Call<StatusResponse>

    @POST("otp/header-auth")
    fun requestChallenge(@Body request: PhoneNumber?): Call<ChallengeResponse>

    @POST("me/delete-account/header-auth")
    fun deleteAccount(@Body request: DeleteAccountRequest?): Call<StatusResponse>

    @POST("me/account/header-auth")
    fun changeAccountData(@Body request: AccountChangeData?): Call<StatusResponse>

    /**
     * Unlike most paths here, the convention segment follows a two-part lead/create prefix.
     */
    @POST("lead/create/{convention}/header-auth")
    fun createLead(@Body request: LeadRequest?, @Path("convention") convention: String?): Call<StatusResponse>
}
