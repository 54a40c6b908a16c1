/*
 * Focus listener for the document field of FinanceiroView. On focus gain it records the current
 * text. On permanent focus loss it fills an empty field from filial properties. Whenever the text
 * differs from the recorded one, it rebuilds the recurring-payment list on the view's objeto.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FinanceiroViewPreenchimentoDocumentoListener extends FocusAdapter {
	/**
	 * Holds the text seen at the last focusGained; empty text and null are both kept as "".
	 */
	String documentoAnterior = "";
	
	FinanceiroViewPreenchimentoDocumentoListener(FinanceiroView view1){
		financeiroView = view1;
	}
	
	private final FinanceiroView financeiroView;

	@Override
	public void focusGained(FocusEvent evento) {
		documentoAnterior = ((!Util.stringNullOrEmpty(financeiroView.getTxtDocto().getValorString())) ? financeiroView
				.getTxtDocto().getValorString() : "");
	}

	@Override
	public void focusLost(FocusEvent evento) {
		// Temporary focus loss, such as switching to another window, does not auto-fill the field;
		// the change check below still runs.
		if (!evento.isTemporary()) {
			if (Util.stringNullOrEmpty(financeiroView.txtDocto
					.getValorString())) {
				String complemento = "";
				// RECEBER reads string property 734 and int property 736; every other
				// tipoFinanceiro reads 733 and 735. The int is incremented before concatenation,
				// so "R" with 41 gives "R42".
				if (TipoFinanceiro.RECEBER
						.equals(financeiroView.tipoFinanceiro)) {
					complemento = PropriedadeRN.getInstance()
							.getPropriedadeString(
									Contexto.getInstance()
											.getFilial(),
									734)
							+ ((PropriedadeRN.getInstance()
									.getPropriedadeInt(
											Contexto.getInstance()
													.getFilial(),
											736) + 1));
				} else {
					complemento = PropriedadeRN.getInstance()
							.getPropriedadeString(
									Contexto.getInstance()
											.getFilial(),
									733)
							+ ((PropriedadeRN.getInstance()
									.getPropriedadeInt(
											Contexto.getInstance()
													.getFilial(),
											735) + 1));
				}
				
				financeiroView.txtDocto.setValor(complemento);
			}
		}
		String documentoAtual;
		if (!Util.stringNullOrEmpty(financeiroView.getTxtDocto()
				.getValorString()))
			documentoAtual = financeiroView.getTxtDocto()
					.getValorString();
		else {
			documentoAtual = "";
		}

		// An auto-filled value also counts as a change, because the stored previous text was
		// empty.
		if (!documentoAnterior.equals(documentoAtual))
			try {
				((FinanceiroDado) financeiroView.getObjeto())
						.setListaPagamentoRecorrente(financeiroView
								.getGeraPagamentosRecorrentes());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
	}
}
