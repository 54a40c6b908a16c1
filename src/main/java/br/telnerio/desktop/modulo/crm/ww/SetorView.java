/*
 * Builds the Setor edit form from a code field, a description field and a user prompt whose
 * display text field is laid out as a separate form component. Components come from lazy getters,
 * so initComponents and the public getters hand out the same instances.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import unnamed.XorStringDecoderA;

public class SetorView extends UnicoFormPanel<Setor> {
	public static final long serialVersionUID = 6815802047978897159L;

	private UnicoTextField txtDescricao;
	
	private UnicoTextField editCodigo;
	
	private UnicoPromptTextFieldUsuario editUsuarioResponsavel;

	public SetorView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getEditCodigo(), 10, true);
		form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUsuarioResponsavel(), 20, false);
		// The getter is lazy, so this is the prompt added on the line above, and its
		// getTextDisplay() field is placed beside it.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditUsuarioResponsavel().getTextDisplay(), 50, false, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	public UnicoPromptTextFieldUsuario getEditUsuarioResponsavel() {
		if(editUsuarioResponsavel == null){
			editUsuarioResponsavel = new UnicoPromptTextFieldUsuario();
		}
		return editUsuarioResponsavel;
	}
	
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("Código");
			editCodigo.setObrigatorio(true);
			// The code field is passed to setComponenteSequenciador once, on the call that creates
			// it; later getter calls skip this.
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
