/*
 * List window for bank accounts backed by ContaCorrenteRN. montaJanela runs after the rule and
 * description column are set. criaTransacaoFilha opens a ContaCorrenteTransacao with this window's
 * id for each record.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContaCorrenteWW extends JanelaTrabalharCom<ContaCorrenteRN> {

	public ContaCorrenteWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(ContaCorrenteRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<ContaCorrenteView> criaTransacaoFilha() {
		return new ContaCorrenteTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
