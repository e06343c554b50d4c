/*
 * Gson adapter that reads and writes Date values as ISO-style strings with milliseconds and a
 * numeric offset. It uses one shared SimpleDateFormat whose parse and format are overridden to
 * convert between "+hh:mm" or "Z" offsets and the "+hhmm" form that its Z pattern letter uses.
 */
package no.peldero.nyheter.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Date

class StringDateTypeAdapter : TypeAdapter<Date?>() {
    companion object {
        val parser: SimpleDateFormat = object : SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") {
            override fun parse(source: String?): Date {
                if (source == null) {
                    return super.parse(source)
                }

                // Drops the colon of a "+hh:mm" offset and turns a trailing "Z" into "+0000"
                val startIndex = source.length - 3
                val endIndex = startIndex + 1
                // Example: "...00.000+01:00" has ':' three characters from the end and becomes
                // "...00.000+0100". "...00.000Z" has no colon there and becomes "...00.000+0000".
                val withoutColon = if (source[startIndex] == ':') {
                    source.removeRange(startIndex, endIndex)
                } else {
                    source
                }
                val params = if (source.endsWith("Z")) withoutColon.dropLast(1) + "+0000" else withoutColon
                return super.parse(params)
            }

            // Writes the offset as "+hh:mm"
            override fun format(date: Date, toAppendTo: StringBuffer, pos: FieldPosition): StringBuffer {
                val result = super.format(date, toAppendTo, pos)
                // Example: an output ending in "+0100" ends in "+01:00" after the insert.
                return result.insert(result.length - 2, ':')
            }
        }
    }

    override fun write(out: JsonWriter, value: Date?) {
        when (value) {
            null -> out.nullValue()
            else -> out.value(parser.format(value))
        }
    }

    override fun read(value: JsonReader?): Date? {
        // A JSON null is consumed and gives null. Any exception while parsing also yields null, so
        // malformed strings do not stop deserialization.
        return try {
            return when {
                value?.peek() == JsonToken.NULL -> {
                    value?.nextNull()
                    null
                }
                else -> parser.parse(value?.nextString())
            }
        } catch (error: Throwable) {
            null
        }
    }

}
