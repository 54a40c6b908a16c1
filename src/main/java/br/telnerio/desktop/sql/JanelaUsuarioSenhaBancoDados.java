/*
 * A dialog that asks for a user name and a password and, on save, passes both with the current
 * session to Controle2RN.gravaControle2. criarContentPanel lays the two fields out in one form.
 * gravarObjeto reads their values through the same lazy getters, so the panel and the save step
 * work on the same field instances.
 */
package br.telnerio.desktop.sql;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.Controle2RN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaUsuarioSenhaBancoDados extends UnicoDialog
{
	public static final long serialVersionUID = -9073578456325211053L;
	private UnicoTextField editUsuario;
	private UnicoPasswordField editSenha;
	
	public JanelaUsuarioSenhaBancoDados()
	{
		super(XorStringDecoderA.descriptografarA(""));
	}

	@Override
	protected JPanel criarContentPanel()
	{
		
		final UnicoFormPanel p = new UnicoFormPanel();
		final UnicoForm form = new UnicoForm(XorStringDecoderA.descriptografarA(""));
		// The width of 40 given here matches the column count each getter passes when it builds
		// its field.
		form.addFormComponente(XorStringDecoderA.descriptografarA(""), XorStringDecoderA.descriptografarA(""), getEditUsuario(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.descriptografarA(""), XorStringDecoderA.descriptografarA(""), getEditSenha(), 40, false, true);
		p.add(XorStringDecoderA.descriptografarA(""), form, false);
		p.packAllForms();
		return p;
	}
	
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		// Values are read only at save time, so whatever is typed when the dialog saves is what
		// gets stored; an exception from the rule class reaches the caller of gravarObjeto
		// unchanged.
		Controle2RN.getInstance().gravaControle2(Contexto.getInstance().getSessao(), getEditUsuario().getValorString(), getEditSenha().getValorString());
	}
	
	public UnicoTextField getEditUsuario()
	{
		// The field is built on first call and reused afterwards, and it is marked required so the
		// form treats an empty value as incomplete.
		if (this.editUsuario == null)
		{
			this.editUsuario = new UnicoTextField(40, "");
			this.editUsuario.setObrigatorio(true);
		}
		return this.editUsuario;
	}
	
	public UnicoPasswordField getEditSenha()
	{
		if (this.editSenha == null)
		{
			// Built like the user field: 40 columns, required, and created once.
			this.editSenha = new UnicoPasswordField(40, "");
			this.editSenha.setObrigatorio(true);
		}
		return this.editSenha;
	}
}
