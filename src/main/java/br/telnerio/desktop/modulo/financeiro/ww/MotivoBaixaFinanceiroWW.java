/*
 * List window for MotivoBaixaFinanceiro records. It sets the MotivoBaixaFinanceiroRN singleton as
 * its rule, builds the window, and opens a MotivoBaixaFinanceiroTransacao as each child
 * transaction.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.MotivoBaixaFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoBaixaFinanceiroWW extends JanelaTrabalharCom<MotivoBaixaFinanceiroRN> {
	public static final long serialVersionUID = 954466208965400836L;

	public MotivoBaixaFinanceiroWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(MotivoBaixaFinanceiroRN.getInstance());
		montaJanela();
		setColunaDescricao("");
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MotivoBaixaFinanceiroTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
