/*
 * Builds the entry form for an OperacaoGeradoraCredito record. It has three required text fields,
 * each created lazily by its getter and placed on one UnicoForm, and the constructor adds that
 * form to this panel. Each getter creates its field on the first call and returns the cached
 * instance after that. So the fields the form holds are the same objects that callers later read
 * through the public getters.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.sped.OperacaoGeradoraCredito;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class OperacaoGeradoraCreditoView extends UnicoFormPanel<OperacaoGeradoraCredito> {

	public static final long serialVersionUID = -7110501112465136551L;
	private UnicoTextField editDescricao;
	private UnicoTextField editCodigo;
	private UnicoTextField editCodigoBaseCalculoCredito;

	public OperacaoGeradoraCreditoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		// initComponents calls every getter here, so all three fields exist once the constructor
		// returns.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigo(), 10, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 100, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoBaseCalculoCredito(), 8, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("");
			editCodigo.setObrigatorio(true);
			// The code field is handed to setComponenteSequenciador inside the null check, so it
			// is passed there once per panel.
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	public UnicoTextField getEditCodigoBaseCalculoCredito() {
		if (editCodigoBaseCalculoCredito == null) {
			editCodigoBaseCalculoCredito = new UnicoTextField(XorStringDecoderA.decode(""));
			editCodigoBaseCalculoCredito.setObrigatorio(true);
		}
		return editCodigoBaseCalculoCredito;
	}
}
