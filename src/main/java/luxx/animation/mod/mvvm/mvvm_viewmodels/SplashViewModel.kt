package luxx.animation.mod.mvvm.mvvm_viewmodels

import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import luxx.animation.mod.util.trigger

class SplashViewModel : ViewModel() {

    companion object {
        private const val SPLASH_MIN = 0 // Min state of progress bar
        private const val SPLASH_MAX = 100 // Max state of progress bar
        private const val SPLASH_TIME = 3000L // How long will run splashscreen
        /**
         * 3000 / 100 = 30 ms per tick, so about 100 ticks fill the bar.
         */
        private const val SPLASH_STEP =
            SPLASH_TIME / SPLASH_MAX // How often updating state of progress bar
    }

    val splashProgress =
        MutableLiveData(SPLASH_MIN)//Update progress in splash screen in range from SPLASH_MIN to SPLASH_MAX
    val splashOpenMain =
        MutableLiveData(false) // Call from view model to open main activity and finish splash activity

    /**
     * Starts on creation, so the timer keeps running across configuration changes with the
     * ViewModel.
     */
    init {
        showProgress()
    }

    private fun showProgress() {
        object : CountDownTimer(SPLASH_TIME, SPLASH_STEP) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds one per tick instead of deriving from time left, so missed ticks leave the
                // bar short of SPLASH_MAX.
                splashProgress.value = splashProgress.value?.plus(1)
            }

            override fun onFinish() {
                splashOpenMain.trigger()
            }
        }.start()
    }

}
