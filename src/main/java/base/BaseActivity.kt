/*
 * Ties a layout's binding and a Koin view model to an activity in a fixed order. onPreCreate runs
 * first, then setContentView through DataBindingUtil, then injectDependencies, then the two
 * content hooks.
 */
package base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getStateViewModel
import kotlin.reflect.KClass

/**
 * A screen whose layout comes with a binding and whose view model comes from Koin. Subclasses fill
 * in the hooks: onPreCreate runs before the content view is set, onCreateContent and
 * onPostCreateContent after the binding holds the screen and its view model.
 */
abstract class BaseActivity<B : ViewDataBinding, VM : ViewModel>(
    @LayoutRes private val layoutId: Int,
    private val viewModelClass: KClass<VM>
) : AppCompatActivity() {

    /**
     * Reading it before setContentView has run in onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: B
        private set

    /**
     * Resolved on its first read, which onCreate makes in injectDependencies; later reads return
     * the same instance.
     */
    val viewModel: VM by lazy { getStateViewModel(clazz = viewModelClass) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate(savedInstanceState)
        // Must come before injectDependencies, which writes into binding.
        binding = DataBindingUtil.setContentView(this, layoutId)
        injectDependencies(this)
        onCreateContent(savedInstanceState)
        onPostCreateContent(savedInstanceState)
    }

    open fun onPreCreate(savedInstanceState: Bundle?) {}

    abstract fun onCreateContent(savedInstanceState: Bundle?)

    open fun onPostCreateContent(savedInstanceState: Bundle?) {}

    /**
     * Hands the screen (variable 1) and its view model (variable 6) to the binding, which observes
     * live data while the screen lives.
     */
    fun injectDependencies(activity: BaseActivity<B, VM>) {
        // setVariable takes generated binding variable ids; a layout that declares no such
        // variable ignores the call and returns false.
        binding.setVariable(1, activity)
        binding.setVariable(6, viewModel)
        binding.lifecycleOwner = activity
    }

    /**
     * A screen that handles the toolbar's up button itself.
     */
    interface NavigateUpHandler {
        fun onSupportNavigateUp(): Boolean
    }
}
