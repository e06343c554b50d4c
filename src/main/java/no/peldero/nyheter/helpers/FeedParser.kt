/*
 * Turns a JSON feed stream into a FeedResponse holding an optional next-page URL from meta and a
 * flat list of FeedItem objects from data. Each data element is routed on its type string to Gson
 * decoding of a concrete class. Group entries become either a header with nested children or a
 * header followed by its children as siblings. Extended city pulse entries become a header, then
 * alerts, then two-column rows. Most per-element failures are logged and yield an empty list, so a
 * bad item is dropped. mGson must be injected by the init block before any parse call.
 */
package no.peldero.nyheter.helpers

import android.util.Log
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.inject.Inject
import no.peldero.cityPulseWidget.CityPulseWidgetNode
import no.peldero.cityPulseWidget.CityPulseWidgetRow
import no.peldero.citypulse.dto.CityPulseFeedItem
import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.network.responses.FeedMeta
import no.peldero.nyheter.network.responses.FeedResponse
import no.peldero.nyheter.pojo.AdsItem
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.pojo.CommunityItem
import no.peldero.nyheter.pojo.DealsFeedItem
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.GroupNewsItem
import no.peldero.nyheter.pojo.NewsItem
import org.json.JSONArray
import org.json.JSONObject

class FeedParser {

    @Inject
    lateinit var mGson: Gson

    init {
        NyheterCore.componentsManager.coreComponent.inject(this)
    }

    /**
     * Any exception while reading or parsing is logged, and the partly filled response is still
     * returned. Meta is set before data, so a broken data array leaves meta set and data empty.
     */
    fun parseFeed(inputStream: InputStream) =
        FeedResponse()
            .apply {
                BufferedReader(InputStreamReader(inputStream)).use {
                    try {
                        val jsonObject = JSONObject(it.readText())
                        meta = parseMeta(jsonObject)
                        data.addAll(parseJsonArray(jsonObject.getJSONArray("data")))
                    } catch (e: Exception) {
                        Log.e(TAG, "Parsing feed failed", e)
                    }
                }
            }

    private fun parseMeta(jsonObject: JSONObject): FeedMeta? {
        if (jsonObject.has(META)) {
            val metaJson = jsonObject.getJSONObject(META)
            // A next_url that is present but JSON null is treated like a missing one, so no
            // FeedMeta is created.
            if (metaJson.has(NEXT_URL) && !metaJson.isNull(NEXT_URL)) {
                return FeedMeta(metaJson.getString(NEXT_URL))
            }
        }
        return null
    }

    /**
     * Each element may expand to zero, one or several items, which are concatenated in array
     * order.
     */
    private fun parseJsonArray(jsonArray: JSONArray): List<FeedItem> {
        return mutableListOf<FeedItem>().apply {
            for (i in 0 until jsonArray.length()) {
                val feedItem = jsonArray.getJSONObject(i)
                addAll(parseFeedItem(feedItem))
            }
        }
    }

    /**
     * Types not listed fall back to NewsItem. A missing type key makes getString throw, and that
     * exception goes up to the caller's catch.
     */
    private fun parseFeedItem(feedItem: JSONObject) =
        when (feedItem.getString("type")) {
            "external" -> parse<NewsItem>(feedItem)
            "internal" -> parse<NewsItem>(feedItem)
            "commercial" -> parse<NewsItem>(feedItem)
            "alerts" -> parse<CityPulseWidgetNode>(feedItem)
            "water_temperature" -> parse<CityPulseWidgetNode>(feedItem)
            "sea_level" -> parse<CityPulseWidgetNode>(feedItem)
            "snowplow" -> parse<CityPulseWidgetNode>(feedItem)
            "city_pulse_extended" -> parseCityPulseWidget(feedItem)
            "city_pulse" -> parse<CityPulseFeedItem>(feedItem)
            "group" -> parseGroup(feedItem)
            "calendar" -> parse<CalendarItem>(feedItem)
            "ads" -> parse<AdsItem>(feedItem)
            "deals_widget" -> parse<DealsFeedItem>(feedItem)
            "community" -> parse<CommunityItem>(feedItem)
            "footer" -> listOf(FeedItem().apply { type = FeedItemType.FOOTER })
            else -> parse<NewsItem>(feedItem)
        }

    /**
     * Wraps the decoded object in a list so every branch of parseFeedItem has the same list shape;
     * any Throwable gives an empty list instead.
     */
    private inline fun <reified T> parse(feedItem: JSONObject) =
        try {
            listOf(mGson.fromJson(feedItem.toString(), T::class.java))
        } catch (t: Throwable) {
            Log.e(TAG, t.message, t)
            emptyList<T>()
        }

    private fun parseCityPulseWidget(feedItem: JSONObject): List<FeedItem> {
        return try {
            val result = mutableListOf<FeedItem>()
            
            // The header's items are cleared because the children are emitted after it as separate
            // entries. If decoding fails, get(0) on the empty list throws and the outer catch
            // returns an empty list.
            val groupItem = try {
                listOf(mGson.fromJson(feedItem.toString(), GroupNewsItem::class.java))
            } catch (t: Throwable) {
                Log.e(TAG, t.message, t)
                emptyList<GroupNewsItem>()
            }.apply { get(0).items = mutableListOf() }
            result.addAll(groupItem)

            // Every child is cast to CityPulseWidgetNode, so a child of any other class makes the
            // whole widget fall back to an empty list.
            val flatItems = parseJsonArray(feedItem.getJSONArray("items"))
                .map { (it.apply { isInGroup = true } as CityPulseWidgetNode) }

            // With no children, even the header is dropped.
            if (flatItems.isEmpty())
                return emptyList()
            else {
                flatItems.filter { it.type == FeedItemType.ALERTS }.also { result.addAll(it) }
                // Non-alert nodes are paired in order. With nodes A, B and C, the row (A, B) is
                // emitted when C arrives, and the when below emits (C, null).
                var columnItems = mutableListOf<CityPulseWidgetNode>()
                flatItems
                    .filter { it.type != FeedItemType.ALERTS }
                    .forEach { item ->
                        if (columnItems.size < 2)
                            columnItems.add(item)
                        else {
                            result.add(CityPulseWidgetRow(columnItems.first(), columnItems.last()))
                            columnItems = mutableListOf()
                            columnItems.add(item)
                        }
                    }
                // Size 0 occurs only when every child is an alert, and then no row is added.
                when (columnItems.size) {
                    1 -> result.add(CityPulseWidgetRow(columnItems.first(), null))
                    2 -> result.add(CityPulseWidgetRow(columnItems.first(), columnItems.last()))
                }
            }
            // The header is always present here, so last() is the final row or alert, which closes
            // the group.
            result.last().isLastInGroup = true
            result
        } catch (t: Throwable) {
            Log.e(TAG, t.message, t)
            emptyList()
        }
    }

    /**
     * Only arrangement "vertical" flattens the group. Any other value returns the header alone
     * with its children nested in items. A missing arrangement key throws and yields an empty
     * list.
     */
    private fun parseGroup(feedItem: JSONObject): List<FeedItem> =
        try {
            if (feedItem.getString("arrangement") == "vertical") {
                transformGroupToFlatList(feedItem)
            } else {
                val groupItem = try {
                    listOf(mGson.fromJson(feedItem.toString(), GroupNewsItem::class.java))
                } catch (t: Throwable) {
                    Log.e(TAG, t.message, t)
                    emptyList<GroupNewsItem>()
                }
                // Children go through parseJsonArray again, so they may themselves be groups. If
                // the header failed to decode, groupItem[0] throws and the outer catch returns an
                // empty list.
                parseJsonArray(feedItem.getJSONArray("items"))
                    .apply { if (isNotEmpty()) last().isLastInGroup = true }
                    .also { groupItem[0].items = it.toMutableList() }
                groupItem
            }
        } catch (t: Throwable) {
            Log.e(TAG, t.message, t)
            emptyList()
        }

    /**
     * Children follow the header as siblings, so each is flagged isInGroup and the last
     * isLastInGroup. Exceptions from here are caught by parseGroup.
     */
    private fun transformGroupToFlatList(jsonObject: JSONObject): List<FeedItem> =
        mutableListOf<FeedItem>().apply {
            val groupItem = try {
                listOf(mGson.fromJson(jsonObject.toString(), GroupNewsItem::class.java))
            } catch (t: Throwable) {
                Log.e(TAG, t.message, t)
                emptyList<GroupNewsItem>()
            }.apply { get(0).items = mutableListOf() }
            addAll(groupItem)
            parseJsonArray(jsonObject.getJSONArray("items"))
                .map { it.apply { isInGroup = true } }
                .also { if (it.isNotEmpty()) it.last().isLastInGroup = true }
                .also { addAll(it) }
        }

    companion object {
        private val TAG = FeedParser::class.java.simpleName
        private const val META = "meta"
        private const val NEXT_URL = "next_url"
    }
}
