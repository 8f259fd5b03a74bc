package app.sheet;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.I_2;
import androidx.fragment.app.m_2;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import drag.DragHelper;

import java.util.WeakHashMap;

import list.FadingIndicator;

import scroll.ListAutoScroller;
import scroll.RampScroller;

import spans.Pair;

import app.strings.StringDecryptor;

import views.ViewSupport;

import widget.OverflowPresenter;
import widget.PopupListView;

/**
 * A Runnable whose work is chosen by kind; target must be the type that kind casts it to, or run
 * throws ClassCastException.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                SettleScheduler scheduler = (SettleScheduler) obj;
                // Cleared first so that schedule can post again.
                scheduler.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) scheduler.sheet;
                DragHelper dragHelper = bottomSheetBehavior.M_3;
                // While the drag helper is still settling, the task reposts itself; once it stops,
                // pendingState is applied only if L_3 is 2.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (bottomSheetBehavior.L_3 == 2) {
                        bottomSheetBehavior.C(scheduler.pendingState);
                        return;
                    }
                    return;
                }
                scheduler.schedule(scheduler.pendingState);
                return;
            case 1:
                TextView textView = (TextView) ((Pair) obj).textView;
                textView.setText(textView.getText());
                return;
            case 2:
                ListAutoScroller scrollHelper = (ListAutoScroller) obj;
                if (scrollHelper.animating) {
                    RampScroller scroller = scrollHelper.scroller;
                    if (scrollHelper.needsReset) {
                        // Restarts the ramp from now. stopTime -1 means no stop has been requested
                        // yet.
                        scrollHelper.needsReset = false;
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.lastDeltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Ends the loop once the ramp-down time after a stop has passed, or when
                    // shouldAnimate is false.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !scrollHelper.shouldAnimate()) {
                        scrollHelper.animating = false;
                        return;
                    }
                    View targetView = scrollHelper.target;
                    if (scrollHelper.needsCancel) {
                        scrollHelper.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Action 3 is MotionEvent.ACTION_CANCEL. It is sent once so the target
                        // drops the touch in progress, then recycled.
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        targetView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A zero lastDeltaTime is treated as an error rather than as a start time.
                    if (scroller.lastDeltaTime == 0L) {
                        throw new RuntimeException(StringDecryptor.decrypt(3832406851593670517L));
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float rampValue = scroller.rampValueAt(currentAnimationTimeMillis);
                    long elapsed = currentAnimationTimeMillis - scroller.lastDeltaTime;
                    scroller.lastDeltaTime = currentAnimationTimeMillis;
                    // Scroll = elapsed × (4r − 4r²) × velocity. At r = 0.5 the factor is 1 and at
                    // r = 1 it is 0; for example 16 ms × 1 × 2 gives 32. The cast truncates toward
                    // zero.
                    scrollHelper.list.scrollListBy((int) (elapsed * (rampValue * 4.0f + -4.0f * rampValue * rampValue) * scroller.targetVelocityY));
                    WeakHashMap weakHashMap = ViewSupport.viewMap;
                    // Runs again on the next animation frame for as long as animating stays true.
                    targetView.postOnAnimation(this);
                }
                return;
            case 3:
                ((DragHelper) obj).setDragState(0);
                return;
            case 4:
                View view = ((TextInputLayout) obj).h_2.l;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            case 5:
                androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2) obj;
                transition.b.endViewTransition(transition.c);
                transition.d.e();
                return;
            case 6:
                m_2 dialogFragment = (m_2) obj;
                dialogFragment.b0.onDismiss(dialogFragment.j0);
                return;
            case 7:
                ((I_2) obj).y(true);
                return;
            case 8:
                FadingIndicator fadingIndicator = (FadingIndicator) obj;
                int state = fadingIndicator.animationState;
                ValueAnimator valueAnimator = fadingIndicator.animator;
                // State 1 cancels the running animator before fading, state 2 fades directly, and
                // any other state is left alone.
                if (state == 1) {
                    valueAnimator.cancel();
                } else if (state != 2) {
                    return;
                }
                fadingIndicator.animationState = 3;
                // Fades from the current value to 0 over 500 ms. getAnimatedValue must be a Float,
                // so the animator has to be a float animator.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 9:
                ((StaggeredGridLayoutManager) obj).C0();
                return;
            case 10:
                PopupListView popupListView = (PopupListView) obj;
                popupListView.hoverRunnable = null;
                popupListView.drawableStateChanged();
                return;
            case 11:
                SearchView$SearchAutoComplete searchView$SearchAutoComplete = (SearchView$SearchAutoComplete) obj;
                // Shows the keyboard only while k is set, then clears it so this happens once.
                if (searchView$SearchAutoComplete.k) {
                    ((InputMethodManager) searchView$SearchAutoComplete.getContext().getSystemService(StringDecryptor.decrypt(3830916038380457845L))).showSoftInput(searchView$SearchAutoComplete, 0);
                    searchView$SearchAutoComplete.k = false;
                    return;
                }
                return;
            default:
                // Every kind above 11 ends up here.
                ActionMenuView actionMenuView = ((Toolbar) obj).f;
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.y;
                    if (presenter != null) {
                        presenter.showOverflow();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
