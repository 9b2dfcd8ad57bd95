/*
 * Holds the title, the ViewPager2 and the two tab buttons of activity_main_pager_layout, looked up
 * by id when the binding is built. A missing id throws during construction, because every property
 * is declared non-null.
 */
package luxx.animation.mod.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import luxx.animation.mod.R

class ActivityMainPagerLayoutBinding(root: View) : LayoutBinding(root) {
    val mainTitleTv: TextView = root.findViewById(R.id.main_title_tv)
    val mainPager: ViewPager2 = root.findViewById(R.id.main_pager)
    val mainModsFab: FloatingActionButton = root.findViewById(R.id.main_mods_fab)
    val mainFavoriteFab: FloatingActionButton = root.findViewById(R.id.main_favorite_fab)

    companion object {
        // Inflates with no parent view, so the root's own layout attributes are not applied.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainPagerLayoutBinding(inflater.inflate(R.layout.activity_main_pager_layout, null))
    }
}
