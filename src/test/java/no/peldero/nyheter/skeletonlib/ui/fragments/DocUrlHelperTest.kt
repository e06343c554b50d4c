/*
 * Checks that DocUrlHelper.getDocUrl turns a document link (here an upper-case .PDF with a query)
 * into the docs.google.com viewer URL, with the whole link percent-encoded (the space becomes
 * %20). It must return null for an HTML page, and shouldOpenDoc must be false for a URL that is
 * already rewritten.
 */
package no.peldero.nyheter.skeletonlib.ui.fragments

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocUrlHelperTest {

    @Test
    fun rewritesDocumentUrlsToTheViewerAndLeavesPagesAlone() {
        val doc = "https://example.org/files/Budget 2024.PDF?v=2"
        assertEquals(
            "https://docs.google.com/viewer?embedded=true&url=https%3A%2F%2Fexample.org%2Ffiles%2FBudget%202024.PDF%3Fv%3D2",
            DocUrlHelper.getDocUrl(doc)
        )
        assertNull(DocUrlHelper.getDocUrl("https://example.org/news/article.html"))
        assertFalse(DocUrlHelper.shouldOpenDoc(DocUrlHelper.getDocUrl(doc)))
    }
}
