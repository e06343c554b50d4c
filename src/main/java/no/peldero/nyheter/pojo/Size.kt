package no.peldero.nyheter.pojo

/**
 * Ad size in dp.
 */
data class Size(val width: Int, val height: Int)
