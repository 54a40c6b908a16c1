/*
 * Document listener for a merge pane that works only while the owner's liveUpdate is set. It folds
 * each edit into the owner's changes list via acceptDocumentChange and applies the result through
 * access$800. When no result comes back, it starts a single-shot timer instead. A removal is
 * handled in two steps: removingUpdate computes the new list and records the event, and
 * removeUpdate applies the stored list when it sees that same event.
 */
package com.jidesoft.diff;

import com.jidesoft.editor.DocumentListenerEx;

import java.util.List;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;

class CodeEditorMergePane$4 implements DocumentListenerEx {
    CodeEditorMergePane$4(CodeEditorMergePane owner, Timer timer) {
        this.this$0 = owner;
        this.val$timer = timer;
        pendingRemoval = null;
    }

    final CodeEditorMergePane this$0;
    final Timer val$timer;
    // Event seen in removingUpdate, matched again in the following removeUpdate.
    private transient DocumentEvent pendingRemoval;

    /**
     * A running timer is restarted, so a burst of edits pushes back its single firing.
     */
    private void scheduleTimer() {
        boolean flowGuard = BasicDiffPane.flowGuard;
        if (!flowGuard) {
            if (val$timer.isRunning()) {
                val$timer.restart();
                return;
            }
            val$timer.setRepeats(false);
        }
        val$timer.start();
    }

    /**
     * While the owner is adjusting, the edit is ignored. A null changes list, or a null result
     * from acceptDocumentChange, falls back to the timer.
     */
    private void handleDocumentChange(DocumentEvent evt, boolean scheduleTimer) {
        boolean flowGuard = BasicDiffPane.flowGuard;
        if (!flowGuard && this$0.adjusting) {
            return;
        }
        List newChanges;
        if (!flowGuard && this$0.changes == null) {
            newChanges = null;
        } else {
            newChanges = this$0.acceptDocumentChange(this$0.changes, evt);
        }
        if (!flowGuard) {
            if (newChanges == null) {
                scheduleTimer();
                return;
            }
            // Insert and change events apply the new list at once and return before it is stored
            // in changes.
            if (scheduleTimer) {
                CodeEditorMergePane.access$800(this$0, newChanges);
                return;
            }
        } else if (scheduleTimer) {
            CodeEditorMergePane.access$800(this$0, newChanges);
        }
        // Reached for removals: the list is kept in changes for removeUpdate to apply.
        this$0.changes = newChanges;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (BasicDiffPane.flowGuard || this$0.liveUpdate) {
            handleDocumentChange(e, true);
        }
    }

    public void removingUpdate(DocumentEvent e) {
        if (!BasicDiffPane.flowGuard) {
            if (!this$0.liveUpdate) {
                return;
            }
            handleDocumentChange(e, false);
        }
        pendingRemoval = e;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        boolean flowGuard = BasicDiffPane.flowGuard;
        if (this$0.liveUpdate) {
            // Same event as the preceding removingUpdate, so the list it stored is applied now.
            if (!flowGuard && e == pendingRemoval && !this$0.adjusting) {
                CodeEditorMergePane.access$800(this$0, this$0.changes);
            }
            // A removal without a matching removingUpdate is left to the timer.
            if (e != pendingRemoval) {
                scheduleTimer();
            }
            // Cleared so a later event cannot match a stale removal.
            pendingRemoval = null;
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (BasicDiffPane.flowGuard || this$0.liveUpdate) {
            handleDocumentChange(e, true);
        }
    }
}
