package com.meldatro.apps.customtimer.custom.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import observer.DataObserver;
import emptyview.EmptyData;

import kotlin.jvm.internal.Intrinsics;

public final class KRecyclerView extends RecyclerView {
    /**
     * 빈 리스트 표시 ReView
     */
    public EmptyData recyclerEmptyData;

    public boolean isViewPager;

    public KRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");

        // With splitting off, all pointers of a multi-touch gesture go to the child that got the
        // first one. The context argument is not used.
        disableMotionEventSplitting(context);
    }

    private void disableMotionEventSplitting(Context context) {
        setMotionEventSplittingEnabled(false);
    }

    /**
     * One observer instance per view, reused for every adapter set on it.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new DataObserver(this);


    // Registers the data observer on the adapter before attaching it
    @Override
    @SuppressLint("SuspiciousIndentation")
    public void setAdapter(RecyclerView.Adapter adapter) {
        boolean hasStableId = adapter != null ? adapter.hasStableIds() : false;

        // A null adapter registers nothing but is still passed to super.setAdapter. An adapter for
        // which hasStableIds() is true also skips registration.
        if(!hasStableId && adapter != null){
        adapter.registerAdapterDataObserver(dataObserver);}

        super.setAdapter(adapter);
    }

    public final void setIsViewPager(boolean isViewPager) {
        this.isViewPager = isViewPager;
    }

    public final EmptyData getRecyclerEmptyData() {
        return recyclerEmptyData;
    }

    public final void setRecyclerEmptyData(EmptyData recyclerEmptyData) {
        this.recyclerEmptyData = recyclerEmptyData;
    }


}
