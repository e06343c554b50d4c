/*
 * Builds a PushItem from a flat push payload object, reading each field as an optional string,
 * while the type goes through whatever deserializer Gson has registered for PushItemType. The
 * "menu_item" field carries JSON encoded inside a string, which is parsed a second time into a
 * SideMenuItem.
 */
package no.peldero.nyheter.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.lang.reflect.Type

import no.peldero.nyheter.pojo.SideMenuItem
import no.peldero.push.model.PushItem
import no.peldero.push.model.PushItemType

class PushItemDeserializer : JsonDeserializer<PushItem> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PushItem {
        val jsonObject = json.asJsonObject

        val message = jsonObject["message"].asStringOrNull()
        val type = context.deserialize<PushItemType>(jsonObject["type"], PushItemType::class.java)

        val url = jsonObject["url"].asStringOrNull()
        val title = jsonObject["title"].asStringOrNull()
        val menuItem = parseSideMenuItem(context, jsonObject["menu_item"].asStringOrNull())
        // These keys contain a literal dot and are looked up as single member names, not as paths
        // into menu_item.
        val filterName = jsonObject["menu_item.name"].asStringOrNull()
        val filterUrl = jsonObject["menu_item.url"].asStringOrNull()
        val filterType = jsonObject["menu_item.type"].asStringOrNull()
        val notificationId = jsonObject["push_notification_id"].asStringOrNull()

        return PushItem(message, type, url, title, menuItem, filterName, filterUrl, filterType, notificationId)
    }

    private fun parseSideMenuItem(deserializationContext: JsonDeserializationContext, sideMenuStringObject: String?): SideMenuItem? {
        val parser = JsonParser()
        return when (sideMenuStringObject) {
                null -> null
                else -> deserializationContext.deserialize(parser.parse(sideMenuStringObject).asJsonObject, SideMenuItem::class.java)
        }
    }

}

/**
 * Missing members and JSON null both give null; any other element goes through asString.
 */
fun JsonElement?.asStringOrNull(): String? {
    return if (this != null && !isJsonNull) {
        this.asString
    } else {
        null
    }
}
