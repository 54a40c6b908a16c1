/*
 * Transaction window for a MotivoBaixaFinanceiro record. It is marked printable and pairs
 * MotivoBaixaFinanceiroView as its form with the MotivoBaixaFinanceiroRN singleton as its business
 * rule.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.MotivoBaixaFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoBaixaFinanceiroTransacao extends JanelaTransacao<MotivoBaixaFinanceiroView> {
	public static final long serialVersionUID = 3292374366041120479L;

	public MotivoBaixaFinanceiroTransacao(String id, String descricao) {
		super(id, descricao);
		setTransacaoImprimivel(true);
		setFormPanel(new MotivoBaixaFinanceiroView());
		setRegraNegocio(MotivoBaixaFinanceiroRN.getInstance());
	}
}
