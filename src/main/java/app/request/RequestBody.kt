package app.request

import org.json.JSONObject

/** The body of a POST sent by app.log.HttpClient. */
sealed class RequestBody {

    /** A JSON object, sent as application/json. */
    class JsonBody(@JvmField val json: JSONObject) : RequestBody()

    /** Files sent as multipart/form-data, one part each. */
    class Multipart(@JvmField val parts: List<FilePart>) : RequestBody()
}

/** One file of a multipart body: form field name, file name, the bytes and their content type. */
class FilePart(
    @JvmField val name: String,
    @JvmField val fileName: String,
    @JvmField val data: ByteArray,
    @JvmField val contentType: String
)

/** A body ready to send: its Content-Type header and its bytes. */
class Content(val contentType: String, val data: ByteArray)
