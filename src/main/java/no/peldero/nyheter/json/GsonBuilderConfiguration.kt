/*
 * Builds one shared Gson instance that maps camelCase fields to snake_case JSON names, for example
 * notificationId to "notification_id". It routes five types through the custom adapters and
 * deserializers registered below.
 */
package no.peldero.nyheter.json

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Date

import no.peldero.citypulse.dto.CityPulseItemType
import no.peldero.nyheter.pojo.PersonalizationItem
import no.peldero.push.model.PushItem
import no.peldero.push.model.PushItemType

object GsonBuilderConfiguration {

    /**
     * JvmStatic exposes the instance to Java as a static getter on GsonBuilderConfiguration.
     */
    @JvmStatic
    val instance: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(PersonalizationItem::class.java, PersonalizationItemAdapter())
            .registerTypeAdapter(Date::class.java, TimestampDateTypeAdapter())
            .registerTypeAdapter(CityPulseItemType::class.java, CityPulseItemTypeDeserializer())
            .registerTypeAdapter(PushItemType::class.java, PushItemTypeDeserializer())
            .registerTypeAdapter(PushItem::class.java, PushItemDeserializer())
            .create()
}
