/*
 * Sets up the list window for OperacaoGeradoraCredito records, bound to the
 * OperacaoGeradoraCreditoRN singleton, and supplies a new OperacaoGeradoraCreditoTransacao as its
 * child window.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class OperacaoGeradoraCreditoWW extends JanelaTrabalharCom<OperacaoGeradoraCreditoRN> {

	public static final long serialVersionUID = 6348582900493369294L;

	public OperacaoGeradoraCreditoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(OperacaoGeradoraCreditoRN.getInstance());
		// This window sets the description column before montaJanela builds it, unlike the other
		// list windows here, which set it afterwards.
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new OperacaoGeradoraCreditoTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
