/*
 * Checks the launch path under Robolectric: the splash screen (Dean) fills its progress bar over
 * three seconds of looper time and then opens the subscription screen (Therapist). It also checks
 * what that screen shows, where its links lead and what a buy tap does when no SKU is known.
 */
package luxx.animation.mod

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.widget.ProgressBar
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.time.Duration
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.bill.Therapist
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.splashloading.Dean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Advances the main looper in two steps, 1500 ms and then 2000 ms, to check the bar midway and
     * after the three seconds have passed.
     */
    @Test
    fun splashFillsForThreeSecondsThenOpensSubscriptionScreenWhenUnpaid() {
        val dean = Robolectric.buildActivity(Dean::class.java).setup().get()
        val bar = dean.findViewById<ProgressBar>(R.id.splash_progress)
        looper.idleFor(Duration.ofMillis(1500))
        // Halfway through, the bar sits between 40 and 60, and nothing has been started yet.
        assertTrue(bar.progress in 40..60)
        assertNull(shadowOf(dean).nextStartedActivity)

        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(bar.max, bar.progress)
        // With dean.bulka false, the splash goes to Therapist and finishes itself.
        assertFalse(dean.bulka)
        assertEquals(Therapist::class.java.name, shadowOf(dean).nextStartedActivity.component?.className)
        assertTrue(dean.isFinishing)
    }

    @Test
    fun subscriptionScreenShowsGifTextsAndLoopingVideo() {
        val therapist = Robolectric.buildActivity(Therapist::class.java).setup().get()
        val binding = therapist.binding
        // Glide decodes the GIF off the main thread, so this polls up to 250 times, sleeping 20 ms
        // of real time and idling the looper, which is about five seconds at most.
        repeat(250) { if (binding.therapistGifButton.drawable !is GifDrawable) { Thread.sleep(20); looper.idle() } }
        assertTrue(binding.therapistGifButton.drawable is GifDrawable)
        assertEquals(therapist.getString(R.string.top_scroll), binding.therapistTopScroll.text.toString())
        assertEquals(therapist.getString(R.string.bot_scroll), binding.therapistBottomText.text.toString())

        val video = shadowOf(binding.therapistVideo)
        assertEquals("android.resource://luxx.animation.mod/${R.raw.animation}", video.videoURIString)
        // Registers media info for the data source "clip" so that prepare() succeeds on the shadow
        // player; the listener is then called directly with that player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), ShadowMediaPlayer.MediaInfo())
        val player = MediaPlayer().apply { setDataSource("clip"); prepare() }
        video.onPreparedListener.onPrepared(player)
        // The prepared listener of the video must turn looping on.
        assertTrue(player.isLooping)
    }

    @Test
    fun subscriptionLinksOpenPagesAndBuyWithoutSkuShowsSnackbar() {
        val therapist = Robolectric.buildActivity(Therapist::class.java).setup().get()
        val binding = therapist.binding
        // Each link text opens an ACTION_VIEW intent whose data is the matching link string.
        for ((link, view) in mapOf(R.string.privacy_link to binding.therapistPrivacy, R.string.terms_link to binding.therapistTerms)) {
            view.performClick()
            val intent = shadowOf(therapist).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(therapist.getString(link), intent.dataString)
        }

        // The GIF doubles as the buy button; with no SKU it shows a snackbar reading NO SKU, found
        // through texts() from AppStart, and starts nothing.
        binding.therapistGifButton.performClick()
        looper.idle()
        assertTrue(texts(therapist.window.decorView).contains("NO SKU"))
        assertNull(shadowOf(therapist).nextStartedActivity)
    }
}
