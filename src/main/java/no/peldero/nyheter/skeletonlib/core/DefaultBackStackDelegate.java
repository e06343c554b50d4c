package no.peldero.nyheter.skeletonlib.core;

/**
 * BackStackInterface for screens without a back stack of their own: back is never consumed.
 */
public class DefaultBackStackDelegate implements BackStackInterface {

    @Override
    public boolean hasBackStack() {
        return false;
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onTryBackPress() {
        // Back is never consumed, so the caller goes on to its own back handling.
        return false;
    }
}
