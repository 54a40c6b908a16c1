/*
 * Child transaction window for ProducaoMotivoPerda records. It passes id and nomeTela to the
 * superclass, then pairs a new ProducaoMotivoPerdaView with the ProducaoMotivoPerdaRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoPerdaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoMotivoPerdaTransacao extends JanelaTransacao<ProducaoMotivoPerdaView> {

	public ProducaoMotivoPerdaTransacao(String id, String nomeTela) {
		super(id, nomeTela);
		setFormPanel(new ProducaoMotivoPerdaView());
		setRegraNegocio(ProducaoMotivoPerdaRN.getInstance());
	}
}
