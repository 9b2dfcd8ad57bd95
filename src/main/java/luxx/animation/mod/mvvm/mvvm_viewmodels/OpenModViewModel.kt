package luxx.animation.mod.mvvm.mvvm_viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport

class OpenModViewModel : ViewModel() {

    val openModificationDetails =
        MutableLiveData<ModForExport?>(null) // Call opening the mod details by intent


    /**
     * Emits the mod and then null, so observers must skip null; returns the same LiveData.
     */
    fun open(modForExport: ModForExport): MutableLiveData<ModForExport?> {
        openModificationDetails.apply {
            value = modForExport
            value = null // Specifically clearing previous value, this makes using observe() work for twice or more
        }
        return openModificationDetails
    }
}
