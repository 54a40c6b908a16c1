/*
 * Sets up a JanelaTrabalharCom window for LancamentoAutomatico records on the
 * LancamentoAutomaticoRN singleton, and sets that rule before montaJanela builds the window; each
 * child transaction is a LancamentoAutomaticoTransacao built with this window's id.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.LancamentoAutomaticoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class LancamentoAutomaticoWW extends JanelaTrabalharCom<LancamentoAutomaticoRN> {
	public LancamentoAutomaticoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(LancamentoAutomaticoRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new LancamentoAutomaticoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
