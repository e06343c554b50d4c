package no.peldero.nyheter.core;

public interface CoreConstants {

    String BOUNDS = "BOUNDS";
    String FEED_OBJ = "FEED_OBJ";
    String NEWS_OBJECT = "NEWS_OBJECT";
    String BACKSTACK = "BACKSTACK";

    String TITLE = "TITLE";
    String URL = "URL";
    String UI_THREAD = "UI_THREAD";
    String IO_THREAD = "IO_THREAD";
    String TRACKABLE = "TRACKABLE";
    String FEED_NAME = "FEED_NAME";
    String LAST_UPDATE = "LAST_UPDATE";
    String MARKERS = "MARKERS";
    String NEWS_ITEM_ID = "news_item_id";
    String PUSH_NOTIFICATION_ID = "push_notification_id";

    // Shared Preferences Activity to Activity calls
    String SPID_STATE = "SPID_STATE";
    String APP_SETTINGS = "APP_SETTINGS";
    /**
     * This value is used as an HTTP header name, so its exact spelling matters.
     */
    String NEWSPAPER_TOKEN = "X-Newspaper-Token";
    String DEVICE_IDENTIFIER = "X-Device-Identifier";

    String INFO = "INFO";
    String IN_PAGER = "IN_PAGER";
    String SEARCH_QUERY = "SEARCH_QUERY";
    String CALENDAR_ITEM = "CALENDAR_ITEM";
    String CP_ITEM = "CP_ITEM";
    String CP_SUBITEM = "CP_SUBITEM";

    String ASSOCIATION_ITEM_ID = "ASSOCIATION_ITEM_ID";
    String ASSOCIATION_ITEM_NAME = "ASSOCIATION_ITEM_NAME";

    // City Pulse specific
    String CITY_PULSE_PUSH = "CITY_PULSE_PUSH"; // Intent extra for City Pulse push state
    /**
     * Keys must stay unique across this interface, because they share intent extras and preference
     * names.
     */
    String CITY_PULSE_WIDGET_TYPE = "CITY_PULSE_WIDGET_TYPE"; // Intent extra for City Pulse widget type
    // Maximum number of characters when preparing a status
    int MAX_STATUS_CHARS = 200;
    // Minimum number of lines visible in status edit text
    int STATUS_MIN_LINES = 4;

    // Intent extra shared between main menu and activities
    String MENU_ITEM_EXTRA = "menu_item";

    /**
     * Timeout in milliseconds (20 minutes) after which the app is no longer considered hot.
     */
    long HOT_APP_TIMEOUT = 1 * 1000 * 60 * 20;
}
