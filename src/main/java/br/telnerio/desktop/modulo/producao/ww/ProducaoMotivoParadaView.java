/*
 * Builds the edit form for a ProducaoMotivoParada: a code field, an inactive checkbox and a
 * description field, all in one UnicoForm. initComponente makes the first call to each lazy
 * getter, so each component is created there once and the same instance is returned afterwards.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoParada;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ProducaoMotivoParadaView extends UnicoFormPanel<ProducaoMotivoParada> {

	private UnicoCheckBox chkInativo;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;

	public ProducaoMotivoParadaView() {
		super();
		initComponente();
	}

	private void initComponente() {
		UnicoForm form = new UnicoForm();
		// The first two rows differ from the third only in their text arguments and the final
		// flag, which is false here and true for the other two rows.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getTxtCodigo(), 16, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkInativo(), 30, true);
		form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		add(form);
	}

	/**
	 * txtCodigo goes to setComponenteSequenciador only when it is created, so that registration
	 * happens once.
	 */
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	/**
	 * Only the description is flagged with setObrigatorio(true); the code field and the checkbox
	 * are not.
	 */
	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	private UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkInativo;
	}
}
