/*
 * Shows one mod's details and forwards user actions to DetailsViewModel, which holds the mod and
 * the screen state. onCreate must let the view model parse the launching intent before initViews
 * reads modForExport. Observers then reflect the favorite tint, the download button text,
 * permission requests and finished exports. Storage permission results go back to the view model
 * through onPermissionsResult, whether they come from the system dialog or are built here.
 */
package luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.details

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import luxx.animation.mod.databinding.ActivityDetailsBinding
import luxx.animation.mod.mvvm.mvvm_viewmodels.DetailsViewModel
import luxx.animation.mod.util.files.AssetsExporter
import luxx.animation.mod.util.files.AssetsReader

class Graper : AppCompatActivity() {
    companion object {
        const val INTENT_MOD = "intent_mod"
        /**
         * Both are requested together in one dialog. PERMISSION_CODE is sent with the request, but
         * the result handler does not check it.
         */
        private val PERMISSIONS = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        private const val PERMISSION_CODE = 123
    }

    private val detailsViewModel by viewModels<DetailsViewModel>()
    lateinit var binding: ActivityDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        detailsViewModel.parseIntent(intent)
        initViews()
        observe()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant array as it is; its order follows the requested PERMISSIONS.
        detailsViewModel.onPermissionsResult(grantResults)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun initViews() {
        // With no parsed mod, the method returns before any text or click listener is set, so the
        // screen stays blank and its buttons do nothing.
        val mod = detailsViewModel.modForExport ?: return
        binding.detailsTitleTv.text = mod.titleName
        binding.detailsModNameTv.text = mod.titleName
        binding.detailsTextTv.text = mod.infoDescription
        binding.detailsModImage.setImageBitmap(AssetsReader.getModImage(mod.imagePath))
        binding.detailsBackFab.setOnClickListener {
            onBackPressed()
        }
        binding.detailsFavoriteFab.setOnClickListener {
            detailsViewModel.onFavoriteClick()
        }
        binding.detailsDownloadButton.setOnClickListener {
            detailsViewModel.onDownloadClick()
        }
    }

    private fun observe() {
        detailsViewModel.currentFavoriteTint.observe(this@Graper) { color ->
            binding.detailsFavoriteFab.imageTintList = ContextCompat.getColorStateList(this@Graper, color)
        }
        detailsViewModel.currentDownloadState.observe(this@Graper) { state ->
            binding.detailsDownloadButton.text = this@Graper.getString(state.text)
        }
        detailsViewModel.requestPermission.observe(this@Graper) { state ->
            if (state) {
                // Below API 23, read counts as granted and write as not granted. Since the dialog
                // is shown only when both are missing, older devices always take the else branch.
                val readNotGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(this@Graper, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                } else {
                    false
                }
                val writeNotGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(this@Graper, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                } else {
                    true
                }
                // Example: on API 23+ with read granted and write missing, readNotGranted is
                // false, so no dialog appears and both are reported as granted.
                if (readNotGranted && writeNotGranted) {
                    requestPermissions(PERMISSIONS, PERMISSION_CODE)
                } else {
                    // Builds a result in the same two-entry shape the system callback would
                    // deliver.
                    detailsViewModel.onPermissionsResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
                }
            }
        }
        detailsViewModel.exportFileToGame.observe(this@Graper) { moddedGamePath ->
            if (!moddedGamePath.isNullOrEmpty()) {
                AssetsExporter.shareModToGame(this, moddedGamePath)
            }
        }
    }
}
