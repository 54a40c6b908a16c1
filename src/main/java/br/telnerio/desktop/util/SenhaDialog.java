/*
 * Password prompt dialog. getSenha builds a new dialog, shows it, and reads the field right after
 * setVisible returns. The typed text comes back as a String only when the dialog ended with OK;
 * otherwise the result is null.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class SenhaDialog extends UnicoDialog {

	private UnicoPasswordField txtSenha;

	public SenhaDialog() {
		super(XorStringDecoderA.decode(""));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 30, true);
		UnicoFormPanel painel = new UnicoFormPanel();
		painel.add(XorStringDecoderA.decode(""), form, true);
		return painel;
	}

	private UnicoPasswordField getTxtSenha() {
		if (txtSenha == null) {
			txtSenha = new UnicoPasswordField(50, "");
			txtSenha.requestFocus();
		}
		return txtSenha;
	}

	public static String getSenha() {
		SenhaDialog dialog = new SenhaDialog();
		dialog.setVisible(true);
		// A confirmed dialog returns whatever was typed, possibly an empty string.
		if (dialog.isOk() && dialog.getTxtSenha().getPassword() != null) {
			return new String(dialog.getTxtSenha().getPassword());
		}
		return null;
	}
}
