/*
 * Gson deserializer that turns a JSON object into a CityPulseItemType by reading its "type" member
 * as a string and mapping it through CityPulseItemType.fromValue.
 */
package no.peldero.nyheter.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import no.peldero.citypulse.dto.CityPulseItemType

class CityPulseItemTypeDeserializer : JsonDeserializer<CityPulseItemType> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): CityPulseItemType? {
        val jsonObject = json.asJsonObject
        val typeString: String = jsonObject["type"].asString
        return CityPulseItemType.fromValue(typeString)
    }

}
