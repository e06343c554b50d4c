/*
 * Checks StringDateTypeAdapter registered on Gson for Date. The same instant written as 10:00 with
 * a +02:00 offset and as 08:00Z must parse to equal Dates, and an unparseable string must yield
 * null instead of throwing.
 */
package no.peldero.nyheter.json

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StringDateTypeAdapterTest {
    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, StringDateTypeAdapter()).create()

    @Test
    fun readsOffsetsWithColonAndZuluAndGivesNullForGarbage() {
        val withOffset = gson.fromJson("\"2021-06-01T10:00:00.000+02:00\"", Date::class.java)
        val zulu = gson.fromJson("\"2021-06-01T08:00:00.000Z\"", Date::class.java)
        assertEquals(1622534400000L, withOffset.time)
        assertEquals(withOffset, zulu)
        assertNull(gson.fromJson("\"yesterday\"", Date::class.java))
    }
}
