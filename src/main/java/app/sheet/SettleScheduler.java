package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.List;
import java.util.WeakHashMap;

import app.render.NodeVisitor;

import spans.MarkerSpan;
import spans.SpanConfig;

import support.DialogCloseTask;

import text.TextBuffer;

import tree.LinkedNode;

import views.ViewSupport;

/**
 * Three uses selected by kind. Kind 0 posts a PostedTask for a bottom sheet, kind 2 posts a
 * DialogCloseTask for a side sheet, and in kind 1 runnable is the SpanConfig while sheet, posted
 * and pendingState act as list state for appendListSpan.
 */
public final class SettleScheduler {
    public final int kind;
    public final Object runnable;
    public Object sheet;
    public boolean posted;
    public int pendingState;

    public SettleScheduler(BottomSheetBehavior bottomSheetBehavior) {
        this.kind = 0;
        this.sheet = bottomSheetBehavior;
        this.runnable = new PostedTask(0, this);
    }

    public SettleScheduler(SideSheetBehavior sideSheetBehavior) {
        this.kind = 2;
        this.sheet = sideSheetBehavior;
        this.runnable = new DialogCloseTask(3, this);
    }

    public SettleScheduler(SpanConfig config) {
        this.kind = 1;
        this.runnable = config;
    }

    public static void appendListSpan(SettleScheduler scheduler, NodeVisitor nodeVisitor, LinkedNode listNode) {
        // The length is taken before the children are visited, so the span is placed where the
        // list began.
        int length = nodeVisitor.length();
        nodeVisitor.visitChildren(listNode);
        // Acts only while a list is pending, and clears it at the end so each list is marked once.
        if (((List) scheduler.sheet) != null) {
            TextBuffer buffer = (TextBuffer) nodeVisitor.value;
            // A new line is needed unless the text is empty or already ends with one
            boolean needsNewline = buffer.text.length() > 0 && '\n' != buffer.text.charAt(buffer.text.length() - 1);
            if (needsNewline) {
                buffer.append('\n');
            }
            buffer.append('\u00a0');
            // The odd flag uses the counter before it changes, so with posted false the calls
            // alternate false, true, false and so on.
            MarkerSpan span = new MarkerSpan((SpanConfig) scheduler.runnable, (List) scheduler.sheet, scheduler.posted, scheduler.pendingState % 2 == 1);
            // The counter advances only while posted is false; otherwise it is reset to 0.
            scheduler.pendingState = !scheduler.posted ? scheduler.pendingState + 1 : 0;
            // Skips past the newline that was just inserted; a start length of 10 gives position
            // 11.
            int position = needsNewline ? length + 1 : length;
            nodeVisitor.insertAt(position, span);
            scheduler.sheet = null;
        }
    }

    /**
     * Does nothing once the sheet's view reference is gone. The task is posted at most once until
     * it runs and clears posted, and later calls in between only replace pendingState.
     */
    public void schedule(int i) {
        Object obj = this.runnable;
        switch (this.kind) {
            case 0:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.sheet;
                Reference reference = bottomSheetBehavior.U;
                if (reference != null && reference.get() != null) {
                    this.pendingState = i;
                    if (!this.posted) {
                        View view = (View) bottomSheetBehavior.U.get();
                        PostedTask task = (PostedTask) obj;
                        WeakHashMap weakHashMap = ViewSupport.viewMap;
                        view.postOnAnimation(task);
                        this.posted = true;
                        return;
                    }
                    return;
                }
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.sheet;
                Reference reference2 = sideSheetBehavior.p;
                if (reference2 != null && reference2.get() != null) {
                    this.pendingState = i;
                    if (!this.posted) {
                        View view2 = (View) sideSheetBehavior.p.get();
                        DialogCloseTask closeTask = (DialogCloseTask) obj;
                        WeakHashMap weakHashMap2 = ViewSupport.viewMap;
                        view2.postOnAnimation(closeTask);
                        this.posted = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
