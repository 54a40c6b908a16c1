/*
 * Shows and saves the cost and price management settings. Each control takes its first value from
 * a numbered property of the context branch (filial), and gravarObjeto writes all of them back
 * through PropriedadeRN. Controls are built lazily by their getters, and criarContentPanel calls
 * those getters while laying out two tabs whose sections depend on licence, feature and module
 * checks. The populandoView flag keeps the mode-dependent refresh methods idle until the layout is
 * built, and a queued call then runs them once. While gestaoCustoPrecoNaoImplantada is true, the
 * dialog shows an implantation section and saving first runs the data import; otherwise a split
 * button offers reimplantation jobs that run in a progress window.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoEdicaoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoPrecificacaoAntagonista;
import br.telnerio.commons.domain.pojo.enuns.TipoSequenciaValorImplantacaoCusto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PatchPopulaCustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import static unnamed.StringDecoder.decryptWithFixedKey;

/**
 * Each control field stays null until its getter first runs. Other code should reach controls
 * through the getters, because reading a field directly before its getter has run gives null.
 */
public class JanelaConfiguracaoGestaoCustoPreco extends UnicoDialog {

	/**
	 * Passed to every setPropriedade call in gravarObjeto. Reads of the same properties instead
	 * use Contexto.getInstance().getFilial(), not this session.
	 */
	private final Sessao sessao;
	/**
	 * Computed once in the constructor and never refreshed. It decides whether the services
	 * reimplantation item exists and which label the price item gets.
	 */
	private final boolean servicos;
	private UnicoCheckBox checkPrecoPorFilial;
	private UnicoCheckBox checkCustosAdicionais;
	private UnicoCheckBox checkAlterarCustoMedio;
	private UnicoCheckBox checkPautaAutomatica;
	private UnicoCheckBox checkAplicarMargemMarkupAoPrecificar;
	private UnicoCheckBox checkLiberarPrecoPorFilial;
	private UnicoCheckBox checkReplicacaoFamiliaEmbalagem;
	private UnicoCheckBox checkReplicacaoFamiliaPauta;
	private UnicoCheckBox checkSistematicaEspecialPE;
	private UnicoNumberField editMesesAliquotaSistematicaEspecialPE;
	private UnicoCheckBox checkLiberacaoPrecoAutomatica;
	private UnicoCheckBox checkLucroBrutoPorCustoAquisicao;
	private UnicoCheckBox checkAbaterICMSBasePisCofins;
	private UnicoCheckBox checkVisualizarPrecoAnterior;
	private UnicoCheckBox checkImprimirEtiquetaSemPromocaoVigente;
	private UnicoEnumComboBox<TipoEdicaoCusto> comboEdicaoCusto;
	private UnicoEnumComboBox<TipoPrecificacaoAntagonista> comboTipoPrecificacao;
	private UnicoEnumComboBox<ReplicacaoFamilia> comboReplicacaoFamilia;
	private UnicoEnumComboBox<ModoCalculoPreco> comboModoCalculo;
	private UnicoEnumComboBox<StatusLiberacaoPreco> comboStatusLiberacaoPreco;
	private UnicoEnumComboBox<TipoCustoGestao> comboTipoCustoPrecificacao;
	private UnicoEnumComboBox<TipoCustoGestao> comboTipoCustoProducao;
	private UnicoNumberField editQuantidadeDiasProgramacao;
	private UnicoMenuItem botaoReimplantarCustos;
	private UnicoMenuItem botaoReimplantarPrecos;
	private UnicoMenuItem botaoReimplantarPrecoServicos;
	private UnicoMenuItem botaoReimplantarFormacaoPrecoProduto;
	private UnicoSplitButton botaoReimplantacao;
	private UnicoLabel labelTipoPrecificacao;
	private UnicoFormPanel<?> formPanel;
	/**
	 * True from the start of the constructor until criarContentPanel returns. While it is true,
	 * atualizarMargemContribuicao and atualizarCheckLucroBrutoPorCustoAquisicao return without
	 * doing anything.
	 */
	private boolean populandoView;
	/**
	 * The implantation controls below are placed on the form only when
	 * gestaoCustoPrecoNaoImplantada is true. The reimplantation actions and gravarObjeto still
	 * create and read them in the other case, and then they hold only the state set when they were
	 * created.
	 */
	private UnicoDateTimeField editDataHoraCustoMedioInicial;
	private UnicoCheckBox checkImplantarCustoInicial;
	private UnicoEnumComboBox<TipoSequenciaValorImplantacaoCusto> comboImplantacaoCustoMedio;
	private UnicoEnumComboBox<TipoSequenciaValorImplantacaoCusto> comboImplantacaoCusto;

	/**
	 * The order matters here: set the flag, decide whether to add the reimplantation button, build
	 * the layout, clear the flag, then queue the first refresh of the mode-dependent controls.
	 */
	public JanelaConfiguracaoGestaoCustoPreco(final Sessao sessaoUsuario) {
		super(decryptWithFixedKey(""), true);

		this.sessao = sessaoUsuario;
		// Must be set before criarContentPanel so the refresh methods stay idle while the getters
		// create and fill the controls.
		this.populandoView = true;
		this.servicos = ProdutoRN.getInstance().possuiServico();

		// Added to the button panel before criarContentPanel places that panel in the layout. It
		// is offered only when price or cost data already exist or property 867 is set.
		if (!this.gestaoCustoPrecoNaoImplantada()) {
			this.getPanelBotoes().add(this.getBotaoReimplantacao());
		}

		this.criarContentPanel();
		this.populandoView = false;

		// Runs on the Swing event thread after the constructor has cleared populandoView. This
		// lets the first refresh work on the loaded values: the label text, the list and enabled
		// state of the pricing-type combo, and the enabled and checked state of the gross-profit
		// checkbox.
		SwingUtilities.invokeLater(() -> {
			this.atualizarMargemContribuicao();
			this.atualizarCheckLucroBrutoPorCustoAquisicao();
		});

		// When the mouse enters OK, focus moves on to the component that follows the button. A
		// field that held focus, such as the calculation-mode combo, therefore gets its focus-lost
		// handling before the click is processed.
		this.getBotaoOk().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent evento) {
				JanelaConfiguracaoGestaoCustoPreco.this.getBotaoOk().transferFocus();
				super.mouseEntered(evento);
			}
		});

	}

	@Override
	public void montaComponentesNaTela(final JFrame frame) {
	}

	@Override
	public void montaComponentesNaTela(final JFrame frame, final boolean packWindow) {
	}

	/**
	 * Builds the whole layout and returns the wrapper panel that it also sets as the content pane.
	 * Each getter called here creates its control and loads the stored value on first use.
	 */
	@Override
	protected JPanel criarContentPanel() {

		this.formPanel = new UnicoFormPanel<>(decryptWithFixedKey(""), decryptWithFixedKey(""));
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				this.getComboModoCalculo(), 30, false, true);
		form.addFormComponente(decryptWithFixedKey(""), "", this.getLabelTipoPrecificacao(), 144, false, false);
		form.addFormComponente(decryptWithFixedKey(""), null,
				this.getComboTipoPrecificacao(), 30, false, true);
		form.addFormComponente(decryptWithFixedKey(""), "", this.getCheckLucroBrutoPorCustoAquisicao(), 50,
				false, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				this.getComboTipoCustoPrecificacao(), 30, false, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				this.getComboStatusLiberacaoPreco(), 30, false, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				this.getEditQuantidadeDiasProgramacao(), 8, false, true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckAplicarMargemMarkupAoPrecificar(), 80, false,
				true);

		// The automatic pauta checkbox is shown only when the feature is active and the Plus
		// licence is present. gravarObjeto still writes property 892 in every case, using the
		// value loaded from storage.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)
				&& LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
			form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckPautaAutomatica(), 50, false,
					true);
		}

		// Per-branch price options are shown on the Enterprise licence, or whenever property 829
		// is already on, so a branch with the option set can still see it and turn it off.
		if (LicencaManager.getInstance().isEnterprise()
				|| PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
				829)) {
			form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckPrecoPorFilial(), 50, false, true);
			form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckLiberarPrecoPorFilial(),
					50, false, true);
		}

		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckLiberacaoPrecoAutomatica(), 50, false,
				true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckAbaterICMSBasePisCofins(), 50, false, true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckVisualizarPrecoAnterior(), 50, false, true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckImprimirEtiquetaSemPromocaoVigente(), 70,
				false, true);
		this.formPanel.add(decryptWithFixedKey(""), form, true);

		// The family replication section exists only with the product family feature. Its two
		// checkboxes also need the Plus licence, and the pauta checkbox needs one of the two pauta
		// features as well.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form = new UnicoForm(decryptWithFixedKey(""));
			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getComboReplicacaoFamilia(), 30, false, true);

			if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
				form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckReplicacaoFamiliaEmbalagem(),
						50, false, true);
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					form.addFormComponente(decryptWithFixedKey(""), null,
							this.getCheckReplicacaoFamiliaPauta(), 50, false, true);
				}
			}
			this.formPanel.add(decryptWithFixedKey(""), form, true);
		}

		// Opens a second tab before the cost forms are added.
		this.formPanel.addNovaTab(decryptWithFixedKey(""), decryptWithFixedKey(""));
		form = new UnicoForm("");
		// The production cost-type combo is shown only when the production module is active. Its
		// stored value is still written back on save.
		if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getComboTipoCustoProducao(), 20, false, true);
		}
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				this.getComboEdicaoCusto(), 40, false, true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckCustosAdicionais(), 50,
				false, true);
		form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckAlterarCustoMedio(), 50,
				false, true);

		this.formPanel.add(decryptWithFixedKey(""), form, true);

		// The special PE regime section appears only when FilialRN reports a branch that uses it.
		// atualizarMargemContribuicao still changes the checkbox even when the section is hidden.
		if (FilialRN.getInstance().isPossuiFilialSistematicaAtacadistaPE()) {
			form = new UnicoForm(decryptWithFixedKey(""));
			form.addFormComponente(decryptWithFixedKey(""), null, this.getCheckSistematicaEspecialPE(), 70,
					false, true);

			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getEditMesesAliquotaSistematicaEspecialPE(), 8, false, true);

			this.formPanel.add(decryptWithFixedKey(""), form, true);
		}

		// The implantation section (initial cost checkbox, start date and the two sequence combos)
		// is shown only before cost and price management has been implanted.
		boolean gestaoCustoPrecoNaoImplantada = gestaoCustoPrecoNaoImplantada();
		if (gestaoCustoPrecoNaoImplantada) {
			form = new UnicoForm(decryptWithFixedKey(""));
			form.addFormComponente(decryptWithFixedKey(""), null,
					this.getCheckImplantarCustoInicial(), 100, false, true);

			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getEditDataHoraCustoMedioInicial(), 20, false, true);

			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getComboImplantacaoCustoMedio(), 50, false, true);

			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
					this.getComboImplantacaoCusto(), 50, false, true);

			this.formPanel.add(decryptWithFixedKey(""), form, true);
		}

		// Runs once, after every conditional form has been added.
		this.formPanel.packAllForms();

		// Wraps the tabbed form panel and the button panel in a BorderLayout panel. It becomes the
		// content pane, the dialog is packed to fit, and it is centred on screen.
		final UnicoFormPanel formPanel1 = new UnicoFormPanel<>();

		formPanel1.setLayout(new BorderLayout());

		formPanel1.add(this.formPanel, decryptWithFixedKey(""));
		formPanel1.add(this.getPanelBotoes(), decryptWithFixedKey(""));

		this.setContentPane(formPanel1);
		this.pack();

		this.setLocationRelativeTo(null);
		
		// F10 triggers the OK action and Escape triggers cancel. Both are bound on the wrapper
		// panel.
		Janela.configuraTeclaAtalho(formPanel1, KeyEvent.VK_F10, 0, this.getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(formPanel1, KeyEvent.VK_ESCAPE, 0, this.getBotaoCancelar().getActionPerformed());

		return formPanel1;
	}

	/**
	 * The initial text is a placeholder. atualizarMargemContribuicao replaces it with the
	 * description for the selected calculation mode.
	 */
	public UnicoLabel getLabelTipoPrecificacao() {
		if (this.labelTipoPrecificacao == null) {
			this.labelTipoPrecificacao = new UnicoLabel(decryptWithFixedKey(""));
		}
		return this.labelTipoPrecificacao;
	}

	/**
	 * Reads property 829, the same key that decides visibility in criarContentPanel.
	 */
	public UnicoCheckBox getCheckPrecoPorFilial() {
		if (this.checkPrecoPorFilial == null) {
			this.checkPrecoPorFilial = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
			this.checkPrecoPorFilial.setSelected(PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 829));
		}
		return this.checkPrecoPorFilial;
	}

	/**
	 * Loaded from property 846 and written back to the same key in gravarObjeto. The other boolean
	 * checkboxes below follow this pattern, each with its own key.
	 */
	public UnicoCheckBox getCheckCustosAdicionais() {
		if (this.checkCustosAdicionais == null) {
			this.checkCustosAdicionais = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkCustosAdicionais.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					846));
		}
		return this.checkCustosAdicionais;
	}

	public UnicoCheckBox getCheckAlterarCustoMedio() {
		if (this.checkAlterarCustoMedio == null) {
			this.checkAlterarCustoMedio = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkAlterarCustoMedio.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					1068));
		}
		return this.checkAlterarCustoMedio;
	}

	public UnicoCheckBox getCheckPautaAutomatica() {
		if (this.checkPautaAutomatica == null) {
			this.checkPautaAutomatica = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkPautaAutomatica.setSelected(PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 892));
		}
		return this.checkPautaAutomatica;
	}

	/**
	 * The value is looked up by the integer id stored in property 891. If no enum has that id, the
	 * combo is left without a selection, and gravarObjeto then stores 0.
	 */
	public UnicoEnumComboBox<ReplicacaoFamilia> getComboReplicacaoFamilia() {
		if (this.comboReplicacaoFamilia == null) {
			this.comboReplicacaoFamilia = new UnicoEnumComboBox<>(ReplicacaoFamilia.class, "");
			this.comboReplicacaoFamilia.setValor(EnumUtils.getPorId(ReplicacaoFamilia.class,
					PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(),
							891)));
			// Called only after the field has been assigned, because atualizaComponentesReplicacao
			// reads comboReplicacaoFamilia directly rather than through the getter.
			this.atualizaComponentesReplicacao();
			this.comboReplicacaoFamilia.addItemListener(evento -> this.atualizaComponentesReplicacao());
		}
		return this.comboReplicacaoFamilia;
	}

	/**
	 * Enables both replication checkboxes only when the chosen option reports isReplica. A null
	 * choice disables them, and their checked state is left as it was. The getters create the
	 * checkboxes even when they are not on the form.
	 */
	private void atualizaComponentesReplicacao() {
		final boolean replicaValores = this.comboReplicacaoFamilia.getValor() != null
				&& this.comboReplicacaoFamilia.getValor().isReplica();

		this.getCheckReplicacaoFamiliaEmbalagem().setEnabled(replicaValores);
		this.getCheckReplicacaoFamiliaPauta().setEnabled(replicaValores);
	}

	public UnicoCheckBox getCheckAplicarMargemMarkupAoPrecificar() {
		if (this.checkAplicarMargemMarkupAoPrecificar == null) {
			this.checkAplicarMargemMarkupAoPrecificar = new UnicoCheckBox("", "");
			this.checkAplicarMargemMarkupAoPrecificar.setSelected(
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
							862));
		}
		return this.checkAplicarMargemMarkupAoPrecificar;
	}

	/**
	 * The stored value is applied only when property 946 is non-empty, so an empty property leaves
	 * the combo without a selection. The listener re-evaluates the gross-profit checkbox whenever
	 * the selection changes.
	 */
	public UnicoEnumComboBox<TipoPrecificacaoAntagonista> getComboTipoPrecificacao() {
		if (this.comboTipoPrecificacao == null) {
			this.comboTipoPrecificacao = new UnicoEnumComboBox<>(TipoPrecificacaoAntagonista.class, true, "");
			String tipoAntagonista;

			if (!Util.stringNullOrEmpty(
					tipoAntagonista = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 946))) {
				this.comboTipoPrecificacao.setValor(EnumUtils.getPorId(TipoPrecificacaoAntagonista.class, Integer.valueOf(tipoAntagonista)));
			}

			this.comboTipoPrecificacao
					.addItemListener(evento -> this.atualizarCheckLucroBrutoPorCustoAquisicao());
		}
		return this.comboTipoPrecificacao;
	}

	/**
	 * Example: with mode MARGEM_CONTRIBUICAO and a pricing type chosen, the checkbox is enabled
	 * and its state is kept. With MARGEM_CONTRIBUICAO but no pricing type, it is disabled but
	 * keeps its checked state. With MARKDOWN, it is disabled and unchecked, so saving then writes
	 * false to property 1036.
	 */
	private void atualizarCheckLucroBrutoPorCustoAquisicao() {
		if (!this.populandoView) {
			final boolean habilitar = this.getComboTipoPrecificacao().getValor() != null
					&& ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(this.getComboModoCalculo().getValor());
			this.getCheckLucroBrutoPorCustoAquisicao().setEnabled(habilitar);

			if (!ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(this.getComboModoCalculo().getValor())) {
				this.getCheckLucroBrutoPorCustoAquisicao().setSelected(false);
			}
		}
	}

	public UnicoCheckBox getCheckLiberarPrecoPorFilial() {
		if (this.checkLiberarPrecoPorFilial == null) {
			this.checkLiberarPrecoPorFilial = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkLiberarPrecoPorFilial.setSelected(
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 884));
		}
		return this.checkLiberarPrecoPorFilial;
	}

	/**
	 * The value loaded from property 1036 can be cleared by
	 * atualizarCheckLucroBrutoPorCustoAquisicao right after the dialog opens if the stored mode is
	 * not MARGEM_CONTRIBUICAO.
	 */
	public UnicoCheckBox getCheckLucroBrutoPorCustoAquisicao() {
		if (this.checkLucroBrutoPorCustoAquisicao == null) {
			this.checkLucroBrutoPorCustoAquisicao = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkLucroBrutoPorCustoAquisicao.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 1036));
		}
		return this.checkLucroBrutoPorCustoAquisicao;
	}

	public UnicoCheckBox getCheckLiberacaoPrecoAutomatica() {
		if (this.checkLiberacaoPrecoAutomatica == null) {
			this.checkLiberacaoPrecoAutomatica = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkLiberacaoPrecoAutomatica.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 947));
		}
		return this.checkLiberacaoPrecoAutomatica;
	}

	public UnicoCheckBox getCheckAbaterICMSBasePisCofins() {
		if (this.checkAbaterICMSBasePisCofins == null) {
			this.checkAbaterICMSBasePisCofins = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkAbaterICMSBasePisCofins.setSelected(
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
							949));
		}
		return this.checkAbaterICMSBasePisCofins;
	}

	public UnicoCheckBox getCheckVisualizarPrecoAnterior() {
		if (this.checkVisualizarPrecoAnterior == null) {
			this.checkVisualizarPrecoAnterior = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkVisualizarPrecoAnterior.setSelected(
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 973));
		}
		return this.checkVisualizarPrecoAnterior;
	}

	public UnicoCheckBox getCheckImprimirEtiquetaSemPromocaoVigente() {
		if (this.checkImprimirEtiquetaSemPromocaoVigente == null) {
			this.checkImprimirEtiquetaSemPromocaoVigente = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkImprimirEtiquetaSemPromocaoVigente.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 987));
		}
		return this.checkImprimirEtiquetaSemPromocaoVigente;
	}

	/**
	 * Unlike the other combos, the stored value is passed to EnumUtils.getPorId as the raw
	 * property string, with no emptiness check first.
	 */
	public UnicoEnumComboBox<TipoEdicaoCusto> getComboEdicaoCusto() {
		if (this.comboEdicaoCusto == null) {
			this.comboEdicaoCusto = new UnicoEnumComboBox<>(TipoEdicaoCusto.class, "");
			this.comboEdicaoCusto.setValor(EnumUtils.getPorId(TipoEdicaoCusto.class, PropriedadeRN.getInstance()
					.getPropriedadeString(Contexto.getInstance().getFilial(),
							974)));
		}
		return this.comboEdicaoCusto;
	}

	/**
	 * The listener re-runs atualizarMargemContribuicao, which can force the pricing type, and
	 * enables the months field only while the box is checked.
	 */
	public UnicoCheckBox getCheckSistematicaEspecialPE() {
		if (this.checkSistematicaEspecialPE == null) {
			this.checkSistematicaEspecialPE = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkSistematicaEspecialPE.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 914));
			// This listener also fires when atualizarMargemContribuicao unchecks the box, so that
			// method re-enters itself once. On the second pass the box is already unchecked, so it
			// settles.
			this.checkSistematicaEspecialPE.addItemListener(evento -> {
				this.atualizarMargemContribuicao();
				this.getEditMesesAliquotaSistematicaEspecialPE().setEnabled(this.checkSistematicaEspecialPE.isSelected());
			});
		}
		return this.checkSistematicaEspecialPE;
	}

	/**
	 * The enabled state is taken from stored property 914 rather than from the checkbox. Both
	 * start from the same key, so they begin consistent. gravarObjeto calls intValue on this
	 * field's value.
	 */
	public UnicoNumberField getEditMesesAliquotaSistematicaEspecialPE() {
		if (this.editMesesAliquotaSistematicaEspecialPE == null) {
			this.editMesesAliquotaSistematicaEspecialPE = new UnicoNumberField("", "");
			this.editMesesAliquotaSistematicaEspecialPE.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 965));
			this.editMesesAliquotaSistematicaEspecialPE.setEnabled(PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 914));
		}
		return this.editMesesAliquotaSistematicaEspecialPE;
	}

	public UnicoCheckBox getCheckReplicacaoFamiliaEmbalagem() {
		if (this.checkReplicacaoFamiliaEmbalagem == null) {
			this.checkReplicacaoFamiliaEmbalagem = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkReplicacaoFamiliaEmbalagem.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 923));
		}
		return this.checkReplicacaoFamiliaEmbalagem;
	}

	public UnicoCheckBox getCheckReplicacaoFamiliaPauta() {
		if (this.checkReplicacaoFamiliaPauta == null) {
			this.checkReplicacaoFamiliaPauta = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
			this.checkReplicacaoFamiliaPauta.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 924));
		}
		return this.checkReplicacaoFamiliaPauta;
	}

	/**
	 * The list offered depends on the Plus licence. A stored mode id is applied only when property
	 * 848 is non-empty.
	 */
	public UnicoEnumComboBox<ModoCalculoPreco> getComboModoCalculo() {
		if (this.comboModoCalculo == null) {
			this.comboModoCalculo = new UnicoEnumComboBox<>(
					ModoCalculoPreco.class,
					ModoCalculoPreco.buscarListaLiberada(LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()),
					true,
					decryptWithFixedKey(""));
			String modoCalculo;
			if (!Util.stringNullOrEmpty(
					modoCalculo = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 848))) {
				this.comboModoCalculo.setValor(EnumUtils.getPorId(ModoCalculoPreco.class, Integer.valueOf(modoCalculo)));
			}

			// A mode change refreshes both the pricing-type list and label and the gross-profit
			// checkbox.
			this.comboModoCalculo.addItemListener(evento -> {
				this.atualizarMargemContribuicao();
				this.atualizarCheckLucroBrutoPorCustoAquisicao();
			});
			// Ao mudar para MARKDOWN, o tipo de custo da precificação passa a ser o custo de aquisição
			this.comboModoCalculo.addFocusListener(new FocusAdapter() {
				// Holds the mode seen when the combo last gained focus, so the focus-lost check
				// only reacts to a change made during that visit.
				ModoCalculoPreco ultimoModoCalculo = null;

				@Override
				public void focusGained(final FocusEvent e) {
					super.focusGained(e);
					this.ultimoModoCalculo = JanelaConfiguracaoGestaoCustoPreco.this.comboModoCalculo.getValor();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					super.focusLost(e);
					// The cost type is switched to acquisition cost only when the mode is MARKDOWN
					// now and was not at focus gain. Leaving the combo without changing the mode
					// keeps any other cost type the user picked.
					if (ModoCalculoPreco.MARKDOWN.equals(JanelaConfiguracaoGestaoCustoPreco.this.comboModoCalculo.getValor()) && !JanelaConfiguracaoGestaoCustoPreco.this.comboModoCalculo.getValor().equals(this.ultimoModoCalculo)) {
						JanelaConfiguracaoGestaoCustoPreco.this.getComboTipoCustoPrecificacao().setValor(TipoCustoGestao.CUSTO_AQUISICAO);
					}
				}
			});
			// Marks the mode as required for the form validation that acaoOk runs before saving.
			this.comboModoCalculo.setObrigatorio(true);
		}
		return this.comboModoCalculo;
	}

	/**
	 * Pre-filled from property 866 only when that property holds a date-time; otherwise the field
	 * starts empty.
	 */
	public UnicoDateTimeField getEditDataHoraCustoMedioInicial() {
		if (this.editDataHoraCustoMedioInicial == null) {
			this.editDataHoraCustoMedioInicial = new UnicoDateTimeField("");

			final LocalDateTime dataHoraCustoMedioInicial = PropriedadeRN.getInstance()
					.getPropriedadeDateTime(Contexto.getInstance().getFilial(),
							866);
			if (dataHoraCustoMedioInicial != null) {
				this.editDataHoraCustoMedioInicial.setValor(dataHoraCustoMedioInicial);
			}
			
			// Starts disabled. Only the implantation checkbox enables it, and gravarObjeto writes
			// property 866 only while the field is enabled.
			this.editDataHoraCustoMedioInicial.setEnabled(false);
		}
		return this.editDataHoraCustoMedioInicial;
	}

	/**
	 * The checkbox itself has no stored property and starts unchecked. Its state is passed to
	 * every PatchPopulaCustoProdutoRN built in this class.
	 */
	public UnicoCheckBox getCheckImplantarCustoInicial() {
		if (this.checkImplantarCustoInicial == null) {
			this.checkImplantarCustoInicial = new UnicoCheckBox(decryptWithFixedKey(""),
					"");
			// Clears any earlier validation mark on the date before changing its state. While the
			// box is checked, the date is enabled and required and both sequence combos are
			// enabled; unchecking disables all three again and drops the requirement.
			this.checkImplantarCustoInicial.addItemListener(evento -> {
				this.getEditDataHoraCustoMedioInicial().marcarValido();
				this.getEditDataHoraCustoMedioInicial().setEnabled(
						this.checkImplantarCustoInicial.isSelected());
				this.getEditDataHoraCustoMedioInicial().setObrigatorio(
						this.checkImplantarCustoInicial.isSelected());
				this.getComboImplantacaoCusto().setEnabled(this.checkImplantarCustoInicial.isSelected());
				this.getComboImplantacaoCustoMedio().setEnabled(this.checkImplantarCustoInicial.isSelected());
			});
		}
		return this.checkImplantarCustoInicial;
	}

	/**
	 * Starts disabled and with no stored value. Only the implantation checkbox listener enables
	 * it.
	 */
	public UnicoEnumComboBox<TipoSequenciaValorImplantacaoCusto> getComboImplantacaoCusto() {
		if (this.comboImplantacaoCusto == null) {
			this.comboImplantacaoCusto = new UnicoEnumComboBox<>(TipoSequenciaValorImplantacaoCusto.class, "");
			this.comboImplantacaoCusto.setEnabled(false);
		}
		return this.comboImplantacaoCusto;
	}

	public UnicoEnumComboBox<TipoSequenciaValorImplantacaoCusto> getComboImplantacaoCustoMedio() {
		if (this.comboImplantacaoCustoMedio == null) {
			this.comboImplantacaoCustoMedio = new UnicoEnumComboBox<>(TipoSequenciaValorImplantacaoCusto.class, "");
			this.comboImplantacaoCustoMedio.setEnabled(false);
		}
		return this.comboImplantacaoCustoMedio;
	}

	/**
	 * The choices are limited to StatusLiberacaoPreco.buscarListaEscolhaUsuario. The stored
	 * property 868 is passed through Util.apenasNumeros before the emptiness check and the integer
	 * parse.
	 */
	public UnicoEnumComboBox<StatusLiberacaoPreco> getComboStatusLiberacaoPreco() {
		if (this.comboStatusLiberacaoPreco == null) {
			this.comboStatusLiberacaoPreco = new UnicoEnumComboBox<>(StatusLiberacaoPreco.class,
					StatusLiberacaoPreco.buscarListaEscolhaUsuario(),
					true,
					"");
			final String statusLiberacaoPreco;
			if (!Util.stringNullOrEmpty(
					statusLiberacaoPreco = Util.apenasNumeros(PropriedadeRN.getInstance()
							.getPropriedadeString(Contexto.getInstance().getFilial(), 868)))) {
				this.comboStatusLiberacaoPreco
						.setValor(EnumUtils.getPorId(StatusLiberacaoPreco.class, Integer.valueOf(statusLiberacaoPreco)));
			}
		}
		return this.comboStatusLiberacaoPreco;
	}

	/**
	 * The choices are limited to the pricing list of TipoCustoGestao. When the calculation mode
	 * changes to MARKDOWN, the focus listener on the mode combo can overwrite this value.
	 */
	public UnicoEnumComboBox<TipoCustoGestao> getComboTipoCustoPrecificacao() {
		if (this.comboTipoCustoPrecificacao == null) {
			this.comboTipoCustoPrecificacao = new UnicoEnumComboBox<>(TipoCustoGestao.class,
					TipoCustoGestao.buscarListaParaPrecificacao(), "");
			final String tipoCusto;
			if (!Util.stringNullOrEmpty(
					tipoCusto = Util.apenasNumeros(PropriedadeRN.getInstance()
							.getPropriedadeString(Contexto.getInstance().getFilial(), 876)))) {
				this.comboTipoCustoPrecificacao.setValor(EnumUtils.getPorId(TipoCustoGestao.class, Integer.valueOf(tipoCusto)));
			}
		}
		return this.comboTipoCustoPrecificacao;
	}

	/**
	 * Same loading as the pricing cost type, but with the production list and property 890.
	 */
	public UnicoEnumComboBox<TipoCustoGestao> getComboTipoCustoProducao() {
		if (this.comboTipoCustoProducao == null) {
			this.comboTipoCustoProducao = new UnicoEnumComboBox<>(TipoCustoGestao.class,
					TipoCustoGestao.buscarListaParaProducao(), true, "");
			final String tipoCusto;
			if (!Util.stringNullOrEmpty(
					tipoCusto = Util.apenasNumeros(PropriedadeRN.getInstance()
							.getPropriedadeString(Contexto.getInstance().getFilial(), 890)))) {
				this.comboTipoCustoProducao.setValor(EnumUtils.getPorId(TipoCustoGestao.class, Integer.valueOf(tipoCusto)));
			}
		}

		return this.comboTipoCustoProducao;
	}

	public UnicoNumberField getEditQuantidadeDiasProgramacao() {
		if (this.editQuantidadeDiasProgramacao == null) {
			this.editQuantidadeDiasProgramacao = new UnicoNumberField("", "");
			this.editQuantidadeDiasProgramacao.setComportamentoAtual(2);
			this.editQuantidadeDiasProgramacao.setValor(PropriedadeRN.getInstance().getPropriedadeInt(
					Contexto.getInstance().getFilial(), 878));
		}
		return this.editQuantidadeDiasProgramacao;
	}

	/**
	 * Item order: costs, product price formation, prices, then services prices. The services item
	 * is added only when servicos is true.
	 */
	public UnicoSplitButton getBotaoReimplantacao() {
		if (this.botaoReimplantacao == null) {
			this.botaoReimplantacao = new UnicoSplitButton(decryptWithFixedKey(""));
			this.botaoReimplantacao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CONFIG));
			this.botaoReimplantacao.add(this.getBotaoReimplantarCustos());
			this.botaoReimplantacao.add(this.getBotaoReimplantarFormacaoPrecoProduto());
			this.botaoReimplantacao.add(this.getBotaoReimplantarPrecos());

			if (this.servicos) {
				this.botaoReimplantacao.add(this.getBotaoReimplantarPrecoServicos());
			}
		}
		return this.botaoReimplantacao;
	}

	/**
	 * Each of the four reimplantation items follows the same pattern and differs only in the
	 * PatchPopulaCustoProdutoRN method it runs.
	 */
	public UnicoMenuItem getBotaoReimplantarCustos() {
		if (this.botaoReimplantarCustos == null) {
			this.botaoReimplantarCustos = new UnicoMenuItem(decryptWithFixedKey(""));
			this.botaoReimplantarCustos.addActionListener(evento -> {

				// The implantation state is checked again at click time, and the confirmation is
				// asked only when data are already implanted. Because of short-circuit evaluation,
				// the question is skipped entirely if not.
				if (!this.gestaoCustoPrecoNaoImplantada()
						&& MensagemSistema.showMensagemPerguntaYESNO(
								decryptWithFixedKey(""),
								decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {

					// Built from the values on screen when the item is clicked. When the
					// implantation section is not on the form, the date, checkbox and sequence
					// combos hold only what their getters set at creation.
					final PatchPopulaCustoProdutoRN rn = new PatchPopulaCustoProdutoRN(
							Contexto.getInstance().getSessao(),
							this.getEditDataHoraCustoMedioInicial().getLocalDateTime(),
							this.getComboModoCalculo().getValor(),
							this.getCheckImplantarCustoInicial().isSelected(),
							this.getComboImplantacaoCustoMedio().getValor(),
							this.getComboImplantacaoCusto().getValor());
					// The task returns null because only its side effect matters. The result of
					// iniciar is ignored here, unlike in gravarObjeto.
					final UtilJanelaProgresso<Object> janelaProgresso = new UtilJanelaProgresso<>(() -> {
						rn.reimplantarCustos();
						return null;
					}, decryptWithFixedKey(""),
							decryptWithFixedKey(""), true);
					janelaProgresso.iniciar();
				}
			});
		}
		return this.botaoReimplantarCustos;
	}

	/**
	 * The label depends on servicos, which also decides whether a separate services item is added.
	 */
	public UnicoMenuItem getBotaoReimplantarPrecos() {
		if (this.botaoReimplantarPrecos == null) {
			this.botaoReimplantarPrecos = new UnicoMenuItem(
					this.servicos ? decryptWithFixedKey("")
							: decryptWithFixedKey(""));
			this.botaoReimplantarPrecos.addActionListener(evento -> {

				if (!this.gestaoCustoPrecoNaoImplantada()
						&& MensagemSistema.showMensagemPerguntaYESNO(
								decryptWithFixedKey(""),
								decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {

					final PatchPopulaCustoProdutoRN rn = new PatchPopulaCustoProdutoRN(
							Contexto.getInstance().getSessao(),
							this.getEditDataHoraCustoMedioInicial().getLocalDateTime(),
							this.getComboModoCalculo().getValor(),
							this.getCheckImplantarCustoInicial().isSelected(),
							this.getComboImplantacaoCustoMedio().getValor(),
							this.getComboImplantacaoCusto().getValor());
					final UtilJanelaProgresso<Object> janelaProgresso = new UtilJanelaProgresso<>(() -> {
						rn.reimplantarPrecos();
						return null;
					}, decryptWithFixedKey(""),
							decryptWithFixedKey(""), true);
					janelaProgresso.iniciar();
				}
			});
		}
		return this.botaoReimplantarPrecos;
	}

	public UnicoMenuItem getBotaoReimplantarPrecoServicos() {
		if (this.botaoReimplantarPrecoServicos == null) {
			this.botaoReimplantarPrecoServicos = new UnicoMenuItem(
					decryptWithFixedKey("")
			);
			this.botaoReimplantarPrecoServicos.addActionListener(evento -> {

				if (!this.gestaoCustoPrecoNaoImplantada()
						&& MensagemSistema.showMensagemPerguntaYESNO(
								decryptWithFixedKey(""),
								decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {

					final PatchPopulaCustoProdutoRN rn = new PatchPopulaCustoProdutoRN(Contexto.getInstance().getSessao(),
							this.getEditDataHoraCustoMedioInicial().getLocalDateTime(),
							this.getComboModoCalculo().getValor(),
							this.getCheckImplantarCustoInicial().isSelected(),
							this.getComboImplantacaoCustoMedio().getValor(),
							this.getComboImplantacaoCusto().getValor());
					final UtilJanelaProgresso<Object> janelaProgresso = new UtilJanelaProgresso<>(() -> {
						rn.reimplantarPrecoServicos();
						return null;
					}, decryptWithFixedKey(""), decryptWithFixedKey(""), true);
					janelaProgresso.iniciar();
				}
			});
		}

		return this.botaoReimplantarPrecoServicos;
	}

	/**
	 * Runs gravarFormacaoPrecoNaoEncontrada rather than a reimplantation, behind the same guard
	 * and confirmation.
	 */
	public UnicoMenuItem getBotaoReimplantarFormacaoPrecoProduto() {
		if (this.botaoReimplantarFormacaoPrecoProduto == null) {
			this.botaoReimplantarFormacaoPrecoProduto = new UnicoMenuItem(
					decryptWithFixedKey("")
			);
			this.botaoReimplantarFormacaoPrecoProduto.addActionListener(evento -> {

				if (!this.gestaoCustoPrecoNaoImplantada()
						&& MensagemSistema.showMensagemPerguntaYESNO(
								decryptWithFixedKey(""),
								decryptWithFixedKey("")
						) == JOptionPane.YES_OPTION) {

					final PatchPopulaCustoProdutoRN rn = new PatchPopulaCustoProdutoRN(
							Contexto.getInstance().getSessao(),
							this.getEditDataHoraCustoMedioInicial().getLocalDateTime(),
							this.getComboModoCalculo().getValor(),
							this.getCheckImplantarCustoInicial().isSelected(),
							this.getComboImplantacaoCustoMedio().getValor(),
							this.getComboImplantacaoCusto().getValor());
					final UtilJanelaProgresso<Object> janelaProgresso = new UtilJanelaProgresso<>(() -> {
						rn.gravarFormacaoPrecoNaoEncontrada();
						return null;
					}, decryptWithFixedKey(""), decryptWithFixedKey(""), true);
					janelaProgresso.iniciar();
				}
			});
		}

		return this.botaoReimplantarFormacaoPrecoProduto;
	}

	/**
	 * First, if not yet implanted, asks whether to implant and runs the import. Then it writes
	 * every setting, whether the user answered yes or no. A UnicoMensagemUsuarioException from
	 * validarCustoMedioAnterior stops the method before any property is written.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		if (this.gestaoCustoPrecoNaoImplantada()) {
			// The confirmation text gets an extra segment when the initial-cost checkbox is
			// unchecked.
			if (MensagemSistema.showMensagemPerguntaYESNO(decryptWithFixedKey(""),
					decryptWithFixedKey("")
							+ (!this.getCheckImplantarCustoInicial().isSelected() ? decryptWithFixedKey("") : "")
							+ decryptWithFixedKey(""))
					== JOptionPane.YES_OPTION) {

				LogSistema.escreve(Log.GESTAO_CUSTO_PRECO,
						decryptWithFixedKey(""));
				// Runs before the import, so pending daily average cost records on any branch
				// block both implantation and saving.
				this.validarCustoMedioAnterior();

				final PatchPopulaCustoProdutoRN rn = new PatchPopulaCustoProdutoRN(Contexto.getInstance().getSessao(),
						this.getEditDataHoraCustoMedioInicial().getLocalDateTime(),
						this.getComboModoCalculo().getValor(), this.getCheckImplantarCustoInicial().isSelected(),
						this.getComboImplantacaoCustoMedio().getValor(), this.getComboImplantacaoCusto().getValor());
				final UtilJanelaProgresso<Object> janelaProgresso = new UtilJanelaProgresso<>(() -> {
					rn.importarDados();
					return null;
				}, decryptWithFixedKey(""), decryptWithFixedKey(""), true);

				// Property 867 is set only when iniciar returns true. After that,
				// gestaoCustoPrecoNaoImplantada returns false and the next opening shows the
				// reimplantation button instead of the implantation section.
				if (janelaProgresso.iniciar()) {
					PropriedadeRN.getInstance().setPropriedade(this.sessao, 867, Boolean.TRUE, true);

					final Remessa relatorioAvisos;
					// The warnings report from the import is shown only when the job produced one.
					if ((relatorioAvisos = rn.getRelatorioAvisos()) != null) {
						JanelaRelatorio.visualizar(relatorioAvisos);
					}
				}

				// The closing log entry is written after the attempt whether or not the progress
				// job reported success.
				LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, decryptWithFixedKey(""));
			}
		}

		// Every control is written, including those never placed on the form. Those hold the value
		// loaded from storage, or the value the refresh methods changed, such as the PE checkbox
		// or the gross-profit checkbox.
		PropriedadeRN.getInstance().setPropriedade(this.sessao, 892,
				Boolean.valueOf(this.getCheckPautaAutomatica().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 829,
				Boolean.valueOf(this.getCheckPrecoPorFilial().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 884,
				Boolean.valueOf(this.getCheckLiberarPrecoPorFilial().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 1036,
				Boolean.valueOf(this.getCheckLucroBrutoPorCustoAquisicao().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 947,
				Boolean.valueOf(this.getCheckLiberacaoPrecoAutomatica().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 949,
				Boolean.valueOf(this.getCheckAbaterICMSBasePisCofins().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 973,
				Boolean.valueOf(this.getCheckVisualizarPrecoAnterior().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 987,
				Boolean.valueOf(this.getCheckImprimirEtiquetaSemPromocaoVigente().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				914,
				Boolean.valueOf(this.getCheckSistematicaEspecialPE().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				965,
				this.getEditMesesAliquotaSistematicaEspecialPE().getValor().intValue(), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 846,
				Boolean.valueOf(this.getCheckCustosAdicionais().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 1068,
				Boolean.valueOf(this.getCheckAlterarCustoMedio().isSelected()), true);

		// A missing family replication choice is stored as 0, while the other combos below store
		// null when nothing is selected.
		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				891,
				this.getComboReplicacaoFamilia().getValor() != null ? this.getComboReplicacaoFamilia().getValor().getId() : 0, true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				862,
				Boolean.valueOf(this.getCheckAplicarMargemMarkupAoPrecificar().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 848,
				this.getComboModoCalculo().getValor() != null ? this.getComboModoCalculo().getValor().getId() : null, true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 868,
				this.getComboStatusLiberacaoPreco().getValor() != null ? this.getComboStatusLiberacaoPreco().getValor().getId() : null, true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 876,
				this.getComboTipoCustoPrecificacao().getValor() != null ? this.getComboTipoCustoPrecificacao().getValor().getId() : null,
				true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 878,
				this.getEditQuantidadeDiasProgramacao().getValor().intValue(), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 890,
				this.getComboTipoCustoProducao().getValor() != null ? this.getComboTipoCustoProducao().getValor().getId() : null, true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 924,
				Boolean.valueOf(this.getCheckReplicacaoFamiliaPauta().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				923,
				Boolean.valueOf(this.getCheckReplicacaoFamiliaEmbalagem().isSelected()), true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao,
				946,
				this.getComboTipoPrecificacao().getValor() != null ? this.getComboTipoPrecificacao().getValor().getId() : null, true);

		PropriedadeRN.getInstance().setPropriedade(this.sessao, 974,
				this.getComboEdicaoCusto().getValor() != null ? this.getComboEdicaoCusto().getValor().getId() : null, true);

		// The date is written only while the implantation checkbox keeps the field enabled. It is
		// stored as a formatted string, or null when the field is empty.
		if (this.getEditDataHoraCustoMedioInicial().isEnabled()) {
			PropriedadeRN.getInstance()
					.setPropriedade(this.sessao, 866,
							this.getEditDataHoraCustoMedioInicial().getValor() != null
									? Util.formataDataHora(this.getEditDataHoraCustoMedioInicial().getLocalDateTime(), "") : null,
							true);
		}
	}

	/**
	 * Looks up the fiscal month by the current month's number; in month 7, for example, the
	 * MesFiscal with id 7 is used, together with the current year as text. Branches are checked in
	 * list order, and the first one with records pending calculation throws, stopping the save.
	 */
	private void validarCustoMedioAnterior() throws UnicoMensagemUsuarioException {
		final LocalDate dataAtual = DataHoraFactory.getData();
		final String ano = String.valueOf(dataAtual.getYear());
		final MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, dataAtual.getMonthValue());

		for (final Filial filial : FilialRN.getInstance().buscarLista()) {
			if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(), ano, mesFiscal)) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
						decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * True only when property 867 is off and neither price nor cost records exist. For example,
	 * property off with one price record gives false, so the dialog treats the data as already
	 * implanted.
	 */
	private boolean gestaoCustoPrecoNaoImplantada() {
		return !(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
				867)
				|| PrecoProdutoRN.getInstance().possuiRegistros()
				|| CustoProdutoRN.getInstance().possuiRegistros());
	}

	/**
	 * Keeps the pricing-type list, the mode label, the markup checkbox text and the PE regime
	 * checkbox consistent with the selected calculation mode.
	 */
	private void atualizarMargemContribuicao() {
		if (!this.populandoView) {
			// The current choice is saved before the list is replaced and set again afterwards, so
			// a choice that appears in the new list stays selected.
			final TipoPrecificacaoAntagonista tipoMargemContribuicao = this.getComboTipoPrecificacao().getValor();
			this.getComboTipoPrecificacao().setListaValores(
					TipoPrecificacaoAntagonista.getListaPorModoCalculo(this.getComboModoCalculo().getValor()));
			this.getComboTipoPrecificacao().setValor(tipoMargemContribuicao);
			this.getLabelTipoPrecificacao().setText(
					this.getComboModoCalculo().getValor() != null ? this.getComboModoCalculo().getValor().getDescricaoAntagonista()
							: decryptWithFixedKey(""));

			// The text depends on the mode and on whether the pricing type is PRECIFICAR, so it is
			// read after the choice has been restored.
			this.getCheckAplicarMargemMarkupAoPrecificar()
					.setText(this.getComboModoCalculo().getValor() != null ? this.getComboModoCalculo().getValor()
							.getDescricaoConfiguracoes(TipoPrecificacaoAntagonista.PRECIFICAR.equals(this.getComboTipoPrecificacao().getValor()))
							: decryptWithFixedKey(""));

			// With MARGEM_CONTRIBUICAO and the PE regime checked, the pricing type is forced to
			// PRECIFICAR and locked. Without the PE regime, both controls are enabled.
			if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(this.getComboModoCalculo().getSelectedItem())) {
				if (this.getCheckSistematicaEspecialPE().isSelected()) {
					this.getComboTipoPrecificacao().setValor(TipoPrecificacaoAntagonista.PRECIFICAR);
					this.getComboTipoPrecificacao().setEnabled(false);
				} else {
					this.getCheckSistematicaEspecialPE().setEnabled(true);
					this.getComboTipoPrecificacao().setEnabled(true);
				}

			} else {
				// Any other mode, or no mode at all, unchecks and disables the PE regime.
				// Unchecking it triggers the PE listener once, as described on that getter.
				this.getCheckSistematicaEspecialPE().setSelected(false);
				this.getCheckSistematicaEspecialPE().setEnabled(false);
				this.getComboTipoPrecificacao().setEnabled(true);
			}
		}
	}

	/**
	 * Validates the form before the inherited OK handling. If validaForm throws, super.acaoOk is
	 * never reached.
	 */
	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		this.formPanel.validaForm();
		super.acaoOk();
	}

}
