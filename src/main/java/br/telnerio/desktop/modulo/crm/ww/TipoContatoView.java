/*
 * Builds the TipoContato edit form with two fields, code and description, both flagged with
 * setObrigatorio(true). Each field comes from a public lazy getter, so the form and callers share
 * one instance.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoContatoView extends UnicoFormPanel<TipoContato> {
	public static final long serialVersionUID = 8521256955377143281L;

	private UnicoTextField txtDescricao;
	
	private UnicoTextField editCodigo;
	
	public TipoContatoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getEditCodigo(), 10, true);
		form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}
	
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("Código");
			editCodigo.setObrigatorio(true);
			// The code field is passed to setComponenteSequenciador only when it is first created.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
}
