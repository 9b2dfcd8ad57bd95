package luxx.animation.mod.mvvm.mvvm_datamodels

import java.io.Serializable

import luxx.animation.mod.util.files.SharedPrefs

/**
 * Main data model of whole application
 * This is model that have to be used overall proccess between app and user
 */

data class ModForExport (val titleName: String,
                         val infoDescription: String,
                         val imagePath: String,
                         val filePath: String
) : Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode and toString ignore it.
     */
    var isModificationFavorite: Boolean = false
        private set

    /**
     * Text after the last dot, e.g. "mods/car.zip" gives "zip"; empty when there is no dot.
     */
    val modificationExt
        get() = this.filePath.substringAfterLast(DOT, "")

    /**
     * Every change also writes to SharedPrefs, so the flag and stored favorites stay in step.
     */
    fun updateFavoriteState(favoriteState: Boolean) {
        this.isModificationFavorite = favoriteState
        if (favoriteState) {
            SharedPrefs.saveFavoriteMod(this)
        }
        else {
            SharedPrefs.removeFavoriteMod(this)
        }
    }

    companion object {
        private const val DOT = '.'
    }
}
