package no.peldero.nyheter.di;

import no.peldero.nyheter.NyheterApp;

/**
 * Implementation of Dagger components manager.
 * All components should be accessible through this class in code.
 */

public class CoreComponentsManager implements ComponentsManager {
    private CoreComponent mCoreComponent;

    @Override
    public ActivityComponent buildActivityComponent() {
        // Reuses the single core component, so singletons stay shared across all activity
        // components.
        return DaggerActivityComponent.builder()
                .coreComponent(getCoreComponent())
                .build();
    }

    @Override
    public CoreComponent getCoreComponent() {
        // Lazy and unsynchronized, so first use from two threads could build two graphs; the app
        // instance must already exist at that point.
        if (mCoreComponent == null)
            mCoreComponent = DaggerCoreComponent.builder()
                    .coreModule(new CoreModule(NyheterApp.getInstance()))
                    .build();

        return mCoreComponent;
    }
}
