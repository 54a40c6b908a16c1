/*
 * Opens a single production record by id as a view-only transaction. The window title is a decoded
 * prefix followed by the id. All buttons are removed, and ProducaoApontamentoRN is set as the
 * business rule. The view loads its data from the id, and setApenasVisualizar blocks editing.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Consulta, só para leitura, de um apontamento de produção.
 */
public class ProducaoApontamentoConsultaTransacao extends JanelaTransacao<ProducaoApontamentoConsultaView> {

	public ProducaoApontamentoConsultaTransacao(String idJanelaPai, Long idProducaoApontamento) {
		super(null, XorStringDecoderA.decode("") + idProducaoApontamento);
		setIdJanelaPai(idJanelaPai);
		// The buttons are removed before the form panel and the view-only flag are set.
		getPanelBotoes().removeTodosBotoes();
		setRegraNegocio(ProducaoApontamentoRN.getInstance());
		setFormPanel(new ProducaoApontamentoConsultaView(idProducaoApontamento));
		setApenasVisualizar(true);
	}

}
