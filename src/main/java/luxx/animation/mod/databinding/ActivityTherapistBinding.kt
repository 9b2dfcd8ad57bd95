/*
 * Holds the views of activity_therapist: the GIF image, the texts, the two link texts and the
 * video. It has no inflate helper, and DataBinderMapperImpl builds it from a view when
 * DataBindingUtil binds that layout.
 */
package luxx.animation.mod.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import luxx.animation.mod.R

class ActivityTherapistBinding(root: View) : LayoutBinding(root) {
    val therapistGifButton: ImageView = root.findViewById(R.id.therapist_gif_button)
    val therapistTopScroll: TextView = root.findViewById(R.id.therapist_top_scroll)
    val therapistBottomText: TextView = root.findViewById(R.id.therapist_bottom_text)
    val therapistPrivacy: TextView = root.findViewById(R.id.therapist_privacy)
    val therapistTerms: TextView = root.findViewById(R.id.therapist_terms)
    val therapistVideo: VideoView = root.findViewById(R.id.therapist_video)
}
