package com.sollatra.FFGymnastiqueRythm.api.response

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The converted XML answer of the place service: `<data>` holds the result, one child element per
 * row, so a list arrives as `{"data": {"<row>": [...]}}`, or one object for a single row.
 */
class BaseResponse<T> {
    @JsonAdapter(RowsAdapterFactory::class)
    var data: T? = null

    class RowsAdapterFactory : TypeAdapterFactory {
        override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R> {
            val delegate = gson.getAdapter(type)
            return object : TypeAdapter<R>() {
                override fun write(out: JsonWriter, value: R) = delegate.write(out, value)

                override fun read(reader: JsonReader): R {
                    var tree: JsonElement = JsonParser().parse(reader)
                    if (List::class.java.isAssignableFrom(type.rawType)) {
                        if (tree.isJsonObject && tree.asJsonObject.size() == 1) tree = tree.asJsonObject.entrySet().first().value
                        if (tree.isJsonPrimitive && tree.asString.isEmpty()) tree = JsonArray()
                        if (!tree.isJsonArray) tree = JsonArray().apply { add(tree) }
                    }
                    return delegate.fromJsonTree(tree)
                }
            }
        }
    }
}
