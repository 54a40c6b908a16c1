/*
 * Asks the user for a password in a dialog built around a single UnicoPasswordField and reports
 * whether it matches either of the two passwords supplied by SenhaMagicaUtil. The dialog builds
 * its content in criarContentPanel, and the field is read only after setVisible and only when the
 * dialog reports isOk.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.util.SenhaMagicaUtil;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class SenhaMagicaDialog {
	
	/**
	 * Returns false when the dialog is not confirmed or the text matches neither password; only a
	 * mismatch shows a warning.
	 */
	public static boolean isSenhaOK(){
		boolean ok = false;
		// Declared final so the anonymous dialog subclass can place this same field in its form
		// and the caller can read it afterwards.
		final UnicoPasswordField pwd = new UnicoPasswordField(20, "");

		UnicoDialog dlg = new UnicoDialog(XorStringDecoderA.decode(""), false) {

			@Override
			protected JPanel criarContentPanel() {

				UnicoForm frm = new UnicoForm("");
				frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), pwd, 30, false, true);
				UnicoFormPanel<?> painel = new UnicoFormPanel<>();
				painel.add(XorStringDecoderA.decode(""), frm, true);
				painel.packAllForms();
				
				return painel;
			}
		};
		
		dlg.setVisible(true);
		if (dlg.isOk()) {
			String s = new String(pwd.getPassword());
			if (s.equals(SenhaMagicaUtil.getSenhaValida1())||s.equals(SenhaMagicaUtil.getSenhaValida2())) {
				ok = true;
			} else {
				MensagemSistema.setNaoValidarTransacao(true);
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				MensagemSistema.setNaoValidarTransacao(false);
			}
		}
		
		return ok;
	}

}
