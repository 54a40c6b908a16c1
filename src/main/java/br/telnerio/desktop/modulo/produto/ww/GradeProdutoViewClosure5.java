package br.telnerio.desktop.modulo.produto.ww;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GradeProdutoViewClosure5 extends AbstractAction {
    final GradeProdutoView gradeProdutoView;

    GradeProdutoViewClosure5(GradeProdutoView gradeProdutoView) {
        this.gradeProdutoView = gradeProdutoView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = 0;
        int column = 0;
        int col = GradeProdutoView.access$1800(this.gradeProdutoView).getSelectedColumn();
        int lin = GradeProdutoView.access$1800(this.gradeProdutoView).getSelectedRow();
        if (lin == 0 || col == 0) {
            row = lin;
            column = col + 1;
        } else if (GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(0, col) != null && GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(lin, 0) != null) {
            if (GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(0, col + 1) == null && GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(lin + 1, 0) == null) {
                column = 1;
                row = 1;
            } else if (GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(0, col + 1) == null && GradeProdutoView.access$1800(this.gradeProdutoView).getValueAt(lin + 1, 0) != null) {
                row = lin + 1;
                column = 1;
            } else {
                row = lin;
                column = col + 1;
            }
        }
        GradeProdutoView.access$1800(this.gradeProdutoView).changeSelection(row, column, false, false);
    }
}
