package no.peldero.nyheter;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

import net.hartington.BuildConfig;

import no.peldero.analytics.amplitude.AmplitudeEventTracker;
import no.peldero.analytics.firebase.FirebaseEventTracker;
import no.peldero.injection.InjectionUtils;
import no.peldero.nyheter.analytics.AnalyticsSettings;
import no.peldero.nyheter.auth.AuthProvider;
import no.peldero.nyheter.core.CoreConstants;
import no.peldero.nyheter.core.NyheterCore;
import no.peldero.nyheter.core.analytics.AnalyticsConfig;
import no.peldero.nyheter.di.CoreComponentsManager;
import no.peldero.nyheter.helpers.suggestions.ReferralsRepository;
import no.peldero.nyheter.pojo.Device;

/**
 * The application: starts Koin, sets the values the API headers and the Dagger graph need, and
 * registers the analytics trackers.
 */
public class NyheterApp extends Application {

    /**
     * Null until onCreate runs. Static initialisers that read it, such as PicassoProvider's, must
     * not run before that.
     */
    public static NyheterApp instance;

    public static NyheterApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // First: the Dagger graph and the Koin modules reach the app through this.
        instance = this;
        super.onCreate();
        // On a device FirebaseInitProvider has done this already; then it returns that app.
        FirebaseApp.initializeApp(this);
        // The referral suggestion's rule counts the starts.
        new ReferralsRepository(this).bumpApplicationStartupCount();
        // A host may create the Application again in one process (Robolectric does, once per test):
        // the process-wide Koin container, Dagger graph and trackers start afresh with it.
        InjectionUtils.INSTANCE.removeKoin();
        NyheterCore.setComponentsManager(new CoreComponentsManager());
        AnalyticsConfig.INSTANCE.getInternalTrackers().clear();
        InjectionUtils.INSTANCE.injectKoin(this);

        NyheterCore.setNewspaperToken(AppFeaturesToggle.INSTANCE.getNewsAppToken());
        // The same id is returned on every start until the app's data is cleared.
        NyheterCore.setDeviceId(deviceId());
        NyheterCore.setAppUserAgent(BuildConfig.APPLICATION_ID + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
        // No push token at startup; the token stays null until something sets it.
        NyheterCore.setDevice(new Device(null));
        NyheterCore.setAuthHelper(AuthProvider.getAuthHandler());

        // Trackers are added only after the clear() above, so a repeated onCreate does not
        // register them twice.
        AnalyticsConfig.INSTANCE.getInternalTrackers().add(new FirebaseEventTracker(this));
        AnalyticsConfig.INSTANCE.getInternalTrackers().add(new AmplitudeEventTracker(this, AppFeaturesToggle.INSTANCE.getAmplitudeApiKey()));
        // Set after both trackers are added, from the stored setting.
        AnalyticsConfig.INSTANCE.setTrackingEnabled(AnalyticsSettings.INSTANCE.isTrackingEnabled());
    }

    /**
     * A random id made on the first start and kept in the app settings.
     */
    private String deviceId() {
        // Read and written in the same app settings file, under the same key.
        SharedPreferences prefs = getSharedPreferences(CoreConstants.APP_SETTINGS, MODE_PRIVATE);
        String id = prefs.getString(CoreConstants.DEVICE_IDENTIFIER, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() updates memory at once and writes to disk in the background, so the id is
            // returned without waiting.
            prefs.edit().putString(CoreConstants.DEVICE_IDENTIFIER, id).apply();
        }
        return id;
    }
}
