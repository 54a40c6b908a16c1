/*
 * Fluent builder that fills one GridBagConstraints through chained setters and returns it from
 * build(); any field not set keeps the GridBagConstraints default.
 */
package br.telnerio.tef.desktop.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GbcB {

    /**
     * This is the one object every setter edits, and build() returns it without a copy, so setter
     * calls made after build() change constraints already handed out.
     */
    private final GridBagConstraints gbc = new GridBagConstraints();

    /**
     * Row comes first: linha sets gridy and coluna sets gridx, so grid(0, 2) means row 0, column
     * 2.
     */
    public GbcB grid(int linha, int coluna) {
        gbc.gridy = linha;
        gbc.gridx = coluna;
        return this;
    }

    public GbcB gridWidth(int w) {
        gbc.gridwidth = w;
        return this;
    }

    public GbcB gridHeight(int h) {
        gbc.gridheight = h;
        return this;
    }

    public GbcB weight(double wx, double wy) {
        gbc.weighty = wy;
        gbc.weightx = wx;
        return this;
    }

    public GbcB fillBoth() {
        gbc.fill = GridBagConstraints.BOTH;
        return this;
    }

    public GbcB fillNone() {
        gbc.fill = GridBagConstraints.NONE;
        return this;
    }

    public GbcB fillHorizontal() {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        return this;
    }

    public GbcB anchorNorth() {
        gbc.anchor = GridBagConstraints.NORTH;
        return this;
    }

    public GbcB anchorCenter() {
        gbc.anchor = GridBagConstraints.CENTER;
        return this;
    }

    public GbcB anchorEast() {
        gbc.anchor = GridBagConstraints.EAST;
        return this;
    }

    public GbcB anchorWest() {
        gbc.anchor = GridBagConstraints.WEST;
        return this;
    }

    /**
     * Puts the same space on all four sides, so insets(5) gives Insets(5, 5, 5, 5).
     */
    public GbcB insets(int espacamento) {
        return insets(espacamento, espacamento, espacamento, espacamento);
    }

    public GbcB insets(int top, int left, int bottom, int right) {
        gbc.insets = new Insets(top, left, bottom, right);
        return this;
    }

    /**
     * Replaces the whole Insets, so any top, left or bottom space set earlier drops to 0.
     */
    public GbcB insetsRight(int right) {
        gbc.insets = new Insets(0, 0, 0, right);
        return this;
    }

    public GbcB ipad(int x, int y) {
        gbc.ipadx = x;
        gbc.ipady = y;
        return this;
    }

    public GridBagConstraints build() {
        return gbc;
    }
}
