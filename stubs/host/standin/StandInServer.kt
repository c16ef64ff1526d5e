// Stand-in for the servers that the app calls and that can't be had here: the place service (ASMX
// web methods answered over GET with XML) and the CRM SOAP 1.1 services (the JSON result in the
// operation's Result element), plus the document files. It serves a folder of JSON files of collections.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.w3c.dom.Element
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Each operation (the last segment of a GET path, or the SOAPAction of a POST) reads the collection
 * of its name, keeping the rows whose fields equal the request's parameters of the same name (case
 * ignored; parameters that name no field of a row don't filter). An operation listed under
 * "_writes" in the data file stores its parameters as a row instead ("into" another collection,
 * updating the row whose "key" field matches, or appending one numbered by its "id" field) and
 * answers that row; later reads see it. The data folder's `*.json` files are read together (their
 * collections and "_writes" joined), and `GET /files/<name>` serves its `files/<name>`. "${server}"
 * in the data stands for this server's address.
 */
class StandInServer(private val dataDir: File, port: Int = 0) {
    val data = JsonObject()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        for (file in dataDir.listFiles { f -> f.name.endsWith(".json") }!!.sortedBy { it.name }) {
            for ((name, value) in JsonParser().parse(file.readText()).asJsonObject.entrySet()) {
                val old = data.get(name)
                when {
                    old == null -> data.add(name, value)
                    old.isJsonArray -> old.asJsonArray.addAll(value.asJsonArray)
                    else -> value.asJsonObject.entrySet().forEach { (k, v) -> old.asJsonObject.add(k, v) }
                }
            }
        }
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(exchange, 500, "text/plain", e.toString())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** The rows of a collection, as the server holds them now (writes included). */
    fun rows(name: String): JsonArray = synchronized(data) { data.getAsJsonArray(name) ?: JsonArray() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/files/")) {
            val file = File(dataDir, "files/" + path.removePrefix("/files/"))
            if (!file.isFile) return reply(exchange, 404, "text/plain", "no file $path")
            return reply(exchange, 200, "application/octet-stream", file.readBytes())
        }
        if (exchange.requestMethod == "POST") {
            val operation = exchange.requestHeaders.getFirst("SOAPAction").trim('"').substringAfterLast('/')
            val params = soapParameters(exchange.requestBody.readBytes(), operation)
            val json = answer(operation, params).toString().replace("\${server}", url)
            val xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                    "<soap:Body><${operation}Response xmlns=\"http://tempuri.org/\"><${operation}Result>${escape(json)}</${operation}Result>" +
                    "</${operation}Response></soap:Body></soap:Envelope>"
            return reply(exchange, 200, "text/xml; charset=utf-8", xml)
        }
        val params = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val rows = answer(path.substringAfterLast('/'), params)
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>")
        for (row in rows) {
            xml.append("<item>")
            for ((key, value) in row.asJsonObject.entrySet()) {
                if (!value.isJsonNull) xml.append("<$key>").append(escape(value.asString.replace("\${server}", url))).append("</$key>")
            }
            xml.append("</item>")
        }
        reply(exchange, 200, "text/xml; charset=utf-8", xml.append("</data>").toString())
    }

    private fun answer(operation: String, params: Map<String, String>): JsonArray = synchronized(data) {
        val write = data.getAsJsonObject("_writes")?.getAsJsonObject(operation)
            ?: return rows(operation).filter { row -> matches(row.asJsonObject, params) }.fold(JsonArray()) { a, r -> a.add(r); a }
        val into = write.get("into")?.asString ?: operation
        val rows = data.getAsJsonArray(into) ?: JsonArray().also { data.add(into, it) }
        val key = write.get("key")?.asString
        val keyValue = key?.let { k -> params.entries.firstOrNull { it.key.equals(k, true) }?.value }
        val row = rows.map { it.asJsonObject }.firstOrNull { keyValue != null && field(it, key)?.let { f -> it.get(f).asString } == keyValue }
            ?: JsonObject().also { rows.add(it) }
        for ((name, value) in params) row.addProperty(field(row, name) ?: name, value)
        write.get("id")?.asString?.let { id ->
            if (!row.has(id)) row.addProperty(id, rows.map { it.asJsonObject.get(id)?.asLong ?: 0L }.maxOrNull()!! + 1)
        }
        JsonArray().apply { add(row) }
    }

    private fun field(row: JsonObject, name: String): String? = row.keySet().firstOrNull { it.equals(name, ignoreCase = true) }

    private fun matches(row: JsonObject, params: Map<String, String>) = params.all { (name, value) ->
        val f = field(row, name)
        f == null || row.get(f).let { !it.isJsonNull && it.asString == value }
    }

    private fun soapParameters(body: ByteArray, operation: String): Map<String, String> {
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        val document = factory.newDocumentBuilder().parse(body.inputStream())
        val element = document.getElementsByTagNameNS("*", operation).item(0) as Element
        val params = LinkedHashMap<String, String>()
        val children = element.childNodes
        for (i in 0 until children.length) {
            val child = children.item(i)
            if (child is Element) params[child.localName] = child.textContent
        }
        return params
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun reply(exchange: HttpExchange, code: Int, type: String, body: Any) {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Serves a data folder on a port until stopped: `StandInServer <folder> [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 8089)
            println("Stand-in server on ${server.url} with ${args[0]}")
        }
    }
}

