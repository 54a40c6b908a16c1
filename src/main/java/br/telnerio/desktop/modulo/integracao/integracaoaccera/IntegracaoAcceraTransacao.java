/*
 * Transaction for the manual export screen that turns on the progress window for its save.
 */
package br.telnerio.desktop.modulo.integracao.integracaoaccera;

import br.telnerio.desktop.modulo.integracao.ww.IntegracaoTransacao;

public class IntegracaoAcceraTransacao extends IntegracaoTransacao {

	public IntegracaoAcceraTransacao(IntegracaoAccera integracao) {
		super(integracao);
		this.setGravarComJanelaPrograsso(true);
	}

}
