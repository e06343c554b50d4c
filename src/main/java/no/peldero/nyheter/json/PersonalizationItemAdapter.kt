/*
 * Gson adapter that writes a PersonalizationItem as an object holding only "id" and "title", and
 * reads one back from several possible field names.
 */
package no.peldero.nyheter.json

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import no.peldero.nyheter.pojo.PersonalizationItem

class PersonalizationItemAdapter : TypeAdapter<PersonalizationItem?>() {
    override fun write(out: JsonWriter?, value: PersonalizationItem?) {
        out?.apply {
            beginObject()
            name("id")
            value(value?.id)
            name("title")
            value(value?.title)
            endObject()
        }
    }

    override fun read(input: JsonReader?): PersonalizationItem? {
        if (input == null) {
            return null
        }
        input.beginObject()
        // "remote_id" takes precedence over "id"
        var setId = true
        val item = PersonalizationItem()
        while (input.hasNext()) {
            // Field order does not matter. In {"id":1,"remote_id":9} the id is first set to 1 and
            // then overwritten with 9; with remote_id first, the later id is skipped. "title" and
            // "name" both fill title, and the last one read wins. Other keys are skipped.
            when (input.nextName()) {
                "id" -> {
                    if (setId) {
                        item.id = input.nextLong()
                    } else {
                        input.skipValue()
                    }
                }
                "remote_id" -> {
                    item.id = input.nextLong()
                    setId = false
                }
                "title", "name" -> item.title = input.nextString()
                else -> input.skipValue()
            }
        }
        input.endObject()
        return item
    }

}
