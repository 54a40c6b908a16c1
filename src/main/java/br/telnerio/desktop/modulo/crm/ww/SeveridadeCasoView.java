/*
 * Builds the SeveridadeCaso edit form. It holds a single description field, which is created
 * lazily and flagged with setObrigatorio(true).
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.SeveridadeCaso;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class SeveridadeCasoView extends UnicoFormPanel<SeveridadeCaso> {

	public static final long serialVersionUID = 5374952283274083452L;

	private UnicoTextField txtDescricao;

	public SeveridadeCasoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	/**
	 * This getter is public and lazy, so callers get the same field that was added to the form.
	 */
	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

}
