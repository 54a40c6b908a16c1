/*
 * Opens a dialog with one required date field for reopening the average cost, read back by the
 * caller through getEditReabertura.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaReabrirCustoMedio extends UnicoDialog {
	private UnicoDateField editReabertura;
	
	public JanelaReabrirCustoMedio() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReabertura(), 15, true);
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;		
	}

	/**
	 * Created lazily, so the field placed in the form is the same instance the caller reads after
	 * the dialog closes.
	 */
	public UnicoDateField getEditReabertura() {
		if (editReabertura == null) {
			editReabertura = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editReabertura.setObrigatorio(true);
		}
		return editReabertura;
	}	
}
