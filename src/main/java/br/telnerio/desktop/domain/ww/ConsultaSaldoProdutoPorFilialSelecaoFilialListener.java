/*
 * Reloads the balance query right away on the event thread when the action fires, unlike the two
 * listeners that queue the load with invokeLater. A wait cursor shows during the load, and the
 * default cursor returns after it ends or after a user-message exception has been handled.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Recarrega os dados da consulta ao disparar a ação.
 */
class ConsultaSaldoProdutoPorFilialSelecaoFilialListener implements ActionListener {

	final ConsultaSaldoProdutoPorFilial consulta;

	ConsultaSaldoProdutoPorFilialSelecaoFilialListener(ConsultaSaldoProdutoPorFilial consulta) {
		this.consulta = consulta;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			consulta.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			consulta.carregaDados();
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
		consulta.setCursor(Cursor.getDefaultCursor());
	}
}
