/*
 * Pairs a new ProducaoMaoDeObraView form with the ProducaoMaoDeObraRN singleton;
 * ProducaoMaoDeObraWW opens this as its child transaction.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaoDeObraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoMaoDeObraTransacao extends JanelaTransacao<ProducaoMaoDeObraView> {

	public ProducaoMaoDeObraTransacao(String id, String titulo) {

		super(id, titulo);
		setFormPanel(new ProducaoMaoDeObraView());
		setRegraNegocio(ProducaoMaoDeObraRN.getInstance());
	}

}
