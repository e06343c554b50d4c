/*
 * Wraps a payload found under a JSON data field; covariant in T.
 */
package no.peldero.nyheter.pojo

data class DealsResponse<out T>(val data: T)
