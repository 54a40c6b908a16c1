/*
 * Builds the department form with a required integer code field and a required description field,
 * each created lazily by its getter. The code field is registered as both the default component
 * and the sequencer component before the form is laid out.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Departamento;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoder;

public class DepartamentoView extends UnicoFormPanel<Departamento>{

	private static final long serialVersionUID = 1L;
	private UnicoNumberField editCodigo;
	private UnicoTextField editDescricao;
	
	public DepartamentoView() {
		super(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
		initComponents();
	}	
	
	@Override
	public void populaView(Departamento v) throws UnicoMensagemUsuarioException {
		super.populaView(v);
	}
	
	private void initComponents(){
		setComponentDefault(getEditCodigo());
		// Both registrations use the same instance that the getter returns to the layout below.
		setComponenteSequenciador(getEditCodigo());
		
		UnicoForm panelConsigo = new UnicoForm("");
		panelConsigo.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "C\u00f3digo", getEditCodigo(), 10, true);
		// Unlike the code field, this one is bound under a plain key string, "descricao".
		panelConsigo.addFormComponente("descricao", XorStringDecoder.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		
		add(XorStringDecoder.decryptWithFixedKey(""), panelConsigo, true);
	}
	
	public UnicoNumberField getEditCodigo(){
		if (editCodigo == null){
			editCodigo = new UnicoNumberField("INTEIRO", "C\u00f3digo");
			editCodigo.setObrigatorio(true);
		}
		return editCodigo;
	}
	
	public UnicoTextField getEditDescricao() {
		if(editDescricao == null) {
			editDescricao = new UnicoTextField(12, XorStringDecoder.decryptWithFixedKey(""));
			// The description is required, rejects accented characters and uses typing behavior 2.
			editDescricao.setObrigatorio(true);
			editDescricao.setNaoPermitirAcentos(true);
			editDescricao.setComportamentoDigitacao(2);
		}
		return editDescricao;
	}
}
