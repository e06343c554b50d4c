package no.peldero.nyheter.ui

/**
 * A screen hosting a web page with a follow button, which the page's fragment shows or hides.
 */
interface FollowableWebView {
    /**
     * Called by the hosted page's fragment: true shows the button, false hides it.
     */
    fun showFollowButton(show: Boolean)
}
