/*
 * Extension helpers that obtain a ViewModel scoped to a Fragment or FragmentActivity through
 * ViewModelProviders, optionally building it from a caller lambda that viewModelFactory wraps as a
 * provider factory.
 */
package android

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

inline fun <reified T : ViewModel> Fragment.getViewModel(crossinline factory: () -> T): T =
        ViewModelProviders.of(this, viewModelFactory { factory() }).get(T::class.java)

inline fun <reified T : ViewModel> Fragment.getViewModel(): T =
        ViewModelProviders.of(this).get(T::class.java)

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(): T =
        ViewModelProviders.of(this).get(T::class.java)

fun <VM : ViewModel> viewModelFactory(f: () -> VM): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            // The unchecked cast assumes f returns the requested class; the provider calls create
            // only when no instance is stored for that class yet.
            override fun <T : ViewModel> create(aClass: Class<T>) = f() as T
        }
