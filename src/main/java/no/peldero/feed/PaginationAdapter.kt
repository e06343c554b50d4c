/*
 * Groupie adapter that calls onLoadMore once the user binds a row close to the end of the list,
 * passing the current item count. A flag stops repeated calls after the first one, and updateAsync
 * clears it only when the new list has a different size. A list update of the same size therefore
 * does not re-arm loading.
 */
package no.peldero.feed

import com.xwray.groupie.Group
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.GroupieViewHolder

class PaginationAdapter(
    private val prefetchCount: Int,
    private val onLoadMore: ((currentCount: Int) -> Unit)? = null,
) : GroupieAdapter() {

    private var notifiedAboutLoadMore = false

    private var previousCount: Int = 0

    override fun onBindViewHolder(holder: GroupieViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // With 20 items and prefetchCount 5, binding position 16 gives 4 < 5 and triggers the
        // call, but position 15 gives 5 and does not.
        if (itemCount - position < prefetchCount && !notifiedAboutLoadMore) {
            onLoadMore?.invoke(itemCount)
            notifiedAboutLoadMore = true
        }
    }

    override fun onBindViewHolder(holder: GroupieViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // The payload overload runs the same check, so partial rebinds near the end also trigger
        // loading.
        if (itemCount - position < prefetchCount && !notifiedAboutLoadMore) {
            onLoadMore?.invoke(itemCount)
            notifiedAboutLoadMore = true
        }
    }

    override fun updateAsync(newGroups: MutableList<out Group>) {
        super.updateAsync(newGroups)

        // A same-size update keeps the flag set, so no further request is made until the item
        // count changes.
        if (previousCount != newGroups.size) {
            previousCount = newGroups.size
            notifiedAboutLoadMore = false
        }
    }
}
