/*
 * Asks for a certificate password in a dialog holding one password field, which getTxtSenha
 * creates lazily and criarContentPanel lays out; closing the window disposes it.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSenhaCertificado extends UnicoDialog {

	private UnicoPasswordField txtSenha;

	public JanelaSenhaCertificado() {
		super(XorStringDecoderA.decode(""));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 40, true);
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

	/**
	 * Reads the field after setVisible returns and gives back the typed characters only when
	 * isOk() is true and the array is non-null, otherwise null.
	 */
	public static String getSenha() {
		JanelaSenhaCertificado senha = new JanelaSenhaCertificado();
		senha.setVisible(true);
		if (senha.isOk() && senha.getTxtSenha().getPassword() != null) {
			return new String(senha.getTxtSenha().getPassword());
		}

		return null;
	}

}
