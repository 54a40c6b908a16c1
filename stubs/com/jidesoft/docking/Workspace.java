// Stand-in for JIDE Docking's com.jidesoft.docking.Workspace (the central area of a docking window, where the documents show).
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {

    private static final long serialVersionUID = 1L;

    public Workspace() {
        super(new BorderLayout());
    }
}
