/*
 * Checks build type names against fixed strings. The parameterless properties pass the literal
 * "release" to the matching check instead of taking a build type.
 */
package no.peldero.nyheter.utils

/**
 * Class with utility methods
 */
object Utils {

    val isRelease: Boolean
        get() = this.isRelease("release")

    val isNotRelease: Boolean
        get() = this.isNotRelease("release")

    val isDebug: Boolean
        get() = this.isDebug("release")

    val isTesting: Boolean
        get() = this.isTesting("release")

    fun isRelease(buildType: String): Boolean = "release" == buildType

    fun isPreRelease(buildType: String): Boolean = "preRelease" == buildType

    fun isNotRelease(buildType: String): Boolean = !isRelease(buildType)

    fun isDebug(buildType: String): Boolean = "debug" == buildType

    /**
     * The testing check matches the "staging" name.
     */
    fun isTesting(buildType: String): Boolean = "staging" == buildType
}
