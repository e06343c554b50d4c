/*
 * A ViewModel that is also a coroutine scope, using the context given at construction.
 */
package no.peldero.base

import androidx.lifecycle.ViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

abstract class BaseViewModel(
    override val coroutineContext: CoroutineContext
) : ViewModel(), CoroutineScope
