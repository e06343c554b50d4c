package no.peldero.nyheter.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A Dagger scope annotation that allow reusing components in App Activities.
 */
@Scope
@Retention(value = RetentionPolicy.RUNTIME)
public @interface AppActivityScope {}
