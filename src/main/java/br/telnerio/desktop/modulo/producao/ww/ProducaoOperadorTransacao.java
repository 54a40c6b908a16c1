/*
 * Binds a new ProducaoOperadorView to the ProducaoOperadorRN singleton; ProducaoOperadorWW opens
 * this as its child transaction.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperadorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoOperadorTransacao extends JanelaTransacao<ProducaoOperadorView> {

	public ProducaoOperadorTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new ProducaoOperadorView());
		setRegraNegocio(ProducaoOperadorRN.getInstance());
	}

}
