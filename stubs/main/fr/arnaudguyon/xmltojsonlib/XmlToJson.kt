// Stand-in for fr.arnaudguyon.xmltojsonlib (not served here): only the members this app calls.
package fr.arnaudguyon.xmltojsonlib

import android.util.Xml
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Converts XML text to JSON: the root element becomes the single key of the result; an element
 * with only text becomes its value (numbers and booleans typed); attributes and child elements
 * become keys, and repeated child elements become an array.
 */
class XmlToJson private constructor(private val json: JSONObject) {

    fun toJson(): JSONObject = json

    fun toFormattedString(): String = json.toString(3)

    class Builder(private val xml: String) {
        fun build(): XmlToJson {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.eventType == XmlPullParser.END_DOCUMENT) return XmlToJson(JSONObject())
            }
            return XmlToJson(JSONObject().put(parser.name, readElement(parser)))
        }

        private fun readElement(parser: XmlPullParser): Any {
            val node = JSONObject()
            for (i in 0 until parser.attributeCount) {
                node.put(parser.getAttributeName(i), typed(parser.getAttributeValue(i)))
            }
            val text = StringBuilder()
            while (parser.next() != XmlPullParser.END_TAG) {
                when (parser.eventType) {
                    XmlPullParser.TEXT -> text.append(parser.text)
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        val child = readElement(parser)
                        when (val old = node.opt(name)) {
                            null -> node.put(name, child)
                            is JSONArray -> old.put(child)
                            else -> node.put(name, JSONArray().put(old).put(child))
                        }
                    }
                }
            }
            val content = text.toString().trim()
            if (node.length() == 0) return typed(content)
            if (content.isNotEmpty()) node.put("content", typed(content))
            return node
        }

        private fun typed(text: String): Any = when {
            text == "true" || text == "false" -> text.toBoolean()
            text.matches(Regex("-?(0|[1-9][0-9]{0,17})")) -> text.toLong()
            text.matches(Regex("-?(0|[1-9][0-9]*)\\.[0-9]+")) -> text.toDouble()
            else -> text
        }
    }
}
