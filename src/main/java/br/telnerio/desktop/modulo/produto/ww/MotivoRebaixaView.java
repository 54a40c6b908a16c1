/*
 * Form for a MotivoRebaixa record with two mandatory text fields, code and name. Both are laid out
 * in one UnicoForm that is added to the panel at construction.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.MotivoRebaixa;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoRebaixaView extends UnicoFormPanel<MotivoRebaixa> {

	public static final long serialVersionUID = -677921935026653531L;
	
	private UnicoTextField txtCodigo;

	private UnicoTextField txtNome;

	public MotivoRebaixaView() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}
	
	@Override
	public void populaView(MotivoRebaixa objeto) throws UnicoMensagemUsuarioException {
		super.populaView(objeto);
	}
	
	/**
	 * The code field is registered as the default and sequencer component before the form is laid
	 * out. The registrations and the layout all receive the same cached instance from
	 * getTxtCodigo.
	 */
	private void initComponents() {
		setComponentDefault(getTxtCodigo());
		setComponenteSequenciador(getTxtCodigo());
		
		UnicoForm formDados = new UnicoForm("");
		
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 10, Boolean.TRUE);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, Boolean.TRUE);
		
		add(XorStringDecoderA.decryptWithFixedKey(""), formDados, Boolean.TRUE);
	}

	/**
	 * Both field getters are public and lazy, returning the same instance on every call.
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtNome.setObrigatorio(true);
		}
		return txtNome;
	}
}
