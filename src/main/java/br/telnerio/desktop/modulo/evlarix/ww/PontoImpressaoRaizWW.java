/*
 * Work-with window for records handled by PontoImpressaoRaizRN. The constructor sets its business
 * rule and builds the window, and criaTransacaoFilha returns a PontoImpressaoRaizTransacao tied to
 * this window's id.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.regranegocio.PontoImpressaoRaizRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PontoImpressaoRaizWW extends JanelaTrabalharCom<PontoImpressaoRaizRN> {

	public PontoImpressaoRaizWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(PontoImpressaoRaizRN.getInstance());
		montaJanela();
		setColunaDescricao("");
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		PontoImpressaoRaizTransacao trans = new PontoImpressaoRaizTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));

		return trans;
	}
}
