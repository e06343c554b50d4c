package no.peldero.nyheter.di;

import dagger.Component;

import javax.inject.Named;

import rx.Scheduler;

/**
 * Main Activity Dagger component that provide access to <i>object graph</i> for App specific code.
 */
@AppActivityScope
@Component(dependencies = ActivityComponent.class)
public interface AppActivityComponent extends ActivityComponent {

    /**
     * Overridden so the qualifier stays on the re-declared provision method.
     */
    @Override
    @Named("IO_THREAD")
    Scheduler getIoScheduler();

    @Override
    @Named("UI_THREAD")
    Scheduler getUiScheduler();
}
