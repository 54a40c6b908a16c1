/*
 * Builds a report dialog that collects branches, a month, a year and invoice models, then hands
 * them to the cost and price behaviour report. Each input component is created lazily by its
 * getter, so the parameter form and executar work on the same instances no matter which is called
 * first. Month and year start at the current date, and executar reads whatever the user has left
 * in them.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.vendas.relatorio.AnaliseComportamentoGestaoCustoPrecoRelatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import unnamed.XorStringDecoderA;

public class AnaliseComportamentoGestaoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoEnumComboBox<EnumMeses> comboMeses;
	private UnicoTextField textFieldAno;
	private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;

	public AnaliseComportamentoGestaoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Passes the selected month as its enum id and turns the year text into an int with
		// Integer.parseInt. The year field is marked required and numeric, but executar itself
		// does not check it before parsing.
		return new AnaliseComportamentoGestaoCustoPrecoRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), getComboFilial().getFiliais(),
				((EnumMeses) getComboMeses().getValor()).getId(), Integer.parseInt(getTextFieldAno().getValorString()), getCbxModelosNotaFiscalFiscal().getValor());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
		UnicoFormPanel panel = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxModelosNotaFiscalFiscal(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMeses(), 20, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextFieldAno(), 20, false, true);

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

	public UnicoEscolhaEmpresaFilial getComboFilial() {
		// Created on first call only. When companies are enabled, the company combo is set to the
		// current branch's company and disabled. The multi-branch list is then reloaded, so it
		// reflects that company. The value must be set before atualizaDados runs.
		if (this.comboFilial == null) {
			this.comboFilial = new UnicoEscolhaEmpresaFilial();
			if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
				this.comboFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
				this.comboFilial.getComboEmpresa().setEnabled(false);
				this.comboFilial.getComboMultiFilial().atualizaDados();
			}
		}
		return this.comboFilial;
	}

	public UnicoEnumComboBox<EnumMeses> getComboMeses() {
		if (this.comboMeses == null) {
			this.comboMeses = new UnicoEnumComboBox<>(EnumMeses.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The current month number, 1 to 12, is mapped to its EnumMeses constant, so the combo
			// opens on the present month.
			this.comboMeses.setValor(EnumMeses.getMes(DataHoraFactory.getData().getMonthValue()));
		}
		return this.comboMeses;
	}

	public UnicoTextField getTextFieldAno() {
		if (this.textFieldAno == null) {
			// Required, accepts digits only, and defaults to the current year, converted to text
			// by string concatenation.
			this.textFieldAno = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));
			this.textFieldAno.setObrigatorio(true);
			this.textFieldAno.setApenasNumeros(true);
			this.textFieldAno.setValor(DataHoraFactory.getData().getYear() + "");
		}
		return this.textFieldAno;
	}

	public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
		// Lazily created with no preset selection; executar passes its value unchanged to the
		// report.
		if (this.cbxModelosNotaFiscal == null) {
			this.cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
		}
		return this.cbxModelosNotaFiscal;
	}

}
