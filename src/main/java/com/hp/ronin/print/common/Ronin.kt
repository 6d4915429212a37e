/*
 * Holds the SDK's shared configuration: top-level checks that the Prod stack has what each sign-in
 * path needs, a setter for the fake-printer fields in Ronin.Nsd, and the Ronin object with
 * constants grouped into nested objects. Endpoint state lives in Prod and in mutable fields of
 * Ronin.Wander. Wander's fields take their first values from selectedStack when Wander is first
 * accessed, and updateProd later copies an SdkInitConfig into both places. HpId.getImplicitFlowUri
 * re-reads selectedStack on every call to build an authorize URI. Fields marked @Volatile make a
 * write on one thread visible to readers on others.
 */
package com.hp.ronin.print.common

import android.net.Uri
import android.os.ParcelUuid
import android.webkit.URLUtil
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull

import timber.log.Timber

/**
 * True only when wanderClientID, wanderBaseUrl and authzRegionCookie on Prod are all non-empty and
 * wanderBaseUrl passes URLUtil.isValidUrl. Unlike configValidWander, it does not look at
 * hpClientID or hpIDAuthentication.
 */
fun configValidAuthZ() : Boolean {
    return ((Prod.wanderClientID.isNotEmpty() &&
            Prod.wanderBaseUrl.isNotEmpty() &&
            Prod.authzRegionCookie.isNotEmpty() &&
            URLUtil.isValidUrl(Prod.wanderBaseUrl)))
}
/**
 * Needs hpClientID, hpIDAuthentication, wanderClientID and wanderBaseUrl to be non-empty and both
 * URLs to pass URLUtil.isValidUrl. These are the same conditions Ronin.checkProdValid tests in a
 * different order, and authzRegionCookie is not checked.
 */
fun configValidWander() : Boolean {
    return ((Prod.hpClientID.isNotEmpty() &&
            Prod.hpIDAuthentication.isNotEmpty() &&
            Prod.wanderClientID.isNotEmpty() &&
            Prod.wanderBaseUrl.isNotEmpty() &&
            URLUtil.isValidUrl(Prod.wanderBaseUrl) &&
            URLUtil.isValidUrl(Prod.hpIDAuthentication)))
}

/**
 * Writes both Nsd fake-printer fields and logs the result; calling it with no arguments turns the
 * flag off and replaces the stored UUID string with the empty default.
 */
fun updateFakeLocationPrinter(useFakeLocationPrinter: Boolean = false, fakePrinterUUID: String = "") {
    Ronin.Nsd.FAKE_PRINTER_FOUND = useFakeLocationPrinter
    Ronin.Nsd.FAKE_PRINTER_VALUE = fakePrinterUUID
    if (Timber.treeCount() > 0) {
        Timber.d("Updating Fake Printer Location. Ronin.Nsd.FAKE_PRINTER_FOUND = ${Ronin.Nsd.FAKE_PRINTER_FOUND}, Ronin.Nsd.FAKE_PRINTER_VALUE = ${Ronin.Nsd.FAKE_PRINTER_VALUE}")
    }
}

/**
 * Holds SDK-wide constants plus a few mutable globals (selectedStack, releasePrinterID,
 * tokenType), grouped by area into nested objects.
 */
object Ronin {
    //Feature flags
    const val MULTI_USER_SUPPORT_ENABLED = true

    const val SDK_RESOURCE_PREFIX = "hpr_"
    /**
     * HpId and Wander read their endpoints and client IDs from this stack; it starts as the Prod
     * object itself, and updateProd writes to Prod directly rather than through this field.
     */
    @Volatile
    var selectedStack: Prod = Prod

    const val STRING = "string"
    const val STRING_EMPTY = ""
    const val TINY_MARGIN = 5
    const val SMALL_MARGIN = 12
    const val MILLISECONDS_IN_SECOND = 1000
    const val POLLING_STATUS_DELAY = 2L
    const val POLLING_STATUS_PERIOD = 5L
    const val PERMISSION_CARD_VIEW_HEIGHT_SMALL_SCREEN = 75
    const val SMALL_SCREEN_HEIGHT_IN_PIXELS = 830
    const val SMALL_SCREEN_HEIGHT_IN_DP = 550
    @Volatile
    var releasePrinterID: String? = null
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, well within Int range.
     */
    const val SERVICE_DESCRIPTION_TIMEOUT = 24 * 60 * 60 * 1000
    const val JOB_PAGE_DEFAULT = 0
    const val JOBS_REQUEST_DEFAULT = 100
    @Volatile
    var tokenType = TokenType.WANDER_TOKEN
    const val UNDERSCORE = '_'
    const val DASH = '-'

    /**
     * The && chain short-circuits, so URLUtil.isValidUrl only runs once all four strings are
     * non-empty.
     */
    fun checkProdValid(): Boolean {
        return Prod.hpIDAuthentication.isNotEmpty()
                && Prod.hpClientID.isNotEmpty()
                && Prod.wanderBaseUrl.isNotEmpty()
                && Prod.wanderClientID.isNotEmpty()
                && URLUtil.isValidUrl(Prod.hpIDAuthentication)
                && URLUtil.isValidUrl(Prod.wanderBaseUrl)
    }

    fun configValid(config: SdkInitConfig): Boolean {
        return config.clientIdValue.isNotEmpty()
                && config.hpIDHostName.isNotEmpty()
                && config.wanderClientHeaderID.isNotEmpty()
                && config.wanderBaseUrl.isNotEmpty()
                && config.cookieRegionForAuthZ.isNotEmpty()
                && URLUtil.isValidUrl(config.wanderBaseUrl)
                && URLUtil.isValidUrl(config.hpIDHostName)
    }

    /**
     * Copies the config into Prod and mirrors the base URL and client header ID into Wander's
     * fields, so code reading either place sees the new values. It does not call configValid
     * itself, so an invalid or empty config is applied as given.
     */
    fun updateProd(config: SdkInitConfig) {
        if (Timber.treeCount() > 0) {
            Timber.d("Updating Prod SdkConfig. config=$config")
        }
        Prod.hpIDAuthentication = config.hpIDHostName
        Prod.hpClientID = config.clientIdValue
        Prod.wanderBaseUrl = config.wanderBaseUrl
        Prod.wanderClientID = config.wanderClientHeaderID
        // Wander's header value and Prod.wanderClientID both take wanderClientHeaderID.
        Wander.DEVICE_ID_HEADER_VALUE = config.wanderClientHeaderID
        Wander.WANDER_BASE_URL = config.wanderBaseUrl
        Prod.authzRegionCookie = config.cookieRegionForAuthZ
        // Has to run after authzRegionCookie is set just above, because it reads the Prod field;
        // for example, a cookie region of "beta" gives "Wander-Region=beta".
        Wander.regionForAuthZ = Wander.WANDER_REGION_HEADER + Prod.authzRegionCookie
    }

    object Servers {
        const val AUTHZ_TOKEN_REFRESH_TIMEOUT = 30L
        const val OK_HTTP_REQUEST_TIMEOUT = 60L
        /**
         * Twice the request timeout: 2 × 60 = 120, in the same unit.
         */
        const val OK_HTTP_WRITE_REQUEST_TIMEOUT = 2 * OK_HTTP_REQUEST_TIMEOUT
    }

    object Ble {
        const val BLE_SEARCH_PERIOD_DEFAULT = 25L
        const val BLE_SEARCH_PERIOD_SHORT = 20L
        const val BLE_SEARCH_PERIOD_INITIAL_DELAY = 3L
        const val BLE_SEARCH_PERIOD_INTERVAL = 2L
        const val BLE_SEARCH_SKIP_COUNT = 2
        const val BLE_SEARCH_USE_MISMATCH_COUNT = 3
        /**
         * Millisecond thresholds held as Double: 45,000 and 55,000, that is 45 s and 55 s.
         */
        const val PRINTER_OLD_TIMEOUT_MS = 45000.0
        const val PRINTER_EVENT_REALLY_OLD_TIMEOUT_MS = 55000.0
        const val BLE_STATUS_LOCATION_SERVICES_NOT_ENABLED: String =
                "BLE_STATUS_LOCATION_SERVICES_NOT_ENABLED"
        const val BLE_STATUS_BLUETOOTH_NOT_AVAILABLE = "BLE_STATUS_BLUETOOTH_NOT_AVAILABLE"
        const val BLE_STATUS_BLUETOOTH_NOT_ENABLED = "BLE_STATUS_BLUETOOTH_NOT_ENABLED"
        const val BLE_STATUS_READY = "BLE_STATUS_READY"
        const val BLE_STATUS_TOO_EAGER = "BLE_STATUS_TOO_EAGER"
        const val BLE_STATUS_BLE_SCAN_EXCEPTION = "BLE_STATUS_BLE_SCAN_EXCEPTION"
        const val BLE_STATUS_BLE_OTHER_EXCEPTION = "BLE_STATUS_BLE_OTHER_EXCEPTION"
        const val BLE_STATUS_LOCATION_PERMISSION_NOT_GRANTED =
            "BLE_STATUS_LOCATION_PERMISSION_NOT_GRANTED"
        const val BLE_STATUS_INTERVAL = 3L
        const val BLE_STATUS_DELAY = 3L
        const val BEACON_PROGRAMMING_TIMEOUT = 30
        const val BEACON_RELEVANT_MS = 5000.0
        const val APPLE_IBEACON_ID = 76
        const val HP_BEACON_UUID = "2686F39C-BADA-4658-854A-A62E7E5E8B8D"
        const val HP_BEACON_MAJOR = 1.toShort()
        const val HP_BEACON_MINOR = 0.toShort()
        private val CUSTOM_SERVICE_UUID = UUID.fromString("00007700-0000-1000-8000-00805f9b34fb")
        private val SIG_SERVICE_UUID = UUID.fromString("0000FDF7-0000-1000-8000-00805f9b34fb")
        /**
         * The UUIDs are parsed when Ble is first accessed and wrapped in ParcelUuid, the form that
         * android.bluetooth.le scan filters and advertise data take.
         */
        val CUSTOM_PARCEL_UUID = ParcelUuid(CUSTOM_SERVICE_UUID)
        val SIG_PARCEL_UUID = ParcelUuid(SIG_SERVICE_UUID)
    }

    object Nsd {
        const val NSD_NOT_CONNECTED_TO_WIFI = "NSD_NOT_CONNECTED_TO_WIFI"
        const val NSD_STATUS_LOCATION_PERMISSION_NOT_GRANTED =
                "NSD_STATUS_LOCATION_PERMISSION_NOT_GRANTED"
        @Volatile
        var FAKE_PRINTER_FOUND = false
        @Volatile
        var FAKE_PRINTER_VALUE = "e9b73a1f-d20f-40d7-a90e-9d800b89a3db"
    }

    object JobServiceIds {
        const val BOOT_RECEIVER_ID = 1
        const val NEARBY_SERVICE_ID = 5005
        const val BLE_CONNECTION_ID = 12345678
        const val ACTIVITY_RECOGNITION_ID = 1005
        const val NOTIFICATION_ID = 1007
        const val FIREBASE_TOKEN_ID_KEY = "FIREBASE_TOKEN_ID_KEY"
    }

    object FirebaseNotificationData {
        const val USER_ID_KEY = "userId"
        const val CLIENT_ID_KEY = "clientId"
        const val JOB_ID_KEY = "jobId"
        const val STATUS_KEY = "status"
        const val PRINTER_ID_KEY = "releasePrinterId"
        const val STATUS_UPLOAD_JOB_SUCCESS = "UPLOAD_JOB_SUCCESS"
        const val STATUS_UPLOAD_JOB_RENDER_FAILURE = "UPLOAD_JOB_RENDER_FAILURE"
        const val STATUS_RELEASE_JOB_FAILURE = "RELEASE_JOB_FAILURE"
        const val PRINTER_NAME = "printerName"
        const val STATUS_PPL_JOB_AUTHENTICATION = "PPL_JOB_AUTHENTICATION"
    }

    object Permissions {
        const val DONT_ASK_LOCATION = "LOCATION_DENIED"
        const val PERMISSION_TYPE = "PERMISSION_TYPE"
        const val SUM_ASKED = "SUM_ASKED"
    }

    object PrintPlugin {
        const val DEFAULT_PRINT_SERVICE_ID = "Send to HP Roam"
    }

    object PrivatePickUp {
        const val JOBS_TO_DELETE = "JOBS_TO_DELETE"
        const val ROAM = "Roam"
        const val NO_PRINTER = "No Printer"
    }

    object PeriodicScan {
        /**
         * 3,600,000 ms = 60 × 60 × 1000, which is one hour.
         */
        const val PERIODIC_JOB_SCAN_INTERVAL_MS = 3600000L
    }

    @SuppressWarnings
    object MotionTrigger {
        const val ACTIVITY_CONFIDENCE_MIN = 75
        const val ACTIVITY_DETECTION_INTERVAL_MS = 480000L // 8 minutes
    }

    @SuppressWarnings
    object HpId {
        const val USER_PROFILE_READ = "user.profile.read"
        const val OPEN_ID = "openid"
        /**
         * The literal '+' joins scopes; getImplicitFlowUri puts it into an already-encoded query
         * so it is not escaped.
         */
        const val EMAIL_PROFILE = "email+profile"
        const val TOKEN_ID_TOKEN = "token id_token"
        const val HPID_TOKEN = "HPID_TOKEN"
        const val REDIRECT_URI = "redirect_uri"
        const val SCOPE = "scope"
        const val RESPONSE_TYPE = "response_type"
        const val ACCESS_TOKEN = "access_token"
        const val HPID_GRANT_AUTH_TOKEN_PAYLOAD: String = """{"grant_type": "authorization_token"}"""
        const val HPID_GRANT_REFRESH_TOKEN_PAYLOAD: String = """{"grant_type": "refresh_token"}"""
        /**
         * Read when HpId is first touched. getImplicitFlowUri re-reads both values from the
         * stack on each call, so a later change reaches the authorize URL.
         */
        private var hpIdBasePath: String = selectedStack.hpIDAuthentication
        private var hpClientId: String = selectedStack.hpClientID
        /**
         * Holds the base path plus "/authorize"; getImplicitFlowUri overwrites it before its only
         * use, so the value computed at initialisation is never the one sent.
         */
        private var HPID_AUTHORIZE = "$hpIdBasePath/authorize"

        // Builds the HP ID authorize URI for the implicit (token id_token) login flow
        fun getImplicitFlowUri(
            scheme: String,
                host: String,
                id: String? = UUID.randomUUID().toString()): Uri {

            // Rebuilt from the stack's current base path on every call.
            hpIdBasePath = selectedStack.hpIDAuthentication
            HPID_AUTHORIZE = "$hpIdBasePath/authorize"
            hpClientId = selectedStack.hpClientID
            val redirectUri = "$scheme://$host"
            // Set with encodedQuery so the '+' separators stay literal, where appendQueryParameter
            // would percent-encode them as %2B; the scope becomes
            // openid+email+profile+user.profile.read.
            val encodedQuery =
                    "$SCOPE=$OPEN_ID+$EMAIL_PROFILE+$USER_PROFILE_READ" +
                            "&$REDIRECT_URI=$redirectUri"

            // encodedQuery replaces any query on the authorize base, and the appended parameters
            // follow it. These are response_type "token id_token" with its space encoded as %20,
            // prompt=login, and client_id from the stack. Then come a fresh random nonce on every
            // call and state set to id, which defaults to a new random UUID.
            return Uri.parse(HPID_AUTHORIZE).buildUpon()
                    .encodedQuery(encodedQuery)
                    .appendQueryParameter(RESPONSE_TYPE, TOKEN_ID_TOKEN)
                    .appendQueryParameter(Rest.PROMPT, Rest.LOGIN)
                    .appendQueryParameter(Rest.CLIENT_ID_KEY, hpClientId)
                    .appendQueryParameter(Rest.NONCE, UUID.randomUUID().toString())
                    .appendQueryParameter(Rest.STATE, id)
                    .build()
        }
    }

    /**
     * Stores constants for the items found in the Print Dialog Print Settings Options
     */
    object PrintSettings {
        const val KEY_PAGE_RANGE = "pageRanges"
        const val KEY_COPIES = "copies"
        const val KEY_COLOR = "printColorMode"
        const val KEY_DUPLEX = "sides"
        const val KEY_COLLATE = "collate"
        const val KEY_MEDIA_SIZE_NAME = "mediaSize"
        const val KEY_ORIENTATION = "orientationRequired"
        const val KEY_JOB_NAME = "jobName"
        const val KEY_NUM_PAGES = "pagesInJob"
        const val VALUE_JOB_OPTION_COLOR_AUTO: String = "auto"
        const val VALUE_JOB_OPTION_COLOR_AUTO_BW: String = "autoMonochrome"
        const val VALUE_JOB_OPTION_COLOR_BW: String = "monochrome"
        const val VALUE_JOB_OPTION_COLOR_COLOR: String = "color"
        const val VALUE_JOB_OPTION_COLOR_PROCESS_BW: String = "processMonochrome"
        const val VALUE_OPTION_ORIENTATION_LANDSCAPE = "landscape"
        const val VALUE_OPTION_ORIENTATION_PORTRAIT = "portrait"
        const val VALUE_OPTION_PAGE_ALL = "All"
        const val VALUE_INTEGER_1 = "1"
        const val VALUE_DUPLEX_DUPLEX_LONG = "two-sided-long-edge"
        const val VALUE_DUPLEX_DUPLEX_SHORT = "two-sided-short-edge"
        const val VALUE_DUPLEX_SIMPLEX = "one-sided"
        const val VALUE_ALLOWED_OPTION_DUPLEX = "Duplex"
        const val VALUE_ALLOWED_OPTION_SIMPLEX = "Simplex"
        const val VALUE_ALLOWED_OPTION_COLOR = "Color"
        const val VALUE_ALLOWED_OPTION_BW = "Mono"
        const val VALUE_COLLATE_ON = true
        const val VALUE_COLLATE_OFF = false
        const val KEY_PRINT_QUALITY = "printQuality"
        const val KEY_PRINTER_RESOLUTION = "printerResolution"
        private const val VALUE_STRING_ALL = "All"
    }

    /**
     * API to interact with the wander backend
     */
    @SuppressWarnings
    object Wander {
        private const val API_V1 = "api/v1/"
        private const val API_V1_SIGN_UP = "${API_V1}signup"
        const val API_V1_TOKEN = "${API_V1}token"
        private const val SCOPE_OFFLINE = "scope=offline_access"
        /**
         * The templates resolve at compile time: API_V1_SIGN_UP_OFFLINE is
         * "api/v1/signup?scope=offline_access" and API_V1_TOKEN_OFFLINE is
         * "api/v1/token?scope=offline_access", both relative with no leading slash.
         */
        const val API_V1_SIGN_UP_OFFLINE = "$API_V1_SIGN_UP?$SCOPE_OFFLINE"
        const val API_V1_TOKEN_OFFLINE = "$API_V1_TOKEN?$SCOPE_OFFLINE"

        const val ROAM_ID = "com.hp.roam"
        const val ACTION_CANCEL = "CANCEL"
        const val ACTION_RECOVER = "RECOVER"
        const val ACTION_RELEASE = "RELEASE"
        const val ACTION_UPLOADING_COMPLETE = "UPLOADING_COMPLETE"
        const val DEFAULT_THUMBNAIL = "default-thumbnail"
        const val ENTITY_EXISTS_CODE = "entity.alreadyExists"

        /**
         * Important header key values needed to query the Wander Server
         * WANDER_AUTH_TOKEN: Header used to identify user to Wander
         * WANDER_REFRESH_TOKEN: Header used to request a new wander token
         * WANDER_REGION_HEADER: Header used to identify which wander region you are querying
         * OS_HEADER_KEY: Header used to identify operating system
         * OS_VERSION_HEADER_KEY: Header used to identify operating system version
         * SDK_VERSION_KEY: Header used to identify SDK version
         * APP_VERSION_KEY: Header used to for the app version number
         * OS_MODEL_HEADER_KEY: Header used to for the model os the device
         * APP_NAME_KEY: Header used to for the app name, com.hp.roam for example.
         */
        const val WANDER_AUTH_TOKEN = "Wander-Auth-Token"
        const val WANDER_REFRESH_TOKEN = "Wander-Refresh-Token"
        /**
         * Ends with '=' so a region can be appended directly to form a pair such as
         * "Wander-Region=beta", as regionForAuthZ does; WANDER_REGION_TOKEN is the bare name.
         */
        const val WANDER_REGION_HEADER = "Wander-Region="
        const val WANDER_REGION_TOKEN = "Wander-Region"
        const val OS_HEADER_KEY = "x-header-os"
        const val OS_HEADER_VALUE = "ANDROID"
        const val OS_VERSION_HEADER_KEY = "x-header-os-version"
        const val SDK_VERSION_KEY = "x-header-sdk-version"
        const val APP_VERSION_KEY = "x-header-app-version"
        const val OS_MODEL_HEADER_KEY = "x-header-client-device-model"
        const val APP_NAME_KEY = "x-header-app-name"

        /**
         * Wander document Types
         */
        const val DOCUMENT_TYPE_RAW = "RAW"

        /**
         * x-apikey is the wander client id. This identifies the client issuing the requests to Wander.
         * This value is used in conjunction with the prod entity to present the key to Wander.
         */
        const val DEVICE_ID_HEADER_KEY = "x-apikey"
        const val JWT_WANDER_USER_ID = "wander_userid"
        const val JWT_WANDER_ROLES = "wander_roles"
        const val JWT_WANDER_ADMIN = "ADMIN"

        const val WANDER_MAX_FILE_SIZE_UPLOAD_MB = 80 // megabytes
        const val ONE_KB = 1000
        /**
         * Decimal units: ONE_MB is 1000 × 1000 = 1,000,000, so WANDER_MAX_FILE_SIZE_UPLOAD_MB ×
         * ONE_MB = 80,000,000, equal to WANDER_MAX_FILE_SIZE_UPLOAD_BYTES below; changing one
         * limit means changing both.
         */
        const val ONE_MB = ONE_KB * ONE_KB
        const val CONTENT_LENGTH_HEADER_KEY = "Content-Length"
        const val WANDER_MAX_FILE_SIZE_UPLOAD_BYTES:Long = 80000000L // That is 80 megabytes

        /**
         * 14,400,000 ms = 4 × 60 × 60 × 1000, which is four hours.
         */
        const val PRINTER_REFRESH_TIME_MS: Long = 14400000
        const val THUMBNAIL = "thumbnail"
        const val AUTHZ_TOKEN = "Authorization"
        const val BETA_REGION = "beta"
        const val X_LOCALE_HEADER_KEY = "x-header-locale"

        /**
         * Initialised from selectedStack when Wander is first accessed. updateProd writes
         * WANDER_BASE_URL, DEVICE_ID_HEADER_VALUE and regionForAuthZ afterwards.
         */
        var WANDER_BASE_URL = selectedStack.wanderBaseUrl
        var DEVICE_ID_HEADER_VALUE = selectedStack.wanderClientID
        @Volatile
        var regionForAuthZ = WANDER_REGION_HEADER + selectedStack.authzRegionCookie
    }

    object WanderStates {
        /**
         * These are the possible states/statuses of Wander Jobs.
         */
        const val JOB_STATUS_READY = "READY"
        const val JOB_STATUS_PREPARING = "PREPARING"
        const val JOB_STATUS_CANCELED = "CANCELED"
        const val JOB_STATUS_PRINTING = "PRINTING"
        const val JOB_STATUS_ERROR = "ERROR"
        const val JOB_STATUS_COMPLETE = "COMPLETE"
        const val JOB_STATUS_PRINTING_STOPPED = "PRINTINGSTOPPED"

        /**
         * These are the possible states/statuses of Wander Printers. This does not extend to
         * whether the printer is selected/setup on the web interface.
         */
        const val PRINTER_STATUS_OFFLINE = "OFFLINE"
        const val PRINTER_STATUS_DOWN = "DOWN"
        const val PRINTER_STATUS_STOPPED = "STOPPED"

        /**
         * These are the events that Wander reports.
         */
        const val JOB_STATE_PENDING = "pending"
        const val JOB_STATE_PENDING_HELD = "pending-held"
        const val JOB_STATE_FAILED_SUBMISSION = "failed-submission"
        const val JOB_STATE_COMMUNICATION_FAILURE = "communication-failure"
        const val JOB_STATE_RELEASE_FAILED = "job-release-failed"
        const val JOB_STATE_RENDERING_FAILED = "job-rendering-failed"
        const val JOB_STATE_REASON_PROCESSING_TO_STOPPING = "processing-to-stop-point"
        const val JOB_NOT_FOUND = "JOB_NOT_FOUND"
        const val UNKNOWN_ERROR = "UNKNOWN ERROR"
        const val PRINTER_REVOKED = "PRINTER_REVOKED"
        const val PRINTER_UPDATED = "PRINTER_UPDATED"

        /**
         * These are the possible states of the Wander Jobs, states are an internal representation
         * of the Wander Job's status.
         */
        const val INTERNAL_STATUS_PENDING = "PENDING"
        const val INTERNAL_STATUS_RELEASE = "RELEASE"
        const val INTERNAL_STATUS_CHECKING_CAPABILITIES = "CHECKINGCAPABILITIES"
        const val INTERNAL_STATUS_CAPABILITIES_READY = "CAPABILITIESREADY"
        /**
         * Several internal values share strings with the server statuses above ("PRINTING",
         * "ERROR", "CANCELED"), so a value alone does not tell which set it came from.
         */
        const val INTERNAL_STATUS_PRINTING = "PRINTING"
        const val INTERNAL_STATUS_ERROR = "ERROR"
        const val INTERNAL_STATUS_PENDING_HELD = "PENDING_HELD"
        const val INTERNAL_STATUS_CANCELING = "CANCELING"
        const val INTERNAL_STATUS_CANCELED = "CANCELED"
        const val INTERNAL_STATUS_NON_RECOVERABLE_ERROR = "NONRECOVERABLEERROR"
    }

    object Rest {
        const val AND = "&"
        const val SEMICOLON = ";"
        const val EQUAL = "="
        const val POUND = "#"
        const val CLIENT_ID_KEY = "client_id"
        const val RETURN_200_OK = 200
        const val RETURN_201_CREATED = 201
        const val RETURN_202_ACCEPTED = 202
        const val RETURN_204_NO_CONTENT = 204
        const val RETURN_409_CONFLICT = 409
        const val RETURN_400_BAD_REQUEST = 400
        const val RETURN_404_NOT_FOUND = 404
        const val RETURN_403_FORBIDDEN = 403
        const val RETURN_401_UNAUTHORIZED = 401
        const val RETURN_500_SERVER_ERROR = 500
        const val TEMPORARY_REDIRECT_307 = 307
        /**
         * Sits above every success code listed here (200, 201, 202, 204) and below
         * TEMPORARY_REDIRECT_307.
         */
        const val SUCCESS_BOUNDARY = 300
        const val ONE_SECOND_DELAY_MILLISECONDS = 1000L
        const val IDM_COOKIE_DOES_NOT_EXIST = "IDM cookie does not exist."
        const val SET_COOKIE = "Set-Cookie"
        const val CONTENT_TYPE = "Content-Type"
        const val ACCEPT = "Accept"
        const val COOKIE = "Cookie"
        const val HEADER_AUTHORIZATION = "Authorization"
        const val LOCATION = "location"
        const val PROMPT = "prompt"
        const val CONSENT = "consent"
        const val LOGIN = "login"
        const val NONCE = "nonce"
        const val STATE = "state"
        const val POST_GRANT_TYPE = "grant_type"
        const val GRANT_TYPE_REFRESH = "refresh_token"
        /**
         * toMediaTypeOrNull returns null for a string it cannot parse, so the type is MediaType?;
         * this one parses to application/json with a utf-8 charset.
         */
        val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
    }

    /**
     * Every code is below 65,536, which androidx FragmentActivity requires of request codes, since
     * it only accepts the lower 16 bits.
     */
    object RequestCodes {
        const val ENABLE_PERMISSIONS_DIALOG = 1111
        const val RELEASE_DIALOG = 2222
        const val ENABLE_NOTIFICATIONS_DIALOG = 3333
        const val ENABLE_BT_FROM_BT_FRAG = 4444
        const val ENABLE_BT_FROM_SNACK_FRAG = 5555
        const val MP_ADD_DIALOG = 6666
        const val MP_NO_BEACON_DIALOG = 7777
        const val MP_PROGRAM_STATUS = 8888
        const val SIMPLE_COMPLETE_DIALOG = 9999
        const val FILE_SELECT_CODE = 12745
    }

    object MimeTypes {
        const val PLAIN = "text/plain"
        const val APPLICATION_JSON = "application/json"
        const val GIF = "image/gif"
        const val JPEG = "image/jpeg"
        const val HTML = "text/html"
        const val RTF = "application/rtf"
        const val P_JPEG = "image/pjpeg"
        const val TIFF = "image/tiff"
        const val MS_WORD = "application/msword"
        const val MS_EXCEL = "application/vnd.ms-excel"
        const val MS_POWERPOINT = "application/vnd.ms-powerpoint"
        const val PDF = "application/pdf"
        const val PNG = "image/png"
        const val X_WWW_FORM_URLENCODE = "application/x-www-form-urlencode"
        const val OPEN_OFFICE_DOC = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val OPEN_OFFICE_SHEET = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        const val OPEN_OFFICE_PRESENTATION = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        const val BMP = "image/bmp"
        const val X_WIN_BMP = "image/x-windows-bmp"
    }

    object RebootHeaders {
        const val RELEASE_PRINTER_ID = "RELEASE_PRINTER_ID"
        const val AUTHZ_REGION = "AUTHZ_REGION"
        const val WANDER_BASE_URL = "WANDER_BASE_URL"
        const val WANDER_CLIENT_ID = "WANDER_CLIENT_ID"
        const val DEFAULT_ROAM_BASE_URL = "https://cloud-service.example"
    }

    object Terms {
        const val TERMS_URL = "https://legal-site.example/service-terms.html"
    }

    object FontSize {
        const val SNACKBAR_TEXT_SIZE = 16f
    }
}
