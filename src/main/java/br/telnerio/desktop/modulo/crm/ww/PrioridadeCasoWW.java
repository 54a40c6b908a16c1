/*
 * Sets up the JanelaTrabalharCom for PrioridadeCaso. The constructor attaches
 * PrioridadeCasoRN.getInstance() through setRegraNegocio before montaJanela runs, and each
 * criaTransacaoFilha call builds a new PrioridadeCasoTransacao under this window's getId().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.PrioridadeCasoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PrioridadeCasoWW extends JanelaTrabalharCom<PrioridadeCasoRN> {

	public static final long serialVersionUID = -5225064822256096558L;

	public PrioridadeCasoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(PrioridadeCasoRN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new PrioridadeCasoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
