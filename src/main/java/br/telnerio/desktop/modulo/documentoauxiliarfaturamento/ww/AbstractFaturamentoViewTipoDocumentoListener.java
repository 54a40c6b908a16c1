/*
 * Keeps the financial section in line with the header document type of AbstractFaturamentoView.
 * The values captured when the header combo gains focus are compared on focus loss. A changed type
 * is copied to either the detailed or the simple financial form, and then the payment-condition
 * combo is reloaded.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener that snapshots the document-type and payment-condition combos on focus gain, then
 * propagates a changed document type when focus leaves.
 */
class AbstractFaturamentoViewTipoDocumentoListener extends FocusAdapter {

    final AbstractFaturamentoView view;

    /**
     * Both snapshots are overwritten on every focus gain, so they describe the moment the header
     * combo last received focus.
     */
    private Long ultimoIdTipoDocumento;
    private Long idCondicaoPagamentoAnterior;

    AbstractFaturamentoViewTipoDocumentoListener(AbstractFaturamentoView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent arg0) {
        ultimoIdTipoDocumento = AbstractFaturamentoView.getComboTipoDocumentoCabecalhoDaView(view).getValorLong();
        idCondicaoPagamentoAnterior = view.getComboCondPagto().getValorLong();
    }

    @Override
    public void focusLost(FocusEvent arg0) {
        // Acts only when the new document type is non-null and non-zero and differs from the value
        // captured on focus gain; a null snapshot counts as changed.
        if (!Util.longNullOuZero(AbstractFaturamentoView.getComboTipoDocumentoCabecalhoDaView(this.view).getValorLong()) && (this.ultimoIdTipoDocumento == null || !this.ultimoIdTipoDocumento.equals(AbstractFaturamentoView.getComboTipoDocumentoCabecalhoDaView(this.view).getValorLong()))) {

            if (this.view.isFinanceiroDetalhado()) {
                // The detailed form gets the id in its own document-type combo, and its financial
                // documents are rebuilt from it. A business error there is shown, but the
                // payment-condition reload below still runs.
                this.view.getFormFinanceiroDetalhado().getComboTipoDocumento().setValor(AbstractFaturamentoView.getComboTipoDocumentoCabecalhoDaView(this.view).getValorLong());
                // Skips rebuilding the financial documents while the header combo is still loading
                // its data.
                if (!this.view.getComboTipoDocumentoCabecalho().isCarregandoDados()) {
                    try {
                        this.view.getFormFinanceiroDetalhado().atualizarDocumentosFinanceiro();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            } else {
                // The simple form only receives the new id, and nothing is rebuilt.
                this.view.getFormFinanceiro().getComboTipoDocumentoFinanceiro().setValor(AbstractFaturamentoView.getComboTipoDocumentoCabecalhoDaView(this.view).getValorLong());
            }

            // Reloading the payment-condition list would drop the selection, so the value captured
            // on focus gain is restored afterwards.
            this.view.getComboCondPagto().atualizaDados();
            this.view.getComboCondPagto().setValor(idCondicaoPagamentoAnterior);

        }
    }
}
