/*
 * Edit window for an observation record that hands the optional TipoObservacao to ObservacaoView
 * and saves through ObservacaoRN.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoObservacao;
import br.telnerio.commons.modulo.produto.regranegocio.ObservacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ObservacaoTransacao extends JanelaTransacao<ObservacaoView> {

	public ObservacaoTransacao(final String id, final String titulo, final TipoObservacao tipoObservacao) {
		super(id, titulo);
		setFormPanel(new ObservacaoView(tipoObservacao));
		setRegraNegocio(ObservacaoRN.getInstance());
	}

}
