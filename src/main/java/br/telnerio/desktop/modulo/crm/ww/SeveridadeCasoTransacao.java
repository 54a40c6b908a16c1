/*
 * Builds the transaction window for a SeveridadeCaso, pairing a new SeveridadeCasoView form panel
 * with the SeveridadeCasoRN.getInstance() rules object.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.SeveridadeCasoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class SeveridadeCasoTransacao extends JanelaTransacao<SeveridadeCasoView> {

	public static final long serialVersionUID = -8696062740890678447L;

	public SeveridadeCasoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new SeveridadeCasoView());
		setRegraNegocio(SeveridadeCasoRN.getInstance());	
	}

}
