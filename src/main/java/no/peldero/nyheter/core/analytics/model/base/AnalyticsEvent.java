package no.peldero.nyheter.core.analytics.model.base;

import android.os.Bundle;

import no.peldero.nyheter.core.analytics.AnalyticsConstants;

import org.json.JSONObject;

/**
 * An analytics event identified by eventType, with its parameters exposed as both a Bundle and
 * JSON. Declared in Java so events implement the getters and trackers read them as properties.
 */
public interface AnalyticsEvent {
    /**
     * Getters, not fields: Kotlin code reads these as eventType, asBundle and asJson.
     */
    AnalyticsConstants.EventType getEventType();

    Bundle getAsBundle();

    JSONObject getAsJson();
}
