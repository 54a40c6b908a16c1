/*
 * Reacts to an action event by adding a new ComissaoVendedorRecalculoBase to TrabalharComFrame as
 * a document.
 */
package br.telnerio.desktop.modulo.comissao.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.modulo.comissao.ww.ComissaoVendedorRecalculoBase;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionComissaoVendedorRecalculoBase implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent evento) {
		try {
			TrabalharComFrame.addDocument (new ComissaoVendedorRecalculoBase());
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
}
