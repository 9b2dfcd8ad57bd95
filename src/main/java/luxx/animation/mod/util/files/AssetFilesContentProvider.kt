package luxx.animation.mod.util.files

import android.content.ContentProvider
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import java.io.FileNotFoundException
import java.io.IOException

/*
 This ContentProvider provides access for all assets files.
 This implementation allows load mod files using Uri, which fetching file data from this provider.
 To access this provider use corresponding Uri.
 This provider is used only for reading files.
 This class is a ContentProvider subclass and
 has methods that the Android system calls during an interprocess communication (IPC) call to access data in another process
*/

class AssetFilesContentProvider : ContentProvider() {

    /*
     This method called when you need to give access to the file to another application.
     In this implementation we override this method for configuring AssetFileDescriptor by
     @param(uri) : Uri which represents the file path for another application
     @param(assetOpenMode) : open mode
     @return AssetFileDescriptor object that contains file descriptor configured and ready to share
    */
    override fun openAssetFile(uri: Uri, assetOpenMode: String): AssetFileDescriptor? {
        // Any IOException yields null instead of a thrown error. This includes a missing asset and
        // a compressed one that openFd cannot map.
        return try {
            val assetManager = context!!.assets
            val assetPath = uri.path?.substring(FIRST_INDEX) ?: throw FileNotFoundException()
            assetManager.openFd(assetPath)
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            null
        }
    }


    /**
     * The provider is read-only: writes change nothing and queries return no cursor.
     */
    override fun delete(uri: Uri, deleteSelection: String?, deleteSelectionArgs: Array<String>?): Int =
        0

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, insertValues: ContentValues?): Uri? = null

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        queryProjection: Array<String>?,
        querySelection: String?,
        querySelectionArgs: Array<String>?,
        querySortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        updateValues: ContentValues?,
        updateSelection: String?,
        updateSelectionArgs: Array<String>?
    ): Int = 0

    companion object {

        private const val AUTHORITIES = "luxx.animation.mod.util.files"
        private const val PREFIX_OF_CONTENT = "content://"
        private const val FIRST_INDEX = 1

        fun configureUri(path: String): Uri {
            return Uri.parse("$PREFIX_OF_CONTENT$AUTHORITIES/$path")
        }

    }

}
