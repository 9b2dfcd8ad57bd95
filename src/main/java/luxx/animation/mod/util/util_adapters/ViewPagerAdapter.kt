/*
 * Supplies two FragmentMods pages to ViewPager2. The "fragment_type" argument in each page's
 * bundle tells the fragment whether to show all mods or only favorites.
 */
package luxx.animation.mod.util.util_adapters

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import luxx.animation.mod.mvvm.mvvm_views.frags.FragmentMods

class ViewPagerAdapter(viewPagerActivity: FragmentActivity) :
    FragmentStateAdapter(viewPagerActivity) {

    val fragmentList = arrayListOf(
        FragmentMods().apply {
            arguments = bundleOf(
                "fragment_type" to ModsFragmentType.ALL_MODS.name
            )
        },
        FragmentMods().apply {
            arguments = bundleOf(
                "fragment_type" to ModsFragmentType.FAV_MODS.name
            )
        }
    )

    /**
     * Each call makes a fresh fragment with the same arguments as the stored one, then puts it
     * into fragmentList, so the list holds the most recently created instance for each page.
     */
    override fun createFragment(position: Int): Fragment =
        FragmentMods().apply { arguments = fragmentList[position].arguments }.also { fragmentList[position] = it }

    override fun getItemCount(): Int = fragmentList.size

    /**
     * The enum's name string is what goes into the argument bundle.
     */
    enum class ModsFragmentType {
        ALL_MODS,
        FAV_MODS
    }
}
