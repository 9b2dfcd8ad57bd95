package luxx.animation.mod.util.files

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import luxx.animation.mod.mvvm.App
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport
import org.json.JSONObject

/*
 This is AssetsReader object utility designed for read assets files.
 All files are stored in assets folder for local filesystem of application
 Mods are described by:
  1. dapper.json - file used for descriptives mods: name, description, and path for mod or image
 This object utility provides us methods for read mod list, mod images and mod file bytes
 All reads use the Uri that is built by AssetFilesContentProvider
*/

object AssetsReader {

    private const val JSON_NAME = "dapper.json"
    private const val MODS_FOLDER = "cumber/"

    private const val JSON_LIST_NAME = "nzt7_list"
    private const val JSON_MOD_NAME = "nzt7d4"
    private const val JSON_MOD_IMAGE = "nzt7f2"
    private const val JSON_MOD_PATH = "nzt7t3"
    private const val JSON_MOD_DESCRIPTION = "nzt7i1"

    private const val BYTE_OFFSET = 0

    private val app get() = App.instance

    /**
     * Expects dapper.json shaped as {"nzt7_list": {"<id>": {four string fields}}}, so the list is
     * an object keyed by id, not an array. An empty list comes back only when the file cannot be
     * opened.
     */
    fun getAllMods(): ArrayList<ModForExport> {
        val allMods = ArrayList<ModForExport>()
        val jsonObject = readJson() ?: return allMods
        val modsJson = jsonObject.getJSONObject(JSON_LIST_NAME)
        val keys = modsJson.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            val mod = modsJson.getJSONObject(key)

            // getString throws JSONException if a mod lacks any of the four fields, which aborts
            // the whole list.
            val modName = mod.getString(JSON_MOD_NAME)
            val modImage = mod.getString(JSON_MOD_IMAGE)
            val modPath = mod.getString(JSON_MOD_PATH)
            val modDesc = mod.getString(JSON_MOD_DESCRIPTION)

            // The argument order is name, description, image, path, which differs from the read
            // order above.
            allMods.add(ModForExport(modName, modDesc, modImage, modPath))
        }
        return allMods
    }

    fun getModImage(path: String): Bitmap? {
        // Image and file paths in the JSON are relative to the cumber/ folder.
        val fullImagePath = AssetFilesContentProvider.configureUri("$MODS_FOLDER$path")
        val modImage = app.contentResolver.openInputStream(fullImagePath)?.use { it.readBytes() }
            ?: return null
        // This is also null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(modImage, BYTE_OFFSET, modImage.size)
    }

    fun getModFileBytes(path: String): ByteArray? {
        val fullFilePath = AssetFilesContentProvider.configureUri("$MODS_FOLDER$path")
        return app.contentResolver.openInputStream(fullFilePath)?.use { it.readBytes() }
    }

    private fun readJson(): JSONObject? {
        val jsonUri = AssetFilesContentProvider.configureUri(JSON_NAME)
        val fileData = app.contentResolver.openInputStream(jsonUri)?.use { it.readBytes() }?.let {
            String(it, Charsets.UTF_8)
        } ?: return null
        return JSONObject(fileData)
    }
}
