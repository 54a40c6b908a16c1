/*
 * Read-only dialog that shows one occurrence's description. The OK button is hidden and the cancel
 * button relabelled, so closing is the only action.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class OcorrenciaView extends UnicoDialog {

	public static final long serialVersionUID = 3337391527374544730L;

	private UnicoTextArea editDescricao;
	
	public OcorrenciaView(Ocorrencia ocorrencia) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// The ocorrencia must be non-null. The lazy getter returns the same text area whether the
		// base class builds the content panel before or after this line.
		getEditDescricao().setValor(ocorrencia.getDescricao());
	}

	@Override
	protected JPanel criarContentPanel() {
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 70, 5, false, false);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
	
	public UnicoTextArea getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextArea("");
			// Not editable, so the dialog only displays the text.
			editDescricao.setEditable(false);
		}
		return editDescricao;
	}
}
