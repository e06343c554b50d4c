package no.peldero.nyheter.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.util.Date

/**
 * Dates as the news API sends them: seconds since the epoch, e.g. "published_at":1600000000.
 */
class TimestampDateTypeAdapter : TypeAdapter<Date?>() {

    /**
     * Milliseconds are divided by 1000 with integer division, so 1600000000999 ms is written as
     * 1600000000 and the part below a second is lost.
     */
    override fun write(out: JsonWriter, value: Date?) {
        when (value) {
            null -> out.nullValue()
            else -> out.value(value.time / 1000)
        }
    }

    override fun read(reader: JsonReader): Date? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Seconds times 1000 give milliseconds, so 1600000000 becomes 1600000000000.
        return Date(reader.nextLong() * 1000)
    }
}
