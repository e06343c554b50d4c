/*
 * Declares two file-private float constants, each set to 0.5.
 */
package no.peldero.base

private const val OVERSCROLL_TRANSLATION_MAGNITUDE = 0.5f
private const val FLING_TRANSLATION_MAGNITUDE = 0.5f
