package no.peldero.nyheter.di;

/**
 * Interface used by {@link no.peldero.nyheter.NyheterApp} and Dagger Components.
 * <p>
 * Actual implementation of Dagger components manager, must implement this interface;
 */

public interface ComponentsManager {

    CoreComponent getCoreComponent();

    /**
     * Each call builds a new component, so activity-scoped objects are not shared between calls.
     */
    ActivityComponent buildActivityComponent();
}
