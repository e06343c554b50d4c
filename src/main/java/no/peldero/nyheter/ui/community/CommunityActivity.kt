/*
 * Hosts the community web page for one association and a follow button that lets the user follow
 * it, with an undo action on a snackbar. initWebFragment places a CommunityWebFragment in
 * R.id.web_fragment, and that fragment calls showFollowButton as the page navigates. onCreate
 * reads the association id and name from intent extras. Until it does, associationId stays -1 and
 * tapping the button does nothing. Once the association is followed, the fragment's requests to
 * show the button are ignored.
 */
package no.peldero.nyheter.ui.community

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import no.peldero.nyheter.R
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.FollowableWebView
import no.peldero.userprofile.UserProfileRepository
import org.koin.android.ext.android.inject

class CommunityActivity : AppWebActivity(), FollowableWebView {

    private val userProfileRepository: UserProfileRepository by inject()
    /**
     * -1 means no association came with the intent; followAssociation acts only when the id is
     * above zero.
     */
    private var associationId: Long = -1
    private var associationName: String = ""

    override fun initWebFragment() {
        mAppWebFragment = CommunityWebFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.web_fragment, mAppWebFragment)
            .commit()
    }

    override fun inflateLayout() {
        setContentView(R.layout.community_web_activity)

        findViewById<LinearLayout>(R.id.btFollow).setOnClickListener { viewFollowButton ->
            followAssociation(viewFollowButton)
        }
    }

    private fun followAssociation(viewFollowButton: View) {
        if (associationId > 0) {
            // Hidden at once, before the coroutine starts, so the button cannot be tapped again
            // while the follow call runs.
            viewFollowButton.visibility = View.GONE
            lifecycleScope.launch {
                userProfileRepository.followAssociation(associationId)
                // The snackbar is anchored to the follow button's view and lasts 8000 ms. Its undo
                // action unfollows in a new coroutine and brings the button back.
                Snackbar
                    .make(findViewById<LinearLayout>(R.id.btFollow), getString(
                        R.string.associations__in_article__button_response,
                        associationName),
                        8000)
                    .setAction(R.string.core__general_action__button_undo) {
                        lifecycleScope.launch {
                            userProfileRepository.unFollowAssociation(associationId)
                        }
                        // Restored right away, without waiting for the unfollow call to finish.
                        viewFollowButton.visibility = View.VISIBLE
                    }.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NyheterCore.componentsManager.coreComponent.inject(this)

        intent?.let {
            if (it.hasExtra("ASSOCIATION_ITEM_ID")) {
                // Read only when the id extra is present; a missing name falls back to an empty
                // string, which then becomes the toolbar title.
                associationId = intent.getLongExtra("ASSOCIATION_ITEM_ID", -1)
                associationName = intent.getStringExtra("ASSOCIATION_ITEM_NAME") ?: ""
                toolbar.title = associationName

                // For an association that is already followed, the button starts hidden.
                findViewById<LinearLayout>(R.id.btFollow).visibility =
                    if (userProfileRepository.isFollowedAssociation(associationId)) View.GONE else View.VISIBLE
            }
        }
    }

    override fun showFollowButton(show: Boolean) {
        // Once the association is followed, show requests from the fragment are ignored, so the
        // button stays hidden.
        if (!userProfileRepository.isFollowedAssociation(associationId)) {
            findViewById<LinearLayout>(R.id.btFollow).visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
