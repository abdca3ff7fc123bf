/*
 * Runs JSON or multipart POST requests on a fixed pool of background threads and passes each
 * outcome to a callback supplied by the caller. enqueue wraps its arguments in a RequestTask and
 * the pool runs it. The task calls execute with an HttpPostRequest, which merges headers, sends
 * the body and parses the reply, while execute turns thrown exceptions into Failure results.
 * Shared default headers are read and written under headerLock, so defaults added earlier apply to
 * each request built later. The callback runs on a pool thread, not on the caller's thread.
 */
package app.log

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject
import app.request.RequestBody

/**
 * 轻量 HTTP 客户端
 * - 基于 Java 原生 HttpURLConnection
 * - 支持 Json/Multipart（文件上传）请求体，以 POST 发送
 */
object HttpClient {

    /* ----------------------------------------------------------
     * 1. 全局线程池 & 默认头
     * ---------------------------------------------------------- */
    // 固定大小线程池，线程数=CPU核数
    private val executor = Executors.newFixedThreadPool(
        Runtime.getRuntime().availableProcessors()
    )
    /**
     * Headers merged into each request; addDefaultHeaders and mergeHeaders both hold headerLock
     * while touching this map.
     */
    val defaultHeaders = mutableMapOf<String, String>()
    private val headerLock = Any()

    /* ----------------------------------------------------------
     * 2. 单个请求的内部任务
     * ---------------------------------------------------------- */
    private class RequestTask(
        private val baseUrl: String,
        private val headers: Map<String, String>,
        private val body: RequestBody,
        private val connectTimeout: Int,
        private val readTimeout: Int,
        private val callback: (HttpResult) -> Unit
    ) : Runnable {
        // Runs on a pool thread, and whatever execute returns, success or failure, reaches the
        // callback on that same thread.
        override fun run(): Unit = callback.invoke(
            execute(baseUrl, HttpPostRequest(headers, body, connectTimeout, readTimeout))
        )
    }

    /* ----------------------------------------------------------
     * 3. 供外部调用的统一入口
     * ---------------------------------------------------------- */
    @JvmOverloads
    fun enqueue(
        url: String,
        headerFields: Map<String, String> = emptyMap(),
        body: RequestBody,
        connectTimeout: Int = 30_000,
        readTimeout: Int = 30_000,
        callback: (HttpResult) -> Unit
    ) {
        // Returns at once; both timeouts are in milliseconds and default to 30 000 each.
        executor.execute(RequestTask(url, headerFields, body, connectTimeout, readTimeout, callback))
    }

    /* ----------------------------------------------------------
     * 4. 默认头操作
     * ---------------------------------------------------------- */
    fun addDefaultHeaders(h: Map<String, String>) = synchronized(headerLock) { defaultHeaders.putAll(h) }
    /**
     * Copies the per-request headers first and then writes the defaults over them, so a default
     * wins on a duplicate name: request {A=1} with defaults {A=2} gives {A=2}. The copy keeps
     * insertion order.
     */
    internal fun mergeHeaders(h: Map<String, String>): Map<String, String> = synchronized(headerLock) {
        LinkedHashMap<String, String>(h).apply { putAll(defaultHeaders) }
    }

    // 打开连接并交给 callback 处理，异常转换为失败结果
    fun execute(url: String, callback: (HttpURLConnection) -> HttpResult): HttpResult {
        // Declared outside the try so the IOException handler can still read the error stream and
        // status of a connection that was opened.
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            callback.invoke(connection)
        } catch (e: MalformedURLException) {
            // MalformedURLException is a subtype of IOException, so it must be caught first to get
            // this result rather than the error-stream path below.
            HttpResult.Failure(ErrorDetail(-10_000, e.localizedMessage ?: ""))
        } catch (e: IOException) {
            HttpResult.Failure(connection?.let {
                // Reads only the first line of the error body; with no error stream the body is
                // empty, JSONObject throws, and the fallback below is used.
                val errBody = it.errorStream?.bufferedReader()?.use { reader -> "" + reader.readLine() } ?: ""
                try {
                    // An error body {"code":403,"message":"denied"} becomes ErrorDetail(403,
                    // "denied", emptyMap()); a missing or non-integer code falls back to the HTTP
                    // status.
                    JSONObject(errBody).toMap().let { map: Map<String, Any?> ->
                        val code = map["code"] as? Int ?: it.responseCode
                        val msg = map["message"] as? String ?: ""
                        val params = map["params"] as? Map<String, String> ?: emptyMap()
                        ErrorDetail(code, msg, params)
                    }
                } catch (ignored: Exception) {
                    ErrorDetail(-10_000, e.localizedMessage ?: "")
                }
            } ?: ErrorDetail(-10_000, e.localizedMessage ?: ""))
        } catch (e: JSONException) {
            // Reached when a successful reply is not a JSON object, since HttpPostRequest parses
            // the response with JSONObject.
            HttpResult.Failure(ErrorDetail(-10_001, e.localizedMessage ?: ""))
        }
    }
}
