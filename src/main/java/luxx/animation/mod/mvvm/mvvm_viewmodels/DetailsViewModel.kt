package luxx.animation.mod.mvvm.mvvm_viewmodels

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import luxx.animation.mod.R
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport
import luxx.animation.mod.util.trigger
import luxx.animation.mod.util.files.AssetsExporter

class DetailsViewModel :
    ViewModel() {

    val currentFavoriteTint = MutableLiveData(R.color.grey_buttons) // Current color state of favorite details button
    val currentDownloadState =
        MutableLiveData(DownloadState.DOWNLOAD) // Current state of download/install modification
    var modForExport: ModForExport? = null
        private set

    val requestPermission =
        MutableLiveData(false) // Trigger that notifies view model that we must request permission from user
    val exportFileToGame = MutableLiveData<String?>(null) // Call exporting assets file (modification) from device to game overall prefabs

    /**
     * Expects the mod as JSON under "intent_mod"; if the extra is missing, Gson returns null and
     * the favorite and export actions do nothing.
     */
    fun parseIntent(intent: Intent) {
        modForExport = Gson().fromJson(
            intent.getStringExtra("intent_mod"),
            ModForExport::class.java
        )
        updateFavoriteTint()
    }

    fun onFavoriteClick() {
        modForExport?.apply {
            updateFavoriteState(!isModificationFavorite)
            updateFavoriteTint()
        }
    }

    /**
     * DOWNLOAD goes to DOWNLOADING, then INSTALL after 2000 ms; clicks during DOWNLOADING are
     * ignored, and INSTALL asks for permission.
     */
    fun onDownloadClick() {
        if (currentDownloadState.value == DownloadState.DOWNLOAD) {
            currentDownloadState.value = DownloadState.DOWNLOADING
            // Posted to the main looper, so assigning value directly is allowed here.
            Handler(Looper.getMainLooper()).postDelayed({
                currentDownloadState.value = DownloadState.INSTALL
            }, 2000) // For giving some feeling of downloading it is 2 seconds cooldown
        } else if (currentDownloadState.value == DownloadState.INSTALL) {
            requestPermission.trigger()
        }
    }

    fun onPermissionsResult(grantResults: IntArray) {
        // An empty array also passes this check.
        if (grantResults.none { it == PackageManager.PERMISSION_DENIED }) { // Export only when no permission was denied
            modForExport?.apply {
                exportFileToGame.value =
                    AssetsExporter.export(this) // Obtain exported file location
                exportFileToGame.value =
                    null// Specifically clearing previous value, this makes using observe() work for twice or more
            } ?: return
        }
    }

    /**
     * Golden when favorite, grey otherwise; nothing changes while modForExport is null.
     */
    private fun updateFavoriteTint() {
        modForExport?.apply {
            currentFavoriteTint.value =
                when (isModificationFavorite) {
                    true -> R.color.golden
                    false -> R.color.grey_buttons
                }
        }
    }

    /**
     * text holds the string resource id for the button label.
     */
    enum class DownloadState(val text: Int) {
        DOWNLOAD(R.string.detail_download),
        DOWNLOADING(R.string.detail_downloading),
        INSTALL(R.string.detail_install)
    }
}
