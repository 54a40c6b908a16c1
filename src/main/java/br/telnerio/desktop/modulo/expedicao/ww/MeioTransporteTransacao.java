/*
 * Sets up a generic JanelaTransacao window, passing it the title and tab name, with a
 * MeioTransporteView form and the MeioTransporteRN singleton as its business rules.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MeioTransporteTransacao extends JanelaTransacao<MeioTransporteView> {

	public static final long serialVersionUID = -2249634424560112239L;

	public MeioTransporteTransacao(String title, String tabName) {
		super(title, tabName);
		setFormPanel(new MeioTransporteView());
		setRegraNegocio(MeioTransporteRN.getInstance());
	}

}
