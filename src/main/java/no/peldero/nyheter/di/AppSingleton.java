/*
 * Dagger scope annotation, kept at runtime, used by AppComponent.
 */
package no.peldero.nyheter.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppSingleton {}
