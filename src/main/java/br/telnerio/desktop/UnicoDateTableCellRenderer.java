/*
 * Table cell renderer showing dates in the format given to DateRenderer, typed as a
 * UnicoTableCellRenderer.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;

public class UnicoDateTableCellRenderer extends DateRenderer implements UnicoTableCellRenderer {

    public static final long serialVersionUID = 7811296376318506187L;

    public UnicoDateTableCellRenderer(String formatacao) {
        super(formatacao);
    }
}
