/*
 * Declares the Retrofit calls behind a giveaway: saving and reading user info, the leaderboard,
 * prizes, bonus entries and a fixed profile lookup. Every path begins with a slash, so each one
 * resolves against the host root of the base URL. Each call returns an RxJava 1 Observable, so no
 * request goes out until it is subscribed.
 */
package app.callback;

import com.selveno.domain.models.giveaway.DailyGiveawayLeaderBoardResponse;
import com.selveno.domain.models.giveaway.GiveawayBonusPreview;
import com.selveno.domain.models.giveaway.GiveawayChoiceResponse;
import com.selveno.domain.models.giveaway.GiveawayList;
import com.selveno.domain.models.giveaway.GiveawayRegistration;
import com.selveno.domain.models.giveaway.GiveawayRegistrationRequest;
import com.selveno.domain.models.giveaway.GiveawayStatusResponse;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GiveawayService {

    @PUT("/apps/contractor_assist/v1/userinfo/")
    Observable<GiveawayRegistrationRequest> saveUserInfo(
            @Query("preview_date") String previewDate,
            @Body GiveawayRegistration requestBody);

    /**
     * A null top or previewDate is left out of the query instead of being sent empty.
     */
    @GET("/apps/contractor_assist/v1/game/leaderboard")
    Observable<DailyGiveawayLeaderBoardResponse> fetchLeaderboard(
            @Query("top") Integer top,
            @Query("preview_date") String previewDate);

    /**
     * The flag is fixed in the path, so every call asks for all prizes.
     */
    @GET("/apps/contractor_assist/v1/prize?include_all_prizes=true")
    Observable<GiveawayList> fetchPrizes();

    @GET("/apps/contractor_assist/v1/userinfo/{user_id}")
    Observable<GiveawayRegistrationRequest> fetchUserInfo(
            @Path("user_id") String userId,
            @Query("app_id") String appId);

    @POST("/apps/contractor_assist/v1/bonus_entry")
    Observable<GiveawayStatusResponse> submitBonusEntry(
            @Body GiveawayBonusPreview requestBody);

    @GET("/apps/contractor_assist/v1/profile?service_provider=DG")
    Observable<GiveawayChoiceResponse> fetchDgProfile();
}
