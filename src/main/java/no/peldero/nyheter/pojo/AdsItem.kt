/*
 * Ad slot description parsed by Gson as a FeedItem subtype, with snake_case JSON keys such as
 * unit_id mapped onto the properties.
 */
package no.peldero.nyheter.pojo

import com.google.gson.annotations.SerializedName

class AdsItem(
    val name: String,
    val size: Size?,
    val sizes: List<Size> = emptyList(),
    val provider: String,
    val keywords: Map<String, String> = emptyMap(),
    @SerializedName("unit_id") val unitId: String?,
    @SerializedName("member_id") val memberId: Int?,
    @SerializedName("inventory_code") val inventoryCode: String?
) : FeedItem() {

    /**
     * Made public so items can be copied; the result comes from FeedItem's clone and must be cast
     * back.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
