package luxx.animation.mod.mvvm.mvvm_viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import luxx.animation.mod.R
import luxx.animation.mod.util.util_adapters.ViewPagerAdapter

class MainViewModel : ViewModel() {

    val mainOpenFragmentType =
        MutableLiveData(ViewPagerAdapter.ModsFragmentType.ALL_MODS) // What fragment to open next
    val mainCurrentTitleId =
        MutableLiveData(R.string.main_mods) // What title id to assign on currently opened fragment
    val mainAllModsTint =
        MutableLiveData(R.color.black) // Current tint state of all mods button
    val mainFavModsTint =
        MutableLiveData(R.color.grey_buttons) // Current tint state of favorite mods button

    fun onAllModsClick() {
        mainOpenFragmentType.value = ViewPagerAdapter.ModsFragmentType.ALL_MODS
    }

    fun onFavoriteModsClick() {
        mainOpenFragmentType.value = ViewPagerAdapter.ModsFragmentType.FAV_MODS
    }

    /**
     * Both button clicks and pager swipes arrive here; position must be a valid ModsFragmentType
     * ordinal, or values() throws.
     */
    fun onPagerPositionChanged(position: Int) {
        if (mainOpenFragmentType.value?.ordinal != position) // Sets positioning that it was called from view pager, not from buttons
            // Skipping an equal value avoids notifying observers of mainOpenFragmentType again.
            mainOpenFragmentType.value = ViewPagerAdapter.ModsFragmentType.values()[position]

        // Title and both tints always change together: black for the open tab, grey for the other.
        when (mainOpenFragmentType.value) {
            ViewPagerAdapter.ModsFragmentType.ALL_MODS -> {
                mainCurrentTitleId.value = R.string.main_mods
                mainAllModsTint.value = R.color.black
                mainFavModsTint.value = R.color.grey_buttons
            }

            ViewPagerAdapter.ModsFragmentType.FAV_MODS -> {
                mainCurrentTitleId.value = R.string.main_favorites
                mainAllModsTint.value = R.color.grey_buttons
                mainFavModsTint.value = R.color.black
            }

            // Required to make the when exhaustive over the nullable value.
            null -> {}
        }
    }
}
