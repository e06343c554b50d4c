/*
 * Holds a category's id, title and icon as an immutable value.
 */
package no.peldero.citypulse.dto

data class Category(
        val id: Long,
        val title: String,
        val icon: String
)
