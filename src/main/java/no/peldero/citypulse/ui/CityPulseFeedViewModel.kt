/*
 * Loads a feed from a URL and publishes it to the screen as LiveData states. setUrl must run
 * first, since it stores the URL that every later fetch reads. Each fetch runs on the IO
 * dispatcher in viewModelScope, turns the items into cards through the facade, and ends in one of
 * NoData, Data or Error. Only the spinner path posts InProgress beforehand.
 */
package no.peldero.citypulse.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import no.peldero.citypulse.api.CityPulseProvider
import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.ui.items.CityPulseCard
import no.peldero.citypulse.ui.items.CityPulseFeedFacade
import no.peldero.citypulse.ui.items.filterEmptyWidgets

class CityPulseFeedViewModel(
    private val cityPulseProvider: CityPulseProvider,
    private val cityPulseFeedFacade: CityPulseFeedFacade
) : ViewModel() {

    private var type: String? = null
    /**
     * Reading this before setUrl throws inside the fetch's try block, so the screen gets Error.
     */
    private lateinit var url: String

    private val _state = MutableLiveData<CityPulseFeedViewState>()
    val state: LiveData<CityPulseFeedViewState> = _state

    fun setUrl(url: String, type: String?) {
        this.url = url
        this.type = type
        getContentWithSpinner()
    }

    /**
     * Later fetches then keep the list at the top, because extractIndexForType returns 0.
     */
    fun clearType() {
        type = null
    }

    fun reloadClicked() {
        getContentWithSpinner()
    }

    /**
     * This skips InProgress, so the shown cards stay until the new state arrives.
     */
    fun pulledToRefresh() {
        getContent()
    }

    private fun getContentWithSpinner() {
        _state.postValue(CityPulseFeedViewState.InProgress)
        getContent()
    }

    private fun getContent() {
        viewModelScope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    cityPulseProvider.fetchItems(url)
                }
                if (items.isEmpty()) {
                    _state.postValue(CityPulseFeedViewState.NoData)
                } else {
                    val cards = cityPulseFeedFacade.createCardItems(items)
                    val index = extractIndexForType(items, cards)
                    _state.postValue(
                        CityPulseFeedViewState.Data(
                            cards,
                            index
                        )
                    )
                }
            } catch (exception: Throwable) {
                // Any Throwable ends here, including a failure while building cards.
                _state.postValue(CityPulseFeedViewState.Error)
            }
        }
    }

    // Position of the first group whose item matches the requested type,
    // counted in groups of the preceding cards.
    private fun extractIndexForType(
        items: List<CityPulseItem>,
        cards: List<CityPulseCard>
    ): Int {
        val localItems = items.filterEmptyWidgets()
        var counter = 0
        if (!type.isNullOrEmpty()) {
            for ((index, item) in localItems.withIndex()) {
                // A null item type never matches, because type is non-empty here.
                if (item.type?.value.equals(type, ignoreCase = true)) {
                    return counter
                } else {
                    // Cards are read at each filtered item's position. With group counts 2, 3 and
                    // 1 and a match on the third item, the result is 5.
                    counter += cards[index].groupCount
                }
            }
        }
        // With no type, or no matching item, the list stays at the top.
        return 0
    }
}
