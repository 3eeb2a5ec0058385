/*
 * Stand-in for the outside SwipeDismissListViewTouchListener class, which no package registry
 * serves. Written from its callers in this project: a horizontal swipe across a list row, past
 * half the row's width, reports that row through DismissCallbacks.onDismiss.
 */
package com.example.android.swipedismiss;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;

    private boolean mPaused;
    private float mDownX;
    private float mDownY;
    private View mDownView;
    private int mDownPosition = ListView.INVALID_POSITION;
    private boolean mSwiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    /**
     * Swipes are not looked for while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                if (mPaused) {
                    return false;
                }
                mDownView = findChildAt((int) event.getX(), (int) event.getY());
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null || mPaused) {
                    return false;
                }
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list must not take the swipe as a tap or a long press.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    // Only the row's offset follows the finger here; the library class also fades
                    // the row's alpha as the swipe grows.
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP: {
                boolean wasSwiping = mSwiping;
                // This stub dismisses only past half the row width and calls onDismiss at once;
                // the library class also dismisses on a fast fling and calls onDismiss only after
                // the row slides out and its height collapses.
                if (wasSwiping && !mPaused
                        && Math.abs(event.getRawX() - mDownX) > mDownView.getWidth() / 2
                        && mDownPosition != ListView.INVALID_POSITION
                        && mCallbacks.canDismiss(mDownPosition)) {
                    int position = mDownPosition;
                    reset();
                    mCallbacks.onDismiss(mListView, new int[]{position});
                } else {
                    reset();
                }
                return wasSwiping;
            }

            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;

            default:
                return false;
        }
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void reset() {
        if (mDownView != null) {
            mDownView.setTranslationX(0);
        }
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
