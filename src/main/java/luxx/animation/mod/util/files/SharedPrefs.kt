/*
 * Keeps the favorite mods as one JSON array string in the mods_prefs preferences file. The list is
 * loaded once, when the object is first used. Saving and removing change that in-memory list and
 * then rewrite the whole array.
 */
package luxx.animation.mod.util.files

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import luxx.animation.mod.mvvm.App
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport

/*
 This is SharedPrefs object utility given for an app's shared preferences.
 One preferences file available: mods_prefs
 This preferences file consist of favorite mods objects
*/

object SharedPrefs {

    private const val SHARED_PREFS_TITLE_NAME = "mods_prefs"
    private const val PREFS_MODS = "cumber"

    private val gson get() = Gson()
    private val sharedPrefs get() = App.instance.getSharedPreferences(SHARED_PREFS_TITLE_NAME, Context.MODE_PRIVATE)
    val favoriteMods = readFavoriteMods()

    private fun readFavoriteMods(): ArrayList<ModForExport> {
        val arrayListOfMods = object : TypeToken<ArrayList<ModForExport>>() {}.type
        val defValue = gson.toJson(ArrayList<ModForExport>())
        // The default is an empty JSON array, so on first run the list starts empty.
        val modsJson = sharedPrefs.getString(PREFS_MODS, defValue)
        return gson.fromJson(modsJson, arrayListOfMods)
    }

    fun saveFavoriteMod(saveMod: ModForExport) {
        // Mods are matched by filePath, so saving a mod that is already stored does nothing.
        if (isModFavorite(saveMod)) return
        favoriteMods.add(saveMod)
        sharedPrefs.edit().putString(PREFS_MODS, gson.toJson(favoriteMods)).apply()
    }

    fun removeFavoriteMod(removeMod: ModForExport) {
        if (isModFavorite(removeMod)) {
            favoriteMods.remove(removeMod)
        }
        // The list is written back even when nothing was removed, and apply() writes
        // asynchronously.
        sharedPrefs.edit().putString(PREFS_MODS, gson.toJson(favoriteMods)).apply()
    }

    fun isModFavorite(modFavoriteCheck: ModForExport): Boolean {
        for (mod in favoriteMods) {
            if (mod.filePath == modFavoriteCheck.filePath) return true
        }
        return false
    }
}
