// Stand-in for JIDE Docking's com.jidesoft.document.DocumentComponent (a document shown as a tab of a DocumentPane: a component, a name, a title and an icon).
package com.jidesoft.document;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class DocumentComponent {

    private final EventListenerList listeners = new EventListenerList();
    private final JComponent component;
    private final String name;
    private String title;
    private Icon icon;
    private Component defaultFocusComponent;
    private Component lastFocusedComponent;
    private final PropertyChangeListener focusTracker = e -> {
        Object novo = e.getNewValue();
        if (novo instanceof Component && getComponent() != null && SwingUtilities.isDescendingFrom((Component) novo, getComponent())) {
            lastFocusedComponent = (Component) novo;
        }
    };

    public DocumentComponent(JComponent component, String name, String title) {
        this(component, name, title, null);
    }

    public DocumentComponent(JComponent component, String name, String title, Icon icon) {
        this.component = component;
        this.name = name;
        this.title = title;
        this.icon = icon;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Component getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    public void setDefaultFocusComponent(Component c) {
        this.defaultFocusComponent = c;
    }

    /** The component of this document that had the focus last. */
    public Component getLastFocusedComponent() {
        return lastFocusedComponent;
    }

    /** Gives the focus back to the component that had it last, or to the default one. */
    public void refocusLastFocusedComponent() {
        Component c = lastFocusedComponent != null ? lastFocusedComponent : defaultFocusComponent;
        if (c != null) {
            c.requestFocusInWindow();
        }
    }

    public void addDocumentComponentListener(DocumentComponentListener l) {
        listeners.add(DocumentComponentListener.class, l);
    }

    public void removeDocumentComponentListener(DocumentComponentListener l) {
        listeners.remove(DocumentComponentListener.class, l);
    }

    void fireDocumentComponentEvent(int id) {
        if (id == DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusTracker);
        } else if (id == DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", focusTracker);
        }
        DocumentComponentEvent e = new DocumentComponentEvent(this, id);
        for (DocumentComponentListener l : listeners.getListeners(DocumentComponentListener.class)) {
            switch (id) {
                case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED: l.documentComponentOpened(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING: l.documentComponentClosing(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED: l.documentComponentClosed(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED: l.documentComponentActivated(e); break;
                case DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED: l.documentComponentDeactivated(e); break;
                default: break;
            }
        }
    }
}
