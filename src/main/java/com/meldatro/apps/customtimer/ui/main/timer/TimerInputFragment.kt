/*
 * Lets the user create or edit a timer's title, hour/minute/second duration and color, stores it
 * through DatabaseManager's timerInfoDao and hands a result back through the fragment result API.
 * onViewCreated loads an existing TimerInfo from the TIMER_INFO argument, or uses the default
 * color for a new timer, and pushes the color into the view model. The colorData observer then
 * writes every color into the icon's tag, and saveTimer later parses that tag back as the color to
 * save. saveTimer and the back-press dialog share saveStatus, which the first accepted save flips
 * to 1. A save updates the existing record or inserts a new one on the IO dispatcher, then on the
 * main thread posts RESULT_OK under REQUEST_TIMER_EDIT or REQUEST_TIMER_INPUT and pops the back
 * stack, while returnResult posts RESULT_CANCELED instead.
 */
package com.meldatro.apps.customtimer.ui.main.timer

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import common.utils.BindingAdapters
import common.utils.SettingsPrefs
import constants.TimerKeys
import app.databinding.TimerInputBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import model.TimerInfo
import app.timer.ui.TimerViewModel
import java.util.Date

class TimerInputFragment :
    BaseFragment<TimerInputBinding, TimerViewModel>(R.layout.fragment_timer_input, TimerViewModel::class) {

    // region Variables
    private var timerInfo: TimerInfo? =  null
    /**
     * 0 until a save starts, then 1. While it is 0, a back press asks for confirmation.
     * After it becomes 1, back presses are consumed and do nothing, and save taps save nothing.
     */
    private var saveStatus = 0
    // endregion

    // region Lifecycle Events
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The callback is added with this fragment as lifecycle owner, so it intercepts system
        // back only while the fragment is at least started and is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)

        // A TIMER_INFO key puts the screen in edit mode and its absence means a new timer. When
        // arguments is null, neither branch runs and setColorData is not called here, so the icon
        // keeps whatever colorData already holds.
        arguments?.let { bundle ->
            if (bundle.containsKey("TIMER_INFO")) {
                // Android 13 (TIRAMISU) and later use the type-checked getParcelable. Older
                // versions use the deprecated untyped call with a safe cast, which yields null for
                // a value of another type.
                timerInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("TIMER_INFO", TimerInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable("TIMER_INFO") as? TimerInfo
                }

                Logger.log("mNoteInfo : $timerInfo")

                binding?.editText?.setText(timerInfo?.getTitle())
                val text = binding?.editText?.text
                // Puts the cursor after the prefilled title, e.g. a 5-character title gets
                // selection position 5.
                Selection.setSelection(text, text?.length!!)

                // Each picker falls back to 0 when timerInfo or its value is null.
                binding?.hourPicker?.value = timerInfo?.getHour() ?: 0
                binding?.minutePicker?.value = timerInfo?.getMinute() ?: 0
                binding?.secondPicker?.value = timerInfo?.getSecond() ?: 0

                val existingColor = timerInfo?.getColor()
                // Feeding the stored color to colorData makes the observer tint the icon and write
                // the tag that saveTimer reads back.
                viewModel.setColorData(existingColor!!)
            } else {
                // A new timer starts with the color from settings.
                val defaultColor = SettingsPrefs.getDefaultColor()
                viewModel.setColorData(defaultColor)
            }
        }

        initSecondaryViews()
        initLayoutExtras()
        // observeColor registers after setColorData, but LiveData still delivers the current value
        // once the observer becomes active, so the initial color reaches applyColorToView.
        observeColor()
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the fragment pauses, which includes the moment
        // navigation pops it after a save or discard.
        SettingsPrefs.hideKeyboard(activity, binding?.editText)
    }
    // endregion

    // region Initialization Helpers
    private fun initSecondaryViews() {
    }

    private fun initLayoutExtras() {
    }
    // endregion

    // region Observers & State
    private fun observeColor() {
        // Every color, whether it comes from onViewCreated or the picker, passes through here. The
        // tag set in applyColorToView is the only place saveTimer gets the color from.
        viewModel.colorData.observe(this) { colorData ->
            applyColorToView(colorData!!)
        }
    }

    private fun applyColorToView(colorData: Int) {
        // Stores the color as a decimal string, e.g. Color.BLACK becomes "-16777216", which
        // saveTimer turns back into the same ARGB int with toInt.
        binding?.iconImage?.tag = colorData.toString()
        BindingAdapters.setImageTint(binding?.iconImage!!, colorData)

        // This chooses a contrasting pair for the title. A light color gives secondary_dark text
        // on a silver background, and any other color gives silver text on secondary_dark.
        val isLight = SettingsPrefs.isLightColor(colorData)
        val primaryColor = if (isLight) R.color.secondary_dark else R.color.silver
        val secondaryColor = if (isLight) R.color.silver else R.color.secondary_dark

        binding?.titleText?.setTextColor(ContextCompat.getColor(requireContext(), primaryColor))
        BindingAdapters.setBackgroundTint(binding?.titleText!!, ContextCompat.getColor(requireContext(), secondaryColor))
    }
    // endregion

    // region Setup View
    private fun setupViews() {
        setupToolbar(binding?.toolbar, binding?.subtitleText)
        // Elevation is set after setupToolbar so the toolbar casts no shadow.
        binding?.toolbar?.elevation = 0f

        // Show the banner ad unless ads were removed
        val isRemoveAds = SettingsPrefs.getBoolean(context, "remove_ads", false)
        if (!isRemoveAds) {
            loadBannerAd()
        }

        setupPickerListeners()
        setupTextListeners()
        setupScrollListener()

        // Move the cursor to the end of an existing title once the layout has settled
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs only in edit mode and repeats the cursor placement done in onViewCreated 200 ms
            // later on the main looper.
            timerInfo?.let {
                val text = binding?.editText?.text
                Selection.setSelection(text, text?.length!!)
            }
        }, 200)
    }

    private fun loadBannerAd() {
        // Nothing is loaded when the fragment has no context.
        context?.let { ctx ->
            binding?.rootLayout?.removeAllViews() // Clear previous ad if existing

            val adView = AdView(ctx).apply {
                adListener = AdEventLogger()
                // Ad size and unit id both come from SettingsPrefs, with the unit id read under
                // the key admob_banner_ad_unitId.
                adSize = SettingsPrefs.getAdSize(requireActivity())
                adUnitId = SettingsPrefs.getMetaData(ctx,  "admob_banner_ad_unitId")
            }

            // Add AdView to container
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

            // The ad view fills rootLayout's width, wraps its height and is centered in it.
            binding?.rootLayout?.addView(adView, params)

            // Load ad with or without 'collapsible' parameter
            val adRequest = if (SettingsPrefs.isCollapsibleBannerEnabled()) {
                // The collapsible extra with value bottom asks AdMob for a collapsible banner
                // anchored at the bottom. It is sent only when SettingsPrefs enables collapsible
                // banners.
                val extras = Bundle().apply { putString("collapsible", "bottom") }
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                AdRequest.Builder().build()
            }

            // Loading is asynchronous, and its outcome is reported to AdEventLogger.
            adView.loadAd(adRequest)
        }
    }

    /**
     * Each callback calls the AdListener superclass method and then logs the event name. No
     * callback changes the UI.
     */
    class AdEventLogger : AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger.log("onAdLoaded")
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Logger.log("onAdFailedToLoad")
        }

        override fun onAdOpened() {
            super.onAdOpened()
            Logger.log("onAdOpened")
        }

        override fun onAdImpression() {
            super.onAdImpression()
            Logger.log("onAdImpression")
        }

        override fun onAdClosed() {
            super.onAdClosed()
            Logger.log("onAdClosed")
        }

        override fun onAdClicked() {
            super.onAdClicked()
            Logger.log("onAdClicked")
        }
    }

    private fun setupScrollListener() {
        binding?.scrollView?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                updateScrollArrow(v, scrollY)
            }
        )
    }

    /**
     * The arrow shows only past 300 pixels of scroll: scrollY 301 shows it, and 300 or less hides
     * it with GONE.
     */
    private fun updateScrollArrow(v: NestedScrollView, scrollY: Int) {
        val threshold = 300
        if (scrollY > threshold) {
            binding?.scrollArrowView?.setVisibleArrow(View.VISIBLE)
        } else {
            binding?.scrollArrowView?.setVisibleArrow(View.GONE)
        }
    }
    // endregion

    // region Color Picker
    fun showColorPicker(view: View) {
        // The palette mixes platform color constants with material shade resources resolved
        // against ctx. A custom ARGB color, including alpha, can also be entered.
        context?.let { ctx ->
            val selectedColorData = viewModel.colorData.value
            val colorList = intArrayOf(
                Color.BLACK, Color.WHITE, Color.DKGRAY, Color.GRAY,
                ContextCompat.getColor(ctx, R.color.amber_500),
                ContextCompat.getColor(ctx, R.color.green_500),
                ContextCompat.getColor(ctx, R.color.blue_gray_500),
                Color.BLUE, Color.CYAN, Color.GREEN, Color.LTGRAY, Color.MAGENTA, Color.RED, Color.YELLOW,
                ContextCompat.getColor(ctx, R.color.red_50),
                ContextCompat.getColor(ctx, R.color.red_100),
                ContextCompat.getColor(ctx, R.color.red_200),
                ContextCompat.getColor(ctx, R.color.red_300),
                ContextCompat.getColor(ctx, R.color.red_400),
                ContextCompat.getColor(ctx, R.color.red_500),
                ContextCompat.getColor(ctx, R.color.red_600),
                ContextCompat.getColor(ctx, R.color.red_700),
                ContextCompat.getColor(ctx, R.color.red_800),
                ContextCompat.getColor(ctx, R.color.deep_purple_50),
                ContextCompat.getColor(ctx, R.color.deep_purple_100),
                ContextCompat.getColor(ctx, R.color.deep_purple_200),
                ContextCompat.getColor(ctx, R.color.deep_purple_300),
                ContextCompat.getColor(ctx, R.color.deep_purple_400),
                ContextCompat.getColor(ctx, R.color.deep_purple_500),
                ContextCompat.getColor(ctx, R.color.deep_purple_600),
                ContextCompat.getColor(ctx, R.color.deep_purple_700),
                ContextCompat.getColor(ctx, R.color.deep_purple_800),
                ContextCompat.getColor(ctx, R.color.pink_50),
                ContextCompat.getColor(ctx, R.color.pink_100),
                ContextCompat.getColor(ctx, R.color.pink_200),
                ContextCompat.getColor(ctx, R.color.pink_300),
                ContextCompat.getColor(ctx, R.color.pink_400),
                ContextCompat.getColor(ctx, R.color.pink_500),
                ContextCompat.getColor(ctx, R.color.pink_600),
                ContextCompat.getColor(ctx, R.color.pink_700),
                ContextCompat.getColor(ctx, R.color.pink_800),
                ContextCompat.getColor(ctx, R.color.light_blue_50),
                ContextCompat.getColor(ctx, R.color.light_blue_100),
                ContextCompat.getColor(ctx, R.color.light_blue_200),
                ContextCompat.getColor(ctx, R.color.light_blue_300),
                ContextCompat.getColor(ctx, R.color.light_blue_400),
                ContextCompat.getColor(ctx, R.color.light_blue_500),
                ContextCompat.getColor(ctx, R.color.light_blue_600),
                ContextCompat.getColor(ctx, R.color.light_blue_700),
                ContextCompat.getColor(ctx, R.color.light_blue_800),
                ContextCompat.getColor(ctx, R.color.teal_50),
                ContextCompat.getColor(ctx, R.color.teal_100),
                ContextCompat.getColor(ctx, R.color.teal_200),
                ContextCompat.getColor(ctx, R.color.teal_300),
                ContextCompat.getColor(ctx, R.color.teal_400),
                ContextCompat.getColor(ctx, R.color.teal_500),
                ContextCompat.getColor(ctx, R.color.teal_600),
                ContextCompat.getColor(ctx, R.color.teal_700),
                ContextCompat.getColor(ctx, R.color.teal_800)
            )

            MaterialDialog(ctx).show {
                title(R.string.dialog_color_title)
                // initialSelection is the current colorData value, which can be null if no color
                // has been set yet.
                colorChooser(
                    colors = colorList,
                    initialSelection = selectedColorData,
                    allowCustomArgb = true,
                    showAlphaSelector = true
                ) { _, color ->
                    val colorHex = String.format("#%X", color)
                    // For Color.BLACK this logs #FF000000, because %X prints the int's
                    // two's-complement bits.
                    Logger.log("===> $colorHex")
                    // Choosing a color only updates colorData, which the observer applies to the
                    // views. Nothing is stored until saveTimer runs.
                    viewModel?.setColorData(color)
                }
                positiveButton(android.R.string.ok)
                negativeButton(android.R.string.cancel)
            }
        }
    }
    // endregion

    // region Save Logic
    fun saveTimer(view: View) {
        // Title and duration are captured here at tap time. The color is read later, inside the
        // coroutine, from iconImage's tag.
        val title = binding?.editText?.text.toString()
        val hour = binding?.hourPicker?.value ?: 0
        val minute = binding?.minutePicker?.value ?: 0
        val second = binding?.secondPicker?.value ?: 0

        // An all-zero duration saves nothing and leaves the screen open; so does a save already
        // under way.
        if ((hour != 0 || minute != 0 || second != 0) && saveStatus == 0) {
            // Set before the save runs, so a second tap saves nothing and the back callback no
            // longer shows the exit dialog.
            saveStatus = 1
            // 코루틴 실행
            CoroutineScope(Dispatchers.IO).launch {
                // Database work runs off the main thread
                if (context != null) {
                    // Edit mode: the setters are called on the timerInfo field itself, and that
                    // same field is what goes into the result bundle below.
                    timerInfo?.apply {
                        setTitle(title)
                        setHour(hour)
                        setMinute(minute)
                        setSecond(second)
                        setColor(binding?.iconImage?.tag?.toString()?.toInt()!!)
                        // Stamps the current time. Only this update branch calls setDate.
                        setDate(Date())
                    }?.let { updatedTimerInfo ->
                        // Debugging log to see what the updated timerInfo looks like
                        Logger.log("timerInfo : $updatedTimerInfo")

                        // Update the timerInfo in the database
                        DatabaseManager.getDatabase(context)?.timerInfoDao?.let {
                            it.update(updatedTimerInfo)
                        }
                    } ?: run {
                        // Insert a new timerInfo when there is none or it could not be updated
                        val newTimerInfo = TimerInfo().apply {
                            setTitle(title)
                            setHour(hour)
                            setMinute(minute)
                            setSecond(second)
                            setColor(binding?.iconImage?.tag?.toString()?.toInt()!!)
                        }

                        // Debugging log for new timerInfo
                        Logger.log("timerInfo : $newTimerInfo")

                        // Save the new timerInfo to the database and get the inserted ID
                        val id = DatabaseManager.getDatabase(context)?.timerInfoDao?.let {
                            // id is null when getDatabase or its timerInfoDao returns null.
                            it.insert(newTimerInfo)
                        }
                        // Debugging log to verify inserted ID
                        Logger.log("id : $id")
                    }

                    // Return the result on the main thread
                    withContext(Dispatchers.Main) {
                        // A screen left meanwhile (toolbar up) has no result to give or screen
                        // to pop.
                        if (!isAdded) return@withContext

                        Bundle().apply {
                            // RESULT_OK marks a saved result. returnResult sends RESULT_CANCELED for a
                            // discarded one.
                            putInt(TimerKeys.resultCodeKey(), Activity.RESULT_OK)
                            // In edit mode the timerInfo object goes back under
                            // REQUEST_TIMER_EDIT. For a new timer, only the result code is sent,
                            // under REQUEST_TIMER_INPUT, with no TimerInfo in the bundle.
                            timerInfo?.let {
                                putParcelable("TIMER_INFO", it)
                                setFragmentResult("REQUEST_TIMER_EDIT", this)
                            } ?: run {
                                setFragmentResult("REQUEST_TIMER_INPUT", this)
                            }
                        }
                        // Popping after setFragmentResult lets the listener on the previous
                        // destination receive the result once it is started again.
                        findNavController().popBackStack()
                    }
                }
            }
        }
    }
    // endregion

    // region Observers & Listeners for User Input
    private fun setupTextListeners() {
        binding?.editText?.addTextChangedListener(NoOpTextWatcher())
        // Gaining focus requests a relayout of the title field, and losing focus calls clearFocus
        // on it again.
        binding?.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding?.editText?.requestLayout()
            } else {
                binding?.editText?.clearFocus()
            }
        }
    }

    private fun setupPickerListeners() {
        binding?.hourPicker?.setOnValueChangedListener { _, _, _ -> }
        binding?.hourPicker?.setOnScrollListener { _, _ -> }
        binding?.minutePicker?.setOnValueChangedListener { _, _, _ -> }
        binding?.minutePicker?.setOnScrollListener { _, _ -> }
        binding?.secondPicker?.setOnValueChangedListener { _, _, _ -> }
        binding?.secondPicker?.setOnScrollListener { _, _ -> }
    }

    class NoOpTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // No action needed before text changes
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // No action needed when text changes
        }

        override fun afterTextChanged(s: Editable) {
            // No action needed after text changes
        }
    }
    // endregion

    // region Back Handling
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Logger.log("onBackPressedCallback")
            // The dialog is built only before any save has started. OK discards through
            // returnResult, Cancel keeps the screen open, and Save goes through the neutral
            // button.
            if (saveStatus == 0) {
                // Without a context no dialog can be built, so the press is consumed and nothing
                // happens.
                val ctx = context ?: return
                MaterialDialog(ctx).show {
                    message(R.string.exit_confirmation_title)

                    positiveButton(R.string.dialog_ok) {
                        returnResult()
                    }

                    negativeButton(android.R.string.cancel) // Cancel does nothing

                    neutralButton(R.string.save) {
                        val title = binding?.editText?.text.toString()
                        val hour = binding?.hourPicker?.value ?: 0
                        val minute = binding?.minutePicker?.value ?: 0
                        val second = binding?.secondPicker?.value ?: 0

                        // This repeats saveTimer's zero check with a different outcome. Here a
                        // 0:0:0 duration discards with RESULT_CANCELED and leaves the screen,
                        // while a direct save tap with 0:0:0 keeps the screen open.
                        if (hour != 0 || minute != 0 || second != 0) {
                            saveTimer(binding?.closeButton!!)
                        } else {
                            returnResult()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends RESULT_CANCELED under REQUEST_TIMER_INPUT, also in edit mode, then pops. It writes
     * nothing to the database and leaves saveStatus at 0.
     */
    fun returnResult() {
        Bundle().apply {
            putInt(TimerKeys.resultCodeKey(), Activity.RESULT_CANCELED)
            setFragmentResult("REQUEST_TIMER_INPUT", this)
        }
        findNavController().popBackStack() // Navigate back
    }
    // endregion
}
