/*
 * Shows the stored timers in a two-column grid, with a banner ad that is hidden once the
 * remove_ads preference is set. loadTimers reads the timers from the database on an IO coroutine,
 * keeps a deep-copied snapshot in originalTimers, and then rebuilds the adapter on the main
 * thread. It runs on every resume and after an OK result from the timer input or edit screen.
 * Swipes and drags edit the timers list in place. When the touch ends, isOrderChanged compares
 * timers with the snapshot, and only a changed order is written back as new positions.
 */
package com.meldatro.apps.customtimer.ui.main.main

import adapter.EMPTY_VIEW_TYPE
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import base.BaseViewHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.bumptech.glide.Glide
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import common.utils.SettingsPrefs
import compare.isSameList
import constants.TimerKeys
import app.databinding.MainFragmentBinding
import decoration.GridSpacingItemDecoration
import emptyview.EmptyData
import extensions.moveToPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.DragListener
import listener.TouchCallbackListener
import logging.Logger
import model.TimerInfo
import app.timer.ui.TimerListAdapter
import app.timer.ui.TimerViewModel
import touch.AdapterTouchCallback
import java.util.Arrays
import java.util.Collections

/**
 * The fragment passes itself to setListener as its own BaseFragment.Listener, so scrollToTop calls
 * from the base class reach scrollToPosition(0).
 */
class MainFragment : BaseFragment<MainFragmentBinding, TimerViewModel>(R.layout.main_fragment, TimerViewModel::class), BaseFragment.Listener {

    /**
     * Assigned only at the end of setupRecyclerView. Until then, the safe call in onDragStart does
     * nothing.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Built on the first read of timerAdapter, not when the fragment is constructed.
     * Glide.with(this) ties image loads to this fragment's lifecycle.
     */
    val adapterLazy = lazy { createTimerAdapter() }
    private fun createTimerAdapter(): TimerListAdapter {
        return TimerListAdapter(viewModel, Glide.with(this))
    }

    val timerAdapter: TimerListAdapter get() = adapterLazy.value

    /**
     * The working list. Each loadTimers replaces it, and swipes (removeAt) and drags (swaps)
     * change it in place. It becomes null if the DAO result casts to null.
     */
    var timers: MutableList<TimerInfo>? = mutableListOf()

    /**
     * A snapshot of timers, one clone per item, taken after each load and after each saved
     * reorder. The clones matter because saving a new order writes position into the TimerInfo
     * objects held in timers.
     */
    var originalTimers: MutableList<TimerInfo>? = mutableListOf()

    /**
     * Back finishes the host activity instead of popping the navigation stack, and
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    val backPressedCallback = object :
        OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        initViews()
        initCallbacks()
        setupEmptyHook()
        setupViews()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume means the list matches the database after returning from any
        // other screen.
        loadTimers()
        val removeAds = SettingsPrefs.getBoolean(context, "remove_ads", false)
        Logger.log("removeAds : $removeAds")

        // Hiding is one-way here: nothing in this class sets rootLayout or historyButton visible
        // again.
        if (removeAds) {
            binding?.rootLayout?.visibility = View.GONE
            binding?.historyButton?.visibility = View.GONE
        }
    }

    override fun scrollToTop() {
        scrollToPosition(0)
    }

    private fun initCallbacks() {
        setListener(this)
    }

    private fun setupEmptyHook() {
    }

    fun updateEmptyState() {
        val list = timers
        // Disabled only when the list exists and is empty. For example, 0 timers gives false, 3
        // timers gives true, and a null list leaves the button enabled.
        binding?.startButton?.isEnabled = !(list != null && list.size == 0)
    }

    fun isOrderChanged(): Boolean {
        var requestCheckUpdatedPos = 0
        // The && short-circuits, so timers.size is read only when isSameList reports a difference.
        // A list with one timer always gives false.
        if (!isSameList(originalTimers, timers) && timers?.size!! > 1) {
            val originalIds = originalTimers?.map { it.id }?.toList() as ArrayList<Long>
            val currentIds = timers?.map { it.id }?.toList() as ArrayList<Long>
            // Compares id sequences, so only a change in order counts. For example, original [4,
            // 7, 9] and current [7, 4, 9] give 1, which means changed.
            requestCheckUpdatedPos = if (Arrays.equals(originalIds.toArray(), currentIds.toArray())) 0 else 1
        }
        Logger.log("check count : ${requestCheckUpdatedPos}")
        return requestCheckUpdatedPos != 0
    }

    fun onTimersChanged() {
    }

    private fun initViews() {
    }

    /**
     * orderType is passed to getTimers. scrollPosition -1 means no scroll, 1 means the last item,
     * and any other value is used as the index. For example, with 5 timers, 1 scrolls to 4 and 0
     * scrolls to the top.
     */
    fun loadTimers(orderType: Int = 0, scrollPosition: Int = -1) {
        CoroutineScope(Dispatchers.IO).launch {
            timers = DatabaseManager.getDatabase(context)?.timerInfoDao?.getTimers(orderType) as MutableList<TimerInfo>?
            originalTimers = timers?.map { it.clone() }?.toMutableList()
            withContext(Dispatchers.Main) {
                // The adapter's items change on the main thread, where the list view reads them,
                // and the adapter is notified right after.
                viewModel.buildItemList(timerAdapter.getItems(), timers, true)
                updateEmptyState()
                timerAdapter.setLoading(true)
                // A full refresh, because the item list is rebuilt as a whole instead of changed
                // row by row.
                timerAdapter.notifyDataSetChanged()
                onTimersChanged()

                // 1이면 마지막 아이템으로 스크롤
                if (scrollPosition != -1) {
                    scrollToPosition(if (scrollPosition == 1) this@MainFragment.timers?.size!! - 1 else scrollPosition)
                }
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        binding?.recyclerView?.moveToPosition(position)
    }

    /**
     * The ad is requested only if remove_ads is false when the view is created. If the flag turns
     * true later, onResume hides the container instead.
     */
    private fun setupViews() {
        // 1. Toolbar 설정
        setToolbar(binding?.toolbar)
        binding?.toolbar?.elevation = 0f  // Elevation 제거

        // 2. 광고 로드
        if (!SettingsPrefs.getBoolean(requireContext(), "remove_ads", false)) loadBannerAd()

        // 3. 결과 리스너 등록
        setupFragmentResultListeners()

        // 4. RecyclerView 설정
        setupRecyclerView()
    }

    /**
     * Both keys lead to the same handling. The ktx helper registers on the parent fragment
     * manager, so the other screen must set its result under these exact keys.
     */
    private fun setupFragmentResultListeners() {
        // 타이머 입력 리스너
        setFragmentResultListener(
            "REQUEST_TIMER_INPUT"
        ) { requestKey, bundle -> handleTimerInputResult(requestKey, bundle) }

        // 타이머 편집 리스너
        setFragmentResultListener(
            "REQUEST_TIMER_EDIT"
        ) { requestKey, bundle -> handleTimerEditResult(requestKey, bundle) }
    }

    private fun handleTimerInputResult(requestKey: String, bundle: Bundle) {
        // A bundle carrying TIMER_INFO gives -1, meaning no scroll. Any other bundle gives 0,
        // meaning scroll to the top.
        val scrollPosition = if (bundle.containsKey("TIMER_INFO")) -1 else 0
        if (bundle.containsKey(TimerKeys.resultCodeKey())) {
            val resultCode = bundle.getInt(TimerKeys.resultCodeKey())
            when (resultCode) {
                // Only RESULT_OK reloads. Other codes, and bundles without the result key, are
                // ignored. postDelayed with 0 runs the reload on a later pass of the main loop,
                // after this callback returns.
                Activity.RESULT_OK -> Handler(Looper.getMainLooper()).postDelayed({
                    loadTimersFromResult(scrollPosition)
                }, 0)
            }
        }
    }

    private fun loadTimersFromResult(scrollPosition: Int) {
        loadTimers(0, scrollPosition)
    }

    private fun handleTimerEditResult(requestKey: String, bundle: Bundle) {
        // TIMER_INPUT와 동일한 처리 로직
        val scrollPosition = if (bundle.containsKey("TIMER_INFO")) -1 else 0
        // The same rules as handleTimerInputResult: only RESULT_OK triggers a reload, on a later
        // main-loop pass.
        if (bundle.containsKey(TimerKeys.resultCodeKey())) {
            val resultCode = bundle.getInt(TimerKeys.resultCodeKey())
            when (resultCode) {
                Activity.RESULT_OK -> Handler(Looper.getMainLooper()).postDelayed({
                    reloadTimersAfterEdit(scrollPosition)
                }, 0)
            }
        }
    }

    private fun reloadTimersAfterEdit(scrollPosition: Int) {
        loadTimers(0, scrollPosition)
    }

    fun setupRecyclerView() {
        binding?.recyclerView?.let { view ->
            view.run {
                adapter = timerAdapter
                // A vertical grid with two columns. The span lookup below lets the empty row fill
                // both.
                layoutManager = GridLayoutManager(view.context, 2, GridLayoutManager.VERTICAL, false)
                // 2. SpanSizeLookup 설정
                (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The empty row (EMPTY_VIEW_TYPE) takes both columns. All other items take one.
                        return if (view.adapter?.itemCount!! > 0 && (view.adapter as TimerListAdapter).getItemViewType(position) == EMPTY_VIEW_TYPE) {
                            2 // -9999 타입 아이템은 2칸 모두 사용
                        } else {
                            1 // 일반 아이템은 1칸 사용
                        }
                    }
                }
                attachScrollListener()
                addItemDecoration(
                    GridSpacingItemDecoration(2, SettingsPrefs.dp(view.context, 10f)).apply {
                        setSpacing(
                            view,
                            SettingsPrefs.dp(view.context, 10f),
                            SettingsPrefs.dp(view.context, 130f),
                            SettingsPrefs.dp(view.context, 10f),
                            SettingsPrefs.dp(view.context, 10f)
                        )
                    }
                )

                setRecyclerEmptyData(
                    EmptyData(
                        getString(R.string.noDataTitle),
                        R.drawable.ic_no_content
                    ).apply { setTextColor(R.color.grey_500) }
                )
            }
        }
        timerAdapter.setTouchCallback(object :
            TouchCallbackListener {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter position is used directly as the index into timers. The item is
                // removed from the working list only.
                val swipedPosition = viewHolder.bindingAdapterPosition
                // NO_POSITION is returned when the holder is no longer bound to an adapter
                // position. Indexing with it would throw.
                if (swipedPosition != RecyclerView.NO_POSITION) {
                    timers?.removeAt(swipedPosition)
                }
            }

            // Moves the dragged item one step at a time using adjacent swaps, so the items in
            // between keep their order. For example, from 1 to 4 the swaps are (1,2), (2,3),
            // (3,4), and the old items 2 to 4 shift to 1 to 3. Both paths return false.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition

                if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION) {
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(timers, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(timers, i, i - 1)
                        }
                    }
                    return false
                }
                return false
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                Logger.log("onSelectedChanged : $actionState")
                // Idle means the drag or swipe has ended, which is the one point where a new order
                // is checked and saved.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    Logger.log("onSelectedChanged : $actionState")
                    if (isOrderChanged()) {
                        // The stored order is what the next drag is compared with.
                        originalTimers = timers?.map { it.clone() }?.toMutableList()
                        // DB 포지션 업데이트
                        CoroutineScope(Dispatchers.IO).launch {
                            val count = timers?.size!!
                            val size = timers?.size!!
                            for (i in 0 until size) {
                                // Positions count down from the size. For example, 3 timers get
                                // positions 3, 2, 1, from first to last on screen.
                                timers?.get(i)?.position = count - i
                            }
                            val dbManager = DatabaseManager.getDatabase(context)
                            dbManager?.timerInfoDao?.updateAll(timers!!)
                        }
                    }
                }
            }

        })

        timerAdapter.setDragListener(object : DragListener {
            override fun onDragStart(viewHolder: BaseViewHolder) {
                // Lets the adapter start a drag, for example from a handle, through the helper
                // created below.
                itemTouchHelper?.startDrag(viewHolder)
            }
        })

        // AdapterTouchCallback gets the adapter, which already holds the touch and drag listeners
        // set above.
        itemTouchHelper = ItemTouchHelper(AdapterTouchCallback(timerAdapter)).apply {
            attachToRecyclerView(binding?.recyclerView)
        }
    }

    fun loadBannerAd() {
        // Returns early when the fragment is detached. removeAllViews first means repeated calls
        // leave a single banner in the container.
        val context = this.context ?: return

        binding?.rootLayout?.removeAllViews()

        // AdView 생성
        val adView = AdView(context)

        // AdListener 설정
        adView.adListener = object : AdListener() {
            // Every callback calls super and logs, and nothing more. A failed load leaves the
            // added AdView empty in its container.
            override fun onAdClicked() {
                super.onAdClicked()
                Logger.log("onAdClicked")
            }
            override fun onAdClosed() {
                super.onAdClosed()
                Logger.log("onAdClosed")
            }
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Logger.log("onAdFailedToLoad")
            }
            override fun onAdImpression() {
                super.onAdImpression()
                Logger.log("onAdImpression")
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                Logger.log("onAdLoaded")
            }
            override fun onAdOpened() {
                super.onAdOpened()
                Logger.log("onAdOpened")
            }
        }

        // 광고 사이즈 설정
        adView.setAdSize(SettingsPrefs.getAdSize(requireActivity()))


        // 광고 ID 설정
        adView.adUnitId = SettingsPrefs.getMetaData(context, "admob_banner_ad_unitId")

        // Full width, natural height, centered in the ad container.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding?.rootLayout?.addView(adView, params)


        // Size and unit id are both set above, before loadAd, as AdView requires. In debug builds
        // the "collapsible" extra set to "bottom" asks AdMob for a collapsible banner anchored at
        // the bottom. Release builds send a plain request.
        if (SettingsPrefs.isDebug()) {
            val extras = Bundle()
            extras.putString("collapsible", "bottom")

            val adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()

            // 광고 로드
            adView.loadAd(adRequest)
        } else {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    fun onAddClick(view: View) {
        // No timer is passed, so the bundle has no TIMER_INFO. When the result comes back as OK,
        // the list scrolls to the top.
        navigateToTimerEdit()
    }

    fun onDeleteClick(view: View) {
        // Only OK runs onClearConfirmed. Cancel, back, or a tap outside the dialog just dismisses
        // it.
        val dlg = context?.let { MaterialDialog(it) } ?: return
        dlg.message(R.string.delete)
        dlg.cancelable(true)
        dlg.positiveButton(android.R.string.ok, null) { onClearConfirmed(dlg) }
        dlg.negativeButton(android.R.string.cancel, null, null)
        dlg.show()
    }

    private fun onClearConfirmed(dialog: MaterialDialog) {
        // The delete finishes before loadTimers is called in the same coroutine, so the reload
        // reads the emptied table. loadTimers starts its own IO coroutine and moves to main for
        // the UI.
        CoroutineScope(Dispatchers.IO).launch {
            DatabaseManager.getDatabase(dialog.context)?.timerInfoDao?.deleteAll()
            loadTimers(0, -1)
            withContext(Dispatchers.Main) { }
        }
    }

    /**
     * 타이머 편집 화면으로 이동
     */
    fun navigateToTimerEdit(timerInfo: TimerInfo? = null) {
        // Adding and editing share one navigation action. They differ only in whether TIMER_INFO
        // is in the bundle.
        val bundle = Bundle()
        timerInfo?.let {
            bundle.putParcelable("TIMER_INFO", it)
        }

        findNavController().navigate(R.id.action_main_to_timerInput, bundle)
    }

    /**
     * The casts to MainActivity throw ClassCastException if this fragment is hosted by any other
     * activity.
     */
    fun onRemoveAdsClick(view: View) {
        (baseActivity as MainActivity).onClickRemoveAds(view)
    }

    fun onSettingClick(view: View) {
        (baseActivity as MainActivity).onClickSetting(view)
    }

    fun attachScrollListener() {
        // Clearing first keeps repeated calls from stacking listeners. It also removes any other
        // scroll listener on this view.
        binding?.recyclerView?.run {
            // 기존 리스너 제거
            clearOnScrollListeners()

            // 새 리스너 등록
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The grid is a GridLayoutManager, which extends LinearLayoutManager, so this
                    // cast holds.
                    val layoutManager = this@run.layoutManager as LinearLayoutManager

                    // 가장 상단 아이템 포지션
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItem != RecyclerView.NO_POSITION) {
                        val scrollArrowView = binding?.scrollArrowView
                        // The arrow is hidden while the first item is visible at the top and shown
                        // once it has scrolled away.
                        if (firstVisibleItem == 0) {
                            scrollArrowView?.setVisibleArrow(View.GONE)
                        } else if (firstVisibleItem > 0) {
                            scrollArrowView?.setVisibleArrow(View.VISIBLE)
                        }

                        // FAB 제어
                        val fab = binding?.fab
                        val THRESHOLD = 12; // Scroll Threshold
                        // Uses a dead band of 12 pixels. For example, dy = 20 shrinks an extended
                        // FAB, dy = -20 extends a shrunk one, and dy = 5 changes nothing.
                        val isScrollingUp = dy > THRESHOLD
                        val isScrollingDown = dy < -THRESHOLD

                        if (isScrollingUp && fab?.isExtended!!) {
                            // 스크롤 다운: FAB 축소
                            binding?.fab?.shrink()
                        }
                        if (isScrollingDown && !fab?.isExtended!!) {
                            // 스크롤 업: FAB 확장
                            binding?.fab?.extend()
                        }
                        val canScrollUp = recyclerView.canScrollVertically(-1)
                        // At the very top the FAB is always extended, whatever the last dy was.
                        if (!canScrollUp) {
                            // 최상단: FAB 확장
                            binding?.fab?.extend()
                        }
                    }
                }
            })
        }
    }

}
