/*
 * Edit form for BaseCalculoCredito with a required code and a required description, both text
 * fields created lazily by their getters and added to one UnicoForm when the constructor runs.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class BaseCalculoCreditoView extends UnicoFormPanel<BaseCalculoCredito> {
	public static final long serialVersionUID = -4817965755865286364L;
	private UnicoTextField editDescricao;
	private UnicoTextField editCodigo;

	public BaseCalculoCreditoView() {
		super();
		initComponents();
	}
	
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		
        // The code field gets width 10 and the description width 50.
        form.addFormComponente(XorStringDecoderA.decode(""), "Código" , getEditCodigo() , 10, true);
        form.addFormComponente("descricao", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
		
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("Código");
			editCodigo.setObrigatorio(true);
			// Registration as the sequencer component happens only inside the null check, so
			// repeated getter calls return the same field without registering it again.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}
	
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			// Required like the code field, but it is not registered as the sequencer component
			// and has no validator.
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}
}
