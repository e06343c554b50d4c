/*
 * Builds a vertical side menu from a SideMenu, with one MenuGroupItemView per top-level item. Each
 * view is either a leaf that selects itself and reports clicks to the listener, or a group whose
 * child list expands on click. All clicks, top-level or child, go through one selection slot, so
 * only the last clicked view stays selected. Expanding a group later scrolls the enclosing svMenu
 * ScrollView so the group comes into view. build stores the listener and the menu that getMenu
 * returns.
 */
package no.peldero.nyheter.ui.sidemenu

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.min

import net.hartington.R

import no.peldero.nyheter.core.MenuItemType
import no.peldero.nyheter.pojo.SideMenu
import no.peldero.nyheter.pojo.SideMenuItem

class VerticalMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), SideMenuBuilder {

    private var currentMenu: SideMenu? = null

    internal var mMenuItemClickListener: MenuItemClickListener? = null

    private var selectedMenuItem: View? = null
    private var frontSideMenuItem: SideMenuItem? = null

    override fun build(defaultMenuItem: SideMenuItem?, menu: SideMenu, menuItemClickListener: MenuItemClickListener, openByDefault: SideMenuItem?) {

        // Rebuilding is skipped when the new menu equals the current one, so the current selection
        // and any expanded groups survive repeated calls.
        if(menu == currentMenu) return
        currentMenu = menu

        removeAllViews()

        this.frontSideMenuItem = defaultMenuItem
        this.mMenuItemClickListener = menuItemClickListener

        for (menuItem in menu.items) {
            try {
                val menuGroupItemView = MenuGroupItemView(context)
                menuGroupItemView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
                menuGroupItemView.tag = menuItem
                menuGroupItemView.titleText = menuItem.name

                addView(menuGroupItemView)

                // Items of type PAGER stay leaves even when they have children.
                if (menuItem.children?.isNotEmpty() == true && menuItem.type != MenuItemType.PAGER) {
                    menuGroupItemView.hasSubItems = true

                    setupGroupItem(menuGroupItemView, menuItem)

                } else {
                    menuGroupItemView.hasSubItems = false
                    menuGroupItemView.setOnClickListener { v ->
                        setSelection(v)
                        mMenuItemClickListener?.onClick(v, menuItem)
                    }
                }

                // An openByDefault item, matched by name and url rather than by equality, takes
                // priority over the default item. performClick runs the handler set above, so a
                // group expands and a leaf is selected and reported to the listener.
                if (openByDefault != null) {
                    if (menuItem.name == openByDefault.name && menuItem.url == openByDefault.url)
                        menuGroupItemView.performClick()
                } else if (menuItem == frontSideMenuItem) {
                    menuGroupItemView.performClick()
                }
            } catch (e: Throwable) {
                Log.e("Menu", menuItem.toString(), e)
            }
        }
    }

    /**
     * Keeps a single selected view: the previous one is cleared before the new one is marked, and
     * null just clears it.
     */
    private fun setSelection(v: View?) {
        if (selectedMenuItem != null) {
            selectedMenuItem!!.isSelected = false
        }

        selectedMenuItem = v
        selectedMenuItem?.isSelected = true
    }

    override fun getMenu(): SideMenu? {
        return currentMenu
    }

    private fun setupGroupItem(menuGroupItemView: MenuGroupItemView, menuItem: SideMenuItem) {
        val staticListView = menuGroupItemView.staticListView
        // Child clicks share setSelection with top-level leaves, so selecting a child deselects
        // any other item anywhere in the menu.
        staticListView.adapter = CategoryAdapter(context, menuItem.children ?: arrayOf(), object : MenuItemClickListener {
            override fun onClick(v: View, menuItem: SideMenuItem) {
                setSelection(v)
                mMenuItemClickListener?.onClick(v, menuItem)
            }
        })
        staticListView.visibility = View.GONE

        menuGroupItemView.setOnClickListener {
            menuGroupItemView.isChecked = !menuGroupItemView.isChecked
            menuGroupItemView.expandSubmenu(menuGroupItemView.isChecked)

            if(menuGroupItemView.isChecked) {
                // When expanding, the scroll check is posted to run 200 ms later on the current
                // thread's looper instead of inside the click.
                Handler().postDelayed({ showMenuItems(menuGroupItemView) },200)
            }
        }
    }

    private fun showMenuItems(view: View) {
        val rv = this.rootView
        val svMenu = rv.findViewById<ScrollView>(R.id.svMenu)
        val scrollBounds = Rect()
        svMenu.getHitRect(scrollBounds)

        val scrollHeight = svMenu.height

        // scrollBounds is overwritten with the part of the view that is visible. Scrolling happens
        // only if none of the view, or not all of its height, shows.
        if (!view.getLocalVisibleRect(scrollBounds) || scrollBounds.height() < view.height) {

            val relativeTop = this.getRelativeTop(view, svMenu)
            // Example: top 600, height 300 and scroll height 800 give 600+300-800+200 = 300, and
            // min(600, 300) scrolls to 300, leaving the view's bottom 200 px above the scroll
            // view's bottom. A view taller than the scroll view gets its top aligned instead.
            val relativeBottom = relativeTop + view.height - scrollHeight + 200
            Log.d("SCROLL MENU", "rt = $relativeTop bt = $relativeBottom")
            svMenu.smoothScrollTo(0, min(relativeTop, relativeBottom))
        }
    }

    /**
     * Sums top offsets up the parent chain until rootView is reached. myView must be a descendant
     * of rootView, otherwise the walk leaves the view tree and the cast to View fails.
     */
    private fun getRelativeTop(myView: View, rootView: View): Int = if (myView.parent === rootView) {
        myView.top
    } else {
        myView.top + getRelativeTop(myView.parent as View, rootView)
    }
}
