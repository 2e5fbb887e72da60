package webview

import android.app.Application
import base.BaseViewModel

/**
 * The web view screen's view model; the page itself keeps the screen's state.
 */
class WebViewModel(application: Application) : BaseViewModel(application)
