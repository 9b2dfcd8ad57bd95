/*
 * Drives the mod catalogue under Robolectric, covering the two-page main screen (Axiom), the
 * details screen (Graper), favorites kept in SharedPrefs, the export of a mod file to Downloads
 * and the asset content provider. Each test builds its activity with setup() and idles the main
 * looper so that queued work runs before the views are read. Favorites are checked in two places:
 * the tint of the star buttons and the raw JSON string stored in preferences.
 */
package luxx.animation.mod

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import java.time.Duration
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.details.Graper
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.mainpager.Axiom
import luxx.animation.mod.util.files.AssetFilesContentProvider
import luxx.animation.mod.util.files.AssetsExporter
import luxx.animation.mod.util.files.AssetsReader
import luxx.animation.mod.util.files.SharedPrefs
import luxx.animation.mod.util.util_adapters.ViewPagerAdapter
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {

    /**
     * These are getters rather than stored values, so each access reaches the application and
     * looper of the test now running, which Robolectric creates anew for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The public Downloads directory, where the exported .mcpack file is expected.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    // SharedPrefs keeps its list for the whole test JVM, while each test starts with empty preferences.
    @Before
    fun noFavorites() = SharedPrefs.favoriteMods.clear()

    /**
     * Idles after setup so that work posted while the pager and its pages are created has run
     * before any grid is read.
     */
    private fun axiom(): Axiom = Robolectric.buildActivity(Axiom::class.java).setup().get().also { looper.idle() }

    /**
     * Picks the page fragment by the enum ordinal, which assumes fragmentList is in enum order;
     * requireView throws if that page has no view yet.
     */
    private fun grid(axiom: Axiom, type: ViewPagerAdapter.ModsFragmentType) =
        (axiom.binding.mainPager.adapter as ViewPagerAdapter).fragmentList[type.ordinal].requireView() as RecyclerView

    private fun star(row: View) = row.findViewById<FloatingActionButton>(R.id.mod_favorite_fab)

    /**
     * Reads the star colour from the image tint list; the !! fails if the button has no tint set.
     */
    private fun tint(fab: FloatingActionButton) = fab.imageTintList!!.defaultColor

    private fun color(id: Int) = ContextCompat.getColor(app, id)

    /**
     * Reads the raw favorites string under key "cumber"; it is null before anything is stored and
     * "[]" once the last favorite is removed.
     */
    private fun storedFavorites() = app.getSharedPreferences("mods_prefs", 0).getString("cumber", null)

    /** The details screen of the first mod, Smooth Walk (cumber/walk.mcpack). */
    private fun graper(): Graper = Robolectric.buildActivity(
        Graper::class.java,
        Intent(app, Graper::class.java).putExtra(Graper.INTENT_MOD, Gson().toJson(AssetsReader.getAllMods()[0]))
    ).setup().get()

    /**
     * Expects one grid child per entry of nzt7_list, in the key order of the JSON file, so every
     * mod must be laid out at once.
     */
    @Test
    fun browseShowsEveryModOfDapperJsonInTwoColumns() {
        val list = JSONObject(app.assets.open("dapper.json").reader().readText()).getJSONObject("nzt7_list")
        // Each entry's nzt7d4 field is the name shown on its row.
        val names = list.keys().asSequence().map { list.getJSONObject(it).getString("nzt7d4") }.toList()
        val grid = grid(axiom(), ViewPagerAdapter.ModsFragmentType.ALL_MODS)

        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(names, (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.mod_name_tv).text.toString() })
        for (i in 0 until grid.childCount) {
            // Every row must show an image decoded to a bitmap, not a placeholder.
            val image = grid.getChildAt(i).findViewById<ImageView>(R.id.mod_shapeable_iv_image).drawable
            assertNotNull((image as BitmapDrawable).bitmap)
        }
    }

    /**
     * Follows one favorite round trip on row 1 (Sword Swing, swing.mcpack): grey star, golden
     * after the tap and stored, sole row on the favorites page, removed there, then grey again on
     * the first page.
     */
    @Test
    fun starOnGridAddsFavoriteAndUnstarringOnFavoritesPageRemovesIt() {
        val axiom = axiom()
        val all = grid(axiom, ViewPagerAdapter.ModsFragmentType.ALL_MODS)
        assertEquals(color(R.color.grey_buttons), tint(star(all.getChildAt(1))))
        star(all.getChildAt(1)).performClick()
        // Runs whatever the click queued on the main looper before the tint is read.
        looper.idle()
        assertEquals(color(R.color.golden), tint(star(all.getChildAt(1))))
        assertTrue(storedFavorites()!!.contains("swing.mcpack"))

        axiom.binding.mainFavoriteFab.performClick()
        looper.idle()
        val favorites = grid(axiom, ViewPagerAdapter.ModsFragmentType.FAV_MODS)
        assertEquals(1, favorites.childCount)
        assertEquals("Sword Swing Animation", favorites.getChildAt(0).findViewById<TextView>(R.id.mod_name_tv).text)
        star(favorites.getChildAt(0)).performClick()
        looper.idle()
        // The favorites grid empties at once, without switching pages.
        assertEquals(0, favorites.childCount)
        axiom.binding.mainModsFab.performClick()
        looper.idle()
        // The row on the all-mods page shows the removal after switching back to page 0.
        assertEquals(color(R.color.grey_buttons), tint(star(all.getChildAt(1))))
        assertEquals("[]", storedFavorites())
    }

    /**
     * A copy that differs only in title does not add a second entry.
     */
    @Test
    fun favoritesAreKeptOncePerFilePath() {
        val mod = AssetsReader.getAllMods()[0]
        mod.updateFavoriteState(true)
        mod.copy(titleName = "Renamed").updateFavoriteState(true)
        assertEquals(1, SharedPrefs.favoriteMods.size)

        // An instance read anew from the assets removes the entry, so matching does not rest on
        // object identity.
        AssetsReader.getAllMods()[0].updateFavoriteState(false)
        assertFalse(SharedPrefs.isModFavorite(mod))
        assertEquals("[]", storedFavorites())
    }

    @Test
    fun tabButtonsAndSwipesSwitchPageTitleAndTints() {
        val axiom = axiom()
        val binding = axiom.binding
        // In the expected state, the active tab's button is black and the other is grey.
        fun assertTab(page: Int, title: Int, modsTint: Int, favoriteTint: Int) {
            assertEquals(page, binding.mainPager.currentItem)
            assertEquals(axiom.getString(title), binding.mainTitleTv.text)
            assertEquals(color(modsTint), tint(binding.mainModsFab))
            assertEquals(color(favoriteTint), tint(binding.mainFavoriteFab))
        }

        binding.mainFavoriteFab.performClick()
        looper.idle()
        assertTab(1, R.string.main_favorites, R.color.grey_buttons, R.color.black)
        binding.mainModsFab.performClick()
        looper.idle()
        assertTab(0, R.string.main_mods, R.color.black, R.color.grey_buttons)
        // Setting currentItem directly, as a swipe would, checks that the title and tints follow
        // the page change itself and not only the button clicks.
        binding.mainPager.currentItem = 1
        looper.idle()
        assertTab(1, R.string.main_favorites, R.color.grey_buttons, R.color.black)
    }

    /**
     * Row 2 (idle.mcpack) opens Graper; the details screen is built from the recorded intent, so
     * the mod arrives only through its extras.
     */
    @Test
    fun tappingModOpensDetailsWhoseStarTogglesFavoriteAndBackCloses() {
        val axiom = axiom()
        grid(axiom, ViewPagerAdapter.ModsFragmentType.ALL_MODS).getChildAt(2).performClick()
        // Robolectric records the started intent without launching the activity, so it is built by
        // hand on the next line.
        val intent = shadowOf(axiom).nextStartedActivity
        assertEquals(Graper::class.java.name, intent.component?.className)

        val graper = Robolectric.buildActivity(Graper::class.java, intent).setup().get()
        val binding = graper.binding
        assertEquals("Idle Breathing Animation", binding.detailsTitleTv.text)
        assertEquals("Idle Breathing Animation", binding.detailsModNameTv.text)
        assertEquals("Standing players breathe slowly and look around.", binding.detailsTextTv.text)
        assertNotNull((binding.detailsModImage.drawable as BitmapDrawable).bitmap)

        // No idle is needed here: the tint and the stored string change as soon as the click
        // returns.
        binding.detailsFavoriteFab.performClick()
        assertEquals(color(R.color.golden), tint(binding.detailsFavoriteFab))
        assertTrue(storedFavorites()!!.contains("idle.mcpack"))
        binding.detailsFavoriteFab.performClick()
        assertEquals(color(R.color.grey_buttons), tint(binding.detailsFavoriteFab))
        assertEquals("[]", storedFavorites())

        binding.detailsBackFab.performClick()
        assertTrue(graper.isFinishing)
    }

    /**
     * Walks the download button through its labels: download, downloading (a second click changes
     * nothing), then install after 2000 ms of looper time. Only the install click asks for storage
     * permissions, and once they are granted the walk.mcpack asset is copied to Downloads and the
     * store page opens.
     */
    @Test
    fun downloadThenInstallExportsModToDownloadsAndOpensStorePage() {
        val graper = graper()
        val button = graper.binding.detailsDownloadButton
        assertEquals(graper.getString(R.string.detail_download), button.text)

        button.performClick()
        button.performClick()
        assertEquals(graper.getString(R.string.detail_downloading), button.text)
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(graper.getString(R.string.detail_install), button.text)
        // No permission has been requested yet, even though the download has finished.
        assertNull(shadowOf(graper).lastRequestedPermission)

        button.performClick()
        val request = shadowOf(graper).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The result goes straight back with the recorded request code; 0 is PERMISSION_GRANTED
        // for both permissions.
        graper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))

        // single() fails unless exactly one file was written.
        val exported = downloads.listFiles()!!.single()
        // The exported name is made of digits only, followed by .mcpack.
        assertTrue(exported.name.matches(Regex("\\d+\\.mcpack")))
        assertArrayEquals(app.assets.open("cumber/walk.mcpack").readBytes(), exported.readBytes())
        val share = shadowOf(graper).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, share.action)
        // The game is not installed in this test, so the store page is opened instead of an
        // import.
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe", share.dataString)
    }

    @Test
    fun deniedPermissionExportsNothing() {
        val graper = graper()
        // The second result, -1, is PERMISSION_DENIED; one denial out of the two is enough to
        // export nothing and start no activity.
        graper.onRequestPermissionsResult(123, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), intArrayOf(0, -1))
        assertTrue(downloads.listFiles().isNullOrEmpty())
        assertNull(shadowOf(graper).nextStartedActivity)
    }

    @Test
    fun installedGameGetsTheImportIntent() {
        // Registering the game's package in the shadow package manager switches shareModToGame to
        // the import URI.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })
        val graper = graper()
        AssetsExporter.shareModToGame(graper, "/sdcard/Download/1.mcpack")
        val share = shadowOf(graper).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, share.action)
        // The file path is appended after import= as it stands, with no encoding.
        assertEquals("minecraft://?import=/sdcard/Download/1.mcpack", share.dataString)
    }

    /**
     * configureUri maps an asset path onto the provider's authority, and the resolver serves that
     * asset's exact bytes. A missing asset gives a null stream instead of an exception, and
     * getModImage returns null for a missing file name.
     */
    @Test
    fun providerServesAssetBytesAndNoStreamForMissingAsset() {
        val resolver = app.contentResolver
        val uri = AssetFilesContentProvider.configureUri("cumber/swing.png")
        assertEquals("content://luxx.animation.mod.util.files/cumber/swing.png", uri.toString())
        assertArrayEquals(app.assets.open("cumber/swing.png").readBytes(), resolver.openInputStream(uri)!!.readBytes())
        assertNull(resolver.openInputStream(AssetFilesContentProvider.configureUri("cumber/missing.png")))
        assertNull(AssetsReader.getModImage("missing.png"))
    }
}
