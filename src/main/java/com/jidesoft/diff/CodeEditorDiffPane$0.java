/*
 * Handler for a component walk. Each call to action on a component that passes condition, which
 * means a CodeEditor, stores that editor in the owner's _fromEditor.
 */
package com.jidesoft.diff;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class CodeEditorDiffPane$0 implements JideSwingUtilities.Handler {
    CodeEditorDiffPane$0(CodeEditorDiffPane owner) {
        this.this$0 = owner;
    }

    final CodeEditorDiffPane this$0;

    @Override
    public boolean condition(Component c) {
        return c instanceof CodeEditor;
    }

    @Override
    public void action(Component c) {
        // A later match overwrites the earlier one.
        this$0._fromEditor = (CodeEditor) c;
    }

    @Override
    public void postAction(Component c) {
    }
}
