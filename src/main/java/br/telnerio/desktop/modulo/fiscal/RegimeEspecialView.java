/*
 * Builds the Swing editing screen for a RegimeEspecial record: a header form above a four-tab area
 * that holds the rate and filter fields with local NCM and CFOP lists, the entrada (credit) entry
 * settings, the saída (debit) entry settings, and the sub-apuração block. Every panel, field,
 * table and button is created on the first call to its getter and cached in a field, so each later
 * call returns the same instance and the getters may run in any order. The constructor calls
 * initComponent once, and that call pulls the getters together into the layout. For the NCM and
 * CFOP lists, the gravar button turns the typed code into a row object and appends it to its
 * table, the incluir button only clears and refocuses the inputs, and the excluir button removes
 * the selected row.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.OrigemProcesso;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialCfop;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAjusteDocumentoFiscal;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObservacaoLancamentoFiscal;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import unnamed.StringDecoder;

/**
 * Form panel typed on RegimeEspecial whose child panels are also UnicoFormPanel<RegimeEspecial>,
 * so the header and each tab section are built on the same form-panel type as the whole screen.
 */
public class RegimeEspecialView extends UnicoFormPanel<RegimeEspecial> {

	/**
	 * Section panels kept in fields so the lazy getters build each one only once; null means it
	 * has not been requested yet.
	 */
	private UnicoFormPanel<RegimeEspecial> panelSuperior;
	private UnicoFormPanel<RegimeEspecial> panelCentro;
	private UnicoFormPanel<RegimeEspecial> panelDebitos;
	private UnicoFormPanel<RegimeEspecial> panelCreditos;
	private UnicoFormPanel<RegimeEspecial> panelSubApuracao;
	private UnicoTextField editDescricao;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoDateField editDataInicio;
	private UnicoCheckBox checkInativo;
	private UnicoNumberField editAliquotaEstadual;
	private UnicoNumberField editAliquotaInterestadual;
	private UnicoEnumComboBox<EnumSimNao> comboConsumidorFinal;
	private UnicoEnumCheckBoxListComboBox<ModeloNotaFiscal> comboModelos;
	private UnicoEnumCheckBoxListComboBox<IPPT> comboIppts;
	private UnicoPromptTextFieldObservacaoLancamentoFiscal editObservacaoLancamentoFiscalSaida;
	private UnicoTextField editCompObservacaoLancFiscalSaida;
	private UnicoPromptTextFieldAjusteDocumentoFiscal editAjusteLancamentoFiscalSaida;
	private UnicoTextField editCompAjusteLancFiscalSaida;
	private UnicoTableComboBox comboNaturezaOperacaoEntrada;
	private UnicoPromptTextFieldObservacaoLancamentoFiscal editObservacaoLancFiscalEntrada;
	private UnicoTextField editCompObsLancFiscalEntrada;
	private UnicoPromptTextFieldAjusteDocumentoFiscal editAjusteLancFiscalEntrada;
	private UnicoTextField editCompAjusteLancFiscalEntrada;
	private UnicoPromptTextFieldProduto editProdutoEntrada;
	private UnicoEnumComboBox<TipoApuracao> comboTipoApuracao1900;
	private UnicoTextField editComplemento1900;
	private UnicoTextField editCodigoAjuste1921;
	private UnicoTextField editCompAjusteLancFiscal1921;
	private UnicoEnumComboBox<ObrigacaoIcmsRecolher> comboObrigacaoIcms1926;
	private UnicoTextField editCodigoReceita1926;
	private UnicoNumberField editDiaVencimento;
	private UnicoTextField editNumeroProcesso1926;
	private UnicoEnumComboBox<OrigemProcesso> comboOrigemProcesso1926;
	private UnicoTextField editDescricaoResumida1926;
	/**
	 * NCM list state lives only in this table's model until something outside this class reads it;
	 * no row is persisted from here.
	 */
	private UnicoTable<RegimeEspecialNcm> tableNcms;
	private UnicoFormPanel<RegimeEspecial> panelNcms;
	private UnicoTextField editNcm;
	private UnicoTextField editNcmEx;
	private UnicoTableBotoesPanel panelTableNcms;
	private UnicoButton botaoGravarNcm;
	private UnicoButton botaoExcluirNcm;
	private UnicoButton botaoIncluirNcm;
	/**
	 * CFOP list state, held the same way as tableNcms but with a single column.
	 */
	private UnicoTable<RegimeEspecialCfop> tableCfops;
	private UnicoFormPanel<RegimeEspecial> panelCfops;
	private UnicoTextField editCfop;
	private UnicoTableBotoesPanel panelTableCfops;
	private UnicoButton botaoGravarCfop;
	private UnicoButton botaoExcluirCfop;
	private UnicoButton botaoIncluirCfop;

	/**
	 * The superclass constructor runs first, then the whole component tree is built eagerly
	 * through initComponent, so every lazy getter has produced its instance before the view is
	 * returned.
	 */
	public RegimeEspecialView() {
		super();
		initComponent();
	}

	/**
	 * Uses a BorderLayout with two children: the header panel and a tabbed pane. The tab order is
	 * fixed here as the filter tab, credits, debits, then sub-apuração.
	 */
	private void initComponent() {
		setLayout(new BorderLayout());
		add(getPanelSuperior(), StringDecoder.decode(""));
		JTabbedPane tabbed = new JTabbedPane();
		// getPanelFiltros is not cached, so this is its single call; calling it again would build
		// a second container and move the cached child panels into it.
		tabbed.addTab(StringDecoder.decode(""), getPanelFiltros());
		tabbed.addTab(StringDecoder.decode(""), getPanelCreditos());
		tabbed.addTab(StringDecoder.decode(""), getPanelDebitos());
		tabbed.addTab(StringDecoder.decode(""), getPanelSubApuracao());
		add(tabbed, StringDecoder.decode(""));
	}

	/**
	 * Header form holding the description, start date and inactive check on the first rows. The
	 * filial combo is appended only under an enterprise licence, so the field exists only in that
	 * case.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelSuperior() {
		if (panelSuperior == null) {
			panelSuperior = new UnicoFormPanel<RegimeEspecial>();
			UnicoForm formSuperior = new UnicoForm();
			formSuperior.setTabela(StringDecoder.decode(""));
			formSuperior.addFormComponente("", StringDecoder.decode(""), getEditDescricao(), 50, false);
			formSuperior.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDataInicio(), 14, false);
			formSuperior.addFormComponente(StringDecoder.decode(""), null, getCheckInativo(), 20, true);

			// The licence is checked once, when the panel is first built; a licence change later
			// does not add or remove the combo, because the cached panel is returned from then on.
			if (LicencaManager.getInstance().isEnterprise()) {
				formSuperior.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboFilial(), 70, true);
			}
			panelSuperior.add(StringDecoder.decode(""), formSuperior, true);
		}
		return panelSuperior;
	}

	/**
	 * Assembles the filter tab. The cached centre form goes into a nested BorderLayout panel, and
	 * a second tabbed pane below it holds two sub-tabs. Each sub-tab pairs an entry form (code
	 * input plus gravar button) with its table-and-buttons panel. A new container is created on
	 * every call while the children are shared, and because a Swing component has a single parent,
	 * a repeat call would take the children away from the first container.
	 */
	private UnicoPanel getPanelFiltros() {
		UnicoPanel panelFiltros = new UnicoPanel();
		panelFiltros.setLayout(new BorderLayout());

		UnicoPanel panelCenter = new UnicoPanel(new BorderLayout());
		panelCenter.add(getPanelCentro(), StringDecoder.decode(""));
		panelFiltros.add(panelCenter, StringDecoder.decode(""));

		JPanel panelNcmsTabela = new JPanel(new BorderLayout());
		panelNcmsTabela.add(getPanelNcms(), StringDecoder.decode(""));
		panelNcmsTabela.add(getPanelTableNcms(), StringDecoder.decode(""));

		JPanel panelCfopsTabela = new JPanel(new BorderLayout());
		panelCfopsTabela.add(getPanelCfops(), StringDecoder.decode(""));
		panelCfopsTabela.add(getPanelTableCfops(), StringDecoder.decode(""));

		JTabbedPane tabbed = new JTabbedPane();
		tabbed.addTab(StringDecoder.decode(""), panelNcmsTabela);
		tabbed.addTab(StringDecoder.decode(""), panelCfopsTabela);

		panelFiltros.add(tabbed, StringDecoder.decode(""));
		return panelFiltros;
	}

	/**
	 * Builds the centre form with the two required rate fields, the sim/não consumer combo, and
	 * the two multi-select combos. The last two use the six-argument form of addFormComponente,
	 * unlike the first three.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelCentro() {
		if (panelCentro == null) {
			panelCentro = new UnicoFormPanel<RegimeEspecial>();
			UnicoForm formCentro = new UnicoForm();
			formCentro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditAliquotaEstadual(), 12,
					false);
			formCentro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditAliquotaInterestadual(), 12,
					true);
			formCentro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboConsumidorFinal(), 12, true);
			formCentro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboModelos(), 30, false, true);
			formCentro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboIppts(), 30, false, true);
			panelCentro.add(StringDecoder.decode(""), formCentro, true);
		}
		return panelCentro;
	}

	/**
	 * Debit (saída) section with two sub-forms, observation and adjustment. Each sub-form places
	 * the prompt field, its read-only display text and a complement text field. Both prompt fields
	 * here are required, unlike their entrada counterparts in getPanelCreditos.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelDebitos() {
		if (panelDebitos == null) {
			panelDebitos = new UnicoFormPanel<RegimeEspecial>();
			panelDebitos.setTitulo(StringDecoder.decode(""));
			panelDebitos.setTabela(StringDecoder.decode(""));

			UnicoForm formObservacao = new UnicoForm(StringDecoder.decode(""));
			formObservacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditObservacaoLancamentoFiscalSaida(), 20, false);
			// getTextDisplay is taken from the same cached prompt instance added on the row above,
			// so the code field and its displayed description stay linked; a second prompt
			// instance here would show a description that never updates.
			formObservacao.addFormComponente(StringDecoder.decode(""), null, getEditObservacaoLancamentoFiscalSaida().getTextDisplay(), 52, false, true);
			formObservacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCompObservacaoLancFiscalSaida(), 73, false);
			panelDebitos.add(StringDecoder.decode(""), formObservacao, true);

			UnicoForm formAjuste = new UnicoForm(StringDecoder.decode(""));
			formAjuste.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditAjusteLancamentoFiscalSaida(), 20, false);
			formAjuste.addFormComponente(StringDecoder.decode(""), null, getEditAjusteLancamentoFiscalSaida().getTextDisplay(), 52, false, true);
			formAjuste.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCompAjusteLancFiscalSaida(), 73, false);
			panelDebitos.add(StringDecoder.decode(""), formAjuste, true);
		}
		return panelDebitos;
	}

	/**
	 * Credit (entrada) section. A first form holds the natureza-de-operação combo and a product
	 * prompt with its display text, followed by observation and adjustment forms laid out like the
	 * debit ones. None of the entrada prompts are marked required.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelCreditos() {
		if (panelCreditos == null) {
			panelCreditos = new UnicoFormPanel<RegimeEspecial>();
			panelCreditos.setTitulo(StringDecoder.decode(""));
			panelCreditos.setTabela(StringDecoder.decode(""));
			UnicoForm formNaturezaOperacao = new UnicoForm();
			formNaturezaOperacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getComboNaturezaOperacaoEntrada(), 24, true);
			formNaturezaOperacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProdutoEntrada(), 24, false);
			// The product display text comes from the same cached product prompt as the field
			// above, for the same reason as in the debit observation form.
			formNaturezaOperacao.addFormComponente(StringDecoder.decode(""), null, getEditProdutoEntrada().getTextDisplay(), 41, false, true);
			panelCreditos.add(StringDecoder.decode(""), formNaturezaOperacao, true);

			UnicoForm formObservacao = new UnicoForm(StringDecoder.decode(""));
			formObservacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditObservacaoLancFiscalEntrada(), 20, false);
			formObservacao.addFormComponente(StringDecoder.decode(""), null, getEditObservacaoLancFiscalEntrada().getTextDisplay(), 52, false, true);
			formObservacao.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCompObsLancFiscalEntrada(), 73, false);
			panelCreditos.add(StringDecoder.decode(""), formObservacao, true);

			UnicoForm formAjuste = new UnicoForm(StringDecoder.decode(""));
			formAjuste.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditAjusteLancFiscalEntrada(), 20, false);
			formAjuste.addFormComponente(StringDecoder.decode(""), null, getEditAjusteLancFiscalEntrada().getTextDisplay(), 52, false, true);
			formAjuste.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCompAjusteLancFiscalEntrada(), 73, false);
			panelCreditos.add(StringDecoder.decode(""), formAjuste, true);
		}
		return panelCreditos;
	}

	/**
	 * Sub-apuração tab made of three forms: the 1900 apuração type with a complement, the 1921
	 * adjustment code with a complement, and the 1926 recolhimento group. In the 1926 group,
	 * obligation, receita code, due day, process number and process origin are required, while the
	 * short description is optional.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelSubApuracao() {
		if (panelSubApuracao == null) {
			panelSubApuracao = new UnicoFormPanel<RegimeEspecial>();
			panelSubApuracao.setTabela(StringDecoder.decode(""));

			UnicoForm form1900 = new UnicoForm(StringDecoder.decode(""));
			form1900.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoApuracao1900(), 20, true);
			form1900.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditComplemento1900(), 73, false);
			panelSubApuracao.add(StringDecoder.decode(""), form1900, true);

			UnicoForm formAjuste1921 = new UnicoForm(StringDecoder.decode(""));
			formAjuste1921.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCodigoAjuste1921(), 12, true);
			formAjuste1921.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditCompAjusteLancFiscal1921(), 73, false);
			panelSubApuracao.add(StringDecoder.decode(""), formAjuste1921, true);

			UnicoForm formRecolhimento = new UnicoForm(StringDecoder.decode(""));
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getComboObrigacaoIcms1926(), 73, true);
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditCodigoReceita1926(),
					25, false);
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDiaVencimento(), 6,
					true);
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditNumeroProcesso1926(), 25, false);
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getComboOrigemProcesso1926(), 20, true);
			formRecolhimento.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
					getEditDescricaoResumida1926(), 73, false);
			panelSubApuracao.add(StringDecoder.decode(""), formRecolhimento, true);
		}
		return panelSubApuracao;
	}

	/**
	 * Required description field for the header; it is the only header field built without a
	 * decoded label argument.
	 */
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField("");
			editDescricao.setObrigatorio(true);
		}
		return editDescricao;
	}

	/**
	 * Filial selector, requested only when the enterprise branch in getPanelSuperior runs. Its
	 * options come from a listener rather than being loaded at construction.
	 */
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox("", 13);
			comboFilial.setObrigatorio(true);
			// The lambda runs whenever the combo asks to load its items. It asks FilialRN for the
			// combo filtered by the REGIME_ESPECIAL licence product, so only filiais tied to that
			// licence are offered.
			comboFilial.setCarregarComboboxListener(() -> {
				return FilialRN.getInstance().getComboPorLicenca(ProdutoLicenca.REGIME_ESPECIAL);
			});
		}
		return comboFilial;
	}

	public UnicoDateField getEditDataInicio() {
		if (editDataInicio == null) {
			editDataInicio = new UnicoDateField("");
			editDataInicio.setObrigatorio(true);
		}
		return editDataInicio;
	}

	public UnicoCheckBox getCheckInativo() {
		if (checkInativo == null) {
			checkInativo = new UnicoCheckBox(StringDecoder.decode(""), "");
		}
		return checkInativo;
	}

	/**
	 * Required numeric field; setComportamentoAtual(1) is applied to both rate fields and to the
	 * due-day field alike.
	 */
	public UnicoNumberField getEditAliquotaEstadual() {
		if (editAliquotaEstadual == null) {
			editAliquotaEstadual = new UnicoNumberField("", StringDecoder.decode(""));
			editAliquotaEstadual.setComportamentoAtual(1);
			editAliquotaEstadual.setObrigatorio(true);
		}
		return editAliquotaEstadual;
	}

	public UnicoNumberField getEditAliquotaInterestadual() {
		if (editAliquotaInterestadual == null) {
			editAliquotaInterestadual = new UnicoNumberField("", StringDecoder.decode(""));
			editAliquotaInterestadual.setComportamentoAtual(1);
			editAliquotaInterestadual.setObrigatorio(true);
		}
		return editAliquotaInterestadual;
	}

	/**
	 * Built with EnumSimNao and a true flag; the field is not marked required.
	 */
	public UnicoEnumComboBox<EnumSimNao> getComboConsumidorFinal() {
		if (comboConsumidorFinal == null) {
			comboConsumidorFinal = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, "");
		}
		return comboConsumidorFinal;
	}

	/**
	 * Unlike comboIppts, which takes the whole IPPT enum, this combo is built with an explicit
	 * two-item list of ModeloNotaFiscal constants, the eletrônica and consumidor eletrônica
	 * models.
	 */
	public UnicoEnumCheckBoxListComboBox<ModeloNotaFiscal> getComboModelos() {
		if (comboModelos == null) {
			comboModelos = new UnicoEnumCheckBoxListComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, "",
					Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA));
		}
		return comboModelos;
	}

	public UnicoEnumCheckBoxListComboBox<IPPT> getComboIppts() {
		if (comboIppts == null) {
			comboIppts = new UnicoEnumCheckBoxListComboBox<IPPT>(IPPT.class, "");
		}
		return comboIppts;
	}

	/**
	 * Required saída observation prompt with a hint. It is shared by its form row and by the
	 * display-text row built from it in getPanelDebitos.
	 */
	public UnicoPromptTextFieldObservacaoLancamentoFiscal getEditObservacaoLancamentoFiscalSaida() {
		if (editObservacaoLancamentoFiscalSaida == null) {
			editObservacaoLancamentoFiscalSaida = new UnicoPromptTextFieldObservacaoLancamentoFiscal();
			editObservacaoLancamentoFiscalSaida.setObrigatorio(true);
			editObservacaoLancamentoFiscalSaida.setDica(StringDecoder.decode(""));
		}
		return editObservacaoLancamentoFiscalSaida;
	}

	public UnicoTextField getEditCompObservacaoLancFiscalSaida() {
		if (editCompObservacaoLancFiscalSaida == null) {
			editCompObservacaoLancFiscalSaida = new UnicoTextField("");
		}
		return editCompObservacaoLancFiscalSaida;
	}

	/**
	 * Required saída adjustment prompt, built like the observation prompt above it.
	 */
	public UnicoPromptTextFieldAjusteDocumentoFiscal getEditAjusteLancamentoFiscalSaida() {
		if (editAjusteLancamentoFiscalSaida == null) {
			editAjusteLancamentoFiscalSaida = new UnicoPromptTextFieldAjusteDocumentoFiscal();
			editAjusteLancamentoFiscalSaida.setObrigatorio(true);
			editAjusteLancamentoFiscalSaida.setDica(StringDecoder.decode(""));
		}
		return editAjusteLancamentoFiscalSaida;
	}

	public UnicoTextField getEditCompAjusteLancFiscalSaida() {
		if (editCompAjusteLancFiscalSaida == null) {
			editCompAjusteLancFiscalSaida = new UnicoTextField("");
		}
		return editCompAjusteLancFiscalSaida;
	}

	/**
	 * Table-backed combo whose grid is fetched once, when the combo is first created, so later
	 * changes to the session are not reflected until a new view is built.
	 */
	public UnicoTableComboBox getComboNaturezaOperacaoEntrada() {
		if (comboNaturezaOperacaoEntrada == null) {
			comboNaturezaOperacaoEntrada = new UnicoTableComboBox("", 18);
			// Queries NaturezaOperacaoRN with the current session, TipoMovimento.SAIDA and two
			// null arguments, and uses the returned grid controller as the combo's data source.
			comboNaturezaOperacaoEntrada
					.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, null));
			// Column 1 is the search column, and columns 1 and 2 are the indices matched while
			// typing; automatic resizing of the table to its columns is turned off.
			comboNaturezaOperacaoEntrada.setColunaPesquisa(1);
			comboNaturezaOperacaoEntrada.setSearchColumnIndices(1, 2);
			comboNaturezaOperacaoEntrada.setAjustarTableConformeColunas(false);
		}
		return comboNaturezaOperacaoEntrada;
	}

	/**
	 * Entrada observation prompt; unlike the saída one it has neither a required flag nor a hint.
	 */
	public UnicoPromptTextFieldObservacaoLancamentoFiscal getEditObservacaoLancFiscalEntrada() {
		if (editObservacaoLancFiscalEntrada == null) {
			editObservacaoLancFiscalEntrada = new UnicoPromptTextFieldObservacaoLancamentoFiscal();
		}
		return editObservacaoLancFiscalEntrada;
	}

	public UnicoTextField getEditCompObsLancFiscalEntrada() {
		if (editCompObsLancFiscalEntrada == null) {
			editCompObsLancFiscalEntrada = new UnicoTextField("");
		}
		return editCompObsLancFiscalEntrada;
	}

	public UnicoPromptTextFieldAjusteDocumentoFiscal getEditAjusteLancFiscalEntrada() {
		if (editAjusteLancFiscalEntrada == null) {
			editAjusteLancFiscalEntrada = new UnicoPromptTextFieldAjusteDocumentoFiscal();
		}
		return editAjusteLancFiscalEntrada;
	}

	public UnicoTextField getEditCompAjusteLancFiscalEntrada() {
		if (editCompAjusteLancFiscalEntrada == null) {
			editCompAjusteLancFiscalEntrada = new UnicoTextField("");
		}
		return editCompAjusteLancFiscalEntrada;
	}

	/**
	 * Product prompt restricted by TipoRegistroProduto.PRODUTO. Its display text is placed next to
	 * it in getPanelCreditos.
	 */
	public UnicoPromptTextFieldProduto getEditProdutoEntrada() {
		if (editProdutoEntrada == null) {
			editProdutoEntrada = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProdutoEntrada;
	}

	/**
	 * Built with an explicit list of the six APURACAO_n_BLOCO_1900 constants rather than the whole
	 * TipoApuracao enum, and marked required.
	 */
	public UnicoEnumComboBox<TipoApuracao> getComboTipoApuracao1900() {
		if (comboTipoApuracao1900 == null) {
			comboTipoApuracao1900 = new UnicoEnumComboBox<TipoApuracao>(TipoApuracao.class,
					Arrays.asList(TipoApuracao.APURACAO_1_BLOCO_1900, TipoApuracao.APURACAO_2_BLOCO_1900, TipoApuracao.APURACAO_3_BLOCO_1900,
							TipoApuracao.APURACAO_4_BLOCO_1900, TipoApuracao.APURACAO_5_BLOCO_1900, TipoApuracao.APURACAO_6_BLOCO_1900),
					StringDecoder.decode(""));
			comboTipoApuracao1900.setObrigatorio(true);
		}
		return comboTipoApuracao1900;
	}

	public UnicoTextField getEditComplemento1900() {
		if (editComplemento1900 == null) {
			editComplemento1900 = new UnicoTextField("");
		}
		return editComplemento1900;
	}

	public UnicoTextField getEditCodigoAjuste1921() {
		if (editCodigoAjuste1921 == null) {
			editCodigoAjuste1921 = new UnicoTextField(StringDecoder.decode(""));
		}
		return editCodigoAjuste1921;
	}

	public UnicoTextField getEditCompAjusteLancFiscal1921() {
		if (editCompAjusteLancFiscal1921 == null) {
			editCompAjusteLancFiscal1921 = new UnicoTextField("");
		}
		return editCompAjusteLancFiscal1921;
	}

	/**
	 * Required combo over the whole ObrigacaoIcmsRecolher enum, first field of the 1926
	 * recolhimento form.
	 */
	public UnicoEnumComboBox<ObrigacaoIcmsRecolher> getComboObrigacaoIcms1926() {
		if (comboObrigacaoIcms1926 == null) {
			comboObrigacaoIcms1926 = new UnicoEnumComboBox<ObrigacaoIcmsRecolher>(ObrigacaoIcmsRecolher.class, StringDecoder.decode(""));
			comboObrigacaoIcms1926.setObrigatorio(true);
		}
		return comboObrigacaoIcms1926;
	}

	public UnicoTextField getEditCodigoReceita1926() {
		if (editCodigoReceita1926 == null) {
			editCodigoReceita1926 = new UnicoTextField(StringDecoder.decode(""));
			editCodigoReceita1926.setObrigatorio(true);
		}
		return editCodigoReceita1926;
	}

	/**
	 * Required numeric due-day field; only the one-argument UnicoNumberField constructor is used
	 * here, while the rate fields pass two arguments.
	 */
	public UnicoNumberField getEditDiaVencimento() {
		if (editDiaVencimento == null) {
			editDiaVencimento = new UnicoNumberField(StringDecoder.decode(""));
			editDiaVencimento.setObrigatorio(true);
			editDiaVencimento.setComportamentoAtual(1);
		}
		return editDiaVencimento;
	}

	public UnicoTextField getEditNumeroProcesso1926() {
		if (editNumeroProcesso1926 == null) {
			editNumeroProcesso1926 = new UnicoTextField(StringDecoder.decode(""));
			editNumeroProcesso1926.setObrigatorio(true);
		}
		return editNumeroProcesso1926;
	}

	public UnicoEnumComboBox<OrigemProcesso> getComboOrigemProcesso1926() {
		if (comboOrigemProcesso1926 == null) {
			comboOrigemProcesso1926 = new UnicoEnumComboBox<OrigemProcesso>(OrigemProcesso.class, StringDecoder.decode(""));
			comboOrigemProcesso1926.setObrigatorio(true);
		}
		return comboOrigemProcesso1926;
	}

	public UnicoTextField getEditDescricaoResumida1926() {
		if (editDescricaoResumida1926 == null) {
			editDescricaoResumida1926 = new UnicoTextField("");
		}
		return editDescricaoResumida1926;
	}

	/**
	 * NCM table backed by a UnicoTableModelTwo over the two columns from getColunasTableNcm. Its
	 * preferred viewport is small (200 by 20) so the surrounding layout decides the real size.
	 */
	public UnicoTable<RegimeEspecialNcm> getTableNcms() {
		if (tableNcms == null) {
			tableNcms = new UnicoTable<RegimeEspecialNcm>();
			tableNcms.setModelo(new UnicoTableModelTwo<RegimeEspecialNcm>(getColunasTableNcm()));
			tableNcms.setPreferredScrollableViewportSize(new Dimension(200, 20));
			// Single selection guarantees that excluirNcm acts on at most one row.
			tableNcms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableNcms;
	}

	/**
	 * Two columns with widths 95 and 5. A fresh list is built per call, and it is called only from
	 * the cached getTableNcms.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableNcm() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 95));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 5));
		return colunas;
	}

	/**
	 * Entry form for one NCM: the code field, the exception field and the gravar button on one
	 * row. All three use the six-argument addFormComponente with both trailing flags false.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelNcms() {
		if (panelNcms == null) {
			panelNcms = new UnicoFormPanel<RegimeEspecial>();
			UnicoForm formNcm = new UnicoForm();
			formNcm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNcm(), 10, false, false);
			formNcm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNcmEx(), 5, false, false);
			formNcm.addFormComponente(StringDecoder.decode(""), null, getBotaoGravarNcm(), 10, false, false);
			panelNcms.add(StringDecoder.decode(""), formNcm, true);
		}
		return panelNcms;
	}

	/**
	 * The NCM code input is constructed with 8 and the exception input with 3; the CFOP input
	 * below uses 4. All three are set to accept numbers only.
	 */
	public UnicoTextField getEditNcm() {
		if (editNcm == null) {
			editNcm = new UnicoTextField(8, "");
			editNcm.setApenasNumeros(true);
		}
		return editNcm;
	}

	public UnicoTextField getEditNcmEx() {
		if (editNcmEx == null) {
			editNcmEx = new UnicoTextField(3, "");
			editNcmEx.setApenasNumeros(true);
		}
		return editNcmEx;
	}

	/**
	 * Wraps the NCM table with the sizes 22 and 30 and adds the incluir and excluir buttons. The
	 * gravar button lives in getPanelNcms instead.
	 */
	public UnicoTableBotoesPanel getPanelTableNcms() {
		if (panelTableNcms == null) {
			panelTableNcms = new UnicoTableBotoesPanel();
			panelTableNcms.setTable(getTableNcms(), 22, 30);
			panelTableNcms.addBotao(getBotaoIncluirNcm());
			panelTableNcms.addBotao(getBotaoExcluirNcm());
		}
		return panelTableNcms;
	}

	/**
	 * Saves the typed NCM into the table through gravarNcm; the listener is attached once because
	 * the button is cached.
	 */
	public UnicoButton getBotaoGravarNcm() {
		if (botaoGravarNcm == null) {
			botaoGravarNcm = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarNcm.addActionListener(evento -> gravarNcm());
		}
		return botaoGravarNcm;
	}

	/**
	 * Adds the typed NCM only when the code field has text. Otherwise nothing is added and focus
	 * returns to the code field. The exception value is copied as-is and may be empty, for example
	 * code 22021000 with an empty exception still yields a row. No duplicate check is made here.
	 */
	private void gravarNcm() {
		String codNcm = getEditNcm().getValorString();
		if (!Util.stringNullOrEmpty(codNcm)) {
			RegimeEspecialNcm ncm = new RegimeEspecialNcm();
			ncm.setNcm(codNcm);
			ncm.setNcmEx(getEditNcmEx().getValorString());
			// The row is appended to the table model only; clearing afterwards leaves the inputs
			// ready for the next code.
			getTableNcms().adicionar(ncm);
			limparCamposNcm();
		} else {
			UtilDesktop.setFocoNoComponente(getEditNcm());
		}
	}

	/**
	 * Empties both NCM inputs with "" and puts focus back on the code field. Both the gravar path
	 * and the incluir button use it.
	 */
	private void limparCamposNcm() {
		getEditNcm().setValor("");
		getEditNcmEx().setValor("");
		UtilDesktop.setFocoNoComponente(getEditNcm());
	}

	public UnicoButton getBotaoExcluirNcm() {
		if (botaoExcluirNcm == null) {
			botaoExcluirNcm = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirNcm.addActionListener(evento -> excluirNcm());
		}
		return botaoExcluirNcm;
	}

	/**
	 * Removal depends on the table's current selection; with SINGLE_SELECTION at most one row
	 * goes.
	 */
	private void excluirNcm() {
		getTableNcms().excluirItemSelecionado();
	}

	/**
	 * The incluir button adds no row. It only clears the inputs so the user can type a new code,
	 * and the row is created by gravar.
	 */
	public UnicoButton getBotaoIncluirNcm() {
		if (botaoIncluirNcm == null) {
			botaoIncluirNcm = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirNcm.addActionListener(evento -> limparCamposNcm());
		}
		return botaoIncluirNcm;
	}

	/**
	 * CFOP table set up like the NCM table, with the same viewport size and single selection, over
	 * a one-column model.
	 */
	public UnicoTable<RegimeEspecialCfop> getTableCfops() {
		if (tableCfops == null) {
			tableCfops = new UnicoTable<RegimeEspecialCfop>();
			tableCfops.setModelo(new UnicoTableModelTwo<RegimeEspecialCfop>(getColunasTableCfop()));
			tableCfops.setPreferredScrollableViewportSize(new Dimension(200, 20));
			tableCfops.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableCfops;
	}

	/**
	 * A single column of width 80. RegimeEspecialCfop rows carry just the CFOP code set in
	 * gravarCfop.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableCfop() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
		return colunas;
	}

	/**
	 * Entry form for one CFOP: the code field and the gravar button.
	 */
	public UnicoFormPanel<RegimeEspecial> getPanelCfops() {
		if (panelCfops == null) {
			panelCfops = new UnicoFormPanel<RegimeEspecial>();
			UnicoForm formCfop = new UnicoForm();
			formCfop.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditCfop(), 10, false, false);
			formCfop.addFormComponente(StringDecoder.decode(""), null, getBotaoGravarCfop(), 10, false, false);
			panelCfops.add(StringDecoder.decode(""), formCfop, true);
		}
		return panelCfops;
	}

	public UnicoTextField getEditCfop() {
		if (editCfop == null) {
			editCfop = new UnicoTextField(4, "");
			editCfop.setApenasNumeros(true);
		}
		return editCfop;
	}

	/**
	 * Same wrapping as getPanelTableNcms: the table with sizes 22 and 30, then the incluir and
	 * excluir buttons.
	 */
	public UnicoTableBotoesPanel getPanelTableCfops() {
		if (panelTableCfops == null) {
			panelTableCfops = new UnicoTableBotoesPanel();
			panelTableCfops.setTable(getTableCfops(), 22, 30);
			panelTableCfops.addBotao(getBotaoIncluirCfop());
			panelTableCfops.addBotao(getBotaoExcluirCfop());
		}
		return panelTableCfops;
	}

	public UnicoButton getBotaoGravarCfop() {
		if (botaoGravarCfop == null) {
			botaoGravarCfop = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarCfop.addActionListener(evento -> gravarCfop());
		}
		return botaoGravarCfop;
	}

	/**
	 * Mirrors gravarNcm with a single value. An empty or null code only refocuses the input; a
	 * filled one, for example 5102, becomes a RegimeEspecialCfop row appended to the table, after
	 * which the input is cleared.
	 */
	private void gravarCfop() {
		String cfop = getEditCfop().getValorString();
		if (!Util.stringNullOrEmpty(cfop)) {
			RegimeEspecialCfop cfopObj = new RegimeEspecialCfop();
			cfopObj.setCfop(cfop);
			getTableCfops().adicionar(cfopObj);
			limparCamposCfop();
		} else {
			UtilDesktop.setFocoNoComponente(getEditCfop());
		}
	}

	/**
	 * Shared by gravarCfop and the CFOP incluir button. It resets the input and focuses it for the
	 * next entry.
	 */
	private void limparCamposCfop() {
		// Reset with null here, where limparCamposNcm uses "". gravarCfop treats both alike
		// through Util.stringNullOrEmpty.
		getEditCfop().setValor(null);
		UtilDesktop.setFocoNoComponente(getEditCfop());
	}

	public UnicoButton getBotaoExcluirCfop() {
		if (botaoExcluirCfop == null) {
			botaoExcluirCfop = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirCfop.addActionListener(evento -> excluirCfop());
		}
		return botaoExcluirCfop;
	}

	/**
	 * Removes the selected CFOP row through the table; the inputs are left untouched.
	 */
	private void excluirCfop() {
		getTableCfops().excluirItemSelecionado();
	}

	/**
	 * Like the NCM incluir button, it only clears and refocuses the CFOP input and never touches
	 * the table.
	 */
	public UnicoButton getBotaoIncluirCfop() {
		if (botaoIncluirCfop == null) {
			botaoIncluirCfop = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirCfop.addActionListener(evento -> limparCamposCfop());
		}
		return botaoIncluirCfop;
	}
}
