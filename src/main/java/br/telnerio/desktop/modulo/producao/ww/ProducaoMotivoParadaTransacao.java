/*
 * Child transaction window for ProducaoMotivoParada records. It passes id and nomeTela to the
 * superclass, then pairs a new ProducaoMotivoParadaView with the ProducaoMotivoParadaRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoParadaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoMotivoParadaTransacao extends JanelaTransacao<ProducaoMotivoParadaView> {

	public ProducaoMotivoParadaTransacao(String id, String nomeTela) {
		super(id, nomeTela);
		setFormPanel(new ProducaoMotivoParadaView());
		setRegraNegocio(ProducaoMotivoParadaRN.getInstance());
	}
}
