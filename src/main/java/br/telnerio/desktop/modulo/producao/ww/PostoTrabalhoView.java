/*
 * Form for a work station with a code, a description, an external flag and an entity prompt. The
 * entity field starts disabled, and the checkbox listener then keeps it enabled only while the
 * flag is selected. When the view is populated, the entity field is first configured for the
 * transaction's mode, and then the superclass fills the fields.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.producao.PostoTrabalho;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.StringDecoder;

public class PostoTrabalhoView extends UnicoFormPanel< PostoTrabalho > {

	public static final long serialVersionUID = -8263805250241558655L;

	private UnicoNumberField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoCheckBox checkExterno;
	private UnicoPromptTextFieldEntidade editEntidade;
		
	/**
	 * The entity field is disabled after layout whatever the checkbox state is. Only a later item
	 * event re-enables it.
	 */
	public PostoTrabalhoView() {
		super();
		initComponents();
		getEditEntidade().setEnabled(false);
	}
	
	public void initComponents() {
		
		UnicoForm uniocoForm = new UnicoForm("");
		
		uniocoForm.addFormComponente(StringDecoder.decode(""), "", getEditCodigo(), 20, true);
		uniocoForm.addFormComponente("", StringDecoder.decode(""), getEditDescricao(), 50, true);
		uniocoForm.addFormComponente(StringDecoder.decode(""), "", getCheckExterno(), 50, true);
		uniocoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditEntidade(), 20, false);
		uniocoForm.addFormComponente(StringDecoder.decode(""), null, getEditEntidade().getTextDisplay(), 50, false, true);
		
		this.add(StringDecoder.decode(""), uniocoForm, true);
	}
	
	/**
	 * The code field is registered with setComponenteSequenciador.
	 */
	public UnicoNumberField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoNumberField("", StringDecoder.decode(""));
			 setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}
	
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(StringDecoder.decode(""));
		}
		return editDescricao;
	}
	
	/**
	 * On every state change, the listener copies the checkbox selection onto the entity field's
	 * enabled state. Checking the box enables the field, and unchecking it disables it again.
	 */
	public UnicoCheckBox getCheckExterno() {
		if (checkExterno == null) {
			checkExterno = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));

			checkExterno.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent evento) {
					
					getEditEntidade().setEnabled(checkExterno.isSelected());
					
				}
			});
		}
		return checkExterno;
	}
	
	
	
	public UnicoPromptTextFieldEntidade getEditEntidade() {
		
		if (editEntidade==null)	{
			editEntidade=new UnicoPromptTextFieldEntidade();
		}
		
		return editEntidade;
	}
	
	/**
	 * The entity field's inactive behaviour is set from getTransacao().getModo() before
	 * super.populaView fills the fields. This needs the view to be attached to a transaction.
	 */
	@Override
	public void populaView(PostoTrabalho posto) throws UnicoMensagemUsuarioException{
		
		getEditEntidade().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(posto);
		
	}
}
