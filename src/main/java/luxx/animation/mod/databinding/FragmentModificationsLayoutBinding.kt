/*
 * Exposes the one RecyclerView of fragment_modifications_layout; DataBinderMapperImpl builds it
 * for that layout id.
 */
package luxx.animation.mod.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import luxx.animation.mod.R

class FragmentModificationsLayoutBinding(root: View) : LayoutBinding(root) {
    val fragmentModsRecycler: RecyclerView = root.findViewById(R.id.fragment_mods_recycler)
}
