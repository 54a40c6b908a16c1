/*
 * An edit transaction for pickup locations that is printable, with LocalRetiradaView as its form
 * and LocalRetiradaRN as its business rule.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LocalRetiradaTransacao extends JanelaTransacao<LocalRetiradaView> {

	public LocalRetiradaTransacao(String id, String titulo) {
		super(id, titulo);

		setTransacaoImprimivel(true);
		setFormPanel(new LocalRetiradaView());
		setRegraNegocio(LocalRetiradaRN.getInstance());
	}
}
