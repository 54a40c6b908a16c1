/*
 * Builds the TipoRegistro edit form with a code field and a description field, each created by a
 * private lazy getter and flagged with setObrigatorio(true).
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.domain.pojo.crm.TipoRegistro;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoRegistroView extends UnicoFormPanel<TipoRegistro> {
	
	private UnicoTextField txtCodigo;
	
	private UnicoTextField txtDescricao;	
	
	public TipoRegistroView() {
		initComponents();
	}
	
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
			
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getTxtCodigo(), 10, true); 
		form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, false); 
		
		add(XorStringDecoderA.decryptWithFixedKey(""), form, false);
	}
	
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null){
			txtCodigo = new UnicoTextField("Código");
			txtCodigo.setObrigatorio(true);
			// By this point txtCodigo has already been assigned, so the inner getTxtCodigo() call
			// skips the null branch and returns the same field. This means there is no recursion,
			// and the field is passed to setComponenteSequenciador only once.
			setComponenteSequenciador(getTxtCodigo());
		}
		return txtCodigo;
	}
	
	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null){
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
	
}
