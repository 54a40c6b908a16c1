/*
 * Transaction window for Ibpt records that pairs an IbptView form panel with the IbptRN singleton
 * as its business rule.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.IbptRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class IbptTransacao extends JanelaTransacao<IbptView> {

	public IbptTransacao(String title, String pName) {
		super(title, pName);

		setFormPanel(new IbptView());
		setRegraNegocio(IbptRN.getInstance());
	}
}
