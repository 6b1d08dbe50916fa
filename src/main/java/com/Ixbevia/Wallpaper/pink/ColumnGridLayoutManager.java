/*
 * Chooses a grid column count from the recycler view's width, so each column comes close to the
 * width one column would have if the desired count filled the whole display. The view is held
 * weakly between attach and detach. Before the view has a width, the desired count is kept and a
 * one-shot layout listener recomputes later. Each applied count is saved in spanCount, and later
 * recomputations start from that saved value.
 */
package com.Ixbevia.Wallpaper.pink;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * This layout manager computes a number of columns to display on-the-fly,
 * relative to the total width of the recycler view. It allows to define a
 * 'ideal' width, which will then be tuned based on the total width of the view
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    protected int spanCount;

    /**
     * Weak so a detached view is not kept alive; it is empty before attach and after detach, and
     * then computeSpanCount returns the desired count unchanged.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Tries desiredSpanCount through desiredSpanCount + 8 and keeps the count whose column width
     * is nearest the target, stopping as soon as the gap grows; an equal gap keeps the earlier
     * count. Example: a display width of 1080 with desired 2 gives a target of 540; with a
     * 1600-wide view, 2 gives 800 (gap 260), 3 gives 533 (gap 7) and 4 gives 400 (gap 140), so the
     * loop stops and returns 3.
     */
    protected final int computeSpanCount(final int desiredSpanCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return desiredSpanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // A width of 0 means layout has not happened yet, so the listener retries after the
            // next layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return desiredSpanCount;
        }

        final Context context = recyclerView.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            final int totalWidth = recyclerView.getWidth();
            final int targetColumnWidth = DisplayUtils.getDisplayWidth(context) / desiredSpanCount;
            int lastSpanCount = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int spanCount = desiredSpanCount + i;
                final int newColumnWidth = totalWidth / spanCount;
                int newDiff = Math.abs(newColumnWidth - targetColumnWidth);
                if (newDiff < lastDiff) {
                    lastSpanCount = spanCount;
                    lastDiff = newDiff;
                } else if (newDiff > lastDiff) {
                    break;
                }
            }
            return lastSpanCount;
        } else {
            return desiredSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Removes itself first so the recount runs only once, then applies the result through
            // the view's own layout manager.
            final View recyclerView = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // update itself
            GridLayoutManager manager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            manager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
