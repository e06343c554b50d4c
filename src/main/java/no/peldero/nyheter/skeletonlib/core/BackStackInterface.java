package no.peldero.nyheter.skeletonlib.core;

/**
 * Implemented by screens that may hold a back stack of their own and want the first chance at a back press.
 */
public interface BackStackInterface {

    /**
     * True when onTryBackPress would go back within the screen itself.
     */
    boolean hasBackStack();

    void onBackStackChanged();

    /**
     * @return true when the back press was consumed
     */
    boolean onTryBackPress();
}
