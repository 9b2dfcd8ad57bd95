/*
 * Holds the mods one pager page shows: all mods read from assets, or only those saved as
 * favorites. parseBundle reads the page type from the fragment arguments and loads the list, and
 * refreshModificationElements can be called again later to reload it.
 */
package luxx.animation.mod.mvvm.mvvm_viewmodels

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport
import luxx.animation.mod.util.files.AssetsReader
import luxx.animation.mod.util.files.SharedPrefs
import luxx.animation.mod.util.util_adapters.ViewPagerAdapter

class ModsViewModel :
    ViewModel() {

    val modsForExport =
        MutableLiveData<ArrayList<ModForExport>>(ArrayList()) // All mods exported to the user
    var isFavoriteModsFragment: Boolean = false
        private set

    fun parseBundle(bundle: Bundle?) {
        bundle ?: return
        bundle.getString("fragment_type")?.apply {
            if (ViewPagerAdapter.ModsFragmentType.valueOf(this) == ViewPagerAdapter.ModsFragmentType.FAV_MODS)
                isFavoriteModsFragment = true
        } ?: return
        refreshModificationElements()
    }

    fun refreshModificationElements() {
        val allMods = AssetsReader.getAllMods()
        val favoriteMods = SharedPrefs.favoriteMods
        modsForExport.value = if (isFavoriteModsFragment) favoriteMods //get favorite modifications
        else {
            // Each asset mod gets its favorite flag from storage, and updateFavoriteState also
            // saves or removes it in SharedPrefs.
            allMods.also {
                allMods.forEach { mod ->
                    mod.updateFavoriteState(SharedPrefs.isModFavorite(mod))//checks for exists element in favorites storage
                }
            }
        }
    }
}
