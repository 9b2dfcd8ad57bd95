/*
 * Exposes this Application through a lateinit static field set in onCreate.
 */
package luxx.animation.mod.mvvm

import android.app.Application

class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
