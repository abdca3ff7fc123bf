package app.log

import org.json.JSONObject

/**
 * The outcome of one HTTP request of [HttpClient]: [Success] with the reply's JSON object, or
 * [Failure] with an [ErrorDetail].
 */
sealed class HttpResult {

    /** A 2xx reply whose body is a JSON object. */
    class Success(@JvmField val data: JSONObject) : HttpResult()

    /**
     * A request that failed: an error reply from the server (its code, message and params), or a
     * failure before any reply could be read (code -10000, or -10001 for a reply that is not JSON).
     */
    class Failure(@JvmField val error: ErrorDetail) : HttpResult()
}

/** What a failed request reports: the error code, its message and the server's params. */
class ErrorDetail @JvmOverloads constructor(
    @JvmField val code: Int,
    @JvmField val message: String,
    @JvmField val params: Map<String, String> = emptyMap()
) {
    override fun toString(): String = "ErrorDetail(code=$code, message=$message, params=$params)"
}
