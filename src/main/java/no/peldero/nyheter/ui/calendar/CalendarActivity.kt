/*
 * Shows a calendar web page in a fragment and offers a button to follow the event's organizer.
 * onCreate reads the calendar item from the intent, then sets the button's visibility by asking
 * the profile repository whether that organizer is already followed. Tapping the button hides it,
 * follows the organizer in a coroutine, and shows a snackbar whose undo unfollows and brings the
 * button back. The web fragment calls showFollowButton through the FollowableWebView interface
 * when the page's history changes.
 */
package no.peldero.nyheter.ui.calendar

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.calendar_app_web_activity.*
import kotlinx.coroutines.launch
import no.peldero.nyheter.R
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.pojo.CalendarItem
import no.peldero.nyheter.ui.AppWebActivity
import no.peldero.nyheter.ui.FollowableWebView
import no.peldero.userprofile.UserProfileRepository
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.android.ext.android.inject

class CalendarActivity : AppWebActivity(), FollowableWebView {

    private var calendarItem: CalendarItem? = null
    private val userProfileRepository: UserProfileRepository by inject()

    override fun inflateLayout() {
        setContentView(R.layout.calendar_app_web_activity)

        btFollow.onClick {
            followOrganizer(it!!)
        }
    }

    private fun followOrganizer(view: View) {
        calendarItem?.let { calendar ->
            val organizerId = calendar.organizerId
            // Hiding the button before the coroutine starts stops a second tap from launching a
            // duplicate follow request.
            view.visibility = View.GONE

            lifecycleScope.launch {
                userProfileRepository.followOrganizer(organizerId)

                // The snackbar is anchored to btFollow and stays for 8000 ms, with the organizer's
                // name filled into the confirmation text.
                val snackBar = Snackbar.make(btFollow, getString(R.string.associations__in_article__button_response, calendarItem!!.organizerName), 8000)
                        .setAction(R.string.core__general_action__button_undo) {
                            lifecycleScope.launch {
                                userProfileRepository.unFollowOrganizer(organizerId)
                            }
                            // The button comes back at once, without waiting for the unfollow
                            // coroutine to finish.
                            view.visibility = View.VISIBLE
                        }

                snackBar.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NyheterCore.componentsManager.coreComponent.inject(this)
        // Without this extra, calendarItem stays null, so the follow button stays hidden and taps
        // on it do nothing.
        if (intent != null && intent.hasExtra("CALENDAR_ITEM")) {
            calendarItem = intent.getParcelableExtra("CALENDAR_ITEM")
        }
        this.showFollowButton(true)
    }

    override fun initWebFragment() {
        mAppWebFragment = CalendarWebFragment()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.web_fragment, mAppWebFragment)
                .commit()
    }

    override fun showFollowButton(show: Boolean) {
        // Hidden by default, so the button is shown only when an item is present and its organizer
        // is not yet followed.
        btFollow.visibility = View.GONE
        calendarItem?.let {
            val organizerId = it.organizerId
            if (!userProfileRepository.isFollowedOrganizer(organizerId)) {
                btFollow.visibility = View.VISIBLE
            }
        }
    }
}
