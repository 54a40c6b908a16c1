/*
 * Sets up the list window for cancellation reasons. It binds the window to the shared
 * MotivoCancelamentoOperacaoRN instance and builds it. When asked, it creates a
 * MotivoCancelamentoOperacaoTransacao child that carries this window's id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoCancelamentoOperacaoWW extends JanelaTrabalharCom<MotivoCancelamentoOperacaoRN> {

	public MotivoCancelamentoOperacaoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(MotivoCancelamentoOperacaoRN.getInstance());
		setColunaDescricao("");
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new MotivoCancelamentoOperacaoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
