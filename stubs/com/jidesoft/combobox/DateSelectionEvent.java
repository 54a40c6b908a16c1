// Stand-in for JIDE's com.jidesoft.combobox.DateSelectionEvent (a change of the date chosen).
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateSelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DateSelectionEvent(Object source) {
        super(source);
    }
}
