/*
 * Listens to the cell editor of the partial-payment items table. When an edit stops, it sets the
 * chosen quantity of the selected row's item to all it has available if the item is marked to pay,
 * or to zero otherwise, and then asks the dialog to refresh.
 */
package Sistema.evlarix;

import java.math.BigDecimal;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import evlarix.pojo.ItemPagar;

// <editor-fold defaultstate="collapsed" desc="CellEditorListener">
class PagamentoParcialDialogQuantidadeEscolhidaListener implements CellEditorListener {

    final PagamentoParcialDialog dialog;

    PagamentoParcialDialogQuantidadeEscolhidaListener(PagamentoParcialDialog painel) {
        this.dialog = painel;
    }

    @Override
    public void editingStopped(ChangeEvent e) {

        // The edited item is found from the table's selected row, because the ChangeEvent carries
        // no row.
        int linha = dialog.tableItens.getSelectedRow();
        ItemPagar pagar = dialog.getItem(linha);

        // All or nothing: this listener never sets a partial quantity; for example, an item with 3
        // available gets 3 when ticked and 0 when unticked.
        if (pagar.isPagar()) {
            pagar.setQuantidadeEscolhida(pagar.getQuantidadeDisponivel());
        } else {
            pagar.setQuantidadeEscolhida(BigDecimal.ZERO);
        }

        dialog.atualizarItensPagar();
    }

    /**
     * A cancelled edit leaves the item unchanged.
     */
    @Override
    public void editingCanceled(ChangeEvent e) {
    }
}// </editor-fold>
