/*
 * Group header for the side menu that inflates its own layout, holding a title, an expand icon and
 * a nested StaticListView of sub-items. Callers drive it only through its properties and
 * expandSubmenu. isChecked restyles the title and turns the icon a half turn. expandSubmenu shows
 * or hides the nested list and, in the opposite way, the splitter line.
 */
package no.peldero.nyheter.ui.sidemenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import no.peldero.nyheter.R

import org.jetbrains.anko.setTextAppearance

class MenuGroupItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    var hasSubItems: Boolean = false
        set(value) {
            field = value
            // INVISIBLE keeps the icon's space in the layout even when the group has no sub-items.
            findViewById<ImageView>(R.id.ivIcon).visibility = if (value) View.VISIBLE else View.INVISIBLE
        }


    var isChecked: Boolean = false
        set(value) {
            field = value
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setTextAppearance(if (value) R.style.menuGroupTextOpened else R.style.menuGroupTextUnselected)
            // Checked rotates the icon from 0 to 180 degrees about its centre, and unchecked
            // rotates it from 180 back to 0. fillAfter holds the final angle once the 300 ms
            // animation ends.
            val fromDegrees = if (value) 0f else 180f
            val toDegrees = if (value) 180f else 0f
            val rotate = RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate.duration = 300
            rotate.fillAfter = true
            rotate.interpolator = AccelerateDecelerateInterpolator()
            val imageView = findViewById<ImageView>(R.id.ivIcon)
            imageView.startAnimation(rotate)
        }

    var titleText: CharSequence? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvTitle).text = field
        }

    val staticListView: StaticListView
        get() = findViewById(R.id.slvSubMenu)

    private var mSplitter: View? = null

    init {
         View.inflate(context, R.layout.sidemenu_item_group_view, this)
        // titleText is still null at this point, so the title starts empty until the property is
        // assigned.
        findViewById<TextView>(R.id.tvTitle).text = titleText
        // Cached for expandSubmenu, which relies on the layout containing R.id.splitter; otherwise
        // the !! there throws.
        mSplitter = findViewById(R.id.splitter)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<TextView>(R.id.tvTitle).isSelected = selected
    }

    fun expandSubmenu(expand: Boolean) {
        findViewById<StaticListView>(R.id.slvSubMenu).visibility = if (expand) View.VISIBLE else View.GONE
        mSplitter!!.visibility = if (expand) View.GONE else View.VISIBLE
        // An elevation of 24 lifts the open group above its neighbours, and 0 flattens it again
        // when it is collapsed.
        elevation = if (expand) 24f else 0f
    }
}
