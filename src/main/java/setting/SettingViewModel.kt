/*
 * Holds the direction index and the theme as LiveData, and derives the direction's label by
 * indexing timer_direction_array.
 */
package setting

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import base.BaseViewModel
import com.meldatro.apps.customtimer.R

/**
 * The settings screen's state: the timer direction (an index of timer_direction_array, and its
 * label) and the chosen theme.
 */
class SettingViewModel(application: Application) : BaseViewModel(application) {
    private val timerDirection = MutableLiveData<Int>()

    /**
     * Recomputed on each index change while observed; index 1 yields the array's second label, and
     * an index outside the array throws.
     */
    val directionLiveData: LiveData<String> = Transformations.map(timerDirection) { direction ->
        application.resources.getStringArray(R.array.timer_direction_array)[direction]
    }

    val theme = MutableLiveData<String>()

    /**
     * Read-only view of the index; changes go through setTimerDirection.
     */
    fun getTimerDirection(): LiveData<Int> = timerDirection

    fun setTimerDirection(direction: Int) {
        timerDirection.value = direction
    }

    fun setTheme(theme: String) {
        this.theme.value = theme
    }
}
