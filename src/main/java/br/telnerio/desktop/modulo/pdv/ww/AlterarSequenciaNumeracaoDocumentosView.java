/*
 * Form panel with a single number field for the last service-order code and a centered label panel
 * under it. Both components are created lazily by their getters; the transaction window reads and
 * writes the number field through its public getter.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;

import java.awt.FlowLayout;

import unnamed.XorStringDecoderA;

public class AlterarSequenciaNumeracaoDocumentosView extends UnicoFormPanel {

	private UnicoNumberField textUltimoCodigoOrdemServico;
	private UnicoLabel label;

	public AlterarSequenciaNumeracaoDocumentosView() {
		initComponentes();
	}

	private void initComponentes() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextUltimoCodigoOrdemServico(), 15, false, true);
		
		UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.CENTER));
		panel.setTitulo("");
		panel.add(getLabel());

		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);

		// Called after both sections are added so the layout covers the form and the label panel.
		packAllForms();
	}

	private UnicoLabel getLabel() {
		if (label == null) {
			label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return label;
	}

	/**
	 * Returns the same instance on every call, so the value set by the transaction is the one read
	 * back when saving.
	 */
	public UnicoNumberField getTextUltimoCodigoOrdemServico() {
		if (textUltimoCodigoOrdemServico == null) {
			textUltimoCodigoOrdemServico = new UnicoNumberField("", "");
		}

		return textUltimoCodigoOrdemServico;
	}
}
