/*
 * Menu action that adds a new ContaCorrenteLancamentoSemFilial window, built with no first
 * argument and a decoded title, to TrabalharComFrame.
 */
package br.telnerio.desktop.modulo.financeiro.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.modulo.financeiro.ww.ContaCorrenteLancamentoSemFilial;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionCorrigeContaCorrenteLancamentoSemFilial implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			TrabalharComFrame.addDocument(new ContaCorrenteLancamentoSemFilial(null, XorStringDecoderA.decode("")));
		}
		catch (UnicoMensagemUsuarioException ex)
		{
			// User-message exceptions raised while building the window go to the standard handler
			// instead of escaping the listener.
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}
}
