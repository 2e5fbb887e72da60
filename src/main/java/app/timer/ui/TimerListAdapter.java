/*
 * Backs a RecyclerView list of timers. It creates holders by view type and applies drag moves and
 * swipe removals directly to the base adapter's item list, then notifies the view. Each gesture is
 * first forwarded to an optional TouchCallbackListener, so that listener runs while the list still
 * has its old order. The view model from the constructor is handed to every timer holder created,
 * and the Glide request manager is stored on the base adapter.
 */
package app.timer.ui;

import adapter.BaseListAdapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseViewHolder;

import java.util.Collections;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger;

import listener.TouchCallbackListener;

import viewholder.SimpleViewHolder;
import holder.TimerViewHolder;

public final class TimerListAdapter extends BaseListAdapter {
	/**
	 * Null until setTouchCallback is called. Every gesture method checks for null, so an unset
	 * callback only skips forwarding.
	 */
	public TouchCallbackListener touchCallback;

	public TimerViewModel viewModel;

	public static final Companion Companion = new Companion(null);

	public TimerListAdapter(TimerViewModel timerViewModel, com.bumptech.glide.RequestManager glideRequests) {
		super();
		setGlideRequests(glideRequests);
		this.viewModel = timerViewModel;
	}

	public final static class Companion {
		public Companion() {
			super();
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	@Override
	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder;

		// Type 0 builds a timer holder bound to viewModel and type 1 a simple holder. Any other
		// type is left to the base adapter.
		switch(viewType) {
			case 0:
			{
				viewHolder = TimerViewHolder.Factory.create(parent, viewModel);
				break;
			}
			case 1:
			{
				viewHolder = SimpleViewHolder.Companion.create(parent);
				break;
			}
			default:
			{
				viewHolder =  super.createItemViewHolder(parent, viewType);
				break;
			}
		}

		return viewHolder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Sends RecyclerView's holder creation through createItemViewHolder, so the type switch
		// there applies.
		return this.createItemViewHolder(viewGroup, viewType);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int elementIndexToSwap;
		int itemPosition;

		Logger.Companion.log("onItemMoved");
		int viewHolderPosition = viewHolder.getBindingAdapterPosition();
		int targetPosition = target.getBindingAdapterPosition();
		// NO_POSITION on either holder skips the whole move, including the callback.
		if(viewHolderPosition != RecyclerView.NO_POSITION && targetPosition != RecyclerView.NO_POSITION) {
			TouchCallbackListener touchCallback = this.touchCallback;
			if(touchCallback != null) {
				touchCallback.onMove(recyclerView, viewHolder, target);
			}

			// Moves the item step by step so the other items keep their order.
			if(viewHolderPosition < targetPosition) {
				elementIndexToSwap = viewHolderPosition;
				// Moving down, from 1 to 4 swaps (1,2), (2,3) and (3,4). The dragged item ends at
				// 4, and the items that were at 2 to 4 move up to 1 to 3.
				for(; elementIndexToSwap < targetPosition; ++elementIndexToSwap) {
					Collections.swap(this.getItems(), elementIndexToSwap, elementIndexToSwap + 1);
				}
			} else {
				int stopIndex = targetPosition + 1;
				// Moving up, from 4 to 1 gives stopIndex 2 and swaps (4,3), (3,2) and (2,1). Equal
				// positions make stopIndex larger than the start, so no swap runs.
				if(stopIndex <= viewHolderPosition) {
					itemPosition = viewHolderPosition;
					for(;  ; --itemPosition) {
						Collections.swap(this.getItems(), itemPosition, itemPosition - 1);
						if(itemPosition == stopIndex) {
							break;
						}
					}
				}
			}

			this.notifyItemMoved(viewHolderPosition, targetPosition);
		}

		// Returns false whether or not the list was changed.
		return false;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		Logger.Companion.log("onSelectedChanged");
		TouchCallbackListener touchCallback = this.touchCallback;
		if(touchCallback != null) {
			touchCallback.onSelectedChanged(viewHolder, actionState);
		}
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		Logger.Companion.log("onItemSwiped");
		int viewHolderPosition = viewHolder.getBindingAdapterPosition();
		if(viewHolderPosition != RecyclerView.NO_POSITION) {
			TouchCallbackListener touchCallback = this.touchCallback;
			if(touchCallback != null) {
				touchCallback.onSwiped(viewHolder, direction);
			}

			// The item is removed only after the callback, so the listener still sees it at
			// viewHolderPosition.
			this.getItems().remove(viewHolderPosition);
			this.notifyItemRemoved(viewHolderPosition);
		}
	}

	public final void setTouchCallback(TouchCallbackListener callback) {
		this.touchCallback = callback;
	}
}
