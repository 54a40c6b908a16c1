/*
 * Sets up a work-with window over the customer block reason business rule: the constructor
 * attaches the rule singleton and then builds the window, and each child transaction opens with
 * this window's id.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoBloqueioClienteWW extends JanelaTrabalharCom<MotivoBloqueioClienteRN>{
	
	public MotivoBloqueioClienteWW() {
		super(null, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(MotivoBloqueioClienteRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new MotivoBloqueioClienteTransacao(getId());
	}
}
