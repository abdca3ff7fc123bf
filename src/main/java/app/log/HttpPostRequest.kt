/*
 * Serves as the connection callback that HttpClient.execute runs: given an opened connection, it
 * builds the body, configures and sends a POST, and parses the reply. Headers are the per-request
 * set merged with the shared defaults. The Content-Type header from the body then replaces any
 * header of that name. The body is either a JSON object's text or a multipart form built in
 * memory. HTTP error statuses make the response stream throw an IOException, which execute
 * converts to a failure.
 */
package app.log

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import org.json.JSONObject
import app.request.Content
import app.request.RequestBody

// 以 POST 发送请求体，并把响应解析为 JSON
internal class HttpPostRequest(
    private val headers: Map<String, String>,
    private val body: RequestBody,
    private val connectTimeout: Int,
    private val readTimeout: Int,
) : (HttpURLConnection) -> HttpResult {

    override fun invoke(conn: HttpURLConnection): HttpResult = run {
        val mergedHeaders = HttpClient.mergeHeaders(headers)
        val content: Content = when (body) {
            is RequestBody.JsonBody -> {
                val json = body.json.toString()
                // Kotlin's toByteArray() encodes as UTF-8, which matches the charset declared
                // here.
                Content("application/json;charset=utf-8", json.toByteArray())
            }
            is RequestBody.Multipart -> {
                // The boundary is the current time in milliseconds as a string of digits, so each
                // part starts with a line of two dashes followed by those digits.
                val boundary = System.currentTimeMillis().toString()
                val contentType = "multipart/form-data; boundary=$boundary"
                val parts = body.parts
                val out = ByteArrayOutputStream()
                // Each part is a boundary line, a Content-Disposition line with name and filename,
                // a Content-Type line, a blank line, the raw bytes and then CRLF.
                parts.forEach { part ->
                    out.write(("--$boundary\r\n").toByteArray())
                    out.write(("Content-Disposition: form-data; name=\"${part.name}\"; filename=\"${part.fileName}\"\r\n").toByteArray())
                    out.write(("Content-Type: ${part.contentType}").toByteArray())
                    out.write("\r\n".toByteArray())
                    out.write("\r\n".toByteArray())
                    out.write(part.data)
                    out.write("\r\n".toByteArray())
                }
                // The closing delimiter adds a trailing --; with no parts, the body is only this
                // line.
                out.write(("--$boundary--").toByteArray())
                Content(contentType, out.toByteArray())
            }
        }
        val connection: HttpURLConnection = conn
        val connect = connectTimeout
        val read = readTimeout
        mergedHeaders.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        connection.setRequestProperty("Content-Type", content.contentType)
        connection.requestMethod = "POST"
        connection.connectTimeout = connect
        connection.readTimeout = read
        // The JDK's HttpURLConnection (not Android's) refuses outputStream without doOutput.
        connection.doOutput = true
        // Getting the output stream opens the connection with the headers and timeouts set above,
        // so all configuration must come before this line.
        val outputStream = connection.outputStream
        val dos = DataOutputStream(outputStream)
        dos.write(content.data)
        dos.flush()
        dos.close()
        outputStream.close()
        // Blocks until the reply arrives; an error status throws an IOException here, which
        // execute handles.
        val inputStream = connection.inputStream
        val respBytes = inputStream.readBytes()
        // Decodes with the platform default charset, not any charset named in the response.
        val respStr = String(respBytes)
        // A reply that is not a JSON object throws JSONException, which execute maps to the
        // -10_001 failure.
        val respJson = JSONObject(respStr)
        HttpResult.Success(respJson)
    }
}
