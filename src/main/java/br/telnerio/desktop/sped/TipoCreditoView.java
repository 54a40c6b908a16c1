/*
 * Builds the TipoCredito entry form from two required text fields, code and description, each
 * created once by its getter and then cached. initComponents calls both, so they exist from
 * construction on and the public getters return the instances on the form.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class TipoCreditoView extends UnicoFormPanel<TipoCredito> {

	public static final long serialVersionUID = 8652369482145313470L;

	private UnicoTextField editDescricao;

	private UnicoTextField editCodigo;

	public TipoCreditoView() {
		initComponents();
	}

	private void initComponents() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), "C\u00f3digo", getEditCodigo(), 10, true);
		form.addFormComponente("descricao", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("C\u00f3digo");
			editCodigo.setObrigatorio(true);
			// The code field is handed to setComponenteSequenciador only on the first call,
			// because the call sits inside the null check.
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
}
