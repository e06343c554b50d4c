/*
 * Drives the onboarding wizard over the primary pages from the personalization configuration. The
 * current index lives in a StateFlow, and the matching page is mirrored into LiveData. The model
 * also exposes flows for completion, the current page's requirement message, and whether the user
 * may proceed. Callers set canProceed through the notify methods, then call proceedWithNextStep,
 * which advances or, on the last page, persists completion. Every state change runs in a coroutine
 * launched in the supplied context.
 */
package no.peldero.nyheter.ui.onboarding.wizard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import no.peldero.base.BaseViewModel
import no.peldero.nyheter.AppConfiguration
import no.peldero.nyheter.ui.onboarding.LocalParamsStorage

class WizardModel(private val localStorage: LocalParamsStorage,
    private val configurationProvider: AppConfiguration,
    override val coroutineContext: CoroutineContext) : BaseViewModel(coroutineContext) {

    /**
     * Falls back to an empty list when the configuration or its primary list is null.
     */
    private val pages: List<Wizardable> = configurationProvider.personalizationConfiguration?.primary ?: listOf()
    private val _currentPageIndex = MutableStateFlow(0)

    val currentPageIndex: StateFlow<Int> = _currentPageIndex

    private val _currentPage = MutableLiveData(pages[ currentPageIndex.value ])
    val currentPage: LiveData<Wizardable> = _currentPage

    private val _onboardingCompletedState = MutableStateFlow(false)
    val onboardingCompletedState: StateFlow<Boolean> = _onboardingCompletedState

    /**
     * Initialised during construction from page 0, so pages and _currentPageIndex must be declared
     * above it.
     */
    private val _requirementMessage = MutableStateFlow(currentRequirementMessage())
    val requirementMessage: StateFlow<String?> = _requirementMessage

    /**
     * Starts false and changes only through the notify methods; next and previous leave it at its
     * last value.
     */
    private val _canProceed = MutableStateFlow(false)
    val canProceed: StateFlow<Boolean> = _canProceed

    fun notifyAbleToProceed(){
        launch {
            _canProceed.emit(true)
        }
    }

    fun notifyUnableToProceed(){
        launch {
            _canProceed.emit(false)
        }
    }

    private fun setOnboardingCompleted() {
        launch {
            localStorage.setOnboardingCompleted()
            _onboardingCompletedState.emit(true)
        }
    }

    /**
     * With 3 pages, index 2 stores completion, while index 0 or 1 moves to the next page.
     */
    fun proceedWithNextStep() {
        if (currentPageIndex.value == pagesCount()-1)
            setOnboardingCompleted()
        else
            next()
    }

    /**
     * The index is emitted before the message is recomputed, because currentRequirementMessage
     * reads the new index.
     */
    private fun next() {
        launch {
            val index = currentPageIndex.value + 1
            _currentPageIndex.emit(index)
            _currentPage.postValue(pages[ index ])
            _requirementMessage.emit(currentRequirementMessage())
        }
    }

    /**
     * Mirrors next: the index is updated first so the page and message reflect the earlier page.
     */
    fun previous() {
        launch {
            val index = currentPageIndex.value - 1
            _currentPageIndex.emit(index)
            _currentPage.postValue(pages[ index ])
            _requirementMessage.emit(currentRequirementMessage())
        }
    }

    fun pagesCount() = pages.size
    fun getPage() = pages[ currentPageIndex.value ]

    // Message for the current page when it requires a selection, otherwise null
    fun currentRequirementMessage(): String? {
        val currentPage = pages[ currentPageIndex.value ]
        if (currentPage is WizardablePersonalization && currentPage.required) {
            return currentPage.requirementMessage
        }
        return null
    }

}
