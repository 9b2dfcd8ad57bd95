/*
 * Shows a two-column grid of mods whose contents come from a fragment-scoped ModsViewModel that is
 * configured from the fragment's arguments. The view is inflated first. Once it exists, the
 * arguments are parsed, the adapter is built and the mod list is observed, in that order. The list
 * is reloaded on every resume. Clicks on a mod go to the activity-shared OpenModViewModel.
 * Favorite toggles update the mod itself and notify the activity-shared UpdateFragmentViewModel,
 * passing whether this is the favorites screen.
 */
package luxx.animation.mod.mvvm.mvvm_views.frags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import luxx.animation.mod.R
import luxx.animation.mod.databinding.FragmentModificationsLayoutBinding
import luxx.animation.mod.mvvm.mvvm_datamodels.ModForExport
import luxx.animation.mod.mvvm.mvvm_viewmodels.ModsViewModel
import luxx.animation.mod.mvvm.mvvm_viewmodels.OpenModViewModel
import luxx.animation.mod.mvvm.mvvm_viewmodels.UpdateFragmentViewModel
import luxx.animation.mod.util.util_adapters.ModsAdapter

class FragmentMods : Fragment() {

    /*
    ViewModels.
     */

    private val modsViewModel: ModsViewModel by viewModels()
    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance.
     */
    private val openModsViewModel: OpenModViewModel by activityViewModels()
    private val updateFragmentViewModel: UpdateFragmentViewModel by activityViewModels()

    /*
    Modification fields.
     */

    private lateinit var binding: FragmentModificationsLayoutBinding
    /**
     * Set in initModificationsRecyclerView, which must run before observe because the observer
     * writes into this adapter.
     */
    private lateinit var modificationItemsAdapter: ModsAdapter

    /*
    Static fields.
     */

    companion object {
        const val FRAGMENT_TYPE_BUNDLE = "fragment_type"
    }

    /*
    Fragment life cycle.
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_modifications_layout,
                container,
                false
            )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapter and observer exist, so the favorites-screen flag read in the
        // favorite callback is already set; arguments may be null if none were supplied.
        modsViewModel.parseBundle(arguments)
        initModificationsRecyclerView()
        observe()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the fragment comes back to the foreground.
        refresh()
    }

    /*
    Local functions.
     */

    /**
     * Force refresh the list of mods on this fragment.
     */
    fun refresh() {
        try {
            // Refresh mod list.
            modsViewModel.refreshModificationElements()
        }
        catch (exception: Exception){}
    }

    /**
     * Setup modifications recycle view with adapter
     */
    private fun initModificationsRecyclerView() {
        // Mod interaction callback implementation
        modificationItemsAdapter = ModsAdapter(object : ModsAdapter.ModListener {
            override fun onModClick(clickedMod: ModForExport) {
                // When clicked open selected mod in view model
                openModsViewModel.open(clickedMod)
            }

            override fun onModFavoriteChanged(changedMod: ModForExport, position: Int) {
                // Remove mod when in favorite screen
                if (modsViewModel.isFavoriteModsFragment) {
                    // On the favorites screen, the row is removed from the grid by its adapter
                    // position before the mod's state is flipped.
                    modificationItemsAdapter.deleteModFromRecycler(position)
                }

                // Toggle favorite state of the mod
                changedMod.updateFavoriteState(!changedMod.isModificationFavorite)

                // Update fragments in case of mod was added or removed from favorites
                updateFragmentViewModel.updateFragment(modsViewModel.isFavoriteModsFragment)
            }
        }
        )

        // Setup recycle view
        binding.fragmentModsRecycler.apply {
            adapter = modificationItemsAdapter
            // Two mods per row.
            layoutManager =
                GridLayoutManager(requireView().context, 2)
        }
    }

    private fun observe() {
        // viewLifecycleOwner stops updates when the view is destroyed, and recreating the view
        // does not stack extra observers.
        modsViewModel.modsForExport.observe(viewLifecycleOwner, Observer {
                // Each emitted list replaces the adapter's entire list.
                setList -> modificationItemsAdapter.listOfModifications = setList
        })
    }
}
