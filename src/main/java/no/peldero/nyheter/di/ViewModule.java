/*
 * Binds AuthHelper for injection by returning whatever NyheterCore.getAuthHelper() yields, instead
 * of constructing a new one.
 */
package no.peldero.nyheter.di;

import dagger.Provides;

import no.peldero.nyheter.auth.AuthHelper;
import no.peldero.nyheter.core.NyheterCore;

@dagger.Module
public class ViewModule {

    @Provides
    AuthHelper provideAuthHelper(){
        return NyheterCore.getAuthHelper();
    }
}
