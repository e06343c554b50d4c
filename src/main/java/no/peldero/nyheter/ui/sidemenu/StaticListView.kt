/*
 * Vertical LinearLayout that creates every adapter row at once, with no scrolling or view
 * recycling. It rebuilds all rows whenever the adapter reports a change.
 */
package no.peldero.nyheter.ui.sidemenu

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.LinearLayout

class StaticListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttrs: Int = 0)
    : LinearLayout(context, attrs, defStyleAttrs) {

    init {
        orientation = VERTICAL
    }

    var adapter: BaseAdapter? = null
        set(value) {
            field = value
            field?.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    super.onChanged()
                    populateView()
                }
            })
            populateView()
        }

    private fun populateView() {
        // All old rows are removed first, so a rebuild never duplicates them. Passing null as
        // convertView makes the adapter create a fresh view for each row.
        removeAllViews()
        adapter?.let {
            for (i in 0 until it.count) {
                addView(it.getView(i, null, this))
            }
        }
    }

}
