/*
 * Builds a GridBagLayout JPanel row by row, with one shared GridBagConstraints acting as a cursor
 * that starts at cell (1,1) and anchors components to the west. add places a component at the
 * cursor and moves one column right, skip leaves a cell empty, and enter returns to column 1 of
 * the next row; the calls chain and panel returns the result.
 */
package br.telnerio.desktop.modulo.unisync.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LayoutHelper {

    private final JPanel panel;
    private GridBagConstraints gbc;

    public LayoutHelper(Insets insets) {
        this.panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
    }

    public LayoutHelper() {
        this(new Insets(5, 5, 5, 5));
    }

    public LayoutHelper add(JComponent component, int gridWidth) {
        gbc.gridwidth = gridWidth;
        add(component);
        gbc.gridwidth = 1;
        return this;
    }

    public LayoutHelper add(JComponent component) {
        // Setting the minimum size to the preferred size stops GridBagLayout from collapsing the
        // component when the panel gets too little room.
        component.setMinimumSize(component.getPreferredSize());
        panel.add(component, gbc);
        gbc.gridx++;
        return this;
    }

    public LayoutHelper skip() {
        gbc.gridx++;
        return this;
    }

    public void enter() {
        gbc.gridx = 1;
        gbc.gridy++;
    }

    public JPanel panel() {
        return panel;
    }

}
