/*
 * Binds one stored timer to a card in a RecyclerView and handles the card's actions.
 * Factory.create inflates the card layout, and the init block wires the holder to its parent
 * RecyclerView, its context and its BaseListAdapter before anything is bound. bindItem fills the
 * layout and picks text, tint and background colours that contrast with the timer's colour. A long
 * press on the card opens a menu that leads to editing or to a delete confirmation, and a long
 * press on the second button starts a drag through the adapter. Deleting and toggling the alarm do
 * database work on Dispatchers.IO, then switch to the main thread to update the adapter and the
 * MainFragment's own timer list.
 */
package holder

import adapter.BaseListAdapter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import base.BaseViewHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.main.main.MainFragment
import common.utils.BindingAdapters
import common.utils.SettingsPrefs
import app.databinding.TimerCardBinding
import model.TimerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageManager
import logging.Logger
import app.timer.ui.TimerViewModel

/**
 * Holders are built through Factory.create, which supplies a binding inflated from timer_card.
 */
class TimerViewHolder(
    parent: ViewGroup,
    view: View?,
    binding: ViewDataBinding,
    viewModel: TimerViewModel?
) : BaseViewHolder(view), View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bindItem. Delete, edit, alarm toggle and start all act on it, so they follow
     * whichever row this recycled holder currently shows.
     */
    private var item: TimerInfo? = null
    /**
     * Cast once at construction, so a binding of any other layout class throws ClassCastException
     * here.
     */
    private val binding: TimerCardBinding = binding as TimerCardBinding
    private val viewModel: TimerViewModel?

    companion object Factory {
        fun create(parent: ViewGroup, viewModel: TimerViewModel?): TimerViewHolder {

            // attachToRoot is false because the RecyclerView adds the item view itself when it
            // lays out the row.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.timer_card,
                parent,
                false
            )
            val view = binding.root

            return TimerViewHolder(parent, view, binding, viewModel)
        }
    }

    init {
        // parentView must be set before the adapter lookup below. The context must be set before
        // bindItem and the dialogs read it with context!!.
        setParentView(parent)
        setContext(parent.context)
        // The parent must be a RecyclerView whose adapter is already a BaseListAdapter.
        // Otherwise construction throws.
        setAdapter((parentView as RecyclerView).adapter as BaseListAdapter)
        // viewModel is a val with no initializer, so this is where it gets its only value.
        this.viewModel = viewModel
        setupViews()
        bindLongClickListeners()
    }


    private fun setupViews() {
    }

    // 리스너 한 번에 등록
    private fun bindLongClickListeners() {
        // The second button acts as a drag handle and the card as the menu trigger. Both are
        // routed to onLongClick.
        binding.secondButton.setOnLongClickListener(this)
        binding.card.setOnLongClickListener(this)
    }

    override fun bind(item: Any?) {
        // Any item that is not a TimerInfo throws ClassCastException in this cast.
        bindItem(item as TimerInfo?)
    }

    /**
     * The item must be non-null. Its color is force-unwrapped below, so a null item throws before
     * any colours are applied.
     */
    fun bindItem(item: TimerInfo?) {
        this.item = item

        // Layout variables: view model, item and this holder
        binding.setVariable(6, viewModel)
        binding.setVariable(3, item)
        binding.setVariable(5, this)
        // Runs the pending layout bindings now, before the direct view updates below.
        binding.executePendingBindings()

        // An empty or null title is shown as "-".
        val title: String = if (!TextUtils.isEmpty(item?.title)) item?.title!! else "-"

        binding.titleText.setText(title)

        // Each part is zero-padded to two digits, so hour 1, minute 5 and second 9 show as
        // "01:05:09".
        val footerTime =
            String.format("%02d:%02d:%02d", item?.hour, item?.minute, item?.second)
        binding.footerText.setText(footerTime)

        binding.detailRow.setBackgroundColor(item?.color!!)

        val colorResId: Int
        val tintColorResId: Int
        // item.color is used as a colour int. A colour that SettingsPrefs.isLightColor counts as
        // light gets white text and a black tint. Any other colour gets black text and a white
        // tint.
        if (SettingsPrefs.isLightColor(item.color)) {
            colorResId = R.color.white
            tintColorResId = R.color.black
        } else {
            colorResId = R.color.black
            tintColorResId = R.color.white
        }

        binding.titleText.setTextColor(ContextCompat.getColor(context!!, colorResId))
        binding.footerText.setTextColor(ContextCompat.getColor(context!!, colorResId))

        BindingAdapters.setTint(
            binding.titleText,
            ContextCompat.getColor(context!!, tintColorResId)
        )
        BindingAdapters.setTint(
            binding.footerText,
            ContextCompat.getColor(context!!, tintColorResId)
        )

        // The same light test picks the footer background: bg_saturday for light colours,
        // bg_custom for the rest.
        if (SettingsPrefs.isLightColor(item.color)) {
            binding.footerRow.setBackgroundResource(R.drawable.bg_saturday)
        } else {
            binding.footerRow.setBackgroundResource(R.drawable.bg_custom)
        }

        // The three action buttons are tinted white on light colours and black otherwise, the same
        // as the text colour chosen above.
        if (SettingsPrefs.isLightColor(item.color)) {
            binding.thirdButton.setBackgroundTintList(ContextCompat.getColorStateList(context!!,
                android.R.color.white))
            binding.firstButton.setBackgroundTintList(ContextCompat.getColorStateList(context!!,
                android.R.color.white))
            binding.secondButton.setBackgroundTintList(
                ContextCompat.getColorStateList(context!!,
                    android.R.color.white))
        } else {
            binding.thirdButton.setBackgroundTintList(ContextCompat.getColorStateList(context!!,
                android.R.color.black))
            binding.firstButton.setBackgroundTintList(ContextCompat.getColorStateList(context!!,
                android.R.color.black))
            binding.secondButton.setBackgroundTintList(
                ContextCompat.getColorStateList(context!!,
                    android.R.color.black))
        }

    }

    override fun onClick(v: View) {
    }

    override fun onLongClick(view: View?): Boolean {
        if (view == binding.secondButton) {
            // If the adapter or its drag helper is absent, the long press starts nothing.
            adapter?.getDragHelper()?.startDrag(this)
        } else if (view == binding.card) {
            val context = context
            if (context != null) {

                val dialog = MaterialDialog(context)
                // The menu entries come from R.array.item_menu, and the chosen position is passed
                // to onItemActionSelected.
                dialog.listItems(R.array.item_menu) { dialog: MaterialDialog, index: Int, text: CharSequence ->
                    onItemActionSelected(dialog, index, text)
                }
                dialog.show()
            }
        }
        // The long press is reported as not consumed for both views.
        return false
    }

    private fun onItemActionSelected(dialog: MaterialDialog, index: Int, text: CharSequence) {
        Logger.debug("index : %d, text : %s", index, text)

        // Position 0 opens the editor and position 1 asks to confirm deletion. Any other position
        // is only logged.
        when (index) {
            0 -> {
                openEditor(binding.thirdButton)
            }

            1 -> {
                showDeleteDialog(binding.firstButton)
            }
        }
    }


    /**
     * Nothing is shown while the holder has no context. Only OK deletes. Cancel, back or a tap
     * outside the dialog just dismisses it.
     */
    fun showDeleteDialog(view: View) {
        val context = context
        if (context != null) {
            val dialog = MaterialDialog(context)

            dialog.message(R.string.alert_timer_delete_title)

            dialog.cancelable(true)

            dialog.positiveButton(android.R.string.ok, null, {
                // onPositive callback
                onDeleteConfirmed(it)
            })

            dialog.negativeButton(android.R.string.cancel)
            dialog.show()
        }
    }

    private fun onDeleteConfirmed(dialog: MaterialDialog) {
        // A new IO scope is created for each deletion, so the work is not tied to the holder's
        // lifecycle or the screen's.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // 데이터베이스에서 TimerInfo 삭제
            val dao = DatabaseManager.getDatabase(context)?.timerInfoDao
            // If no database is returned, the delete is skipped but the UI updates below still
            // run.
            dao?.delete(item!!)


            // The adapter and fragment state are touched only on the main thread, after the delete
            // has finished.
            withContext(Dispatchers.Main) {
                // Hands this holder to the adapter for the row update. The fragment's list and
                // empty state are synced below.
                adapter?.refreshHolder(this@TimerViewHolder, 0)

                // 삭제 후 empty state 업데이트
                if (LanguageManager.getCurrentActivity() is MainActivity) {
                    val activity = LanguageManager.getCurrentActivity() as? MainActivity
                    val currentFragment = activity?.getCurrentFragment()
                    // MainFragment is reached through the activity that LanguageManager reports as
                    // current. If another screen is in front, only the adapter is updated.
                    if (currentFragment is MainFragment) {
                        // The fragment's list mirrors the adapter (as its onSwiped does), so the
                        // empty state and a later reorder see the deletion.
                        currentFragment.timers?.removeAll { it.id == item?.id }
                        currentFragment.updateEmptyState()
                    }
                }
            }
        }

    }

    fun showToast(view: View) {
        // Shows the common_test string as a toast through SettingsPrefs.
        SettingsPrefs.showToast(context, context?.getString(R.string.common_test))
    }

    fun openEditor(view: View) {
        // Editing happens only when the current activity is MainActivity showing a MainFragment.
        // Otherwise the call does nothing.
        if (LanguageManager.getCurrentActivity() is MainActivity) {
            val activity = LanguageManager.getCurrentActivity() as? MainActivity
            val currentFragment = activity?.getCurrentFragment()
            if (currentFragment is MainFragment) {
                currentFragment.navigateToTimerEdit(item)
            }
        }
    }

    fun toggleSelection(view: View) {
        // The fourth button's selected state is the on/off flag. It flips before the new time is
        // computed.
        binding.fourthButton.setSelected(!binding.fourthButton.isSelected)

        // A selected button stores System.currentTimeMillis() as the timer's time. An unselected
        // one stores 0.
        var alarm = 0L

        if (binding.fourthButton.isSelected) {
            alarm = System.currentTimeMillis()
        }

        CoroutineScope(Dispatchers.IO).launch {
            // 데이터베이스의 TimerInfo 시간 갱신
            val dao = DatabaseManager.getDatabase(context)?.timerInfoDao
            // updateTime writes by id, and the full list is then read back in the same coroutine,
            // so the read already holds the new value.
            dao?.updateTime(item?.id, alarm)

            val list = dao?.getTimerInfos()

            withContext(Dispatchers.Main) {
                // The list is rebuilt on the main thread, where the list view reads it, and only
                // when the adapter has items.
                adapter?.getItems()?.let { viewModel?.buildItemList(it, list, true) }
                // The whole list is redrawn, because the rebuild above may change the order or
                // content of any row.
                adapter?.notifyDataSetChanged()
                // The fragment reorders and stores its own list: it takes the rows just read, so a
                // later reorder does not write the old updateTime back.
                ((LanguageManager.getCurrentActivity() as? MainActivity)?.getCurrentFragment() as? MainFragment)?.timers = list?.toMutableList()
            }
        }
    }

    fun startTimer(view: View) {
        if (LanguageManager.getCurrentActivity() is MainActivity) {
            val activity = LanguageManager.getCurrentActivity() as? MainActivity
            // The timer starts only when MainActivity is current. Otherwise nothing happens.
            activity?.startTimeTimer(item, false)
        }
    }

}
