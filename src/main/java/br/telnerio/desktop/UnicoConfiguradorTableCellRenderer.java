/*
 * Callback for adjusting a table cell's renderer component for a given row and column.
 */
package br.telnerio.desktop;

import java.awt.Component;

@FunctionalInterface
public interface UnicoConfiguradorTableCellRenderer {

    public void configuraRenderer(Component renderer, int linha, int coluna);
}
