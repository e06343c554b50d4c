/*
 * Feed entry for a group's "read more" row; it is set to the READ_MORE view and GROUP type on
 * construction and compares by its group instead of by uuid.
 */
package no.peldero.nyheter.pojo

import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.core.FeedItemView

class ReadMore(val groupItem: GroupNewsItem) : NewsItem() {

  init {
    view = FeedItemView.READ_MORE
    type = FeedItemType.GROUP
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }

  /**
   * A failed cast, null included, is caught and yields false.
   */
  override fun equals(other: Any?) = try {
    (other as ReadMore).groupItem == groupItem
  } catch (t: Throwable) {
    false
  }

  override fun hashCode(): Int = super.hashCode() * 31 + groupItem.hashCode()
}
