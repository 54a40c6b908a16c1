/*
 * Child transaction window for ProducaoOperacao records. It passes id and nomeTela to the
 * superclass, then pairs a new ProducaoOperacaoView with the ProducaoOperacaoRN singleton.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoOperacaoTransacao extends JanelaTransacao<ProducaoOperacaoView> {

	public ProducaoOperacaoTransacao(String id, String nomeTela) {
		super(id, nomeTela);
		setFormPanel(new ProducaoOperacaoView());
		setRegraNegocio(ProducaoOperacaoRN.getInstance());
	}
}
