/*
 * Edit form for ContribuicaoSocialApurada with a required code and a required description, both
 * text fields created lazily by their getters and added to one UnicoForm from the constructor.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ContribuicaoSocialApuradaView extends UnicoFormPanel<ContribuicaoSocialApurada> {
	public static final long serialVersionUID = 8497454202272933249L;
	private UnicoTextField editDescricao;
	private UnicoTextField editCodigo;

	public ContribuicaoSocialApuradaView() {
		super();
		initComponents();
	}
	
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		
        // The code field gets width 10 and the description width 50, and the last argument is true
        // for both.
        form.addFormComponente(XorStringDecoderA.decode(""), "Código" , getEditCodigo() , 10, true);
        form.addFormComponente("descricao", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
		
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("Código");
			editCodigo.setObrigatorio(true);
			// Registration as the sequencer component sits inside the null check, so it happens
			// only once however often the getter is called.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}
	
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			// Required like the code field, but it is not the sequencer component and has no
			// validator.
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}
}
