/*
 * Dialog listing certificate names in a required combo. The caller shows it and reads getRetorno,
 * which returns the chosen name only when the dialog ended with OK.
 */
package br.telnerio.desktop.uniconfe2;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolherCertificado extends UnicoDialog {

	private UnicoComboBox comboCertificado;

	public JanelaEscolherCertificado(List<String> listaCertificados) {
		super(XorStringDecoderA.decode(""));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The list is loaded before anything is selected. A non-empty list preselects its first
		// entry, so OK works without a click. A null or empty list leaves nothing selected.
		getComboCertificado().add(listaCertificados);
		if (listaCertificados != null && !listaCertificados.isEmpty()) {
			getComboCertificado().setSelectedIndex(0);
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCertificado(), 50, false, true);
		return form;
	}

	private UnicoComboBox getComboCertificado() {
		if (comboCertificado == null) {
			comboCertificado = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboCertificado.setObrigatorio(true);
		}
		return comboCertificado;
	}

	public String getRetorno() {
		// Returns null when the dialog was not confirmed or nothing is selected. Otherwise it
		// returns the selected item's toString.
		if (isOk() && getComboCertificado().getSelectedItem() != null) {
			return getComboCertificado().getSelectedItem().toString();
		}
		return null;
	}
}
