package app.log

import java.net.HttpURLConnection
import org.json.JSONObject

/**
 * A GET run through [HttpClient.execute]: sends headers merged with the client's default headers,
 * with the given timeouts, and reads the reply as a JSON object.
 */
class HttpGetRequest(
    private val headers: Map<String, String>,
    private val connectTimeout: Int,
    private val readTimeout: Int,
) : (HttpURLConnection) -> HttpResult {

    override fun invoke(conn: HttpURLConnection): HttpResult {
        HttpClient.mergeHeaders(headers).forEach { (k, v) -> conn.setRequestProperty(k, v) }
        conn.requestMethod = "GET"
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        // An HTTP error status throws IOException here, and execute then reads the error body.
        val respStr = conn.inputStream.use { String(it.readBytes()) }
        return HttpResult.Success(JSONObject(respStr))
    }
}
