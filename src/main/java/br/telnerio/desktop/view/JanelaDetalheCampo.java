/*
 * Shows a single text area in a dialog for viewing or editing a longer field value. The
 * constructor turns a fixed marker sequence in the incoming text into the platform line separator,
 * and getTextoDetalhe turns line separators back into that marker. The caller therefore stores a
 * one-line form while the user sees real lines.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDetalheCampo extends UnicoDialog {

	public static final long serialVersionUID = 490509237555321923L;

	private UnicoTextArea txtDetalhe;
	
	public JanelaDetalheCampo(String texto, int largura) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// The title-bar close button has no effect on this dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		if (texto != null) {
			texto = texto.replace(XorStringDecoderA.decryptWithFixedKey(""), Util.newLine());
			getTxtDetalhe().setText(texto);
		}
		// A width of zero or less leaves the text area's maximum size unchanged.
		if (largura > 0) {
			getTxtDetalhe().setTamanhoMaximo(largura);
		}
		
		getTxtDetalhe().requestFocus();
	}

	@Override
	protected JPanel criarContentPanel() {
		final UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtDetalhe(), 65, 6, true, true, false, false, true);
		final UnicoFormPanel panelPrincipal = new UnicoFormPanel();
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal, true);
		panelPrincipal.packAllForms();
		return panelPrincipal;
	}

	private UnicoTextArea getTxtDetalhe() {
		if (txtDetalhe == null) {
			txtDetalhe = new UnicoTextArea("");
		}
		return txtDetalhe;
	}
	
	public String getTextoDetalhe() {
		// The constructor always creates txtDetalhe through getTxtDetalhe, so the field is set
		// before this runs.
		return txtDetalhe.getText().replace(Util.newLine(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
