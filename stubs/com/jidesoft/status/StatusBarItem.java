// Stand-in for JIDE's com.jidesoft.status.StatusBarItem (one item of a StatusBar, with a preferred width).
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class StatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private int preferredWidth;

    protected StatusBarItem() {
        super(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return preferredWidth > 0 ? new Dimension(preferredWidth, d.height) : d;
    }
}
