/*
 * Builds the transaction window for license adjustments: the constructor marks it printable,
 * attaches a new AjusteLicencaView as its form and binds the AjusteLicencaRN singleton.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.AjusteLicencaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AjusteLicencaTransacao extends JanelaTransacao<AjusteLicencaView>{

	public AjusteLicencaTransacao(String id, String tituloMenu) {
		super(id, tituloMenu);
		setTransacaoImprimivel(true);
		setFormPanel(new AjusteLicencaView());
		setRegraNegocio(AjusteLicencaRN.getInstance());
	}

}
