/*
 * Wraps the id of one push notification in a single mutable string.
 */
package no.peldero.nyheter.pojo

data class PushNotificationViews(var pushNotificationId: String)
