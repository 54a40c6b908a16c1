/*
 * Watches focus on the DAV's stock-location combo to react when the user changes it. focusGained
 * stores the current id. focusLost, deferred to the event queue, compares that id with the new one
 * and refreshes the product's stock balance when they differ. It then opens the grade window
 * whenever an item and a product are present.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class DavViewLocalEstoqueListener
extends FocusAdapter {
    /**
     * Id seen when the combo gained focus; a null combo value is stored as 0 here and in
     * focusLost, so null against null never counts as a change.
     */
    Long idLocalEstoqueAnterior = 0L;
    final DavView davView;

    DavViewLocalEstoqueListener(DavView davView) {
        this.davView = davView;
    }

    @Override
    public void focusGained(FocusEvent fe) {
        super.focusGained(fe);
        this.idLocalEstoqueAnterior = davView.getComboLocalEstoqueRetirada().getValorLong() != null ? davView.getComboLocalEstoqueRetirada().getValorLong() : 0L;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        super.focusLost(fe);
        // invokeLater runs the check after the events already queued, so it reads the combo's
        // value once they have been handled.
        SwingUtilities.invokeLater(() -> {
            Produto produto;
            Long idLocalEstoqueAtual = davView.getComboLocalEstoqueRetirada().getValorLong() != null ? davView.getComboLocalEstoqueRetirada().getValorLong() : 0L;
            if ((produto = davView.getTxtProduto().getValor()) != null && !this.idLocalEstoqueAnterior.equals(idLocalEstoqueAtual)) {
                try {
                    // Receives the raw combo values, which can be null, not the 0 used for the
                    // comparison.
                    davView.atualizaSaldoEstoque(produto, davView.getComboFilialRetirada().getValorLong(), davView.getComboLocalEstoqueRetirada().getValorLong());
                }
                catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
            if (davView.itemDav != null && produto != null) {
                // Runs even when the location did not change or the balance refresh failed, as
                // long as an item and a product exist.
                davView.chamaJanelaGrade(produto, davView.getComboLocalEstoqueRetirada());
            }
        });
    }
}
