// Stand-in for JIDE's com.jidesoft.combobox.DateSelectionListener (told when the date chosen in a DateChooserPanel changes).
package com.jidesoft.combobox;

import java.util.EventListener;

public interface DateSelectionListener extends EventListener {

    void valueChanged(DateSelectionEvent e);
}
