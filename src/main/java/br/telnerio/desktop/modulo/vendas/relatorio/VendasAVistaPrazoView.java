/*
 * Builds the parameter form for the VendasAVistaPrazoRelatorio report and turns the user's choices
 * into one call to that report. Each widget is created on first use by its getter and then cached
 * in a field, so the form built by getFormPanelParametros and the reads in executar work on the
 * same instances and see their current state. Four radio buttons in one group pick the grouping:
 * getAgrupadorRelatorio maps the selected one to an enum value, and a listener on the group keeps
 * the item checkbox in step with that choice. executar passes branches, period, item flag, output,
 * representative, invoice models and grouping to the report.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasAVistaAPrazoRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.VendasAVistaPrazoRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import unnamed.XorStringDecoderA;

public class VendasAVistaPrazoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -66315628383156434L;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoCheckBox checkImprimirItens;

	private UnicoPromptTextFieldEntidade editVendedor;
	private UnicoButtonGroup buttonGroup;
	private UnicoRadioButton rdSem, rdData, rdFormaPagamento, rdVendedor;

	private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;

	public VendasAVistaPrazoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxFilial;
	}

	/**
	 * On first call the period gets the month start and month end returned by DataHoraFactory;
	 * later calls return the cached component, so a range the user edited is kept rather than
	 * reset.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	/**
	 * Created with one decoded string and then given its text through setText; its isSelected
	 * state is read by executar and may be forced off by comportamentoRadio.
	 */
	public UnicoCheckBox getCheckImprimirItens() {
		if (this.checkImprimirItens == null) {
			this.checkImprimirItens = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			this.checkImprimirItens.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.checkImprimirItens;
	}

	/**
	 * Prompts for entities of type REPRESENTANTE; its getValor result goes straight into the
	 * report call, and its getTextDisplay is placed on the form as a separate entry.
	 */
	public UnicoPromptTextFieldEntidade getEditVendedor() {
		if (this.editVendedor == null) {
			this.editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return this.editVendedor;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The grouping is resolved before the report call, reading the radio state at the moment
		// executar runs.
		AgrupadorVendasAVistaAPrazoRelatorio agrupadorRelatorio = getAgrupadorRelatorio();

		// The arguments are read from the cached widgets when executar is called, so they reflect
		// what the form shows; their order must match VendasAVistaPrazoRelatorio.getRelatorio.
		return new VendasAVistaPrazoRelatorio().getRelatorio(this.getCbxFilial().getFiliais(), this.getEditPeriodo().getDataInicial(),
				this.getEditPeriodo().getDataFinal(), this.getCheckImprimirItens().isSelected(), getSaidaRelatorio(),
				this.getEditVendedor().getValor(), getCbxModelosNotaFiscalFiscal().getValor(), agrupadorRelatorio);

	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// Widgets are added in display order; getButtonGroup is first called here, so the group
		// and its change listener exist only once this panel is built, while executar alone would
		// create the radios without the group.
		UnicoFormPanel panel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50,
				false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVendedor(), 20, false);
		// The representative prompt and its text display are two consecutive entries; the display
		// is added with true as its fifth argument, unlike the prompt itself.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditVendedor().getTextDisplay(), 49, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxModelosNotaFiscalFiscal(), 70, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckImprimirItens(), 20,
				false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getButtonGroup(), 50, false,
				true);

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
		if (this.cbxModelosNotaFiscal == null) {
			this.cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
		}
		return this.cbxModelosNotaFiscal;
	}

	/**
	 * Adding the radios calls each radio getter, so rdSem is already selected when the group is
	 * complete, and the listener then runs comportamentoRadio on each change of the group.
	 */
	private UnicoButtonGroup getButtonGroup() {
		if (this.buttonGroup == null) {
			this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
			this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdSem(), 33, false, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdData(), 33, false, true);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdFormaPagamento(), 33, false, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdVendedor(), 33, false, true);

			this.buttonGroup.addChangeListener(evento -> comportamentoRadio());
		}

		return this.buttonGroup;
	}

	/**
	 * Starts selected, so an untouched form maps to SEM_AGRUPAMENTO in getAgrupadorRelatorio.
	 */
	private UnicoRadioButton getRdSem() {
		if (this.rdSem == null) {
			this.rdSem = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.rdSem.setSelected(true);
		}

		return this.rdSem;
	}

	private UnicoRadioButton getRdData() {
		if (this.rdData == null) {
			this.rdData = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.rdData;
	}

	private UnicoRadioButton getRdFormaPagamento() {
		if (this.rdFormaPagamento == null) {
			this.rdFormaPagamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.rdFormaPagamento;
	}

	private UnicoRadioButton getRdVendedor() {
		if (this.rdVendedor == null) {
			this.rdVendedor = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.rdVendedor;
	}

	// Grouping by payment form disables and clears the item printing option
	private void comportamentoRadio() {
		// Any other selection re-enables the checkbox but does not restore its value, so a box
		// cleared while FORMA_PAGAMENTO was chosen stays unchecked after switching away.
		getCheckImprimirItens().setEnabled(!getRdFormaPagamento().isSelected());
		if (getRdFormaPagamento().isSelected()) {
			getCheckImprimirItens().setValor(false);
		}
	}

	/**
	 * Tests rdData, rdFormaPagamento and rdVendedor in that order and keeps SEM_AGRUPAMENTO when
	 * none is selected, which covers rdSem; for example, with rdVendedor selected the first two
	 * tests fail and VENDEDOR is returned.
	 */
	private AgrupadorVendasAVistaAPrazoRelatorio getAgrupadorRelatorio() {
		AgrupadorVendasAVistaAPrazoRelatorio relatorio = AgrupadorVendasAVistaAPrazoRelatorio.SEM_AGRUPAMENTO;

		if (getRdData().isSelected()) {
			relatorio = AgrupadorVendasAVistaAPrazoRelatorio.DATA_EMISSAO;
		} else if (getRdFormaPagamento().isSelected()) {
			relatorio = AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO;
		} else if (getRdVendedor().isSelected()) {
			relatorio = AgrupadorVendasAVistaAPrazoRelatorio.VENDEDOR;
		}

		return relatorio;
	}
}
