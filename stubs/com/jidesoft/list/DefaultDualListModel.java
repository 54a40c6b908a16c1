// Stand-in for JIDE's com.jidesoft.list.DefaultDualListModel (the list model of a dual list; used here as a plain list model).
package com.jidesoft.list;

import javax.swing.DefaultListModel;

public class DefaultDualListModel extends DefaultListModel<Object> {

    private static final long serialVersionUID = 1L;
}
