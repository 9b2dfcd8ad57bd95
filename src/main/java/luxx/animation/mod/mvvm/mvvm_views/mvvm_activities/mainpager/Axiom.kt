/*
 * Hosts a ViewPager2 of mod pages and keeps it in step with MainViewModel. Swipes and the two FAB
 * clicks are reported to the view model, and its LiveData values (page type, title string id, FAB
 * tint color ids) are applied back to the pager, title and buttons. OpenModViewModel triggers the
 * details screen, handing over the selected mod as JSON. UpdateFragmentViewModel names a page
 * whose fragment gets refreshed.
 */
package luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.mainpager

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson

import luxx.animation.mod.databinding.ActivityMainPagerLayoutBinding
import luxx.animation.mod.mvvm.mvvm_viewmodels.MainViewModel
import luxx.animation.mod.mvvm.mvvm_viewmodels.OpenModViewModel
import luxx.animation.mod.mvvm.mvvm_viewmodels.UpdateFragmentViewModel
import luxx.animation.mod.mvvm.mvvm_views.mvvm_activities.details.Graper
import luxx.animation.mod.util.util_adapters.ViewPagerAdapter

class Axiom : AppCompatActivity() {
    lateinit var binding: ActivityMainPagerLayoutBinding
    private val mainViewModel by viewModels<MainViewModel>()
    private val openModViewModel by viewModels<OpenModViewModel>()
    private val updateFragmentViewModel by viewModels<UpdateFragmentViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainPagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Binding must be inflated before these steps, since all three read it; initPager runs
        // before observe so the adapter exists when the refresh observer casts it.
        registerMainActivityListeners()
        initPager()
        observe()
    }

    private fun initPager() {
        binding.mainPager.apply {
            /** attach the pager Adapter */
            adapter = ViewPagerAdapter(this@Axiom)

            /** Update Fragment type based on Page position */
            registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The page position is handed over raw, so positions and fragment type
                    // ordinals share one numbering.
                    mainViewModel.onPagerPositionChanged(position)
                }
            })
        }
    }

    private fun registerMainActivityListeners() {
        binding.mainModsFab.setOnClickListener {
            mainViewModel.onAllModsClick()
        }
        binding.mainFavoriteFab.setOnClickListener {
            mainViewModel.onFavoriteModsClick()
        }
    }

    private fun observe() {
        // The enum ordinal is used directly as the page index, so the enum order must match the
        // adapter's page order.
        mainViewModel.mainOpenFragmentType.observe(this) { nextFragmentType ->
            binding.mainPager.setCurrentItem(nextFragmentType.ordinal, true)
        }
        mainViewModel.mainCurrentTitleId.observe(this) {
            // The observed value is a string resource id, resolved here to text.
            binding.mainTitleTv.text = applicationContext.getString(it)
        }
        mainViewModel.mainAllModsTint.observe(this) {
            // The observed value is a color resource id, turned into a ColorStateList for the icon
            // tint.
            binding.mainModsFab.imageTintList = ContextCompat.getColorStateList(this, it)
        }
        mainViewModel.mainFavModsTint.observe(this) {
            binding.mainFavoriteFab.imageTintList = ContextCompat.getColorStateList(this, it)
        }
        openModViewModel.openModificationDetails.observe(this) {
            // A null value opens nothing; otherwise the mod is serialized with Gson and passed
            // under the "intent_mod" extra.
            if (it != null) {
                startActivity(
                    Intent(this, Graper::class.java)
                        .putExtra("intent_mod", Gson().toJson(it))
                )
            }
        }
        // The adapter is cast to ViewPagerAdapter and its fragmentList is indexed by the enum
        // ordinal, so the list order must match the enum order.
        updateFragmentViewModel.fragmentToUpdate.observe(this) { fragmentToUpdate ->
            if (fragmentToUpdate != null) {
                (binding.mainPager.adapter as ViewPagerAdapter).fragmentList[fragmentToUpdate.ordinal].refresh()
            }
        }
    }
}
