/*
 * Declares the Retrofit HTTP calls to the printing backend for printers, print jobs, users,
 * policies, capabilities and notification mappings. Most calls return RxJava 3 Single or
 * Completable values, so no request is sent until the result is subscribed to. uploadJob returns a
 * plain Call, which the caller must execute or enqueue. Calls typed as Response<T> emit the
 * response even for non-2xx status codes, so callers check the status themselves. Calls typed as
 * plain T fail with an HttpException instead. The companion constants are comma-joined status
 * lists for the status query of jobs.
 */
package com.hp.ronin.print.wander

import com.hp.ronin.print.wander.dto.IdentifyBody
import com.hp.ronin.print.wander.dto.Jobs
import com.hp.ronin.print.wander.dto.NotificationMapping
import com.hp.ronin.print.wander.dto.Policy
import com.hp.ronin.print.wander.dto.PrinterCapabilities
import com.hp.ronin.print.wander.dto.PrinterDefaultCapabilities
import com.hp.ronin.print.wander.dto.Printers
import com.hp.ronin.print.wander.dto.ReleaseIntent
import com.hp.ronin.print.wander.dto.WanderAddPrinter
import com.hp.ronin.print.wander.dto.WanderJob
import com.hp.ronin.print.wander.dto.WanderPrinter
import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import com.hp.ronin.print.wander.dto.WanderReleasePrinterPatch
import com.hp.ronin.print.wander.dto.WanderUser

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface WanderService {

    /**
     * Retrofit leaves out null query values, so passing only a beacon id searches by beacon alone,
     * and passing only an account id searches by account alone.
     */
    @GET("api/v2/printer")
    fun printer(@Query("accountId") accountId: String?, @Query("beaconId") deviceBleBeaconId: String?): Single<Printers>

    @POST("api/v1/notificationMapping")
    fun notificationRegistration(@Body body: NotificationMapping): Completable

    @DELETE("api/v1/notificationMapping")
    fun deleteNotification(@Query("appToken") id: String?): Completable

    /**
     * No id is given here: the fixed "self" path segment selects the user.
     */
    @GET("api/v1/user/self")
    fun userAuthZ(): Single<WanderUser>

    /**
     * This sends the same request as userPolicy(null), because a null userId query is dropped.
     */
    @GET("api/v1/policy")
    fun userPolicyAuthZ(): Single<Policy>

    @GET("api/v1/policy")
    fun userPolicy(@Query("userId") userId: String?): Single<Policy>

    /**
     * Sends a partial WanderUser as the PATCH body and emits the updated user.
     */
    @PATCH("api/v1/user/{id}")
    fun acceptUserTerms(@Path("id") id: String, @Body termsDate: WanderUser): Single<WanderUser>

    @GET("api/v1/user/{id}")
    fun user(@Path("id") id: String): Single<WanderUser>

    @DELETE("api/v1/user/{id}")
    fun deleteUser(@Path("id") id: String): Completable

    @DELETE("api/v2/job/{id}")
    fun deleteJob(@Path("id") id: String): Completable

    @GET("api/v2/job/{id}")
    fun job(@Path("id") id: String): Single<WanderJob>

    /**
     * The default EmptyRequest argument lets callers pass just an id and an action when the action
     * carries no payload.
     */
    @PATCH("api/v2/job/{id}/{action}")
    fun jobAction(@Path("id") id: String, @Path("action") action: String,
                  @Body request: EmptyRequest = EmptyRequest()): Single<WanderJob>

    @PATCH("api/v2/job/{id}/{action}")
    fun jobAction(@Path("id") id: String, @Path("action") action: String,
                  @Body body: WanderReleasePrinterPatch): Single<WanderJob>

    /**
     * Same endpoint as the jobAction overload below, but wrapped in Response so callers can read
     * the status code without an error being raised.
     */
    @PATCH("api/v2/job/{id}/{action}")
    fun jobActionWithResponse(@Path("id") id: String,
                              @Path("action") action: String,
                              @Body body: WanderReleasePrinterPatch): Single<Response<WanderJob>>

    /**
     * With only a userId this requests api/v2/job?userId=<id>&status=READY, because null size,
     * page and releasePrinterId are dropped. Pass NOT_COMPLETE or PREPARING_READY as the status to
     * widen the filter.
     */
    @GET("api/v2/job")
    fun jobs(
        @Query("userId") userId: String?,
        @Query("size") size: Int? = null,
        @Query("page") pageNumber: Int? = null,
        @Query("status") status: String? = READY,
        @Query("releasePrinterId") assignedPrinterId: String? = null
    ): Single<Jobs>

    /**
     * Create Job
     *
     * @param body job request object
     */
    @POST("api/v2/job")
    fun createJob(
        @Body body: WanderJob,
        @Query("releasePrinter") printerId: String? = null,
        @Query("releaseIntent") releaseIntent: ReleaseIntent? = null
    ): Single<WanderJob>


    @Multipart
    @POST("api/v2/job")
    fun uploadJob(@Part("options") options: RequestBody, @Part file: MultipartBody.Part): Call<WanderJob>

    @GET("api/v1/printerDefaultCapabilities")
    fun printerUploadDefaultCapabilities(): Single<PrinterDefaultCapabilities>


    /**
     * Wrapped in Response so a rejected add emits a value carrying its status code rather than an
     * error.
     */
    @POST("api/v1/printer")
    fun addPrinter(@Body body: WanderAddPrinter): Single<Response<WanderPrinter>>

    @DELETE("api/v1/printer/{id}")
    fun deletePrinter(@Path("id") id: String): Completable

    @GET("api/v1/printerStatus")
    fun printerStatus(@Query("printerId") printerId: String?): Single<Response<WanderPrinterStatus>>

    /**
     * Get Printer Capabilities
     *
     * @param id Printer id
     */
    @GET("api/v1/printerCapabilities")
    fun printerCapabilities(@Query("printerId") id: String?): Single<Response<PrinterCapabilities>>

    /**
     * Identifies the printer.
     *
     * @param body Object containing the id of the printer to identify
     */
    @POST("api/v1/identify")
    fun identify(@Body body: IdentifyBody): Completable

    /**
     * @param userId Filter user id
     * @param size   int Set number of returned elements
     */
    @GET("api/v2/printer")
    fun printers(@Query("accountId") userId: String?,
                 @Query("size") size: Int? = 9999): Single<Printers>

    /**
     * Looks up a printer by path id, whereas the printer overload above searches by query
     * parameters.
     */
    @GET("api/v2/printer/{id}")
    fun printer(@Path("id") id: String): Single<WanderPrinter>

    /**
     * The PATCH goes to the v1 path even though the single-printer read above uses v2.
     */
    @PATCH("api/v1/printer/{id}")
    fun patchPrinter(@Path("id") id: String, @Body body: WanderPrinter): Single<WanderPrinter>

    /**
     * Same endpoint as the query search above, but beaconId is non-null here and no account filter
     * is sent.
     */
    @GET("api/v2/printer")
    fun searchForPrintersByBeaconId(@Query("beaconId") beaconId: String): Single<Printers>

    companion object {
        // Each constant is sent verbatim as one status query value, so the server receives the
        // commas as part of the value.
        const val PREPARING_READY = "PREPARING,READY"
        const val READY = "READY"
        const val NOT_COMPLETE = "PREPARING,READY,PRINTING,PRINTINGSTOPPED,ERROR,CANCELED"
    }
}
