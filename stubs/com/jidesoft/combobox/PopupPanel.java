// Stand-in for JIDE's com.jidesoft.combobox.PopupPanel (the panel an AbstractComboBox shows as its drop-down; tells the box of the object chosen).
package com.jidesoft.combobox;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable {

    private static final long serialVersionUID = 1L;

    private Object selectedObject;
    private String title;

    public Object getSelectedObject() {
        return selectedObject;
    }

    /** Shows the object as chosen, without telling anyone. */
    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
    }

    /** Shows the object as chosen; with fireEvent the combo box is told, as if the user chose it. */
    public void setSelectedObject(Object selectedObject, boolean fireEvent) {
        if (fireEvent) {
            chooseObject(selectedObject);
        } else {
            setSelectedObject(selectedObject);
        }
    }

    /** The user chose the object: the combo box takes it. */
    protected void chooseObject(Object object) {
        this.selectedObject = object;
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, object, ItemEvent.SELECTED));
    }

    @Override
    public Object[] getSelectedObjects() {
        return selectedObject == null ? null : new Object[] {selectedObject};
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }
}
