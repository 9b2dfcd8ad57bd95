/*
 * Sets true then false, so active observers see a one-shot pulse.
 */
package luxx.animation.mod.util

import androidx.lifecycle.MutableLiveData

fun MutableLiveData<Boolean>.trigger() {
    this.value = true
    this.value = false
}
