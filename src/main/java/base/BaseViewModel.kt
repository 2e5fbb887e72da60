package base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The view models' common base: each one holds the application.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application)
