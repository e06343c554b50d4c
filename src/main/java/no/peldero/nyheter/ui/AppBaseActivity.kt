package no.peldero.nyheter.ui

import no.peldero.nyheter.skeletonlib.ui.BaseActivity

/**
 * Base of the app's own screens.
 */
abstract class AppBaseActivity : BaseActivity()
