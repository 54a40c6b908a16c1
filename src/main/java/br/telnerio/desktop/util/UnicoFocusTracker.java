/*
 * Sends focus events from every text component, table and button inside a Swing container to one
 * listener that can be replaced. A single internal mainFocusListener passes events to whatever
 * focusListener is set, and setFocusListener walks the component tree to attach it.
 */
package br.telnerio.desktop.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

public class UnicoFocusTracker {

    /**
     * addListeners casts the root to Container, so a root that is not a Container throws
     * ClassCastException.
     */
    private Component componentPai;
    private FocusListener focusListener;
    private FocusListener mainFocusListener;

    public UnicoFocusTracker(Component componentPai) {
        super();
        this.componentPai = componentPai;
        // Passes events on only while focusListener is non-null, so events before the first set
        // call are dropped.
        mainFocusListener = new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                if (focusListener != null) {
                    focusListener.focusGained(e);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (focusListener != null) {
                    focusListener.focusLost(e);
                }
            }
        };
    }

    /**
     * Each call walks the tree again and adds mainFocusListener again, so a second call makes
     * every matched component deliver each event twice. Components added later are not covered.
     */
    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
        addListeners(componentPai);
    }

    private void addListeners(Component componentPai) {
        for (int i = 0; i < ((Container) componentPai).getComponentCount(); i++) {
            Component comp = ((Container) componentPai).getComponent(i);
            if (comp instanceof JTextComponent || comp instanceof JTable || comp instanceof JButton) {
                comp.addFocusListener(mainFocusListener);
            }
            // Matched components are searched too, since Swing components are Containers.
            if (comp instanceof Container) {
                addListeners(comp);
            }
        }
    }

}
