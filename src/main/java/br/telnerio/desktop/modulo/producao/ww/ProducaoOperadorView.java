/*
 * Builds the edit form for a ProducaoOperador with the same lazy-getter pattern as
 * ProducaoMaoDeObraView. initComponent gets each component once and adds it to one UnicoForm in
 * this order: code, inactive flag, name, filial combo, mão de obra combo. Each combo is bound to a
 * business-rule singleton, FilialRN and ProducaoMaoDeObraRN, so an operator form refers to records
 * handled by those rules.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperador;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaoDeObraRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringCodec;

public class ProducaoOperadorView extends UnicoFormPanel<ProducaoOperador> {

	private UnicoCheckBox chkInativo;
	private UnicoTextField txtCodigo;
	private UnicoTextField txtNome;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoAutoCompletionComboBox comboMaoObra;
	
	public ProducaoOperadorView(){
		super();
		this.initComponent();
	}

	private void initComponent() {
		UnicoForm form = new UnicoForm();
		
		// As in the labour view, only the code field gets width 16 and false as the last argument.
		form.addFormComponente(StringCodec.decode(""), "", getTxtCodigo(), 16, false);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""), getChkInativo(), 30, true);
		
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""), getTxtNome(), 50, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""), getComboFilial(), 50, true);
		form.addFormComponente(StringCodec.decode(""), StringCodec.decode(""), getComboMaoObra(), 50, true);
		
		this.add(form);
		
	}

	private UnicoTextField getTxtCodigo(){
		if( this.txtCodigo == null){
			this.txtCodigo  = new UnicoTextField(StringCodec.decode(""));
			// The code field is the sequencing component, registered once when it is created.
			setComponenteSequenciador(this.txtCodigo );
		}
		return this.txtCodigo;
	}

	private UnicoTextField getTxtNome(){
		if(this.txtNome == null){
			this.txtNome = new UnicoTextField(StringCodec.decode(""));
		}
		return this.txtNome;
	}
	
	private UnicoCheckBox getChkInativo(){
		// There are no braces here, so the if guards only the assignment.
		if(this.chkInativo == null)
			this.chkInativo = new UnicoCheckBox(StringCodec.decode(""));
		return this.chkInativo;
	}
	
	private UnicoAutoCompletionComboBox getComboFilial(){
		if(this.comboFilial == null){
			// Built with null as the second argument, while the mão de obra combo passes 820.
			this.comboFilial = new UnicoAutoCompletionComboBox(StringCodec.decode(""), null);
			this.comboFilial.setRegraNegocio(FilialRN.getInstance());
		}
		return this.comboFilial;
	}

	private UnicoAutoCompletionComboBox getComboMaoObra(){
		if(this.comboMaoObra == null){
			this.comboMaoObra = new UnicoAutoCompletionComboBox(StringCodec.decode(""),820);
			this.comboMaoObra.setRegraNegocio(ProducaoMaoDeObraRN.getInstance());
			// Only this combo calls setObrigatorio(true); the filial combo keeps whatever its
			// constructor sets.
			this.comboMaoObra.setObrigatorio(true);
		}
		return this.comboMaoObra;
	}
	
}
