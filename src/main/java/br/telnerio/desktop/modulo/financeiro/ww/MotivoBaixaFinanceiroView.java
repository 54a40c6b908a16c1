/*
 * Form panel for MotivoBaixaFinanceiro with two text fields, editCodigo and editDescricao, laid
 * out in one UnicoForm. The constructor builds the layout first, then registers editCodigo as both
 * the sequencer component and the default component.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.financeiro.MotivoBaixaFinanceiro;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoBaixaFinanceiroView extends UnicoFormPanel<MotivoBaixaFinanceiro> {
	public static final long serialVersionUID = 2988954716377558674L;

	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;

	public MotivoBaixaFinanceiroView() {
		initComponents();
		setComponenteSequenciador(getEditCodigo());
		setComponentDefault(getEditCodigo());
	}

	public void initComponents() {
		UnicoForm formPanel = new UnicoForm();
		formPanel.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, true);
		formPanel.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 40, true);

		add(XorStringDecoderA.decode(""), formPanel, true);
	}

	/**
	 * Each lazy getter returns a single instance, so the field registered in the constructor is
	 * the same one initComponents placed in the form.
	 */
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCodigo;
	}

	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editDescricao;
	}

}
