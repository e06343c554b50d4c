package no.peldero.nyheter.pojo

/**
 * A titled group of feed items; "horizontal" groups keep their children in items.
 */
class GroupNewsItem(
    val title: String,
    val link: String? = null,
    val arrangement: String? = null,
    val isShowHeader: Boolean = false,
    var items: MutableList<FeedItem>? = null
) : FeedItem() {

    /**
     * Shallow copy: the clone shares the items list, so changes to it show in both.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}
