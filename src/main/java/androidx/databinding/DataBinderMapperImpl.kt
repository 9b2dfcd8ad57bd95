package androidx.databinding

import android.view.View
import luxx.animation.mod.R
import luxx.animation.mod.databinding.ActivityTherapistBinding
import luxx.animation.mod.databinding.FragmentModificationsLayoutBinding

/**
 * Written by hand in place of the data-binding compiler's output: DataBindingUtil creates this
 * mapper and asks it for the binding of each layout that goes through DataBindingUtil.
 */
class DataBinderMapperImpl : DataBinderMapper() {

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_therapist -> ActivityTherapistBinding(view)
            R.layout.fragment_modifications_layout -> FragmentModificationsLayoutBinding(view)
            else -> null
        }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? =
        null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(id: Int): String? = null
}
