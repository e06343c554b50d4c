@file:JvmName("PushItemDeserializerKt")

package no.peldero.nyheter.json

import com.google.gson.JsonElement

/**
 * Treats both an absent key and JSON null as null; other non-string values go to asString.
 */
fun JsonElement?.asStringOrNull(): String? {
    return if (this != null && !isJsonNull) {
        this.asString
    } else {
        null
    }
}
