/*
 * Holds the views of the activity_details layout, each found by id once when the binding is built
 * from an inflated root. Each property is declared non-null, so a layout lacking one of these ids
 * makes construction throw rather than leave a null field.
 */
package luxx.animation.mod.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import luxx.animation.mod.R

class ActivityDetailsBinding(root: View) : LayoutBinding(root) {
    val detailsTitleTv: TextView = root.findViewById(R.id.details_title_tv)
    val detailsModNameTv: TextView = root.findViewById(R.id.details_mod_name_tv)
    val detailsTextTv: TextView = root.findViewById(R.id.details_text_tv)
    val detailsModImage: ImageView = root.findViewById(R.id.details_mod_image)
    val detailsBackFab: FloatingActionButton = root.findViewById(R.id.details_back_fab)
    val detailsFavoriteFab: FloatingActionButton = root.findViewById(R.id.details_favorite_fab)
    val detailsDownloadButton: Button = root.findViewById(R.id.details_download_button)

    companion object {
        // Inflates with no parent view, so the layout attributes on the root element of the XML
        // are not applied.
        fun inflate(inflater: LayoutInflater) =
            ActivityDetailsBinding(inflater.inflate(R.layout.activity_details, null))
    }
}
