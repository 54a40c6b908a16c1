/*
 * Opens the edit window for mobile messages by pairing a MensagemMobileView form with the
 * MensagemMobileRN rules, with no logic beyond the base transaction.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemMobileRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MensagemMobileTransacao extends JanelaTransacao<MensagemMobileView> {

	public MensagemMobileTransacao(String id, String title) {
		super(id, title);
		
		setFormPanel(new MensagemMobileView());
		setRegraNegocio(MensagemMobileRN.getInstance());
	}
}
