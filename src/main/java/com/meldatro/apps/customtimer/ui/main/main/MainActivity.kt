/*
 * Hosts the app's navigation graph and starts the timer, settings and remove-ads screens, each
 * through its own activity-result launcher. onCreateContent runs extras, dependencies and layout,
 * then setupContent: it applies the keep-screen-on preference, installs the toolbar, initializes
 * BillingManager and wires the NavController to the action bar. The toolbar must be set before
 * setupActionBarWithNavController can use it. An intent with both TIME_TIMER and TIMER_INFO extras
 * becomes a TimeTimerActivity launch; such intents arrive through onNewIntent or are re-read on
 * resume. A NotificationReceiver is registered with LocalBroadcastManager in onResume and released
 * in onPause.
 */
package com.meldatro.apps.customtimer.ui.main.main

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import base.BaseActivity
import base.BaseFragment
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.manager.BillingManager
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity
import com.meldatro.apps.customtimer.ui.setting.SettingActivity
import com.meldatro.apps.customtimer.ui.splash.SplashActivity
import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity
import common.utils.SettingsPrefs
import app.databinding.MainActivityBinding
import helper.AdsInitializer
import language.LanguageManager
import logging.Logger
import model.TimerInfo
import receiver.NotificationReceiver
import app.timer.ui.TimerViewModel

class MainActivity : BaseActivity<MainActivityBinding, TimerViewModel>(
    layoutId = R.layout.main_activity,
    viewModelClass = TimerViewModel::class
), BaseActivity.NavigateUpHandler {

    /**
     * Assigned only in setupNavigation, together with mNavController. getCurrentFragment or
     * onSupportNavigateUp called before setupContent throws UninitializedPropertyAccessException.
     */
    private lateinit var mNavHostFragment: NavHostFragment
    private lateinit var mNavController: NavController

    /**
     * Holds the receiver registered by the latest onResume; null means none is registered.
     */
    private var receiver: NotificationReceiver? = null

    // set timeTimer callback
    private val timeTimerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger.log("requestTimeTimerActivity : " + result.resultCode)
            when (result.resultCode) {
                else -> {

                }
            }
        }

    // set setting activity callback
    private val settingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Result code 5 restarts through SplashActivity and finishes this screen.
                // overridePendingTransition(0, 0) runs both after startActivity and after finish,
                // which suppresses both the opening and the closing animation.
                5 -> {
                    startActivity(Intent(this@MainActivity, SplashActivity::class.java))
                    overridePendingTransition(0, 0)
                    finish()
                    overridePendingTransition(0, 0)
                }

                // Result code 6 re-reads the keep-screen-on preference, so a change made in
                // settings reaches this window without recreating it.
                6 -> {
                    applyKeepScreenOn()
                }
            }
        }

    // set removeAds callback
    private val removeAdsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {

                }

                else -> {

                }
            }
        }

    /**
     * Returns the first fragment of the nav host's child manager. It throws
     * IndexOutOfBoundsException when that list is empty. The non-safe cast throws
     * ClassCastException when the fragment is not a BaseFragment.
     */
    fun getCurrentFragment(): BaseFragment<*, *>? {
        return mNavHostFragment.childFragmentManager.fragments[0] as BaseFragment<*, *>?
    }

    /**
     * Order matters: setupContent reads the binding and the nav host, so it runs last.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        Logger.log("create")
        initExtras()
        initDependencies()
        initLayout()
        setupContent()
    }

    override fun onPostCreateContent(savedInstanceState: Bundle?) {}

    fun initLayout() {

    }

    fun initExtras() {

    }

    fun initDependencies() {
        injectDependencies(this)
    }

    /**
     * BillingManager is initialized before setupNavigation creates the first destination.
     */
    fun setupContent() {
        applyKeepScreenOn()
        setupToolbar()
        BillingManager.initialize(this)
        setupNavigation()
    }

    fun applyKeepScreenOn() {
        // When the key has never been written, the default of true keeps the screen on.
        val isKeepScreenOn = SettingsPrefs.getBoolean(this, "IS_KEEP_SCREEN_ON", true)
        if (isKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    fun setupNavigation() {
        // Throws ClassCastException unless main_nav_host_fragment in the inflated layout is a
        // NavHostFragment.
        mNavHostFragment =
            supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        mNavController = mNavHostFragment.navController

        // Destinations listed here get toolbarIsBack = false; at present that is only
        // mainFragment.
        val hiddenToolbarArrowFragmentId = arrayOf(
            R.id.mainFragment
        )

        // On each destination change, stores "toolbarIsBack" in the current back stack entry's
        // SavedStateHandle, where code holding that entry can read it. For example, arriving at
        // mainFragment stores false, and any other destination stores true.
        mNavController.addOnDestinationChangedListener { _, destination: NavDestination, _ ->
            val isBackArrowVisible = !hiddenToolbarArrowFragmentId.contains(destination.id)
            mNavController.currentBackStackEntry?.savedStateHandle?.set(
                "toolbarIsBack",
                isBackArrowVisible
            )
        }
        // Setup action bar with NavController
        NavigationUI.setupActionBarWithNavController(this, mNavController)
    }

    override fun onSupportNavigateUp(): Boolean {
        // navigateUp pops within the graph; the call falls back to super only when the graph has
        // nothing to pop.
        return mNavController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * The single View parameter matches the signature that android:onClick handlers in layouts
     * require.
     */
    fun onClickRemoveAds(view: View) {
        val intent = Intent(this@MainActivity, RemoveAdsActivity::class.java)
        removeAdsLauncher.launch(intent)
    }

    fun onClickSetting(view: View) {
        val intent = Intent(this@MainActivity, SettingActivity::class.java)
        settingLauncher.launch(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The intent is handled from the parameter, because onNewIntent does not replace what
     * getIntent() returns.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log("onNewIntent")
        handlePendingIntent(intent)
    }

    /**
     * Nothing happens unless both the TIME_TIMER and TIMER_INFO extras are present. Only
     * TIME_TIMER's presence is checked, never its value.
     */
    fun handlePendingIntent(intent: Intent?) {
        Logger.log("checkPendingIntent")
        if (intent != null && intent.extras != null) {
            if (intent.hasExtra("TIME_TIMER")) {
                Logger.log("EtcCode.TIME_TIMER")
                if (intent.hasExtra("TIMER_INFO")) {
                    Logger.log("EtcCode.TIMER_INFO")
                    // On TIRAMISU and later, the typed overload is used. Older versions use the
                    // untyped call with a safe cast, so an extra of another type gives null.
                    val timerInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("TIMER_INFO", TimerInfo::class.java)
                    } else {
                        intent.getParcelableExtra<Parcelable>("TIMER_INFO") as? TimerInfo
                    }
                    Logger.log("timerInfo :: $timerInfo")

                    // A null timerInfo still launches the timer, just without a TIMER_INFO extra.
                    // The flag is always true here, whatever TIME_TIMER held.
                    startTimeTimer(timerInfo, true)
                }
            }
        }
    }


    /**
     * TIMER_INFO is attached only when non-null, so the receiving screen can tell a missing extra
     * by hasExtra.
     */
    fun startTimeTimer(timerInfo: TimerInfo?, timeTimer: Boolean) {
        val intent = Intent(this, TimeTimerActivity::class.java).apply {
            if (timerInfo != null) {
                putExtra("TIMER_INFO", timerInfo)
            }
            putExtra("TIME_TIMER", timeTimer)
        }
        timeTimerLauncher.launch(intent)
        // Called right after launch to suppress the transition into the timer screen.
        overridePendingTransition(0, 0)
    }


    override fun onPause() {
        super.onPause()
        // Paired with registerNotificationReceiver in onResume, so the receiver is attached only
        // between resume and pause.
        unregisterNotificationReceiver()
    }

    override fun onResume() {
        super.onResume()
        registerNotificationReceiver()
        AdsInitializer.initialize(applicationContext)

        // When the view model's timerState is 2, work is posted to the main looper with zero
        // delay. It therefore runs after onResume has returned, not inside it.
        val timerState = viewModel.timerState.value
        if (timerState == 2) {
            Handler(Looper.getMainLooper()).postDelayed({
                // getCurrentActivity is called twice. The intent comes from whatever the second
                // call returns, after finish() was requested on the first result.
                val currentActivity = LanguageManager.getCurrentActivity()
                currentActivity?.finish()
                handlePendingIntent(LanguageManager.getCurrentActivity()?.intent)
            }, 0)
        }
    }

    fun registerNotificationReceiver() {
        val intentFilter = IntentFilter(
            "com.meldatro.apps.customtimer.NOTIFICATION_RECEIVER"
        )
        // Each resume creates and registers a new receiver, replacing the one that onPause
        // cleared.
        receiver = NotificationReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, intentFilter)
    }

    fun unregisterNotificationReceiver() {
        // Skipped when nothing is registered. On IllegalArgumentException the error is logged and
        // receiver keeps its old value.
        receiver?.let {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
                receiver = null
            } catch (e: IllegalArgumentException) {
                Logger.logError(e, "unRegisterNotificationBroadCastReceiver IllegalArgumentException")
            }
        }
    }
}
