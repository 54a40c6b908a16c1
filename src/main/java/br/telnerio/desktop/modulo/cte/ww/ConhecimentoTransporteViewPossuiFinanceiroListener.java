/*
 * Focus listener for the possui-financeiro combo of ConhecimentoTransporteView. It remembers the
 * selection when focus arrives. When focus leaves, it updates whether a payment condition is
 * required, tells the view whether financial data must be regenerated, and moves focus to the
 * amount-to-receive field or to the transaction's next button.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConhecimentoTransporteViewPossuiFinanceiroListener extends FocusAdapter {

		/**
		 * Selection captured at focus gain. It stays null until the first focusGained.
		 */
		EnumSimNao possuiFinanceiro = null;

	@Override
	public void focusGained(FocusEvent e){
    possuiFinanceiro = (EnumSimNao) view.comboPossuiFinanceiro.getSelectedItem();
}

@Override
public void focusLost(FocusEvent arg0) {
    try {
        view.condicaoPagamentoObrigatoria((EnumSimNao)view.comboPossuiFinanceiro.getValor());
        // Regeneration is requested when nothing was captured at focus gain or the selection
        // changed. For example, NAO at focus gain and SIM at focus loss passes true.
        view.geraFinanceiro((possuiFinanceiro == null) || !possuiFinanceiro.equals(view.comboPossuiFinanceiro.getSelectedItem()));
        // The amount field is enabled only for SIM outside simplified mode. Every other case,
        // including no selection, disables it and sends focus to the next button.
        if ((view.comboPossuiFinanceiro.getSelectedItem() != null) && ((EnumSimNao)view.comboPossuiFinanceiro.getSelectedItem()).equals(EnumSimNao.SIM) && !view.isSimplificado()) {
            view.getEditValorReceber().setEnabled(true);
            view.getEditValorReceber().requestFocus();
        } else {
            view.getEditValorReceber().setEnabled(false);
          ((ConhecimentoTransporteTransacao)view.getTransacao()).getBotaoProximo().requestFocus();
        }

        if (view.comboPossuiFinanceiro.getSelectedItem() == null) {
            return;
        }

        view.comboPossuiFinanceiro.marcarValido();

    } catch (UnicoMensagemUsuarioException e) {
        UnicoTratamentoExcecao.tratarErro(e);
    }
}

	  ConhecimentoTransporteViewPossuiFinanceiroListener(ConhecimentoTransporteView view) {
	    this.view = view;
	  }

	  final ConhecimentoTransporteView view;

}
