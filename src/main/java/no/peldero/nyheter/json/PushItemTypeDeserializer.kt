/*
 * Gson deserializer that reads the element itself as a string, not a "type" member, and maps it
 * through PushItemType.fromValue.
 */
package no.peldero.nyheter.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import no.peldero.push.model.PushItemType

class PushItemTypeDeserializer : JsonDeserializer<PushItemType> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): PushItemType? {
        val typeString = json.asString
        return PushItemType.fromValue(typeString)
    }

}
