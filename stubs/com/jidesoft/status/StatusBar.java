// Stand-in for JIDE's com.jidesoft.status.StatusBar (a row of status bar items; an item added as "vary" or "flexible" takes the spare width).
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private int coluna;

    public StatusBar() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridx = 1000;
        filler.weightx = 0.0001;
        filler.fill = GridBagConstraints.HORIZONTAL;
        super.addImpl(new JPanel(), filler, -1);
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = coluna++;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 1, 0, 1);
        c.weighty = 1;
        // "vary" and "flexible" both share spare width alike here; in JIDE, "vary" takes the rest
        // and "flexible" scales in proportion.
        c.weightx = "vary".equals(constraints) || "flexible".equals(constraints) ? 1 : 0;
        super.addImpl(comp, c, -1);
    }
}
