/*
 * Menu action that builds a VerificaDocumentoFinanceiro window from two decoded strings and adds
 * it to TrabalharComFrame.
 */
package br.telnerio.desktop.modulo.financeiro.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionVerificaDocumentoFinanceiro implements ActionListener 
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			TrabalharComFrame.addDocument(new VerificaDocumentoFinanceiro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		}
		catch (UnicoMensagemUsuarioException ex)
		{
			// A user-message exception raised during construction is passed to the standard
			// handler.
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}

}
