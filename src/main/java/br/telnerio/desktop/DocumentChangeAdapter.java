/*
 * Routes all three DocumentListener callbacks to one changed() call, so a subclass reacts to
 * inserts, removals and attribute changes alike.
 */
package br.telnerio.desktop;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentChangeAdapter implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent evento) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent evento) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent evento) {
        changed();
    }

    /**
     * Called once for each document event; the event itself is not passed on.
     */
    protected abstract void changed();

}
