/*
 * Builds one Retrofit client per base URL and turns the screens' calls into requests on it. Most
 * form maps carry the session token, and the plain-text replies are parsed into lists, phone
 * numbers, Reply wrappers or program entities. Token and credentials are read from the session at
 * each call, so a new login takes effect without a rebuild. The companion keeps the last built
 * instance and rebuilds it only when the stored api_url changes.
 */
package app.obdavex.core.api

import app.data.program.ProgramEntity
import app.network.auth.AuthInterceptor
import app.network.converter.TextConverterFactory
import app.obdavex.core.session.UserSession
import com.zalnodex.obdavex.data.model.BillResponse
import com.zalnodex.obdavex.data.model.InviteResponse
import com.zalnodex.obdavex.data.model.OptionItem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's access to the platform: [api] / [obdaVexApi] is the Retrofit proxy of
 * [app.network.api.ApiService]; the other members map the screens' calls onto its endpoints.
 * Text replies: lists are comma separated, projects are "pid,name,price,type" records joined by
 * ";", a number is "phone,carrier". Requests run on the io scheduler.
 */
class ApiService(val baseUrl: String) {

    /**
     * Retrofit tries converter factories in order: the text converter is offered each type first,
     * and Gson handles what it declines. Every request passes through AuthInterceptor and is
     * subscribed on the io scheduler.
     */
    @JvmField val api: app.network.api.ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor()).build())
        .addConverterFactory(TextConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(app.network.api.ApiService::class.java)
    /**
     * The same proxy object under a second name.
     */
    @JvmField val obdaVexApi = api

    /** What the phone operations answer: the server's text, which is the code for a release. */
    data class Reply(val info: String) {
        /**
         * Returns info unchanged. The release and blacklist callers search this text for their
         * success markers.
         */
        val responseCode: String get() = info
    }

    data class PhoneNumber(val number: String, val type: String)

    private val session get() = UserSession.instance
    /**
     * A missing token is sent as an empty string and does not fail the call here.
     */
    private val token get() = session.token ?: ""

    fun login(name: String, password: String): Observable<String> = api.login(name, password)

    fun register(name: String, password: String, qq: String, mail: String, zfbAccount: String,
                 zfbName: String, inviteCode: String): Observable<String> =
        api.register(mapOf("name" to name, "psw" to password, "qq" to qq, "mail" to mail,
            "zfb" to zfbAccount, "zfbname" to zfbName, "yqm" to inviteCode))

    fun heartbeat(token: String): Observable<String> = api.activate(token)

    fun sendMessage(type: String, content: String): Observable<String> =
        api.addSuggestion(mapOf("token" to token, "lx" to type, "nr" to content))

    fun addTask(name: String, count: Int, url: String, ydPort: String, dxPort: String, ltPort: String,
                type: String, receiveContent: String, sendContent: String, remark: String,
                receivePort: String, contact: String, phone: String, qq: String, wechat: String,
                business: String): Observable<String> =
        api.addXm(mapOf("token" to token, "mc" to name, "cs" to count, "wz" to url, "ydport" to ydPort,
            "dxport" to dxPort, "ltport" to ltPort, "lx" to type, "jsnr" to receiveContent,
            "fsnr" to sendContent, "bz" to remark, "jsport" to receivePort, "lxr" to contact,
            "dh" to phone, "qq" to qq, "wx" to wechat, "yw" to business))

    fun getCityList(province: String): Observable<List<String>> =
        api.getAreaSub(province).map { splitList(it) }

    fun getProgram(): Observable<List<ProgramEntity>> = api.getXm(token).map { parseProgramStr(it) }

    fun submitOrder(pid: Int, province: String, city: String, type: Int, card: Int): Observable<PhoneNumber> =
        api.getHm2(mapOf("xmid" to pid, "token" to token, "sf" to province, "cs" to city, "yys" to type, "kx" to card))
            .map {
                // The reply "12345,2" gives number "12345" and type "2". A reply with a different
                // number of commas, or with a blank first part, throws, so the server's error text
                // reaches onError.
                val parts = it.split(",")
                if (parts.size != 2 || parts[0].isBlank()) throw IllegalStateException(it)
                PhoneNumber(parts[0].trim(), parts[1].trim())
            }

    fun submitPhoneOp(pid: Int, phone: String): Observable<Reply> =
        api.makeHm2(mapOf("xmid" to pid, "hm" to phone, "token" to token)).map { Reply(it) }

    fun queryPhone(phone: String): Observable<Reply> =
        api.getSfHm(mapOf("hm" to phone, "token" to token)).map { Reply(it) }

    fun queryNumber(pid: Int, phone: String): Observable<Reply> =
        api.getBlacklist(mapOf("xmid" to pid, "hm" to phone, "token" to token)).map { Reply(it) }

    fun sendReply(pid: Int, phone: String, content: String, port: String): Observable<Reply> =
        api.sendSms(mapOf("xmid" to pid, "hm" to phone, "nr" to content, "rhm" to port, "token" to token))
            .map { Reply(it) }

    fun getOptionItems(): Observable<List<OptionItem>> = api.getOptionList(token).map { it.data }

    fun getBill(time: String, page: Int): Observable<BillResponse> =
        api.getBills(mapOf("token" to token, "sj" to time, "pg" to page))

    val inviteInfo: Observable<InviteResponse> get() = api.getInviteList(token)

    /**
     * Unlike the other calls, this one sends the stored username and password, each empty when
     * missing.
     */
    fun getBalance(): Observable<String> = api.getBalance(session.username ?: "", session.password ?: "")

    fun parseProgramStr(text: String): List<ProgramEntity> {
        val username = session.username ?: ""
        // Records are split on ";" and fields on ","; records with fewer than four fields are
        // dropped, so an empty reply gives an empty list. "7,Mail,1.5,2" yields the ints 7 and 2
        // and the strings "Mail" and "1.5", plus the current username. A non-integer first or
        // fourth field throws NumberFormatException.
        return text.split(";").map { it.split(",") }.filter { it.size >= 4 }.map {
            ProgramEntity(0, it[0].trim().toInt(), it[3].trim().toInt(), it[1].trim(), it[2].trim(), username)
        }
    }

    companion object {
        const val DEFAULT_URL = "http://api.obdavex.example:9000/"
        /**
         * Read and written only inside the synchronized getter.
         */
        private var cached: ApiService? = null

        /**
         * " a, ,b" gives [a, b], because entries that are blank after trimming are dropped.
         */
        fun splitList(text: String): List<String> = text.split(",").map { it.trim() }.filter { it.isNotEmpty() }

        /** Built over the stored api_url (else the default host), anew when that setting changes. */
        val instance: ApiService
            /**
             * Synchronized so two threads cannot each build a client for the same URL at once.
             */
            @Synchronized get() {
                var url = UserSession.instance.apiUrl?.trim()
                if (url.isNullOrEmpty()) url = DEFAULT_URL
                if (!url.endsWith("/")) url += "/"
                val current = cached
                // The comparison uses the normalized URL, so a setting that differs only by
                // surrounding spaces or the trailing slash reuses the client.
                if (current != null && current.baseUrl == url) return current
                return ApiService(url).also { cached = it }
            }
    }
}
