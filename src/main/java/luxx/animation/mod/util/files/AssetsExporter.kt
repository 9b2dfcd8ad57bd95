package luxx.animation.mod.util.files

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport

/*
 This is AssetsExporter object utility that provides us methods for try share mod file to Minecraft.
 Also, this object utility can provide us file path for save file in local storage
 to share it manually or choose it in game.
 Object contains two public methods:
  1. Export file as save it in local filesystem and return absolute path of this file
  2. Share mod to game and open game with your mod or take user to game in market if game doesn't exist
 Object uses three constants: game package, game import prefix and game market link.
*/

object AssetsExporter {

    private const val GAME_PACKAGE = "com.mojang.minecraftpe"
    private const val GAME_IMPORT = "minecraft://?import="
    private const val GAME_MARKET_LINK =
        "https://play.google.com/store/apps/details?id=$GAME_PACKAGE"

    /*
     This method reads the bytes of the mod file located in assets,
     writes them to a new file in the public Downloads directory
     and provides the absolute path of this file
    */
    fun export(exportThisMod: ModForExport): String {
        val modFileBytes = AssetsReader.getModFileBytes(exportThisMod.filePath)
        // A millisecond timestamp keeps exports of the same mod from overwriting each other:
        // "<millis>.<modificationExt>".
        val fileName = "${System.currentTimeMillis()}.${exportThisMod.modificationExt}"
        val outputFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            fileName
        )
        val outputStream = FileOutputStream(outputFile)
        // This throws if the asset could not be read, and by then the empty output file already
        // exists.
        outputStream.write(modFileBytes!!)
        outputStream.close()
        // shareModToGame appends this absolute path to the import prefix.
        return outputFile.absolutePath
    }

    /*
     This method has two features:
     1. If we have Minecraft on device it will open our mod in game.
     If fact mod will be imported to game and after usual opening of game we got our mod in game.
     We use a view intent whose data is the game import uri with the exported file path.
     Intent flags are cleared.
     2. If we haven't Minecraft
     we takes user to google market for Minecraft installation
     In this case we launch implicit intent for opening google play
     by using game market link and this way action view Intent object
    */
    fun shareModToGame(context: Context, path: String) {
        val pm = context.packageManager
        val intent = if (isPackageInstalled(pm)) {
            Intent(Intent.ACTION_VIEW, Uri.parse(GAME_PACKAGE))
                .apply {
                    flags = 0
                    data = Uri.parse(GAME_IMPORT + path)
                }
        } else {
            // If the game is not found, its store page opens instead.
            Intent(Intent.ACTION_VIEW, Uri.parse(GAME_MARKET_LINK))
        }
        context.startActivity(intent)
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not visible to this app, and
     * that is treated as not installed.
     */
    private fun isPackageInstalled(managerOfPackages: PackageManager): Boolean =
        try {
            managerOfPackages.getPackageInfo(GAME_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
