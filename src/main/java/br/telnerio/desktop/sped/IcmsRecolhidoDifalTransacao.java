/*
 * Configures a printable transaction window for IcmsRecolhidoDifal records, pairing a new
 * IcmsRecolhidoDifalView form with the IcmsRecolhidoDifalRN business rule.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.IcmsRecolhidoDifalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class IcmsRecolhidoDifalTransacao extends JanelaTransacao<IcmsRecolhidoDifalView> {

	public IcmsRecolhidoDifalTransacao(String id, String titulo) {
		super(id, titulo);

		setTransacaoImprimivel(true);
		setFormPanel(new IcmsRecolhidoDifalView());

		setRegraNegocio(IcmsRecolhidoDifalRN.getInstance());
	}

}
