/*
 * Tells the other pager page to reload by briefly emitting its type.
 */
package luxx.animation.mod.mvvm.mvvm_viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import luxx.animation.mod.util.util_adapters.ViewPagerAdapter

class UpdateFragmentViewModel : ViewModel() {

    val fragmentToUpdate = MutableLiveData<ViewPagerAdapter.ModsFragmentType?>(null)

    fun updateFragment(isFavoriteFragment: Boolean) {
        fragmentToUpdate.apply {
            value = when (isFavoriteFragment) {
                true -> ViewPagerAdapter.ModsFragmentType.ALL_MODS
                false -> ViewPagerAdapter.ModsFragmentType.FAV_MODS
            } // We need to update the fragment that is currently NOT open
            // Clearing back to null lets the same type be emitted again later.
            value = null
        }
    }
}
