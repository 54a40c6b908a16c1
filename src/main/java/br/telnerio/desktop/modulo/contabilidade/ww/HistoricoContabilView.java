/*
 * Provides the form bound to HistoricoContabil. It has two text fields, code and description, laid
 * out in one titled form that is added to the panel.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class HistoricoContabilView extends UnicoFormPanel<HistoricoContabil> {

	public static final long serialVersionUID = -7724926612525347369L;

	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;
	

	public HistoricoContabilView() {
		initComponents();
	}

	public void initComponents() {
		UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		// The code field is created first through its getter, which also registers it with the
		// panel.
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getEditCodigo(), 10, true);
		// Here the first argument is the literal "descricao", while the code line passes a
		// computed value in that position.
		formPrincipal.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		

		add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal, true);

	}
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("Código");
			// Registers the code field as the panel's sequencer component and as its default
			// component. It is the only field marked required; description stays optional.
			setComponenteSequenciador(editCodigo);
			setComponentDefault(editCodigo);
			editCodigo.setObrigatorio(true);
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDescricao;
	}
	
}
