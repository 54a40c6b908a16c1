/*
 * Builds a report parameter window and passes the chosen filters to VendasPorAdmCartaoRelatorio.
 * Each input component is created lazily by its own getter and cached in a field. Because of that,
 * getFormPanelParametros, which lays the components out, and executar, which reads them, always
 * work on the same instances whichever runs first. A period-filter combo turns editing of the
 * emission start date on and off. executar gathers branches, dates, radio states, combo values,
 * user and PDV number into a single report call and returns the Remessa it produces.
 */
package br.telnerio.desktop.modulo.pdv.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio.VendasPorAdmCartaoRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Overrides executar and getFormPanelParametros from JanelaRelatorio2. All of its state lives in
 * the lazily built component fields below, and nothing is cached between report runs.
 */
public class VendasPorAdmCartaoView extends JanelaRelatorio2 {

	public static final long	serialVersionUID	= 2799963094742269460L;

	/**
	 * buttonGroupAgrupamento holds radRede and radBandeira. buttonGroupTipo holds radVendas,
	 * radRecebimentos, radOutros and radTodos.
	 */
	private UnicoButtonGroup	buttonGroupAgrupamento, buttonGroupTipo;

	private UnicoEscolhaEmpresaFilial	cbxFilial;

	private UnicoRadioButton	radRede, radBandeira, radVendas, radRecebimentos, radOutros, radTodos;

	private UnicoPeriodoComponente	editPeriodo;

	/**
	 * Only a start date is kept here. executar sends it to the report every time, together with a
	 * flag taken from comboPeriodoFiltro.
	 */
	private UnicoDateField		editPeriodoEmissaoInicial;

	private UnicoNumberField	txtNumeroPdv;

	private UnicoPromptTextFieldUsuario	editUsuario;

	/**
	 * Groups the debit, credit and both-types radio buttons declared just below.
	 */
	private UnicoButtonGroup	buttonGroupTipoValor;

	private UnicoRadioButton	radTipoDebito;

	private UnicoRadioButton	radTipoCredito;

	private UnicoRadioButton	radTipoTodos;

	private UnicoAutoCompletionComboBox	comboAdm;

	private UnicoAutoCompletionComboBox	comboBandeira;

	private UnicoComboBox		comboTipoRelatorio;

	private UnicoComboBox		comboPeriodoFiltro;

	/**
	 * Construtor da classe.
	 */
	public VendasPorAdmCartaoView() {
		// Setting the branch chooser as the default component makes getCbxFilial build it during
		// construction, before the form panel is requested.
		super(null, StringDecoder.decode(""), true);
		setComponenteDefault(getCbxFilial());
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		// Every getter in this class follows this pattern: build the component on the first call,
		// then return the same cached instance, so configuration such as default dates runs only
		// once.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period starts as the current month, from DataHoraFactory.getLocalDateInicioMes
			// to getLocalDateFimMes.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoDateField getEditPeriodoEmissaoInicial() {
		if (editPeriodoEmissaoInicial == null) {
			editPeriodoEmissaoInicial = new UnicoDateField(StringDecoder.decode(""));
			// The default is one month before the start of the current month, so it begins on the
			// first day of the previous month.
			editPeriodoEmissaoInicial.setLocalDate(DataHoraFactory.getLocalDateInicioMes().minusMonths(1));
		}
		return editPeriodoEmissaoInicial;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	private UnicoButtonGroup getButtonGroupAgrupamento() {
		if (buttonGroupAgrupamento == null) {
			buttonGroupAgrupamento = new UnicoButtonGroup();
			buttonGroupAgrupamento.addRadioButton(StringDecoder.decode(""), getRadRede(), 25, false);
			buttonGroupAgrupamento.addRadioButton(StringDecoder.decode(""), getRadBandeira(), 25, false);
		}
		return buttonGroupAgrupamento;
	}

	private UnicoRadioButton getRadBandeira() {
		if (radBandeira == null) {
			radBandeira = new UnicoRadioButton(StringDecoder.decode(""));
			radBandeira.setText(StringDecoder.decode(""));
		}
		return radBandeira;
	}

	private UnicoRadioButton getRadRede() {
		if (radRede == null) {
			radRede = new UnicoRadioButton(StringDecoder.decode(""));
			radRede.setText(StringDecoder.decode(""));
			// radRede starts selected, so the rede flag in executar is true until the user picks
			// radBandeira.
			radRede.setSelected(true);
		}
		return radRede;
	}

	private UnicoButtonGroup getButtonGroupTipo() {
		if (buttonGroupTipo == null) {
			buttonGroupTipo = new UnicoButtonGroup();
			buttonGroupTipo.addRadioButton(StringDecoder.decode(""), getRadVendas(), 15, false);
			buttonGroupTipo.addRadioButton(StringDecoder.decode(""), getRadRecebimentos(), 20, false);
			buttonGroupTipo.addRadioButton(StringDecoder.decode(""), getRadOutros(), 15, false);
			buttonGroupTipo.addRadioButton(StringDecoder.decode(""), getRadTodos(), 15, false);
		}
		return buttonGroupTipo;
	}

	private UnicoButtonGroup getButtonGroupTipoValor() {
		if (buttonGroupTipoValor == null) {
			buttonGroupTipoValor = new UnicoButtonGroup();
			buttonGroupTipoValor.addRadioButton(StringDecoder.decode(""), getRadTipoDebito(), 15, false);
			buttonGroupTipoValor.addRadioButton(StringDecoder.decode(""), getRadTipoCredito(), 20, false);
			buttonGroupTipoValor.addRadioButton(StringDecoder.decode(""), getRadTipoTodos(), 15, false);
		}
		return buttonGroupTipoValor;
	}

	private UnicoRadioButton getRadTipoCredito() {
		if (radTipoCredito == null) {
			radTipoCredito = new UnicoRadioButton(StringDecoder.decode(""));
			radTipoCredito.setText(StringDecoder.decode(""));
			// Debit and credit both start unselected and radTipoTodos starts selected, so executar
			// initially sends credito=false and debito=false.
			radTipoCredito.setSelected(false);
		}
		return radTipoCredito;
	}

	private UnicoRadioButton getRadTipoDebito() {
		if (radTipoDebito == null) {
			radTipoDebito = new UnicoRadioButton(StringDecoder.decode(""));
			radTipoDebito.setText(StringDecoder.decode(""));
			radTipoDebito.setSelected(false);
		}
		return radTipoDebito;
	}

	private UnicoRadioButton getRadTipoTodos() {
		if (radTipoTodos == null) {
			radTipoTodos = new UnicoRadioButton(StringDecoder.decode(""));
			radTipoTodos.setText(StringDecoder.decode(""));
			radTipoTodos.setSelected(true);
		}
		return radTipoTodos;
	}

	private UnicoRadioButton getRadVendas() {
		if (radVendas == null) {
			radVendas = new UnicoRadioButton(StringDecoder.decode(""));
			radVendas.setText(StringDecoder.decode(""));
			radVendas.setSelected(true);
		}
		return radVendas;
	}

	private UnicoRadioButton getRadRecebimentos() {
		if (radRecebimentos == null) {
			radRecebimentos = new UnicoRadioButton(StringDecoder.decode(""));
			radRecebimentos.setText(StringDecoder.decode(""));
			radRecebimentos.setSelected(true);
		}
		return radRecebimentos;
	}

	private UnicoRadioButton getRadOutros() {
		if (radOutros == null) {
			radOutros = new UnicoRadioButton(StringDecoder.decode(""));
			radOutros.setText(StringDecoder.decode(""));
			radOutros.setSelected(true);
		}
		return radOutros;
	}

	private UnicoRadioButton getRadTodos() {
		if (radTodos == null) {
			radTodos = new UnicoRadioButton(StringDecoder.decode(""));
			radTodos.setText(StringDecoder.decode(""));
			radTodos.setSelected(true);
		}
		return radTodos;
	}

	public UnicoAutoCompletionComboBox getComboAdm() {
		if (comboAdm == null) {
			comboAdm = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			// Data is not loaded when the combo gains focus. The business-rule singleton supplies
			// the entries. executar casts getValor to Long, so the selected value must be a Long
			// or the cast throws ClassCastException.
			comboAdm.setLoadDataOnFocus(false);
			comboAdm.setRegraNegocio(AdministradoraCartaoRN.getInstance());
		}
		return comboAdm;
	}

	public UnicoAutoCompletionComboBox getComboBandeira() {
		if (comboBandeira == null) {
			comboBandeira = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboBandeira.setLoadDataOnFocus(false);
			// Same setup as comboAdm, with the card-brand business rule. Its value is also cast to
			// Long in executar.
			comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
		}
		return comboBandeira;
	}

	public UnicoComboBox getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoComboBox(StringDecoder.decode(""));
			// The report receives the selected index, not the item text. Item order is therefore
			// part of the contract: index 0 is the first item added here, and inserting an item
			// before it shifts every index sent to the report.
			comboTipoRelatorio.addItem(StringDecoder.decode(""));
			comboTipoRelatorio.addItem(StringDecoder.decode(""));
		}
		return comboTipoRelatorio;
	}

	private UnicoNumberField getTxtNumeroPdv() {
		if (txtNumeroPdv == null) {
			txtNumeroPdv = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return txtNumeroPdv;
	}

	private UnicoPromptTextFieldUsuario getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}

	private UnicoComboBox getComboPeriodoFiltro() {
		if (comboPeriodoFiltro == null) {
			comboPeriodoFiltro = new UnicoComboBox("");
			comboPeriodoFiltro.addItem(StringDecoder.decode(""));
			comboPeriodoFiltro.addItem(StringDecoder.decode(""));
			// The first option is chosen before the listener is attached, so the listener reacts
			// only to later changes and does not set the date field's initial enabled state.
			comboPeriodoFiltro.setSelectedIndex(0);
			// the initial emission date is only editable while the first option is selected
			comboPeriodoFiltro.addItemListener(e -> getEditPeriodoEmissaoInicial().setEnabled(comboPeriodoFiltro.getSelectedIndex() == 0));
		}
		return comboPeriodoFiltro;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// A new report object is built for each run, so nothing is carried over from a previous
		// execution.
		VendasPorAdmCartaoRelatorio rel = new VendasPorAdmCartaoRelatorio();
		SaidaRelatorio saida = getSaidaRelatorio();

		List filiais = getCbxFilial().getFiliais();

		LocalDate dataInicial = getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getEditPeriodo().getDataFinal();
		LocalDate dataInicialEmissao = getEditPeriodoEmissaoInicial().getLocalDate();

		// Index 0 gives true and index 1 gives false. dataInicialEmissao is passed in both cases,
		// and the report decides from this flag whether to use it.
		boolean filtrarPorEmissao = (getComboPeriodoFiltro().getSelectedIndex() == 0 ? true : false);

		boolean rede = getRadRede().isSelected();
		boolean vendas = getRadVendas().isSelected();
		boolean recebimentos = getRadRecebimentos().isSelected();
		// No separate both-types flag is sent. With radTipoTodos selected, credito and debito are
		// both false, and that pair alone tells the report that both types are wanted.
		boolean credito = getRadTipoCredito().isSelected();
		boolean debito = getRadTipoDebito().isSelected();

		Long administradoraCartao = (Long) getComboAdm().getValor();
		Long bandeira = (Long) getComboBandeira().getValor();
		int tipoRelatorio = getComboTipoRelatorio().getSelectedIndex();

		Usuario usuario = getEditUsuario().getValor();
		// The number field's value is converted to a primitive int before it is passed on.
		int pdv = getTxtNumeroPdv().getValor().intValue();

		// The arguments are positional and include the radTodos state between recebimentos and
		// credito. Any change here must follow the parameter order of
		// VendasPorAdmCartaoRelatorio.getRelatorio exactly.
		return rel.getRelatorio(saida, filiais, dataInicial, dataFinal, dataInicialEmissao, filtrarPorEmissao, rede, vendas, recebimentos, getRadTodos().isSelected(), credito, debito, administradoraCartao, bandeira,
				tipoRelatorio, usuario, pdv);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {

		// A new panel and form are built on each call, but they hold the same cached components.
		// The values entered are therefore kept across calls.
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm f = new UnicoForm(StringDecoder.decode(""));

		// adicionando os componentes do formulario
		f.addFormComponente(StringDecoder.decode(""), null, getCbxFilial(), 0, true);
		// Components are added in display order: branches first, then the period filter, the
		// period and the emission start date.
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboPeriodoFiltro(), 16, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 50, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodoEmissaoInicial(), 15, true);

		// The user prompt field and its text display are added as two separate form entries. They
		// share one UnicoPromptTextFieldUsuario instance, so the display follows the prompt's
		// value.
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditUsuario(), 15, false, false);

		f.addFormComponente(StringDecoder.decode(""), null, getEditUsuario().getTextDisplay(), 50, false, true);

		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboAdm(), 30, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBandeira(), 30, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNumeroPdv(), 11, false, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoRelatorio(), 30, true);
		// The three radio groups are added last, and their selections feed the boolean flags read
		// in executar.
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupAgrupamento(), 70, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupTipo(), 40, true);
		f.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getButtonGroupTipoValor(), 40, true);

		// adicionando o formulario ao formpanel
		panel.add(StringDecoder.decode(""), f, true);

		// retornando o formpanel com os parametros
		return panel;
	}

}
