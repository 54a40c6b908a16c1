/*
 * Builds the filter window for a financial position report and turns the chosen filters into one
 * report request. getFormPanelParametros picks CLIENTE/RECEBER mode for the two receivable
 * subclasses and FORNECEDOR/PAGAR mode for every other subclass, then lays out the main form above
 * a collapsible pane of extra filters. Each widget is built lazily by its getter and cached in a
 * field, so the first call fixes its setup, including any choice that reads tipoEntidade or
 * labelEntidade at that moment. executar reads every widget's current value and passes them all,
 * by position, to PosicaoFinanceiroRelatorio.getRelatorio, whose Remessa it returns.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.expedicao.Rota;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldBanco;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.pane.CollapsiblePane;

import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Concrete subclasses supply the document types, title and report kind. This class owns all widget
 * creation, the grouping and status logic, and the call that produces the report.
 */
public abstract class PosicaoFinanceiroView extends JanelaRelatorio2 {
	
	public static final long serialVersionUID = -3219928937123989266L;
	/**
	 * Null until getFormPanelParametros sets it. getTxtEntidade, getPanelFiltrosAdicionais and
	 * getOpcoesAgupamento read it only when they first build their widgets, so a later change does
	 * not alter widgets already built.
	 */
	private TipoEntidade tipoEntidade;
	/**
	 * Read by the document-type combo's load listener each time that listener runs, not when the
	 * listener is registered. The combo therefore filters by whatever mode getFormPanelParametros
	 * has set by then.
	 */
	private TipoIntegracaoFinanceiro tipoIntegracao;
	/**
	 * Cache for the extra-filter panel. It is protected so subclasses can add their own sections
	 * to the same panel.
	 */
	protected UnicoFormPanel<?> panelFiltrosAdicionais;
	private UnicoButtonGroup agrupamentoRadioGroup;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPeriodoComponente editPeriodoBaixa;
	private UnicoPeriodoComponente editPeriodoEmissao;
	private UnicoPeriodoComponente editPeriodoReferencia;
	private UnicoPeriodoComponente editPeriodoPagamento;
	private UnicoPeriodoComponente editPeriodoVencimento;
	private UnicoDateField comboDataRetroativa;
	private UnicoComboBox comboColunaRetroativoPor;
	private UnicoPlanoContasComponente comboPlanoContabil;
	private UnicoCheckBoxListComboBox<ContaCorrente> comboContaCorrente;
	private UnicoAutoCompletionComboBox comboTipoCobranca;
	private UnicoAutoCompletionComboBox comboTipoDocumento;
	private UnicoAutoCompletionComboBox comboRota;
	private CollapsiblePane paneFiltros;
	private UnicoRadioButton radDataPagamento;
	private UnicoRadioButton radEmissao;
	private UnicoRadioButton radEntidade;
	private UnicoRadioButton radSemAgrupamento;
	private UnicoRadioButton radVencimento;
	private UnicoRadioButton radVendedor;
	private UnicoRadioButton radModeloDocFiscal;
	private UnicoRadioButton radRota;
	private UnicoRadioButton radPlanoContas;
	private UnicoRadioButton radFilial;
	private UnicoRadioButton radioAberto;
	private UnicoRadioButton radioQuitado;
	private UnicoRadioButton radioTodos;
	private UnicoButtonGroup statusRadioGroup;
	private UnicoPromptTextFieldBanco txtBanco;
	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoPromptTextFieldEntidade txtVendedor;
	private UnicoPromptTextFieldEntidade txtPortador;
	private UnicoTextField txtModeloDocFiscal;
	private UnicoTextField txtAgencia;
	private UnicoTextField txtCnpjCpfEmitente;
	private UnicoTextField txtContaBanco;
	private UnicoTextField txtDocumento;
	private UnicoTextField txtNomeEmitente;
	private UnicoTextField txtObservacao;
	private UnicoNumberField txtPagoFinal;
	private UnicoNumberField txtPagoInicial;
	private UnicoNumberField txtSaldoFinal;
	private UnicoNumberField txtSaldoInicial;
	private UnicoNumberField txtValorFinal;
	private UnicoNumberField txtValorInicial;
	private UnicoCheckBox chkIncluirProximasContas;
	private UnicoCheckBox chkIncluirContasAnteriores;
	private UnicoCheckBox chkIncluirEndereco;
	private UnicoCheckBox checkOtimizarNomeCliente;
	private UnicoCheckBox checkMostrarDocumentosSubstituidos;
	/**
	 * Holds the checkbox returned by getCheckImprimirObservacaoDocumento. Its enabled state is
	 * driven by the report-type combo listener.
	 */
	private UnicoCheckBox Documento;
	private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;
	private UnicoCheckBox checkCalcularJurosMultaDocumentosVencidos;
	/**
	 * Ordered grouping radios; the list order decides their layout positions in
	 * getAgrupamentoRadioGroup.
	 */
	private List<UnicoRadioButton> opcoesAgupamento;
	/**
	 * Entity caption, set by getFormPanelParametros and used both as the entity field label and as
	 * the entity grouping radio's text.
	 */
	private String labelEntidade;
	private UnicoPromptTextFieldListaEntidades txtListaEntidades;
	


	/**
	 * Registers the document-type loader as a lambda, so the loader sees tipoIntegracao as it is
	 * when the combo loads rather than the null it holds at this point.
	 */
	public PosicaoFinanceiroView(String titulo) {
		super(null, titulo, true);
		getComboTipoDocumento().setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(
				Contexto.getInstance().getSessao(), tipoIntegracao, false, true));
		// Collapsing the pane goes through getPaneFiltros, which builds getPanelFiltrosAdicionais
		// and every extra-filter widget now, before getFormPanelParametros has set tipoEntidade in
		// this constructor body.
		try {
			this.getPaneFiltros().setCollapsed(true);
		} catch (final PropertyVetoException e) {
			// A veto of the collapse is rethrown as an unchecked UnicoException, keeping the
			// cause.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
		// With an enterprise licence the first focus goes to the branch chooser, which only
		// matters there; otherwise it goes to the emission period.
		if (LicencaManager.getInstance().isEnterprise()) {
			UtilDesktop.setFocoNoComponente(getCbxFilial());
		} else {
			UtilDesktop.setFocoNoComponente(getEditPeriodoEmissao());
		}
	}

	/**
	 * Passed unchanged to getRelatorio as the document-type filter of the report.
	 */
	public abstract List<TipoDocumentoFinanceiro> getTiposDocumentoFinanceiro();

	public abstract String getTituloRelatorio();

	/**
	 * Report kind key. It is passed first to getRelatorio and compared in
	 * getPanelFiltrosAdicionais; a null return there would throw NullPointerException at
	 * compareTo.
	 */
	public abstract String getTipoDocumentoRelatorio();

	/**
	 * The pane is created once and wraps the extra-filter panel, so collapsing or expanding it
	 * never rebuilds those filters.
	 */
	protected CollapsiblePane getPaneFiltros() {
		if (this.paneFiltros == null) {
			this.paneFiltros = new CollapsiblePane();
			this.paneFiltros.setTitle(XorStringDecoderA.decode(""));
			this.paneFiltros.setEmphasized(true);
			this.paneFiltros.add(this.getPanelFiltrosAdicionais());
		}
		return this.paneFiltros;
	}

	/**
	 * Builds four sections in a fixed order: the three extra periods, the value/balance/paid range
	 * pairs, the status radios, then the entity, document and bank filters. Once built, the panel
	 * is cached and returned as it stands on later calls.
	 */
	protected UnicoFormPanel<?> getPanelFiltrosAdicionais() {
		if (this.panelFiltrosAdicionais == null) {
			this.panelFiltrosAdicionais = new UnicoFormPanel<>();
			final UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoVencimento(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoPagamento(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoBaixa(), 50, true);
			final UnicoForm form1 = new UnicoForm();
			// Each range is an initial/final pair of number fields. executar sends both bounds
			// separately, so either bound may be left empty.
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtValorInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtValorFinal(), 15, true);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtSaldoInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtSaldoFinal(), 15, true);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtPagoInicial(), 15, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtPagoFinal(), 15, true);
			final UnicoForm form2 = new UnicoForm();
			// labelEntidade is read here, when the panel is first built. Because the constructor
			// triggers this build, the label reflects the field's value at that moment.
			form2.addFormComponente(XorStringDecoderA.decode(""), this.labelEntidade, getTxtEntidade(), 15, false);
			// The prompt field and its getTextDisplay companion are added as two form entries, so
			// the code and the description of the chosen entity sit side by side.
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade().getTextDisplay(), 40, true);
			
			// The entity-list prompt is laid out only under a Plus licence. executar still reads
			// it on every run and sends a null id when nothing is chosen.
			if(LicencaManager.getInstance().isPlus()) {
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtListaEntidades(), 15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtListaEntidades().getTextDisplay(), 40, true);
			}
			// The seller filter appears only in CLIENTE mode, matching the seller grouping radio
			// in getOpcoesAgupamento.
			if (TipoEntidade.CLIENTE.equals(this.tipoEntidade)) {
				form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(), 15, false);
				form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 40, true);
			}
			// The route filter needs both CLIENTE mode and an active EXPEDICAO module, the same
			// condition that adds the route grouping radio.
			if (TipoEntidade.CLIENTE.equals(this.tipoEntidade) && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 50, true);
			}
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContaCorrente(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoDocumento(), 30, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumento(), 20, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtModeloDocFiscal(), 15, true);
			// The plan-of-accounts picker is shown only when the PLANO_DE_CONTAS feature is
			// active. When it is hidden, executar gets a null id and skips the child-hierarchy
			// lookup.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
				form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboPlanoContabil(), 50, true);
			}
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBanco(), 15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtBanco().getTextDisplay(), 40, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAgencia(), 15, false);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtContaBanco(), 21, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCnpjCpfEmitente(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeEmitente(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 50, true);
			form2.addFormComponente(XorStringDecoderA.decode(""), "", getCheckOtimizarNomeCliente(), 25, true);
			// The substituted-documents checkbox is shown only for Gnio or Plus systems; executar
			// reads its selection either way.
			if (UnicoSistema.isGnioOrPlus()) {
				form2.addFormComponente(XorStringDecoderA.decode(""), "", getCheckMostrarDocumentosSubstituidos(), 50, true);
			}
			form2.addFormComponente("", "", this.getCheckImprimirObservacaoDocumento(), 50, true);
			// The checkbox from getcheckCalcularJurosMultaDocumentosVencidos is laid out only when
			// the subclass's report kind equals one specific key. It starts selected and is read
			// by executar in every case.
			if (this.getTipoDocumentoRelatorio().compareTo(XorStringDecoderA.decode("")) == 0) {
				form2.addFormComponente(XorStringDecoderA.decode(""), "",
						this.getcheckCalcularJurosMultaDocumentosVencidos(), 50, true);
			}
			// Section order here is the on-screen order: periods, ranges, status, then the
			// remaining filters.
			this.panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form, false);
			this.panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form1, false);
			this.panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), this.getStatusRadioGroup(), true);
			this.panelFiltrosAdicionais.add(XorStringDecoderA.decode(""), form2, true);
		}
		return this.panelFiltrosAdicionais;
	}

	/**
	 * Starts disabled. Only the grouping group's selecionaRadio enables it, and only while the
	 * entity grouping radio is selected.
	 */
	private UnicoCheckBox getChkIncluirProximasContas() {
		if (this.chkIncluirProximasContas == null) {
			this.chkIncluirProximasContas = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			this.chkIncluirProximasContas.setEnabled(false);
		}
		return this.chkIncluirProximasContas;
	}

	/**
	 * Starts disabled and follows the same rule as the other two entity-grouping checkboxes. It is
	 * laid out only for Gnio or Plus systems.
	 */
	private UnicoCheckBox getChkIncluirContasAnteriores() {
		if (this.chkIncluirContasAnteriores == null) {
			this.chkIncluirContasAnteriores = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			this.chkIncluirContasAnteriores.setEnabled(false);
		}
		return this.chkIncluirContasAnteriores;
	}

	/**
	 * Starts disabled. It is cleared whenever a grouping other than entity is selected, so a
	 * hidden choice never reaches executar.
	 */
	private UnicoCheckBox getChkIncluirEndereco() {
		if (this.chkIncluirEndereco == null) {
			this.chkIncluirEndereco = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			this.chkIncluirEndereco.setEnabled(false);
		}
		return this.chkIncluirEndereco;
	}

	protected UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxFilial;
	}

	/**
	 * Date used as the retroactive position date. It is sent to the report as is, including null
	 * when left empty.
	 */
	protected UnicoDateField getComboDataRetroativa() {
		if (this.comboDataRetroativa == null) {
			this.comboDataRetroativa = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.comboDataRetroativa;
	}

	/**
	 * Two fixed options. executar only checks whether index 1 is chosen, and only when the
	 * date-manipulation feature is active.
	 */
	private UnicoComboBox getComboColunaRetroativoPor() {
		if (this.comboColunaRetroativoPor == null) {
			this.comboColunaRetroativoPor = new UnicoComboBox(XorStringDecoderA.decode(""));
			this.comboColunaRetroativoPor.add(Arrays.asList(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("")));
		}
		return this.comboColunaRetroativoPor;
	}

	/**
	 * Preset with DataHoraFactory's month-start and month-end dates. This is the only period with
	 * a default, so the report is bounded by emission date until the user changes it.
	 */
	protected UnicoPeriodoComponente getEditPeriodoEmissao() {
		if (this.editPeriodoEmissao == null) {
			this.editPeriodoEmissao = new UnicoPeriodoComponente();
			this.editPeriodoEmissao.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodoEmissao.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodoEmissao;
	}

	/**
	 * Starts empty like the vencimento, pagamento and baixa periods below, so executar passes null
	 * bounds for any of them the user leaves blank.
	 */
	private UnicoPeriodoComponente getEditPeriodoReferencia() {
		if (this.editPeriodoReferencia == null) {
			this.editPeriodoReferencia = new UnicoPeriodoComponente();
		}
		return this.editPeriodoReferencia;
	}

	protected UnicoPeriodoComponente getEditPeriodoVencimento() {
		if (this.editPeriodoVencimento == null) {
			this.editPeriodoVencimento = new UnicoPeriodoComponente();
		}
		return this.editPeriodoVencimento;
	}

	protected UnicoPeriodoComponente getEditPeriodoPagamento() {
		if (this.editPeriodoPagamento == null) {
			this.editPeriodoPagamento = new UnicoPeriodoComponente();
		}
		return this.editPeriodoPagamento;
	}

	/**
	 * Its dates are widened into date-times by executar, unlike the other periods.
	 */
	protected UnicoPeriodoComponente getEditPeriodoBaixa() {
		if (this.editPeriodoBaixa == null) {
			this.editPeriodoBaixa = new UnicoPeriodoComponente();
		}
		return this.editPeriodoBaixa;
	}

	/**
	 * Created without a rule object; its items come from the load listener set in the constructor,
	 * filtered by tipoIntegracao.
	 */
	private UnicoAutoCompletionComboBox getComboTipoDocumento() {
		if (this.comboTipoDocumento == null) {
			this.comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
		}
		return this.comboTipoDocumento;
	}

	/**
	 * Items are loaded through RotaCommonRN. The selected id is turned back into a Rota by
	 * executar.
	 */
	private UnicoAutoCompletionComboBox getComboRota() {
		if (this.comboRota == null) {
			this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
			this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return this.comboRota;
	}

	/**
	 * Items are loaded through TipoCobrancaRN. Its selected id is read by executar as
	 * idTipoCobranca.
	 */
	private UnicoAutoCompletionComboBox getComboTipoCobranca() {
		if (this.comboTipoCobranca == null) {
			this.comboTipoCobranca = new UnicoAutoCompletionComboBox("", null);
			this.comboTipoCobranca.setRegraNegocio(TipoCobrancaRN.getInstance());
		}
		return this.comboTipoCobranca;
	}

	protected UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (this.txtEntidade == null) {
			this.txtEntidade = new UnicoPromptTextFieldEntidade(
					(this.tipoEntidade != null) ? this.tipoEntidade : TipoEntidade.TODOS);
		}
		return this.txtEntidade;
	}

	/**
	 * The seller prompt searches REPRESENTANTE entities regardless of mode.
	 */
	protected UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (this.txtVendedor == null) {
			this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return this.txtVendedor;
	}

	/**
	 * The holder prompt searches PORTADOR entities; its value is passed last to getRelatorio.
	 */
	protected UnicoPromptTextFieldEntidade getTxtPortador() {
		if (this.txtPortador == null) {
			this.txtPortador = new UnicoPromptTextFieldEntidade(TipoEntidade.PORTADOR);
		}
		return this.txtPortador;
	}

	protected UnicoPromptTextFieldBanco getTxtBanco() {
		if (this.txtBanco == null) {
			this.txtBanco = new UnicoPromptTextFieldBanco();
		}
		return this.txtBanco;
	}

	/**
	 * Non-leaf accounts may be chosen. executar then expands the choice into its child
	 * hierarchies, so picking a parent covers the whole branch.
	 */
	protected UnicoPlanoContasComponente getComboPlanoContabil() {
		if (this.comboPlanoContabil == null) {
			this.comboPlanoContabil = new UnicoPlanoContasComponente();
			this.comboPlanoContabil.setDica(XorStringDecoderA.decode(""));
			this.comboPlanoContabil.setSelecionaApenasUltimoNivel(false);
		}
		return this.comboPlanoContabil;
	}

	protected UnicoTextField getTxtDocumento() {
		if (this.txtDocumento == null) {
			this.txtDocumento = new UnicoTextField(30, XorStringDecoderA.decode(""));
		}
		return this.txtDocumento;
	}

	protected UnicoTextField getTxtObservacao() {
		if (this.txtObservacao == null) {
			this.txtObservacao = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return this.txtObservacao;
	}

	private UnicoTextField getTxtModeloDocFiscal() {
		if (this.txtModeloDocFiscal == null) {
			this.txtModeloDocFiscal = new UnicoTextField(20, XorStringDecoderA.decode(""));
			this.txtModeloDocFiscal.setComportamentoDigitacao(2);
		}
		return this.txtModeloDocFiscal;
	}

	protected UnicoTextField getTxtAgencia() {
		if (this.txtAgencia == null) {
			this.txtAgencia = new UnicoTextField(10, XorStringDecoderA.decode(""));
		}
		return this.txtAgencia;
	}

	protected UnicoTextField getTxtContaBanco() {
		if (this.txtContaBanco == null) {
			this.txtContaBanco = new UnicoTextField(10, XorStringDecoderA.decode(""));
		}
		return this.txtContaBanco;
	}

	protected UnicoTextField getTxtCnpjCpfEmitente() {
		if (this.txtCnpjCpfEmitente == null) {
			this.txtCnpjCpfEmitente = new UnicoTextField(20, XorStringDecoderA.decode(""));
		}
		return this.txtCnpjCpfEmitente;
	}

	protected UnicoTextField getTxtNomeEmitente() {
		if (this.txtNomeEmitente == null) {
			this.txtNomeEmitente = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return this.txtNomeEmitente;
	}

	private UnicoRadioButton getRadioAberto() {
		if (this.radioAberto == null) {
			this.radioAberto = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radioAberto.setText(XorStringDecoderA.decode(""));
		}
		return this.radioAberto;
	}

	private UnicoRadioButton getRadioQuitado() {
		if (this.radioQuitado == null) {
			this.radioQuitado = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radioQuitado.setText(XorStringDecoderA.decode(""));
		}
		return this.radioQuitado;
	}

	/**
	 * Preselected, so a fresh window reports every status.
	 */
	private UnicoRadioButton getRadioTodos() {
		if (this.radioTodos == null) {
			this.radioTodos = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radioTodos.setSelected(true);
			this.radioTodos.setText(XorStringDecoderA.decode(""));
		}
		return this.radioTodos;
	}

	/**
	 * Lower bound of the document value range. It pairs with getTxtValorFinal, and each bound is
	 * sent on its own.
	 */
	protected UnicoNumberField getTxtValorInicial() {
		if (this.txtValorInicial == null) {
			this.txtValorInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValorInicial;
	}

	protected UnicoNumberField getTxtValorFinal() {
		if (this.txtValorFinal == null) {
			this.txtValorFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValorFinal;
	}

	protected UnicoNumberField getTxtPagoInicial() {
		if (this.txtPagoInicial == null) {
			this.txtPagoInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtPagoInicial;
	}

	protected UnicoNumberField getTxtPagoFinal() {
		if (this.txtPagoFinal == null) {
			this.txtPagoFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtPagoFinal;
	}

	protected UnicoNumberField getTxtSaldoInicial() {
		if (this.txtSaldoInicial == null) {
			this.txtSaldoInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtSaldoInicial;
	}

	protected UnicoNumberField getTxtSaldoFinal() {
		if (this.txtSaldoFinal == null) {
			this.txtSaldoFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtSaldoFinal;
	}

	/**
	 * Preselected, so the report starts ungrouped. Its setName value is also the key used when the
	 * grouping loop adds it to the group.
	 */
	private UnicoRadioButton getRadSemAgrupamento() {
		if (this.radSemAgrupamento == null) {
			this.radSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radSemAgrupamento.setSelected(true);
			this.radSemAgrupamento.setText(XorStringDecoderA.decode(""));
			this.radSemAgrupamento.setName(XorStringDecoderA.decode(""));
		}
		return this.radSemAgrupamento;
	}

	/**
	 * Like every grouping radio, its name is set because getAgrupamentoRadioGroup adds radios by
	 * radio.getName().
	 */
	private UnicoRadioButton getRadEmissao() {
		if (this.radEmissao == null) {
			this.radEmissao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radEmissao.setText(XorStringDecoderA.decode(""));
			this.radEmissao.setName(XorStringDecoderA.decode(""));
		}
		return this.radEmissao;
	}

	private UnicoRadioButton getRadDataPagamento() {
		if (this.radDataPagamento == null) {
			this.radDataPagamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radDataPagamento.setText(XorStringDecoderA.decode(""));
			this.radDataPagamento.setName(XorStringDecoderA.decode(""));
		}
		return this.radDataPagamento;
	}

	private UnicoRadioButton getRadVencimento() {
		if (this.radVencimento == null) {
			this.radVencimento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radVencimento.setText(XorStringDecoderA.decode(""));
			this.radVencimento.setName(XorStringDecoderA.decode(""));
		}
		return this.radVencimento;
	}

	private UnicoRadioButton getRadEntidade() {
		if (this.radEntidade == null) {
			this.radEntidade = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radEntidade.setText(XorStringDecoderA.decode(""));
			this.radEntidade.setName(XorStringDecoderA.decode(""));
		}
		return this.radEntidade;
	}

	private UnicoRadioButton getRadVendedor() {
		if (this.radVendedor == null) {
			this.radVendedor = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radVendedor.setText(XorStringDecoderA.decode(""));
			this.radVendedor.setName(XorStringDecoderA.decode(""));
		}
		return this.radVendedor;
	}

	/**
	 * The branch grouping radio is offered only with an enterprise licence, per
	 * getOpcoesAgupamento.
	 */
	private UnicoRadioButton getRadfilial() {
		if (this.radFilial == null) {
			this.radFilial = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radFilial.setText(XorStringDecoderA.decode(""));
			this.radFilial.setName(XorStringDecoderA.decode(""));
		}
		return this.radFilial;
	}

	private UnicoRadioButton getRadPlanoContas() {
		if (this.radPlanoContas == null) {
			this.radPlanoContas = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radPlanoContas.setText(XorStringDecoderA.decode(""));
			this.radPlanoContas.setName(XorStringDecoderA.decode(""));
		}
		return this.radPlanoContas;
	}

	private UnicoRadioButton getRadModeloDocFiscal() {
		if (this.radModeloDocFiscal == null) {
			this.radModeloDocFiscal = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radModeloDocFiscal.setText(XorStringDecoderA.decode(""));
			this.radModeloDocFiscal.setName(XorStringDecoderA.decode(""));
		}
		return this.radModeloDocFiscal;
	}

	private UnicoRadioButton getRadRota() {
		if (this.radRota == null) {
			this.radRota = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radRota.setText(XorStringDecoderA.decode(""));
			this.radRota.setName(XorStringDecoderA.decode(""));
		}
		return this.radRota;
	}

	/**
	 * Holds the three status radios so that at most one is selected.
	 */
	protected UnicoButtonGroup getStatusRadioGroup() {
		if (this.statusRadioGroup == null) {
			this.statusRadioGroup = new UnicoButtonGroup();
			this.statusRadioGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadioAberto(), 15, true);
			this.statusRadioGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadioQuitado(), 15, true);
			this.statusRadioGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadioTodos(), 15, true);
		}
		return this.statusRadioGroup;
	}

	/**
	 * The anonymous subclass extends selecionaRadio to keep dependent widgets consistent with the
	 * chosen grouping.
	 */
	private UnicoButtonGroup getAgrupamentoRadioGroup() {
		if (this.agrupamentoRadioGroup == null) {
			this.agrupamentoRadioGroup = new UnicoButtonGroup(XorStringDecoderA.decode("")) {

				public static final long serialVersionUID = -7238679882497476899L;

				@Override
				protected void selecionaRadio(final UnicoRadioButton radio) {
					// The base selection runs first, so the checks below see the new choice.
					super.selecionaRadio(radio);
					// Any real grouping forces the report type to ANALITICO and enables the type
					// combo. Choosing no grouping disables the combo and leaves its current value
					// unchanged.
					if (radio != PosicaoFinanceiroView.this.getRadSemAgrupamento()) {
						PosicaoFinanceiroView.this.getComboTipoRelatorio().setValor(TipoRelatorio.ANALITICO);
					}
					PosicaoFinanceiroView.this.getComboTipoRelatorio()
							.setEnabled(radio != PosicaoFinanceiroView.this.getRadSemAgrupamento());
					// The three extra checkboxes are enabled only for entity grouping.
					PosicaoFinanceiroView.this.getChkIncluirProximasContas()
							.setEnabled(radio == PosicaoFinanceiroView.this.getRadEntidade());
					PosicaoFinanceiroView.this.getChkIncluirContasAnteriores()
							.setEnabled(radio == PosicaoFinanceiroView.this.getRadEntidade());
					PosicaoFinanceiroView.this.getChkIncluirEndereco()
							.setEnabled(radio == PosicaoFinanceiroView.this.getRadEntidade());
					// Clearing disabled checkboxes stops a value chosen under entity grouping from
					// still reaching executar after the grouping changes.
					if (!PosicaoFinanceiroView.this.getChkIncluirProximasContas().isEnabled()) {
						PosicaoFinanceiroView.this.getChkIncluirProximasContas().setSelected(false);
					}
					if (!PosicaoFinanceiroView.this.getChkIncluirContasAnteriores().isEnabled()) {
						PosicaoFinanceiroView.this.getChkIncluirContasAnteriores().setSelected(false);
					}
					if (!PosicaoFinanceiroView.this.getChkIncluirEndereco().isEnabled()) {
						PosicaoFinanceiroView.this.getChkIncluirEndereco().setSelected(false);
					}
				}
			};
			// three options per line
			int contador = 0;
			for (final UnicoRadioButton radio : getOpcoesAgupamento()) {
				contador++;
				boolean quebraLinha = false;
				if (contador == 3) {
					contador = 0;
					quebraLinha = true;
				}
				this.agrupamentoRadioGroup.addRadioButton(radio.getName(), radio, 25, quebraLinha);
			}
		}
		return this.agrupamentoRadioGroup;
	}

	/**
	 * Starts selected; executar sends its state as otimizarNomeCliente.
	 */
	private UnicoCheckBox getCheckOtimizarNomeCliente() {
		if (this.checkOtimizarNomeCliente == null) {
			this.checkOtimizarNomeCliente = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			this.checkOtimizarNomeCliente.setSelected(true);
		}
		return this.checkOtimizarNomeCliente;
	}

	/**
	 * Sets the mode fields first, because getRadEntidade's text and getAgrupamentoRadioGroup
	 * (through getOpcoesAgupamento) read them. The panel and form are new on each call, but the
	 * widgets inside them are the cached ones.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// The two receivable subclasses get CLIENTE and RECEBER; every other subclass gets
		// FORNECEDOR and PAGAR.
		if (this instanceof PosicaoChequesReceberRelatorio || this instanceof PosicaoContasReceberRelatorio) {
			this.tipoEntidade = TipoEntidade.CLIENTE;
			this.labelEntidade = "";
			this.tipoIntegracao = TipoIntegracaoFinanceiro.RECEBER;
		} else {
			this.tipoEntidade = TipoEntidade.FORNECEDOR;
			this.labelEntidade = "";
			this.tipoIntegracao = TipoIntegracaoFinanceiro.PAGAR;
		}
		this.getRadEntidade().setText(this.labelEntidade);
		// The same feature flag is checked again in executar, so the column choice only counts
		// when its combo is shown.
		boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO);
		
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoEmissao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoReferencia(), 50, true);
		// The last argument is the negation of ativa (three ! equal one), so it is false exactly
		// when the column combo follows on the next call.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboDataRetroativa(), 15, !!!ativa);
		if (ativa) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboColunaRetroativoPor(), 35, true);	
		}

		// The grouping group takes the radios in getOpcoesAgupamento order.
		form.addFormComponente(XorStringDecoderA.decode(""), "", getAgrupamentoRadioGroup(), 700, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorio(), 50, true);
		// The contas-anteriores checkbox is laid out only for Gnio or Plus systems; executar reads
		// it in every case.
		if (UnicoSistema.isGnioOrPlus()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirContasAnteriores(), 25, true);
		}

		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirProximasContas(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkIncluirEndereco(), 25, true);

		// The main form is added first, with the collapsible extra-filter pane below it.
		panel.add(XorStringDecoderA.decode(""), form, true);
		panel.add(XorStringDecoderA.decode(""), getPaneFiltros(), true);
		return panel;
	}

	/**
	 * Its selection is read by executar even when the Gnio-or-Plus check kept it off the form.
	 */
	private UnicoCheckBox getCheckMostrarDocumentosSubstituidos() {
		if (this.checkMostrarDocumentosSubstituidos == null) {
			this.checkMostrarDocumentosSubstituidos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.checkMostrarDocumentosSubstituidos;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		LocalDate dataRetroativa = this.getComboDataRetroativa().getLocalDate();
		// Starts with the default column key and is replaced only when the feature is active and
		// the second option (index 1) is chosen.
		String colunaRetroativa = XorStringDecoderA.decode("");
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO) && this.getComboColunaRetroativoPor().getSelectedIndex() == 1) {
			colunaRetroativa = XorStringDecoderA.decode("");
		}
		
		List filiais = getCbxFilial().getFiliais();
		String modeloDocFiscal = this.getTxtModeloDocFiscal().getValorString();
		LocalDate dataInicial = this.getEditPeriodoEmissao().getDataInicial();
		LocalDate dataFinal = this.getEditPeriodoEmissao().getDataFinal();
		LocalDate dataInicialReferencia = this.getEditPeriodoReferencia().getDataInicial();
		LocalDate dataFinalReferencia = this.getEditPeriodoReferencia().getDataFinal();
		LocalDate dataInicialVencimento = this.getEditPeriodoVencimento().getDataInicial();
		LocalDate dataFinalVencimento = this.getEditPeriodoVencimento().getDataFinal();
		LocalDate dataInicialPagamento = this.getEditPeriodoPagamento().getDataInicial();
		LocalDate dataFinalPagamento = this.getEditPeriodoPagamento().getDataFinal();
		LocalDate dataInicialBaixa = this.getEditPeriodoBaixa().getDataInicial();
		LocalDate dataFinalBaixa = this.getEditPeriodoBaixa().getDataFinal();
		// Baixa bounds become date-times covering whole days. A day D becomes D 00:00 as the start
		// and D 23:59 as the end; an empty bound stays null.
		LocalDateTime dataHoraInicialBaixa = null;
		if(dataInicialBaixa != null) {
			dataHoraInicialBaixa = DataHoraFactory.of(dataInicialBaixa.getYear(), dataInicialBaixa.getMonthValue(), dataInicialBaixa.getDayOfMonth(), 0,0);
		}
		LocalDateTime dataHoraFinalBaixa = null;
		if(dataFinalBaixa != null) {
			dataHoraFinalBaixa = DataHoraFactory.of(dataFinalBaixa.getYear(), dataFinalBaixa.getMonthValue(), dataFinalBaixa.getDayOfMonth(), 23,59);
		}
		Entidade entidade = this.getTxtEntidade().getValor();
		Entidade vendedor = this.getTxtVendedor().getValor();
		Long idTipoDocumento = this.getComboTipoDocumento().getValorLong();
		Long idTipoCobranca = this.getComboTipoCobranca().getValorLong();
		Banco banco = this.getTxtBanco().getValor();
		Long idPlanoContabil = this.getComboPlanoContabil().getValor();
		List<HierarquiaPlanoContas> hierarquiasFilhas = null;
		// Child hierarchies are fetched only when an account is chosen; otherwise null is passed
		// along with a null idPlanoContabil.
		if (idPlanoContabil != null) {
			hierarquiasFilhas = HierarquiaPlanoContasRN.getInstance().buscarHierarquiasFilhas(idPlanoContabil);
		}
		String documento = this.getTxtDocumento().getValorString();
		String observacao = this.getTxtObservacao().getValorString();
		String agencia = this.getTxtAgencia().getValorString();
		String contaBanco = this.getTxtContaBanco().getText();
		String cnpjCpfEmitente = this.getTxtCnpjCpfEmitente().getText();
		String nomeEmitente = this.getTxtNomeEmitente().getText();
		BigDecimal valorInicial = this.getTxtValorInicial().getValor();
		BigDecimal valorFinal = this.getTxtValorFinal().getValor();
		BigDecimal saldoInicial = this.getTxtSaldoInicial().getValor();
		BigDecimal saldoFinal = this.getTxtSaldoFinal().getValor();
		BigDecimal pagoInicial = this.getTxtPagoInicial().getValor();
		BigDecimal pagoFinal = this.getTxtPagoFinal().getValor();
		boolean aberto = this.getRadioAberto().isSelected();
		boolean quitado = this.getRadioQuitado().isSelected();
		// Grouping radios share one group, so at most one of these flags is true.
		boolean semAgrupamento = this.getRadSemAgrupamento().isSelected();
		boolean emissao = this.getRadEmissao().isSelected();
		boolean dataPagamento = this.getRadDataPagamento().isSelected();
		boolean vencimento = this.getRadVencimento().isSelected();
		boolean agrupadoPorEntidade = this.getRadEntidade().isSelected();
		boolean agrupadoPorVendedor = this.getRadVendedor().isSelected();
		boolean agrupadoPorPlanoContas = this.getRadPlanoContas().isSelected();
		boolean agrupadoPorModeloDocFiscal = this.getRadModeloDocFiscal().isSelected();
		boolean agrupadoPorFilial = this.getRadfilial().isSelected();
		boolean incluirProximasContas = this.getChkIncluirProximasContas().isSelected();
		boolean incluirEndereco = this.getChkIncluirEndereco().isSelected();
		boolean incluirContasAnteriores = this.getChkIncluirContasAnteriores().isSelected();
		boolean mostrarDocumentosSubstituidos = this.getCheckMostrarDocumentosSubstituidos().isSelected();
		boolean otimizarNomeCliente = this.getCheckOtimizarNomeCliente().isSelected();
		// The route is looked up from the combo's id even when the route combo is not on the form.
		Rota rota = RotaCommonRN.getInstance().buscarPorId(getComboRota().getValorLong());
		boolean agrupadoPorRota = this.getRadRota().isSelected();
		boolean imprimirObservacaoDocumento = this.getCheckImprimirObservacaoDocumento().isSelected();
		// True only when the combo's value is ANALITICO.
		boolean analitico = TipoRelatorio.ANALITICO.equals(this.getComboTipoRelatorio().getValor());
		boolean calcularJurosMultaDocumentosVencidos = this.getcheckCalcularJurosMultaDocumentosVencidos().isSelected();
		// The list lookup is null-checked before getId, so an empty prompt sends a null id.
		Long idListaEntidades = getTxtListaEntidades().getValor() != null ? getTxtListaEntidades().getValor().getId() : null;
		Entidade portador = this.getTxtPortador().getValor();
		
		// Collects the ids of the checked current accounts. A null from getSelectedObjects leaves
		// the list empty, which is what gets sent.
		List<Long> idsContaCorrente = new ArrayList();
		Object[] selecionados;
		if ((selecionados = this.getComboContaCorrente().getSelectedObjects()) != null) {
            for (Object item : selecionados) {
                // Each selected item is cast to ItemComboBox and its id to Long; an item of
                // another type would throw ClassCastException here.
                idsContaCorrente.add((Long) ((ItemComboBox) item).getId());
            }
        }
		
		// Arguments are positional and many share a type (LocalDate, BigDecimal, boolean).
		// Reordering or inserting one must match the getRelatorio parameter list exactly, because
		// a swap of two same-typed values still compiles.
		return new PosicaoFinanceiroRelatorio()
				.getRelatorio(getTipoDocumentoRelatorio(), getSaidaRelatorio(), getTituloRelatorio(), dataRetroativa, colunaRetroativa,
						filiais, getTiposDocumentoFinanceiro(), modeloDocFiscal, dataInicial, dataFinal, dataInicialReferencia, dataFinalReferencia,
						dataInicialVencimento, dataFinalVencimento, dataInicialPagamento, dataFinalPagamento, dataHoraInicialBaixa, dataHoraFinalBaixa, idPlanoContabil, entidade, vendedor, idTipoDocumento,
						idTipoCobranca, banco, hierarquiasFilhas, documento, observacao, agencia, contaBanco, cnpjCpfEmitente, nomeEmitente, valorInicial, valorFinal,
						saldoInicial, saldoFinal, pagoInicial, pagoFinal, aberto, quitado, semAgrupamento, emissao, vencimento, agrupadoPorEntidade,
						agrupadoPorVendedor, agrupadoPorModeloDocFiscal, incluirProximasContas, incluirEndereco, incluirContasAnteriores, mostrarDocumentosSubstituidos, otimizarNomeCliente, agrupadoPorRota, rota,
						imprimirObservacaoDocumento, analitico, idsContaCorrente, calcularJurosMultaDocumentosVencidos, agrupadoPorPlanoContas, dataPagamento, agrupadoPorFilial, idListaEntidades, portador);
	}

	/**
	 * Builds the grouping radios in display order on the first call, reading tipoEntidade and the
	 * licence at that moment. There are 7 radios in the base case and up to 10 with CLIENTE mode,
	 * the EXPEDICAO module and an enterprise licence; the capacity of 5 is only the initial size.
	 */
	private List<UnicoRadioButton> getOpcoesAgupamento() {
		if (this.opcoesAgupamento == null) {
			this.opcoesAgupamento = new ArrayList(5);
			this.opcoesAgupamento.add(this.getRadSemAgrupamento());
			this.opcoesAgupamento.add(this.getRadEntidade());
			if (TipoEntidade.CLIENTE.equals(this.tipoEntidade)) {
				this.opcoesAgupamento.add(this.getRadVendedor());
			}
			this.opcoesAgupamento.add(this.getRadEmissao());
			this.opcoesAgupamento.add(this.getRadVencimento());
			this.opcoesAgupamento.add(this.getRadModeloDocFiscal());
			if (TipoEntidade.CLIENTE.equals(this.tipoEntidade) && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				this.opcoesAgupamento.add(this.getRadRota());
			}
			this.opcoesAgupamento.add(this.getRadPlanoContas());
			this.opcoesAgupamento.add(getRadDataPagamento());
			if (LicencaManager.getInstance().isEnterprise()) {
				this.opcoesAgupamento.add(this.getRadfilial());
			}
		}
		return this.opcoesAgupamento;
	}

	/**
	 * Stored in the field named Documento. Only the report-type combo listener changes its enabled
	 * state.
	 */
	private UnicoCheckBox getCheckImprimirObservacaoDocumento() {
		if (this.Documento == null) {
			this.Documento = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		return this.Documento;
	}

	/**
	 * Starts selected, so vencidos are calculated unless the user unticks it where it is shown.
	 */
	private UnicoCheckBox getcheckCalcularJurosMultaDocumentosVencidos() {
		if (this.checkCalcularJurosMultaDocumentosVencidos == null) {
			this.checkCalcularJurosMultaDocumentosVencidos = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			this.checkCalcularJurosMultaDocumentosVencidos.setSelected(true);
		}
		return this.checkCalcularJurosMultaDocumentosVencidos;
	}

	/**
	 * Starts disabled until a grouping other than none is chosen. Its listener enables the
	 * observation checkbox only while the value is ANALITICO.
	 */
	private UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
		if (this.comboTipoRelatorio == null) {
			this.comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorio.class, XorStringDecoderA.decode(""));
			this.comboTipoRelatorio.setEnabled(false);
			this.comboTipoRelatorio.addItemListener(evento -> this.getCheckImprimirObservacaoDocumento()
					.setEnabled(TipoRelatorio.ANALITICO.equals(comboTipoRelatorio.getValor())));
		}
		return this.comboTipoRelatorio;
	}

	/**
	 * Multi-select combo filled through ContaCorrenteRN; executar reads the ids of every checked
	 * item.
	 */
	private UnicoCheckBoxListComboBox<ContaCorrente> getComboContaCorrente() {
		if (this.comboContaCorrente == null) {
			this.comboContaCorrente = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decode(""), 
					Integer.valueOf(405));
			this.comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
		}
		return this.comboContaCorrente;
	}
	
	/**
	 * Entity-list prompt. It is added to the form only under a Plus licence, but
	 * getTxtListaEntidades is read by executar on every run.
	 */
	private UnicoPromptTextFieldListaEntidades getTxtListaEntidades() {
    	if (this.txtListaEntidades == null) {
    		this.txtListaEntidades = new UnicoPromptTextFieldListaEntidades();
    	}
    	return this.txtListaEntidades;
	}	
}
