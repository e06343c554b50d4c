/*
 * Turns an array of side-menu items into one TextView row per item, showing the item's name. A tap
 * on a row is passed to the optional listener along with that row's item; with no listener, taps
 * do nothing.
 */
package no.peldero.nyheter.ui.sidemenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import no.peldero.nyheter.R
import no.peldero.nyheter.adapters.holders.inflate
import no.peldero.nyheter.pojo.SideMenuItem

class CategoryAdapter(
        internal var mContext: Context,
        private val mItems: Array<SideMenuItem> = emptyArray(),
        private val mMenuItemClickListener: MenuItemClickListener?

) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is a TextView. Otherwise the submenu layout is
        // inflated, and its root must be a TextView or the cast throws.
        val tv = convertView as? TextView ?: parent.inflate(R.layout.sidemenu_item_submenu) as TextView
        val subItem = mItems[position]
        tv.text = subItem.name
        tv.setOnClickListener { mMenuItemClickListener?.onClick(tv, subItem) }
        return tv
    }

    override fun getItem(position: Int) = mItems[position]

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int) = 0L

    override fun getCount() = mItems.size
}
