/*
 * Wraps a list of PersonalizationItem entries under data, empty by default.
 */
package no.peldero.nyheter.network.responses

import no.peldero.nyheter.pojo.PersonalizationItem

data class TopicResponse(val data: List<PersonalizationItem> = emptyList())
