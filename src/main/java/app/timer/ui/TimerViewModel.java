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

	public final MutableLiveData<Integer> colorData;

	public final MutableLiveData<Boolean> fullScreenData;

	public final MutableLiveData<Boolean> portraitData;

	public final MutableLiveData<Boolean> timeTextVisibleData;


	/**
	 * timerState, remainTime, totalRemainTime, endTime and pausedTime are the repository's own
	 * objects, so repository updates show here directly. portraitData and timeTextVisibleData
	 * start at true, unlike the repository's running.
	 */
	public TimerViewModel(Application application, TimerRepository timerRepository) {
		super(application);

		this.repository = timerRepository;
		this.colorData = new MutableLiveData();
		this.fullScreenData = new MutableLiveData();
		this.portraitData = new MutableLiveData(Boolean.valueOf(true));
		this.timeTextVisibleData = new MutableLiveData(Boolean.valueOf(true));
		this.timerState = timerRepository.getTimerState();
		this.remainTime = timerRepository.getRemainTime();
		this.totalRemainTime = timerRepository.getTotalRemainTime();
		this.endTime = timerRepository.getEndTime();
		this.pausedTime = timerRepository.getPausedTime();
		Logger.Companion.log("MainViewModel init");
	}

	// Uses true for enabled when bit 4 of defaults is set.
	public static List buildItemListWithDefaults(TimerViewModel viewModel, List listViewItems, List listItems, boolean enabled, int defaults, Object object) {
		// Mask 4 covers the third value parameter, enabled; listViewItems and listItems have no
		// default and are passed as given.
		if((defaults & 4) != 0) {
			enabled = true;
		}
		return viewModel.buildItemList(listViewItems, listItems, enabled);
	}

	public final List buildItemList(List listViewItems, List listItems, boolean enabled) {
		// The passed list is cleared and refilled in place, and the same object is returned.
		listViewItems.clear();
		// A null listItems throws a NullPointerException here.
		int size = listItems != null ? listItems.size() : null;
		for(int i=0; i < size; ++i) {
			TimerInfo item = (TimerInfo) listItems.get(i);
			item.setEnabled(enabled);
			// Every entry gets view type 0, the timer holder type in TimerListAdapter; three items
			// give three entries, each with enabled set as given.
			listViewItems.add(BaseListAdapter.ListViewItem.Companion.create(item, 0));
		}

		return listViewItems;
	}

	public final void registerTimeReceiver() {
		this.repository.registerTimeReceiver();
	}

	public final void unregisterTimeReceiver() {
		this.repository.unregisterTimeReceiver();
	}

	public final LiveData<Integer> getColorData() {
		return this.colorData;
	}

	public final LiveData<Long> getRemainTime() {
		return this.remainTime;
	}

	public final LiveData<Integer> getTimerState() {
		return this.timerState;
	}

	public final LiveData<Boolean> getFullScreenData() {
		return this.fullScreenData;
	}

	public final LiveData<Boolean> getPortraitData() {
		return this.portraitData;
	}

	public final void setPortrait(boolean portrait) {
		this.portraitData.setValue(Boolean.valueOf(portrait));
	}

	public final LiveData<Boolean> getTimeTextVisibleData() {
		return this.timeTextVisibleData;
	}

	public final void setTimeTextVisible(boolean visible) {
		this.timeTextVisibleData.setValue(Boolean.valueOf(visible));
	}

	public final void setColorData(int color) {
		this.colorData.postValue(Integer.valueOf(color));
	}

	public final void setFullScreen(boolean fullScreen) {
		this.fullScreenData.postValue(Boolean.valueOf(fullScreen));
	}

	public final void postPortrait(boolean portrait) {
		this.portraitData.postValue(Boolean.valueOf(portrait));
	}

	public final void postTimeTextVisible(boolean visible) {
		this.timeTextVisibleData.postValue(Boolean.valueOf(visible));
	}

	public final void setRemainTime(long remainTime) {
		// Goes through the repository's updateRemainTime, not its setRemainTime; setTimerState
		// below likewise uses updateTimerState.
		this.repository.updateRemainTime(remainTime);
	}

	public final void setTotalRemainTime(long totalRemainTime) {
		this.repository.setTotalRemainTime(totalRemainTime);
	}

	public final void setTimerState(int state) {
		this.repository.updateTimerState(state);
	}

	public final void setPausedTime(long pausedTime) {
		this.repository.setPausedTime(pausedTime);
	}
}
