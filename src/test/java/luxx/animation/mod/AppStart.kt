package luxx.animation.mod

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command, kept out of the normal test run (pom.xml): starts the activity that
 * the launcher would, waits on each screen as a person would and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            println("${screen.simpleName}: ${texts(activity.window.decorView).joinToString(" | ")}")
            intent = shadowOf(activity).nextStartedActivity
        }
    }
}

/** The texts of a screen, with each progress bar as "progress N/max". */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ProgressBar -> listOf("progress ${view.progress}/${view.max}")
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
