/*
 * Guards changes to the operação fiscal combo in the note header. Focus gain records the combo's
 * id. On focus loss, a different id is checked against the note's items: if item rows exist and
 * the new operation's isDigitarImpostosItemNotaSaida disagrees with the view's manual-tax mode, a
 * warning is shown, the combo is set back and the method returns without moving focus. Otherwise
 * the credit limit and the taxations are refreshed, buscaDadosFiscais runs, and focus moves to the
 * payment condition or, when that is disabled, to the salesman field.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

class NotaFiscalViewCabecalhoOperacaoFiscalFocusAdapter
    extends FocusAdapter {
    /**
     * Starts at 0 and changes only in focusGained, so a focus loss with no earlier gain compares
     * against 0.
     */
    private Long ultimoIdSelecionado = 0L;
    final NotaFiscalViewCabecalho cabecalho;

    NotaFiscalViewCabecalhoOperacaoFiscalFocusAdapter(NotaFiscalViewCabecalho cabecalho) {
        this.cabecalho = cabecalho;
    }

    @Override()
    public void focusGained(final FocusEvent evento) {
        this.ultimoIdSelecionado = this.cabecalho.comboOperacaoFiscal.getValorLong();
    }

    @Override()
    public void focusLost(final FocusEvent evento) {

        final Long valorLong = this.cabecalho.comboOperacaoFiscal.getValorLong();

        // This branch is also taken when the id recorded on focus gain was null. Example: recorded
        // 5, combo now 7, three item rows, operation 7 requires typed taxes but the view is not in
        // manual mode. The result is a warning and the combo goes back to 5.
        if ((this.ultimoIdSelecionado == null) || (!this.ultimoIdSelecionado.equals(valorLong))) {

            final OperacaoFiscal operacaoFiscal = CacheSistema.getInstance().getOperacaoFiscal(valorLong);

            if ((this.cabecalho.getNotaFiscalView().getPanelProduto().getTableProduto().getRowCount() > 0) && (operacaoFiscal != null)) {
                if (operacaoFiscal.isDigitarImpostosItemNotaSaida() && (!this.cabecalho.getNotaFiscalView().isDigitarImpostoItemManualmente())) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                    this.cabecalho.getComboOperacaoFiscal().setValor(this.ultimoIdSelecionado);
                    return;
                }
                else if ((!operacaoFiscal.isDigitarImpostosItemNotaSaida()) && (this.cabecalho.getNotaFiscalView().isDigitarImpostoItemManualmente())) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                    this.cabecalho.getComboOperacaoFiscal().setValor(this.ultimoIdSelecionado);
                    return;
                }
            }

            this.cabecalho.getNotaFiscalView().getPanelTotal().verificaLimiteDeCredito();
            this.cabecalho.atualizarTributacoesOperacaoFiscal();
        }
        try {
            // Runs whether or not the id changed, and receives the id recorded on focus gain, not
            // the combo's current value.
            this.cabecalho.buscaDadosFiscais(this.ultimoIdSelecionado);
        }
        catch (UnicoMensagemUsuarioException exc) {
            UnicoTratamentoExcecao.tratarErro(exc);
        }

        if (this.cabecalho.getComboCondPagto().isEnabled()) {
            this.cabecalho.getComboCondPagto().requestFocus();
        }
        else {
            this.cabecalho.getTxtVendedor().requestFocus();
        }
    }
}
