/*
 * Shows a list of ModForExport items as cards, each with a title, an image loaded through
 * AssetsReader and a favorite button tinted golden or grey. Assigning listOfModifications redraws
 * every row, while deleteModFromRecycler takes out a single row. A tap on the card or its image is
 * passed to ModListener.onModClick. A tap on the favorite button repaints the button at once, then
 * passes the item and its current position to onModFavoriteChanged.
 */
package luxx.animation.mod.util.util_adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import luxx.animation.mod.R
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport
import luxx.animation.mod.util.files.AssetsReader

class ModsAdapter(private val modListener: ModListener) :
    RecyclerView.Adapter<ModsAdapter.ModVH>() {
    /**
     * Assigning a new list swaps in that list and rebinds every row, so no per-item animation
     * runs.
     */
    var listOfModifications: ArrayList<ModForExport> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The position must be a valid index into listOfModifications, or removeAt throws.
     */
    fun deleteModFromRecycler(position: Int){
        notifyItemRemoved(position)
        listOfModifications.removeAt(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModVH =
        ModVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.element_mod,
                parent, false
            )
        )

    override fun onBindViewHolder(holder: ModVH, position: Int) = holder.bind(listOfModifications[position])

    override fun getItemCount(): Int = listOfModifications.size

    inner class ModVH(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up by id on every bind, and the click listeners are set again each
         * time, so a recycled holder always reports the item it was last bound to.
         */
        fun bind(bindModification: ModForExport) {
            view.apply {
                findViewById<TextView>(R.id.mod_name_tv).text = bindModification.titleName
                findViewById<ImageView>(R.id.mod_shapeable_iv_image).setImageBitmap(
                    AssetsReader.getModImage(bindModification.imagePath)
                )
                val favFab: FloatingActionButton = findViewById(R.id.mod_favorite_fab)
                updateFavoriteFab(favFab, context, bindModification.isModificationFavorite)
                setOnClickListener {
                    modListener.onModClick(bindModification)
                }
                findViewById<ShapeableImageView>(R.id.mod_shapeable_iv_image).setOnClickListener {
                    modListener.onModClick(bindModification)
                }
                findViewById<FloatingActionButton>(R.id.mod_favorite_fab).setOnClickListener {
                    // The tint is based on the negation of the bound item's flag, but this block
                    // never writes that flag back. Storing the change is left to the listener.
                    updateFavoriteFab(
                        favFab,
                        context,
                        !bindModification.isModificationFavorite
                    )
                    // adapterPosition is read at click time, so it gives the row's current index
                    // even if rows above it were removed after binding.
                    modListener.onModFavoriteChanged(bindModification, adapterPosition)
                }
            }
        }

        private fun updateFavoriteFab(
            fab: FloatingActionButton,
            context: Context,
            isThisModFavorite: Boolean
        ) {
            // For example, a favorite item gets R.color.golden and any other item gets
            // R.color.grey_buttons.
            fab.imageTintList = ContextCompat.getColorStateList(
                context,
                if (isThisModFavorite) R.color.golden else R.color.grey_buttons
            )
        }
    }

    interface ModListener {
        fun onModClick(clickedMod: ModForExport)
        fun onModFavoriteChanged(changedMod: ModForExport, position: Int)
    }
}
