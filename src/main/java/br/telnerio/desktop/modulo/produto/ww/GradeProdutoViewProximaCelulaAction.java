/*
 * Action that moves the selection in the view's grade table to the next cell. Row 0 and column 0
 * hold the headers. The move steps right along a row and wraps to column 1 of the next row when
 * the next column header is empty. It returns to cell (1,1) when both the next column header and
 * the next row header are empty.
 */
package br.telnerio.desktop.modulo.produto.ww;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GradeProdutoViewProximaCelulaAction extends AbstractAction {
    final GradeProdutoView gradeProdutoView;

    GradeProdutoViewProximaCelulaAction(GradeProdutoView gradeProdutoView) {
        this.gradeProdutoView = gradeProdutoView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = 0;
        int column = 0;
        int col = GradeProdutoView.getTableDaView(this.gradeProdutoView).getSelectedColumn();
        int lin = GradeProdutoView.getTableDaView(this.gradeProdutoView).getSelectedRow();
        // On a header row or header column, the move is simply one column right; for example,
        // (0,2) goes to (0,3).
        if (lin == 0 || col == 0) {
            row = lin;
            column = col + 1;
        } else if (GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(0, col) != null && GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(lin, 0) != null) {
            // With no next column header and no next row header, the selection wraps back to the
            // first body cell.
            if (GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(0, col + 1) == null && GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(lin + 1, 0) == null) {
                column = 1;
                row = 1;
            } else if (GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(0, col + 1) == null && GradeProdutoView.getTableDaView(this.gradeProdutoView).getValueAt(lin + 1, 0) != null) {
                row = lin + 1;
                column = 1;
            } else {
                row = lin;
                column = col + 1;
            }
        }
        GradeProdutoView.getTableDaView(this.gradeProdutoView).changeSelection(row, column, false, false);
    }
}
