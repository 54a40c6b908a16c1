/*
 * Configures a printable transaction window for ObjetoView, wiring the singleton ObjetoRN as its
 * business rules and a new ObjetoView as the form panel.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ObjetoTransacao extends JanelaTransacao<ObjetoView> {

	public ObjetoTransacao(String codigoPrograma, String nomePrograma) {
		super(codigoPrograma, nomePrograma);
		this.setTransacaoImprimivel(true);
		this.setRegraNegocio(ObjetoRN.getInstance());
		this.setFormPanel(new ObjetoView());
	}
}
