/*
 * Inflates the fragment's layout through data binding in onCreateView, hands the binding the
 * fragment and its Koin view model, and returns the root. The platform onViewCreated then forwards
 * to the one-argument onViewCreated that subclasses implement. The toolbar helpers install a
 * screen's own toolbar on the host activity. The listener field carries the scroll-to-top action
 * that BindingAdapters looks up on a tap.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar
import org.koin.androidx.viewmodel.ext.android.getStateViewModel
import kotlin.reflect.KClass

/**
 * A screen of the navigation graph whose layout comes with a binding and whose view model comes
 * from Koin. onViewCreated(savedInstanceState) runs once the binding holds the fragment and its
 * view model.
 */
abstract class BaseFragment<B : ViewDataBinding, VM : ViewModel>(
    @LayoutRes private val layoutId: Int,
    private val viewModelClass: KClass<VM>
) : Fragment() {

    var binding: B? = null
        private set

    val viewModel: VM by lazy { getStateViewModel(clazz = viewModelClass) }

    val baseActivity: BaseActivity<*, *>?
        get() = activity as? BaseActivity<*, *>

    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = DataBindingUtil.inflate<B>(inflater, layoutId, container, false)
        binding.setVariable(2, this)
        binding.setVariable(6, viewModel)
        // Uses the view's lifecycle, not the fragment's, so bound observers stop when the view is
        // destroyed even while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(savedInstanceState)
    }

    abstract fun onViewCreated(savedInstanceState: Bundle?)

    fun getListener(): Listener? = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Makes the screen's own toolbar the action bar; its title text view shows the title.
     */
    fun setToolbar(toolbar: CustomToolbar?) {
        baseActivity?.setSupportActionBar(toolbar)
        // When the host is not a BaseActivity, both calls are skipped and the toolbar is not
        // installed.
        baseActivity?.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Like setToolbar, with the toolbar's back icon going back and the destination's label as title.
     */
    fun setupToolbar(toolbar: CustomToolbar?, subtitle: TextView?) {
        setToolbar(toolbar)
        toolbar?.setDisplayHomeAsUpEnabled(true)
        // Going through the dispatcher lets registered back callbacks run before the default back
        // action.
        toolbar?.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // findNavController throws IllegalStateException when the fragment is not inside a
        // NavHostFragment; a destination without a label leaves the text null.
        subtitle?.text = findNavController().currentDestination?.label
    }

    /**
     * Takes the scroll arrow's tap: brings the screen's list back to its top.
     */
    interface Listener {
        fun scrollToTop()
    }
}
