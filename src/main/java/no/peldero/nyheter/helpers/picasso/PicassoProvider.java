package no.peldero.nyheter.helpers.picasso;

import com.squareup.picasso.Picasso;

import no.peldero.nyheter.NyheterApp;

/**
 * One shared Picasso, built when this class is first used. Java, so callers may use both
 * PicassoProvider.instance and PicassoProvider.getInstance().
 */
public final class PicassoProvider {

    /**
     * Built on first use of this class. NyheterApp.onCreate must have run by then, or the context
     * passed in is null.
     */
    public static final Picasso instance = new Picasso.Builder(NyheterApp.getInstance()).loggingEnabled(true).build();

    private PicassoProvider() {
    }

    public static Picasso getInstance() {
        return instance;
    }
}
