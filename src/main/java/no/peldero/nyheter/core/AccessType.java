package no.peldero.nyheter.core;

import com.google.gson.annotations.SerializedName;

/**
 * Enum representing access status for content, e.g. News article.
 */

public enum AccessType {

    /**
     * The serialized value must match the JSON string exactly, or Gson leaves the field null.
     */
    @SerializedName("free")
    FREE,

    @SerializedName("subscriber")
    SUBSCRIBER
}
