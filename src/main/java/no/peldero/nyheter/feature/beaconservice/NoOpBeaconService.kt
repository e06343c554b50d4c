/*
 * A beacon service that does nothing: it is never started, needs no permissions (so
 * hasAllPermissions is true) and has no dashboard URL. Its start, stop and setMessagingId calls
 * are ignored.
 */
package no.peldero.nyheter.feature.beaconservice

object NoOpBeaconService : BeaconService {

    override val permissions: Array<String> = arrayOf()

    override val permissionsRequestId: Int = -1

    override val isStarted: Boolean = false

    override val dashboardUrl: String? = null

    override fun start() {
    }

    override fun stop() {
    }

    override fun setMessagingId(messagingId: String?) {
    }

}
