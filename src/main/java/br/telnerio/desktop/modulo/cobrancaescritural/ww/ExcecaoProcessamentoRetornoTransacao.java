/*
 * Transaction window whose constructor passes the transaction and module ids to JanelaTransacao,
 * marks the transaction as printable, sets ExcecaoProcessamentoRetornoView as its form and the
 * ExcecaoProcessamentoRetornoRN singleton as its business rule.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ExcecaoProcessamentoRetornoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ExcecaoProcessamentoRetornoTransacao extends
		JanelaTransacao<ExcecaoProcessamentoRetornoView> {

	public static final long serialVersionUID = 1L;

	public ExcecaoProcessamentoRetornoTransacao(String idTransacao,
			String idModulo) {
		super(idTransacao, idModulo);
		setTransacaoImprimivel(true);
		setFormPanel(new ExcecaoProcessamentoRetornoView());
		setRegraNegocio(ExcecaoProcessamentoRetornoRN.getInstance());
	}
}
