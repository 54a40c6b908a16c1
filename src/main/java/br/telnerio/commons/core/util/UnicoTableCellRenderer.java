package br.telnerio.commons.core.util;

import javax.swing.table.TableCellRenderer;

/**
 * Renderizador das células das grades do sistema.
 */
public interface UnicoTableCellRenderer extends TableCellRenderer {
}
