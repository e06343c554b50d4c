package no.peldero.nyheter.ui.personalization

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import no.peldero.applySafeInsets
import no.peldero.base.EdgeToEdgeActivity
import no.peldero.nyheter.R
import no.peldero.nyheter.ui.personalization.notifications.NotificationsFragment
import no.peldero.nyheter.ui.referrals.InviteFriendsFragment

/**
 * Hosts one personalization page picked by the ACTIVITY_MODE extra: a selection list, the
 * notifications setting or invite friends. INITIATOR tells the page who opened it.
 */
class PersonalizationActivity : EdgeToEdgeActivity(R.layout.personalization_activity) {

    enum class Mode { INTERESTS, ORGANIZERS, DISTRICTS, ASSOCIATIONS, REFERRALS, NOTIFICATIONS }

    enum class Initiator { MENU, ONBOARDING, SECONDARY }

    /**
     * Null when the extra is missing or is not a Mode.
     */
    private val mode: Mode?
        get() = intent.getSerializableExtra("ACTIVITY_MODE") as? Mode

    /**
     * A missing or unknown initiator counts as MENU.
     */
    private val initiator: Initiator
        get() = intent.getSerializableExtra("INITIATOR") as? Initiator ?: Initiator.MENU

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        toolbar.applySafeInsets(top = true)

        // Without a mode there is no page to show.
        val mode = mode ?: return finish()
        // After recreation the fragment manager brings the page back, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, page(mode)).commitNow()
        }
    }

    /**
     * Selection pages get FEED_NAME, or an empty name when it is absent. REFERRALS gets only the
     * initiator, and NOTIFICATIONS gets nothing.
     */
    private fun page(mode: Mode): Fragment = when (mode) {
        Mode.NOTIFICATIONS -> NotificationsFragment()
        Mode.REFERRALS -> InviteFriendsFragment().apply {
            arguments = Bundle().apply { putSerializable("INITIATOR", initiator) }
        }
        else -> PersonalizationFragment.newInstance(intent.getStringExtra("FEED_NAME") ?: "", mode, initiator)
    }

    /**
     * The page stores its changes when it detaches, so it is removed while this activity's view
     * models still live.
     */
    override fun onBackPressed() {
        supportFragmentManager.findFragmentById(R.id.container)?.let {
            // commitNow does the removal before super finishes the activity. A plain commit would
            // run too late.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar up goes through the same path as back, so the page is removed before the
        // activity finishes.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
