/*
 * A window that hosts an EditorSQLView. With the default constructor, or true, it schedules a
 * password check and closes itself when SenhaMagicaDialog.isSenhaOK() reports false.
 */
package br.telnerio.desktop.tools;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class EditorSQLWW extends Janela
{
	public EditorSQLWW()
	{
		this(true);
	}
	
	public EditorSQLWW(boolean ewwOK)
	{
		super(null, XorStringDecoderA.descriptografarA(""));
		
		this.add(new EditorSQLView());
		
		if (ewwOK)
		{
			mostrarDialogSenha();
		}
	}
	
	private void mostrarDialogSenha()
	{
		// The check runs later on the event thread, after the constructor has returned and the
		// window is assembled.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (!SenhaMagicaDialog.isSenhaOK())
				{
					try
					{
						// A failure from fechar is passed to the error handler because
						// Runnable.run cannot throw the checked exception.
						fechar();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			}
		});
	}
}
