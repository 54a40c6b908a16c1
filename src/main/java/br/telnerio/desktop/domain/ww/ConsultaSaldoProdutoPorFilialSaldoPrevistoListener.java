/*
 * On a mouse click, reloads the balance query later on the event thread, then stores whether the
 * projected-balance checkbox is selected as a session property through PropriedadeRN. A wait
 * cursor shows during the work and the default cursor returns afterwards.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Recarrega os dados da consulta ao clicar e grava a opção de mostrar o saldo previsto.
 */
class ConsultaSaldoProdutoPorFilialSaldoPrevistoListener extends MouseAdapter {

	final ConsultaSaldoProdutoPorFilial consulta;

	ConsultaSaldoProdutoPorFilialSaldoPrevistoListener(ConsultaSaldoProdutoPorFilial consulta) {
		this.consulta = consulta;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					consulta.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					consulta.carregaDados();
					// Stored only after carregaDados succeeds; when it throws
					// UnicoMensagemUsuarioException, the checkbox state is not saved.
					PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 569, consulta.getCheckMostrarSaldoPrevisto().isSelected());
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
				consulta.setCursor(Cursor.getDefaultCursor());
			}
		});
	}
}
