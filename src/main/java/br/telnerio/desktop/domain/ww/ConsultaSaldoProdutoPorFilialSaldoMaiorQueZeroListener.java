/*
 * Reloads the balance query whenever an item's selection changes. The reload is queued with
 * invokeLater, so it runs after the current event finishes. A wait cursor shows during the load,
 * and a user-message exception goes to the common error handler. The default cursor is restored
 * afterwards in both cases.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Recarrega os dados da consulta quando a seleção de um item muda.
 */
class ConsultaSaldoProdutoPorFilialSaldoMaiorQueZeroListener implements ItemListener {

	final ConsultaSaldoProdutoPorFilial consulta;

	ConsultaSaldoProdutoPorFilialSaldoMaiorQueZeroListener(ConsultaSaldoProdutoPorFilial consulta) {
		this.consulta = consulta;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					consulta.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					consulta.carregaDados();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
				consulta.setCursor(Cursor.getDefaultCursor());
			}
		});
	}
}
