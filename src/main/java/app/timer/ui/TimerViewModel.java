package app.timer.ui;

import adapter.BaseListAdapter;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import java.util.List;

import logging.Logger;

import model.TimerInfo;

public final class TimerViewModel extends BaseViewModel {
	public final LiveData<Integer> timerState;

	public final LiveData<Long> remainTime;

	public final LiveData<Long> totalRemainTime;

	public final LiveData<Long> endTime;

	public final LiveData<Long> pausedTime;

	public final TimerRepository repository;

	public final MutableLiveData<Integer> timerStateData;

	public final MutableLiveData<Boolean> flagData;

	public final MutableLiveData<Boolean> runningData;

	public final MutableLiveData<Boolean> secondaryRunningData;


	/**
	 * timerState, remainTime, totalRemainTime, endTime and pausedTime are the repository's own
	 * objects, so repository updates show here directly. runningData and secondaryRunningData
	 * start at true, unlike the repository's running.
	 */
	public TimerViewModel(Application application, TimerRepository timerRepository) {
		super(application);

		this.repository = timerRepository;
		this.timerStateData = new MutableLiveData();
		this.flagData = new MutableLiveData();
		MutableLiveData<Boolean> runningLiveData = new MutableLiveData(Boolean.valueOf(true));
		this.runningData = runningLiveData;
		MutableLiveData<Boolean> secondaryRunningLiveData = new MutableLiveData(Boolean.valueOf(true));
		this.secondaryRunningData = secondaryRunningLiveData;
		this.timerState = timerRepository.getTimerState();
		this.remainTime = timerRepository.getRemainTime();
		this.totalRemainTime = timerRepository.getTotalRemainTime();
		this.endTime = timerRepository.getEndTime();
		this.pausedTime = timerRepository.getPausedTime();
		Logger.Companion.log("MainViewModel init");
	}

	// Uses true for z when bit 4 of defaults is set.
	public static List buildItemListWithDefaults(TimerViewModel viewModel, List list, List list2, boolean z, int defaults, Object object) {
		// Mask 4 covers the third value parameter, z; list and list2 have no default and are
		// passed as given.
		if((defaults & 4) != 0) {
			z = true;
		}
		return viewModel.buildItemList(list, list2, z);
	}

	public final List buildItemList(List listViewItems, List listItems, boolean z) {
		// The passed list is cleared and refilled in place, and the same object is returned.
		listViewItems.clear();
		// A null listItems throws a NullPointerException here.
		int size = listItems != null ? listItems.size() : null;
		for(int i=0; i < size; ++i) {
			TimerInfo item = (TimerInfo) listItems.get(i);
			item.setEnabled(z);
			// Every entry gets view type 0, the timer holder type in TimerListAdapter; three items
			// give three entries, each with enabled set to z.
			listViewItems.add(BaseListAdapter.ListViewItem.Companion.create(item, 0));
		}

		return listViewItems;
	}

	public final void registerTimeReceiver() {
		this.repository.registerReceiver2();
	}

	public final void unregisterTimeReceiver() {
		this.repository.unregisterReceiver2();
	}

	public final LiveData<Integer> getTimerStateData() {
		return this.timerStateData;
	}

	public final LiveData<Long> getRemainTime() {
		return this.remainTime;
	}

	public final LiveData<Integer> getTimerState() {
		return this.timerState;
	}

	public final LiveData<Boolean> getFlagData() {
		return this.flagData;
	}

	public final LiveData<Boolean> getRunningData() {
		return this.runningData;
	}

	public final void setRunning(boolean z) {
		this.runningData.setValue(Boolean.valueOf(z));
	}

	public final LiveData<Boolean> getSecondaryRunningData() {
		return this.secondaryRunningData;
	}

	public final void setSecondaryRunning(boolean z) {
		this.secondaryRunningData.setValue(Boolean.valueOf(z));
	}

	public final void setTimerStateData(int state) {
		this.timerStateData.postValue(Integer.valueOf(state));
	}

	public final void setFlagData(boolean z) {
		this.flagData.postValue(Boolean.valueOf(z));
	}

	public final void postRunning(boolean z) {
		this.runningData.postValue(Boolean.valueOf(z));
	}

	public final void postSecondaryRunning(boolean z) {
		this.secondaryRunningData.postValue(Boolean.valueOf(z));
	}

	public final void setRemainTime(long l) {
		// Goes through the repository's updateRemainTime, not its setRemainTime; setTimerState
		// below likewise uses updateTimerState.
		this.repository.updateRemainTime(l);
	}

	public final void setTotalRemainTime(long l) {
		this.repository.setTotalRemainTime(l);
	}

	public final void setTimerState(int state) {
		this.repository.updateTimerState(state);
	}

	public final void setPausedTime(long l) {
		this.repository.setPausedTime(l);
	}
}
