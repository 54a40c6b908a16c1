/*
 * Action bound to a grid table that moves the selection to the next cell. Row 0 and column 0 act
 * as headers: a non-null header value marks a column or row as in use.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MetaVendasGradeViewProximaCelulaAction extends AbstractAction {
    final MetaVendasGradeView view;

    MetaVendasGradeViewProximaCelulaAction(MetaVendasGradeView view) {
        this.view = view;

    }

    @Override
    public void actionPerformed(ActionEvent evento) {

        int iColunaSelecionada = view.table.getSelectedColumn();
        int iLinhaSelecionada = view.table.getSelectedRow();
        int newrow = 0;
        int newcol = 0;

        // Moves to the next filled cell, wrapping to the next row or back to the first cell
        if (iLinhaSelecionada == 0 || iColunaSelecionada == 0) {
            // On the header row or header column the selection just steps one cell right.
            newrow = iLinhaSelecionada;
            newcol = iColunaSelecionada + 1;
        } else if ((view.table.getValueAt(0, iColunaSelecionada) != null) &&
                (view.table.getValueAt(iLinhaSelecionada, 0) != null) &&
                (iColunaSelecionada + 1 < view.numeroColunasGrid) &&
                (iLinhaSelecionada + 1 < view.numeroLinhasGrid)) {
            // If both the next column and the next row are unused, the selection goes back to the
            // first data cell. For example, at (3,4) with empty headers for column 5 and row 4, it
            // moves to (1,1).
            if ((view.table.getValueAt(0, iColunaSelecionada + 1) == null) &&
                    (view.table.getValueAt(iLinhaSelecionada + 1, 0) == null)) {
                newrow = 1;
                newcol = 1;
            } else if ((view.table.getValueAt(0, iColunaSelecionada + 1) == null) &&
                    (view.table.getValueAt(iLinhaSelecionada + 1, 0) != null)) {
                // The next column is unused but the next row is in use, so the selection moves to
                // the first data column of the next row.
                newrow = iLinhaSelecionada + 1;
                newcol = 1;
            } else {
                newrow = iLinhaSelecionada;
                newcol = iColunaSelecionada + 1;
            }
        }

        // When no branch matched (last column or row of the grid, or an empty header at the
        // current cell), both indexes stay 0 and the selection lands on the top-left cell.
        view.table.changeSelection(newrow, newcol, false, false);
    }
}
