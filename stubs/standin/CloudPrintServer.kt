package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stands in for the cloud print service ("Wander") the app talks to, and for the HP ID sign-in
 * page: a small HTTP server on 127.0.0.1 that keeps users, printers and jobs in memory and changes
 * them as the requests ask.
 *
 * - HP ID: `GET /authorize?redirect_uri=..&state=..` answers 302 to
 *   `<redirect_uri>#access_token=..&token_type=Bearer&state=<state>&id_token=..`; the token names
 *   [loginUserId] (by default the first user added).
 * - `POST api/v1/token` (grant_type authorization_token with the `HPID_TOKEN` cookie, or
 *   refresh_token with `Wander-Refresh-Token`) and `POST api/v1/signup` answer with the cookies
 *   `Wander-Auth-Token` (an unsigned JWT with `wander_userid` and `wander_roles`),
 *   `Wander-Refresh-Token` and `Wander-Region`. A user added with registered = false gets 404 from
 *   the token call until it signs up.
 * - The REST calls under `api/` need a valid `Wander-Auth-Token` cookie (or a Bearer header with
 *   such a token), else 401. New jobs carry a RAW upload link on this server; the PUT to it stores
 *   the bytes in [Job.document]; `UPLOADING_COMPLETE` sets [Job.pagesInJob] from them, as the
 *   service does once it has the document: the `/Type /Page` objects of a PDF, 1 for other files.
 *
 * Every request is logged in [calls] as "METHOD path" (plus "?query", decoded, when there is one).
 */
class CloudPrintServer {

    /** A user; the fields not marked transient are the JSON of `api/v1/user/{id}`. */
    class User(val id: String, val accountId: String, var emailAddress: String, var firstName: String,
               var lastName: String, var termsAcceptedOn: String?) {
        @Transient var admin = false
        @Transient var registered = true
        @Transient var colorOptions = mutableListOf("Color", "Mono")
        @Transient var plexOptions = mutableListOf("Simplex", "Duplex")
        @Transient var pplAccess = false
        @Transient var guestAccess = false
    }

    /** A printer; the fields not marked transient are its JSON in `api/v2/printer`. */
    class Printer(val id: String, val accountId: String, var name: String, var beaconId: String,
                  var modelName: String?, var colorSupported: Boolean) {
        var info: String? = null
        var createdTime: String = Instant.now().toString()
        @Transient var email: String? = null
        @Transient var duplex = true
        @Transient var online = true
        @Transient var media = DEFAULT_MEDIA.toMutableList()
        @Transient var identifyActions = mutableListOf("sound", "display")
    }

    /** A job, read from the create body and written back as the job JSON. */
    class Job {
        var id: String? = null
        var userId: String? = null
        var jobName: String? = null
        var status: String? = null
        var jobState: String? = null
        var internalJobStatus: String? = null
        var createdTime: String? = null
        var lastUpdatedTime: String? = null
        var copies: Int? = null
        var pagesInJob: Int? = null
        var sides: String? = null
        var printColorMode: String? = null
        var forceMediaSize: String? = null
        var mediaSizes: List<String>? = null
        var collate: Boolean? = null
        var pageRanges: List<String>? = null
        var printerId: String? = null
        var releasePrinterId: String? = null
        var releaseIntent: String? = null
        var uploadDocuments: List<Document>? = null
        /** The bytes PUT to the job's upload link. */
        @Transient var document: ByteArray? = null
    }

    class Document {
        var documentType: String? = null
        var fileName: String? = null
        var contentType: String? = null
        var uploadLink: String? = null
        var maxUploadSize: Long? = null
    }

    data class NotificationMapping(val userId: String? = null, val firebaseMapping: String? = null,
                                   val appKey: String? = null, val clientId: String? = null)

    data class Identify(val printerId: String? = null, val actions: List<String>? = null,
                        val message: String? = null)

    private class Reply(val code: Int, val body: Any? = null, val headers: List<Pair<String, String>> = emptyList())

    private val gson = Gson()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var seq = 0
    private val callLog = mutableListOf<String>()
    private val users = linkedMapOf<String, User>()
    private val printers = linkedMapOf<String, Printer>()
    private val jobs = linkedMapOf<String, Job>()
    private val mappings = mutableListOf<NotificationMapping>()
    private val identifyLog = mutableListOf<Identify>()
    private val hpIdTokens = mutableMapOf<String, String>()
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()

    /** The region sent in the `Wander-Region` cookie. */
    var region = "local"

    /** The user the next `/authorize` signs in; null means the first user added. */
    @Volatile var loginUserId: String? = null

    /** The Wander base URL, ending in "/". */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /** The HP ID host URL (no trailing "/"); the app appends "/authorize". */
    val hpIdUrl: String get() = baseUrl.removeSuffix("/")

    val calls: List<String> get() = synchronized(this) { callLog.toList() }
    val notificationMappings: List<NotificationMapping> get() = synchronized(this) { mappings.toList() }
    val identifies: List<Identify> get() = synchronized(this) { identifyLog.toList() }
    val allJobs: List<Job> get() = synchronized(this) { jobs.values.toList() }

    fun user(id: String): User? = synchronized(this) { users[id] }
    fun printer(id: String): Printer? = synchronized(this) { printers[id] }
    fun job(id: String): Job? = synchronized(this) { jobs[id] }

    /** Starts listening on 127.0.0.1; port 0 picks a free one. Returns this. */
    fun start(port: Int = 0): CloudPrintServer {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "CloudPrintServer").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(pool)
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
    }

    fun addUser(email: String, firstName: String = "Test", lastName: String = "User", admin: Boolean = false,
                termsAccepted: Boolean = true, registered: Boolean = true, accountId: String = "account1"): String =
        synchronized(this) {
            val u = User(nextId("u"), accountId, email, firstName, lastName,
                if (termsAccepted) Instant.now().toString() else null)
            u.admin = admin
            u.registered = registered
            users[u.id] = u
            u.id
        }

    fun addPrinter(name: String, accountId: String = "account1", beaconId: String = UUID.randomUUID().toString(),
                   colorSupported: Boolean = true, duplex: Boolean = true): String = synchronized(this) {
        val p = Printer(nextId("p"), accountId, name, beaconId, "Test Printer", colorSupported)
        p.duplex = duplex
        printers[p.id] = p
        p.id
    }

    /** Adds a job of [userId] that is already uploaded, in [status]. */
    fun addJob(userId: String, jobName: String, status: String = "READY"): String = synchronized(this) {
        val j = Job()
        j.id = nextId("j")
        j.userId = userId
        j.jobName = jobName
        j.copies = 1
        j.pagesInJob = 1
        j.sides = "one-sided"
        j.printColorMode = "monochrome"
        j.mediaSizes = listOf("na_letter_8.5x11in")
        j.createdTime = Instant.now().toString()
        j.document = ByteArray(0)
        setStatus(j, status, if (status == "READY") "pending-held" else null)
        jobs[j.id!!] = j
        j.id!!
    }

    /** Drops every access token, so the next REST call gets 401 and the app must refresh. */
    fun expireAccessTokens() = synchronized(this) { accessTokens.clear() }

    private fun nextId(prefix: String) = "$prefix${++seq}"

    private fun handle(ex: HttpExchange) {
        try {
            val body = ex.requestBody.readBytes()
            val path = ex.requestURI.rawPath.trimStart('/')
            val query = ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
                val kv = it.split('=', limit = 2)
                decode(kv[0]) to decode(kv.getOrElse(1) { "" })
            }.orEmpty()
            val cookies = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.associate {
                val kv = it.trim().split('=', limit = 2)
                kv[0] to kv.getOrElse(1) { "" }
            }
            val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val reply = synchronized(this) {
                callLog.add("${ex.requestMethod} $path" + if (query.isEmpty()) "" else
                    "?" + query.entries.joinToString("&") { "${it.key}=${it.value}" })
                try {
                    route(ex.requestMethod, path, query, body, cookies, bearer)
                } catch (e: RuntimeException) {
                    fail(400, "request.invalid", e.toString())
                }
            }
            reply.headers.forEach { ex.responseHeaders.add(it.first, it.second) }
            val bytes = reply.body?.let { gson.toJson(it).toByteArray() }
            if (bytes != null) ex.responseHeaders.set("Content-Type", "application/json")
            ex.sendResponseHeaders(reply.code, bytes?.size?.toLong() ?: -1)
            bytes?.let { ex.responseBody.write(it) }
        } finally {
            ex.close()
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun fail(code: Int, errorCode: String, message: String, fieldErrors: List<Map<String, String>>? = null) =
        Reply(code, mapOf("code" to errorCode, "message" to message, "fieldErrors" to fieldErrors))

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun json(body: ByteArray): JsonObject =
        JsonParser.parseString(String(body)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun route(method: String, path: String, q: Map<String, String>, body: ByteArray,
                      cookies: Map<String, String>, bearer: String?): Reply {
        when ("$method $path") {
            "GET authorize" -> return authorize(q)
            "POST api/v1/token" -> return token(json(body).str("grant_type"), cookies)
            "POST api/v1/signup" -> {
                val u = cookies["HPID_TOKEN"]?.let { hpIdTokens[it] }?.let { users[it] }
                    ?: return fail(401, "auth.invalid", "Unknown HP ID token")
                if (u.registered) return fail(400, "entity.alreadyExists", "User already signed up")
                u.registered = true
                return signedIn(u, newRefreshToken(u))
            }
        }
        if (method == "PUT" && path.startsWith("upload/")) {
            val link = baseUrl + path
            val job = jobs.values.firstOrNull { j -> j.uploadDocuments.orEmpty().any { it.uploadLink == link } }
                ?: return fail(404, "entity.notFound", "No such upload link")
            job.document = body
            return Reply(200)
        }
        val user = (cookies["Wander-Auth-Token"] ?: bearer)?.let { accessTokens[it] }?.let { users[it] }
            ?: return fail(401, "auth.invalid", "Invalid or missing access token")
        val s = path.split('/')
        val key = "$method ${s.take(3).joinToString("/")}" + "/{}".repeat((s.size - 3).coerceIn(0, 2))
        return api(user, key, s.getOrNull(3), s.getOrNull(4), q, body)
    }

    private fun authorize(q: Map<String, String>): Reply {
        val redirect = q["redirect_uri"] ?: return fail(400, "request.invalid", "redirect_uri missing")
        val u = (loginUserId ?: users.keys.firstOrNull())?.let { users[it] }
            ?: return fail(404, "entity.notFound", "No user to sign in")
        val token = "hpid" + UUID.randomUUID().toString().replace("-", "")
        hpIdTokens[token] = u.id
        val idToken = jwt(mapOf("sub" to u.id, "email" to u.emailAddress))
        return Reply(302, null, listOf("Location" to
            "$redirect#access_token=$token&token_type=Bearer&expires_in=3600&state=${q["state"]}&id_token=$idToken"))
    }

    private fun token(grantType: String?, cookies: Map<String, String>): Reply = when (grantType) {
        "authorization_token" -> {
            val u = cookies["HPID_TOKEN"]?.let { hpIdTokens[it] }?.let { users[it] }
            when {
                u == null -> fail(401, "auth.invalid", "Unknown HP ID token")
                !u.registered -> fail(404, "entity.notFound", "User not signed up")
                else -> signedIn(u, newRefreshToken(u))
            }
        }
        "refresh_token" -> {
            val refresh = cookies["Wander-Refresh-Token"]
            refresh?.let { refreshTokens[it] }?.let { users[it] }?.let { signedIn(it, refresh) }
                ?: fail(401, "auth.invalid", "Unknown refresh token")
        }
        else -> fail(400, "request.invalid", "Unknown grant_type")
    }

    private fun newRefreshToken(u: User) =
        ("r" + UUID.randomUUID().toString().replace("-", "")).also { refreshTokens[it] = u.id }

    private fun signedIn(u: User, refresh: String): Reply {
        val roles = if (u.admin) listOf("USER", "ADMIN") else listOf("USER")
        val access = jwt(mapOf("wander_userid" to u.id, "wander_roles" to roles,
            "iat" to Instant.now().epochSecond, "jti" to UUID.randomUUID().toString()))
        accessTokens[access] = u.id
        return Reply(200, emptyMap<String, String>(), listOf("Set-Cookie" to "Wander-Auth-Token=$access",
            "Set-Cookie" to "Wander-Refresh-Token=$refresh", "Set-Cookie" to "Wander-Region=$region"))
    }

    /** An unsigned JWT ("alg": "none"), base64url without padding, so it holds no "=". */
    private fun jwt(claims: Map<String, Any>): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        fun part(o: Any) = enc.encodeToString(gson.toJson(o).toByteArray())
        return part(mapOf("alg" to "none", "typ" to "JWT")) + "." + part(claims) + "."
    }

    private fun api(u: User, key: String, id: String?, action: String?, q: Map<String, String>, body: ByteArray): Reply {
        val userId = if (id == "self") u.id else id
        return when (key) {
            "GET api/v1/user/{}" -> if (userId == u.id) Reply(200, u) else fail(404, "entity.notFound", "No such user")
            "PATCH api/v1/user/{}" -> {
                if (userId != u.id) return fail(404, "entity.notFound", "No such user")
                u.termsAcceptedOn = json(body).str("termsAcceptedOn")
                Reply(200, u)
            }
            "DELETE api/v1/user/{}" -> {
                if (userId != u.id) return fail(404, "entity.notFound", "No such user")
                users.remove(u.id)
                jobs.values.removeAll { it.userId == u.id }
                mappings.removeAll { it.userId == u.id }
                accessTokens.values.removeAll { it == u.id }
                refreshTokens.values.removeAll { it == u.id }
                Reply(204)
            }
            "GET api/v1/policy" -> users[q["userId"] ?: u.id]?.let { p ->
                Reply(200, mapOf("id" to "policy-${p.id}", "pplAccess" to p.pplAccess, "guestAccess" to p.guestAccess,
                    "allowedPrintOptions" to mapOf("allowedColorOptions" to p.colorOptions,
                        "allowedPlexOptions" to p.plexOptions)))
            } ?: fail(404, "entity.notFound", "No such user")
            "POST api/v1/notificationMapping" -> {
                val m = gson.fromJson(String(body), NotificationMapping::class.java)
                if (m in mappings) fail(400, "entity.alreadyExists", "Mapping exists")
                else Reply(201, m.also { mappings.add(it) })
            }
            "DELETE api/v1/notificationMapping" -> {
                mappings.removeAll { it.firebaseMapping == q["appToken"] }
                Reply(204)
            }
            "GET api/v2/job" -> {
                val status = q["status"]?.split(',')
                val list = jobs.values.filter {
                    it.userId == u.id && (q["userId"] ?: u.id) == u.id && (status == null || it.status in status) &&
                        (q["releasePrinterId"] == null || it.releasePrinterId == q["releasePrinterId"])
                }.sortedByDescending { it.createdTime }
                paged(list, q)
            }
            "POST api/v2/job" -> createJob(u, body, q)
            "GET api/v2/job/{}" -> ownJob(u, id)?.let { Reply(200, it) } ?: fail(404, "entity.notFound", "No such job")
            "DELETE api/v2/job/{}" -> ownJob(u, id)?.let { jobs.remove(it.id); Reply(204) }
                ?: fail(404, "entity.notFound", "No such job")
            "PATCH api/v2/job/{}/{}" -> ownJob(u, id)?.let { jobAction(it, action, json(body)) }
                ?: fail(404, "entity.notFound", "No such job")
            "GET api/v2/printer" -> {
                val list = printers.values.filter {
                    (q["accountId"] == null || it.accountId == q["accountId"]) &&
                        (q["beaconId"] == null || it.beaconId.equals(q["beaconId"], ignoreCase = true))
                }
                paged(list, q)
            }
            "POST api/v1/printer" -> addPrinterFromApp(u, json(body))
            "DELETE api/v1/printer/{}" -> printers[id]?.takeIf { u.admin && it.accountId == u.accountId }
                ?.let { printers.remove(it.id); Reply(204) } ?: fail(404, "entity.notFound", "No such printer")
            "GET api/v1/printerStatus" -> printers[q["printerId"]]?.let { p ->
                val queued = jobs.values.count { it.printerId == p.id && it.status == "PRINTING" }
                Reply(200, mapOf("printerId" to p.id, "printerAcceptingJobs" to p.online, "queuedJobCount" to queued,
                    "state" to if (!p.online) "OFFLINE" else if (queued > 0) "processing" else "idle",
                    "printerStateReasons" to listOf(if (p.online) "none" else "printer-offline")))
            } ?: fail(400, "printer.notFound", "No such printer")
            "GET api/v1/printerCapabilities" -> printers[q["printerId"]]?.let { p ->
                Reply(200, mapOf("printerId" to p.id, "printerName" to p.name,
                    "colorSupported" to p.colorSupported, "mediaSupported" to p.media, "mediaDefault" to p.media.first(),
                    "sidesSupported" to sides(p.duplex), "sidesDefault" to "one-sided",
                    "printColorModeSupported" to colors(p.colorSupported, true),
                    "identifyActionSupported" to p.identifyActions))
            } ?: fail(400, "printer.notFound", "No such printer")
            "GET api/v1/printerDefaultCapabilities" -> {
                val media = printers.values.filter { it.accountId == u.accountId }.flatMap { it.media }.distinct()
                Reply(200, mapOf("mediaSupported" to media.ifEmpty { DEFAULT_MEDIA },
                    "sidesSupported" to (if ("Simplex" in u.plexOptions) listOf("one-sided") else emptyList()) +
                        (if ("Duplex" in u.plexOptions) sides(true).drop(1) else emptyList()),
                    "printColorModeSupported" to colors("Color" in u.colorOptions, "Mono" in u.colorOptions)))
            }
            "POST api/v1/identify" -> {
                val i = gson.fromJson(String(body), Identify::class.java)
                if (printers[i.printerId] == null) return fail(404, "entity.notFound", "No such printer")
                identifyLog.add(i)
                Reply(204)
            }
            else -> fail(404, "entity.notFound", "No such endpoint")
        }
    }

    /** One page of [list] as the `size` and `page` query ask, with the page block the app reads. */
    private fun paged(list: List<Any>, q: Map<String, String>): Reply {
        val size = (q["size"]?.toInt() ?: 20).coerceAtLeast(1)
        val number = q["page"]?.toInt() ?: 0
        return Reply(200, mapOf("content" to list.drop(number * size).take(size), "page" to mapOf("size" to size,
            "number" to number, "totalElements" to list.size, "totalPages" to (list.size + size - 1) / size)))
    }

    private fun sides(duplex: Boolean) =
        listOf("one-sided") + if (duplex) listOf("two-sided-long-edge", "two-sided-short-edge") else emptyList()

    private fun colors(color: Boolean, mono: Boolean) =
        (if (color) listOf("color") else emptyList()) + if (mono) listOf("monochrome") else emptyList()

    private fun ownJob(u: User, id: String?) = jobs[id]?.takeIf { it.userId == u.id }

    private fun setStatus(j: Job, status: String, jobState: String?, internal: String? = null) {
        j.status = status
        j.jobState = jobState
        j.internalJobStatus = internal
        j.lastUpdatedTime = Instant.now().toString()
    }

    private fun createJob(u: User, body: ByteArray, q: Map<String, String>): Reply {
        val j = gson.fromJson(String(body), Job::class.java) ?: Job()
        j.id = nextId("j")
        j.userId = u.id
        j.createdTime = Instant.now().toString()
        j.mediaSizes = listOfNotNull(j.forceMediaSize).ifEmpty { listOf("na_letter_8.5x11in") }
        j.releasePrinterId = q["releasePrinter"]
        j.releaseIntent = q["releaseIntent"]
        j.uploadDocuments = (j.uploadDocuments ?: listOf(Document().apply { documentType = "RAW" })).onEach {
            it.uploadLink = "${baseUrl}upload/${j.id}/${UUID.randomUUID()}"
            it.maxUploadSize = 80_000_000L
        }
        setStatus(j, "PREPARING", "pending")
        jobs[j.id!!] = j
        return Reply(201, j)
    }

    private fun jobAction(j: Job, action: String?, patch: JsonObject): Reply {
        fun invalid() = fail(400, "job.invalidState", "Cannot $action a job in ${j.status}")
        when (action) {
            "UPLOADING_COMPLETE" -> {
                if (j.status != "PREPARING" || j.document == null) return invalid()
                j.pagesInJob = pageCount(j.document!!)
                setStatus(j, "READY", "pending-held")
            }
            "RELEASE" -> {
                val p = printers[patch.str("printerId")] ?: return fail(400, "printer.notFound", "No such printer")
                if (!p.online) return fail(400, "printer.offline", "Printer is offline")
                if (j.status != "READY") return invalid()
                patch.str("forceMediaSize")?.let { j.forceMediaSize = it; j.mediaSizes = listOf(it) }
                patch.str("printColorMode")?.let { j.printColorMode = it }
                patch.str("sides")?.let { j.sides = it }
                j.printerId = p.id
                setStatus(j, "PRINTING", "pending", "PRINTING")
            }
            "CANCEL" -> {
                if (j.status == "COMPLETE" || j.status == "CANCELED") return invalid()
                setStatus(j, "CANCELED", "canceled", "CANCELED")
            }
            "RECOVER" -> {
                if (j.status != "ERROR" && j.status != "CANCELED") return invalid()
                setStatus(j, "READY", "pending-held")
            }
            else -> return fail(400, "request.invalid", "Unknown action $action")
        }
        return Reply(200, j)
    }

    private fun pageCount(document: ByteArray): Int {
        val text = String(document, Charsets.ISO_8859_1)
        return if (text.startsWith("%PDF")) Regex("/Type\\s*/Page(?![A-Za-z])").findAll(text).count() else 1
    }

    private fun addPrinterFromApp(u: User, body: JsonObject): Reply {
        if (!u.admin) return fail(403, "auth.forbidden", "Only admins add printers")
        val email = body.str("email").orEmpty()
        val accountId = body.str("accountId") ?: u.accountId
        val fieldError = when {
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> "Invalid e-mail address"
            printers.values.any { it.accountId == accountId && it.email.equals(email, ignoreCase = true) } ->
                "A printer with this e-mail address already exists"
            else -> null
        }
        if (fieldError != null) return fail(400, "validation.failed", "Validation failed",
            listOf(mapOf("field" to "email", "code" to "invalid", "resource" to "printer", "message" to fieldError)))
        val p = Printer(nextId("p"), accountId, email.substringBefore('@'), UUID.randomUUID().toString(), "Test Printer", true)
        p.email = email
        printers[p.id] = p
        return Reply(201, p)
    }

    private companion object {
        val DEFAULT_MEDIA = listOf("na_letter_8.5x11in", "iso_a4_210x297mm")
    }
}
