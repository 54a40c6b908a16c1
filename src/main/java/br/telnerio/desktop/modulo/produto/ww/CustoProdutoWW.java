/*
 * Lists product cost records in a work-with grid and runs the actions around them: filtering,
 * opening a cost to create, view, change or delete, pricing, bonuses, manual average-cost edits,
 * production cost views and logs. The constructor sets things up in a fixed order: renderers, rule
 * object, customisable columns, layout, then action buttons chosen by licence, module and property
 * checks. When a GestaoCustoPrecoFiltroGrid is passed, the filter panel and the product and
 * average-cost buttons are left out, and access type 1 also hides Incluir and filters the grid to
 * that filter's invoice id. The CRUD overrides store an origin and a transaction code in fields
 * that criaTransacaoFilha reads later.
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
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.GestaoCustoPrecoFiltroGrid;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoAlterado;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoStatus;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalEntrada;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.producao.ww.ProducaoApontamentoConsultaTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilJanelaProgresso;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class CustoProdutoWW extends JanelaTrabalharCom<CustoProdutoRN> {
	/**
	 * Owning cost/price window. Product changes, single-row pricing through its PrecoProdutoWW,
	 * and batch pricing all go through it, so those actions need it to be non-null.
	 */
	private final GestaoCustoPrecoJanela gestaoCustoPreco;
	// Filtro
	private UnicoPeriodoComponente editPeriodoFiltro;
	/**
	 * Each filter field is created lazily by its getter, so always reach it through the getter.
	 * The apply and clear actions use these fields even when adicionarPanelFiltro never ran, as in
	 * the constructor's filtered startup.
	 */
	private UnicoEnumComboBox<CustoProdutoStatus> comboStatusFiltro;
	private UnicoPromptTextFieldNotaFiscalEntrada editNotaFiltro;
	private UnicoPromptTextFieldProduto editProdutoFiltro;
	private UnicoPromptTextFieldEntidade editFornecedorFiltro;
	private UnicoHierarquiaComponente comboGrupoProdutoFiltro;
	private UnicoHierarquiaComponente comboFamiliaFiltro;
	private UnicoFilialComboBox comboFilialFiltro;
	private UnicoCheckBox checkBoxInativoFiltro;
	// Botões
	private UnicoButton botaoAplicarFiltro;
	/**
	 * Each button is built once by its getter, which also attaches its listener, so repeated
	 * getter calls never add a second listener. Some getters also register a function-key
	 * shortcut; the constructor registers the shortcuts for bonus and production cost.
	 */
	private UnicoButton botaoLimparFiltro;
	private UnicoButton botaoPrecificar;
	private UnicoButton botaoPrecificarComando;
	private UnicoButton botaoAlterarProduto;
	private UnicoButton botaoAlterarCustoMedio;
	private UnicoButton botaoLog;
	private UnicoButton botaoCustoProducao;
	private UnicoButton botaoBonificar;
	private UnicoButton botaoBonificacoes;
	// Variáveis diversas
	private CustoOrigem custoOrigem;
	/**
	 * The origin and the transaction code are passed to the child transaction built by
	 * criaTransacaoFilha. incluir, visualizar, alterar and excluir overwrite both just before
	 * delegating to super, so the values reflect the last of those actions that ran.
	 */
	private int transacao;

	/**
	 * The filter object may be null. When it is given, only its access type and invoice id are
	 * used.
	 */
	public CustoProdutoWW(final GestaoCustoPrecoJanela gestaoCustoPreco, final GestaoCustoPrecoFiltroGrid filtro) {
		super(null, XorStringDecoderA.decode(""));
		this.gestaoCustoPreco = gestaoCustoPreco;

		// Column renderers are put into the table panel's renderer map before montaJanela runs.
		this.aplicarRendererGrid();

		// Hides the inherited duplicate, audit and close buttons for this grid.
		setBtnDuplicarVisible(false);

		setRegraNegocio(CustoProdutoRN.getInstance());
		setColunaDescricao("");
		setBtnAuditoriaVisible(false);
		getBtnFechar().setVisible(false);

		// Access type 1 hides Incluir, so no cost can be created from this view.
		if (filtro!=null) {
			if (filtro.getTipoAcesso() == 1) {
				//Sem permitir incluir
				this.getBtnIncluir().setVisible(false);
			}
		}

		// The customisable column list is given to the table panel before layout. It is handed
		// again to the column popup customiser below.
		getTablePanel().setColunasCustomizavel(CustoProdutoRN.getInstance().getColunaGridCustomizaveisWW());

		montaJanela();

		// The popup customiser is null-checked because the table panel may not provide one. When
		// it exists, it gets the same column list as the panel.
		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()!=null){
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().
					setColunasCustomizaveis(CustoProdutoRN.getInstance().getColunaGridCustomizaveisWW());
		}

		// Precificar is always offered. Precificar com comando is added only when prices are not
		// per branch for the current branch and possuiLicencaGestaoCustoPrecoPlus is true.
		this.addButtonAcao(this.getBotaoPrecificar());
		if (!PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial()) &&
				LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
			this.addButtonAcao(this.getBotaoPrecificarComando());
		}

		// The bonus buttons (F8, F9) need the same licence. The production cost button (F10) also
		// needs the PRODUCAO module to be active.
		if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
			this.addButtonAcao(this.getBotaoBonificar());
			this.addButtonAcao(this.getBotaoBonificacoes());
			this.configuraTeclaAtalho(KeyEvent.VK_F8, this.botaoBonificar.getActionPerformed());
			this.configuraTeclaAtalho(KeyEvent.VK_F9, this.botaoBonificacoes.getActionPerformed());

			if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
				this.addButtonAcao(this.getBotaoCustoProducao());
				this.configuraTeclaAtalho(KeyEvent.VK_F10, this.botaoCustoProducao.getActionPerformed());
			}
		}

		// Limpar is clicked first, so the period default of today and every other filter are
		// reset. Then the invoice id is set and Aplicar reloads the grid. Without the clear, the
		// default one-day period would also restrict the rows.
		if (filtro!=null) {
			if (filtro.getTipoAcesso() == 1) {
				//Mostrar apenas os custos da nota fiscal em questão...
				this.getBotaoLimparFiltro().doClick();
				this.getEditNotaFiltro().setValor(filtro.getIdNotaFiscal());
				this.getBotaoAplicarFiltro().doClick();
			}
		} else {
			// With no filter object, the product button is added. The average-cost button is added
			// only when property 1068 is true for the current branch. The filter panel is added
			// last.
			this.addButtonAcao(this.getBotaoAlterarProduto());
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1068)) {
				this.addButtonAcao(this.getBotaoAlterarCustoMedio());
			}
			adicionarPanelFiltro();
		}

		// Log is added in every mode. Grid colouring and the selection listener are set up last,
		// after all buttons exist.
		this.addButtonAcao(this.getBotaoLog());
		this.configurarGrid();
	}

	/**
	 * Copies each entry of mapRendererCusto into the table panel's renderer map. An existing
	 * renderer under the same column key is replaced.
	 */
	private void aplicarRendererGrid() {
		mapRendererCusto().forEach((chave, renderer) -> this.getTablePanel().
				getMapRenderer().put(chave, renderer));
	}

	/**
	 * Builds a new map on every call. The keys put first share one default
	 * CustoProdutoCellRenderer, and the keys put after it share a second renderer. Being static
	 * and public, it can be called without a window instance.
	 */
	public static Map<String, TableCellRenderer> mapRendererCusto() {
		Map<String, TableCellRenderer> mapRenderer;
		final CustoProdutoCellRenderer renderer = new CustoProdutoCellRenderer();

		mapRenderer = new HashMap<>();
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);
		mapRenderer.put(XorStringDecoderA.decode(""), renderer);

		// This second renderer is built with AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO and
		// serves only the keys put below it.
		CustoProdutoCellRenderer rendererDecimais = new CustoProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO);
		mapRenderer.put(XorStringDecoderA.decode(""), rendererDecimais);
		mapRenderer.put(XorStringDecoderA.decode(""), rendererDecimais);
		mapRenderer.put(XorStringDecoderA.decode(""), rendererDecimais);

		return mapRenderer;
	}

	/**
	 * Installs a per-cell colouring callback and a selection listener that enables row actions
	 * according to the selected cost's state.
	 */
	private void configurarGrid() {
		// Runs for each rendered cell. If the cell is in one column, its background comes from the
		// CustoProdutoStatus that EnumUtils.getPorCampo finds for that row's value. A second
		// column is coloured the same way from CustoProdutoAlterado. Every other cell, and any
		// value with no matching constant, is painted white. Every branch sets a background, so no
		// path leaves an earlier colour in place.
		this.getTablePanel().setConfiguradorTableCellRenderer((celula, linha, coluna) -> {
			if (coluna == this.getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				// The lookup value is read from the same row through a column index found by key,
				// then matched against a field of the enum.
				Object valueAt = this.getTable().getValueAt(linha, this.getTable().getIndexColuna(XorStringDecoderA.decode("")));
				CustoProdutoStatus cor;

				if ((cor = EnumUtils.getPorCampo(CustoProdutoStatus.class, "", valueAt)) != null) {
					celula.setBackground(cor.getPaleta().getCor());
				} else {
					celula.setBackground(Color.WHITE);
				}
			} else if (coluna == this.getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
				Object valueAt = this.getTable().getValueAt(linha, this.getTable().getIndexColuna(XorStringDecoderA.decode("")));

				CustoProdutoAlterado cor;

				if ((cor = EnumUtils.getPorCampo(CustoProdutoAlterado.class, "", valueAt)) != null) {
					celula.setBackground(cor.getPaleta().getCor());
				} else {
					celula.setBackground(Color.WHITE);
				}
			} else {
				// Padrão
				celula.setBackground(Color.WHITE);
			}
		});

		// Runs on every selection change, but only when a row is selected and the window is not
		// view-only. The cost is reloaded by id, and Alterar and Excluir follow
		// podeAlterarExcluirCusto. The production cost button is enabled when
		// getIdRegistroProducao or getIdProducaoApontamento is non-null and non-zero. If the
		// lookup returns null, the buttons keep their previous state.
		this.getTable().getSelectionModel().addListSelectionListener(evento -> {
			CustoProduto custoProduto;
			if (this.isLinhaSelecionada() && !this.isApenasVisualizar()) {
				if ((custoProduto = CustoProdutoRN.getInstance().buscarPorId(this.getValorFromLinhaSelecionadaLong(""))) != null) {
					this.getBtnAlterar().setEnabled(custoProduto.podeAlterarExcluirCusto());
					this.getBtnExcluir().setEnabled(custoProduto.podeAlterarExcluirCusto());
					// getBotaoCustoProducao builds the button even when it was never added to the
					// actions, so this line also runs when the licence or module checks left it
					// out.
					this.getBotaoCustoProducao().setEnabled(!Util.longNullOuZero(custoProduto.getIdRegistroProducao()) ||
							!Util.longNullOuZero(custoProduto.getIdProducaoApontamento()));
				}
			}
		});
	}

	/**
	 * Builds the child CustoProdutoTransacao from the custoOrigem and transacao fields. It
	 * therefore sees whatever the last CRUD override stored, so the overrides must set both before
	 * calling super.
	 */
	@Override
	protected JanelaTransacao<CustoProdutoView> criaTransacaoFilha() {
		return new CustoProdutoTransacao("", XorStringDecoderA.decode(""), this.custoOrigem, this.transacao);
	}

	/**
	 * A new cost always starts with MANUAL origin and transaction code 0. Both are set before
	 * super.incluir so the child transaction receives them.
	 */
	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		this.custoOrigem = CustoOrigem.MANUAL;
		this.transacao = 0;
		super.incluir();
	}

	/**
	 * Does nothing without a selected row. It loads the row's origin and sets code 4, then opens
	 * the view. Unlike alterar and excluir, it also runs in view-only mode.
	 */
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {
		if (this.isLinhaSelecionada()) {
			this.atualizarOrigem();
			this.transacao = 4;
			super.visualizar();
		}
	}

	/**
	 * Needs a selected row and an editable window; otherwise it silently does nothing. It loads
	 * the origin and sets code 1 before the change screen opens.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		if (this.isLinhaSelecionada() && !this.isApenasVisualizar()) {
			this.atualizarOrigem();
			this.transacao = 1;
			super.alterar();
		}
	}

	/**
	 * Same guard as alterar. It loads the origin and sets code 2 before the inherited delete runs.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (this.isLinhaSelecionada() && !this.isApenasVisualizar()) {
			this.atualizarOrigem();
			this.transacao = 2;
			super.excluir();
		}
	}

	/**
	 * Reloads the selected cost by id and copies its origin. If no cost is found, the origin
	 * becomes null rather than keeping the value from a previous action.
	 */
	private void atualizarOrigem() {
		CustoProduto custoProduto = CustoProdutoRN.getInstance().buscarPorId(this.getValorFromLinhaSelecionadaLong(""));

		this.custoOrigem = custoProduto != null ? custoProduto.getOrigem() : null;
	}

	/**
	 * Lays out the filter form and inserts it as the first work panel. The branch combo appears
	 * only with more than one branch, and the family combo only when FAMILIA_PRODUTO is active.
	 * The group combo's last argument is true only when the family combo is not added after it.
	 */
	private void adicionarPanelFiltro() {
		final UnicoForm form;
		final UnicoFormPanel formPanel;
		boolean temFilial;

		// True only when getFiliais returns more than one branch. With one branch the combo stays
		// out of the form, but getComboFilialFiltro still builds it because the apply and clear
		// actions call it.
		temFilial = FilialCommonRN.getInstance().getFiliais().size() > 1;

		// Form
		form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoFiltro(), 15, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboStatusFiltro(), 35, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckBoxInativoFiltro(), 20, false, true);

		if (temFilial) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFilialFiltro(),78, false,true);
		}

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditProdutoFiltro(), 20, false, false);
		// Each prompt is paired with its display text. For the invoice, the display text is added
		// first and the prompt itself is added with width 0.
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditProdutoFiltro().getTextDisplay(), 49, false,  false);

		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditFornecedorFiltro(), 20,false);
		form.addFormComponente("", null, this.getEditFornecedorFiltro().getTextDisplay(), 52,true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboGrupoProdutoFiltro(), 74,
				!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)){
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFamiliaFiltro(), 77, false,  true);
		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNotaFiltro().getTextDisplay(), 70, false,false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNotaFiltro(), 0, false,false);

		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoAplicarFiltro(), 18, false,false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoLimparFiltro(), 18, false,false);

		formPanel = new UnicoFormPanel<>();

		// packAllForms runs after the form is added to the panel. addPainelTrabalho then puts the
		// panel at position 0.
		formPanel.add(XorStringDecoderA.decode(""), form, true);
		formPanel.packAllForms();

		this.addPainelTrabalho(formPanel, 0);
	}

	/**
	 * Created on first use with both dates set to DataHoraFactory.getData. An untouched filter
	 * therefore spans just that one day, from 00:00:00 to 23:59:59.
	 */
	public UnicoPeriodoComponente getEditPeriodoFiltro() {
		if (this.editPeriodoFiltro == null) {
			this.editPeriodoFiltro = new UnicoPeriodoComponente(false);
			this.editPeriodoFiltro.setDataInicial(DataHoraFactory.getData());
			this.editPeriodoFiltro.setDataFinal(DataHoraFactory.getData());
		}
		return editPeriodoFiltro;
	}

	/**
	 * An extra item is inserted at index 0 and selected. The apply action filters by status only
	 * when the selected index is above 0, so this item means no status condition.
	 */
	public UnicoEnumComboBox<CustoProdutoStatus> getComboStatusFiltro() {
		if (this.comboStatusFiltro == null) {
			this.comboStatusFiltro = new UnicoEnumComboBox<>(CustoProdutoStatus.class, "");
			this.comboStatusFiltro.insertItemAt(XorStringDecoderA.decode(""), 0);
			this.comboStatusFiltro.setSelectedItem(XorStringDecoderA.decode(""));
		}
		return comboStatusFiltro;
	}

	public UnicoPromptTextFieldNotaFiscalEntrada getEditNotaFiltro() {
		if (this.editNotaFiltro == null) {
			this.editNotaFiltro = new UnicoPromptTextFieldNotaFiscalEntrada();
		}
		return editNotaFiltro;
	}

	public UnicoPromptTextFieldProduto getEditProdutoFiltro() {
		if (this.editProdutoFiltro == null) {
			// Product prompt limited to TipoRegistroProduto.PRODUTO and TipoEmbalagem.COMPRA.
			this.editProdutoFiltro = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO,  true,false, true, false, TipoEmbalagem.COMPRA);
		}
		return editProdutoFiltro;
	}

	public UnicoPromptTextFieldEntidade getEditFornecedorFiltro() {
		if (this.editFornecedorFiltro == null) {
			// Supplier prompt limited to TipoEntidade.FORNECEDOR entities.
			this.editFornecedorFiltro = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return editFornecedorFiltro;
	}

	public UnicoHierarquiaComponente getComboGrupoProdutoFiltro() {
		if (this.comboGrupoProdutoFiltro == null) {
			// setSelecionaApenasUltimoNivel(false) lets upper levels be chosen. The apply action
			// then compares with Operador.COMECE_COM against the chosen group's code.
			this.comboGrupoProdutoFiltro = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
			this.comboGrupoProdutoFiltro.setSelecionaApenasUltimoNivel(false);

		}
		return comboGrupoProdutoFiltro;
	}

	public UnicoHierarquiaComponente getComboFamiliaFiltro() {
		if (this.comboFamiliaFiltro == null) {
			this.comboFamiliaFiltro = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
		}
		return comboFamiliaFiltro;
	}

	public UnicoFilialComboBox getComboFilialFiltro() {
		if (this.comboFilialFiltro == null) {
			// Starts with every branch selected, and the clear action restores that state.
			this.comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
			this.comboFilialFiltro.selecionarTodos();
		}
		return comboFilialFiltro;
	}

	public UnicoCheckBox getCheckBoxInativoFiltro() {
		if (this.checkBoxInativoFiltro == null) {
			// Unchecked by default. In that state the apply action adds a condition equal to
			// EnumSimNao.NAO; checking the box drops that condition.
			this.checkBoxInativoFiltro = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
		}
		return checkBoxInativoFiltro;
	}

	/**
	 * Each click builds new condition and reference lists from the current field values, replaces
	 * both on the grid controller, and reloads the table. A field that is empty adds nothing. Some
	 * filters add only a condition, others a Referencia plus a condition.
	 */
	public UnicoButton getBotaoAplicarFiltro() {
		if (this.botaoAplicarFiltro == null) {
			this.botaoAplicarFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			this.botaoAplicarFiltro.addActionListener(evento -> {
				List<Condicao> condicoes;
				List<Referencia> referencias;
				LocalDate data;
				LocalDateTime dataHora;
				NotaFiscal nota;
				Produto produto;
				Long[] ids;
				HierarquiaGrupoProduto grupo;

				condicoes = new ArrayList<>();
				referencias = new ArrayList<>();
				//Considerando os filtros de distintos itens..
				if ((data = this.getEditPeriodoFiltro().getDataInicial()) != null) {
					dataHora = DataHoraFactory.of(data.getYear(), data.getMonthValue(), data.getDayOfMonth(), 0, 0, 0);
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataHora));
				}
				if ((data = this.getEditPeriodoFiltro().getDataFinal()) != null) {
					dataHora = DataHoraFactory.of(data.getYear(), data.getMonthValue(), data.getDayOfMonth(), 23, 59, 59);
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataHora));
				}
				// A chosen invoice adds a Referencia and an IGUAL condition on the invoice's id.
				if ((nota = this.getEditNotaFiltro().getValor()) != null) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, nota.getId()));
				}
				if ((produto = this.getEditProdutoFiltro().getValor()) != null) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, produto.getId()));
				}
				// Index 0 is the extra leading item, so only a real CustoProdutoStatus selection
				// filters. It is compared by its id as an int.
				if (this.getComboStatusFiltro().getSelectedIndex() > 0 && this.getComboStatusFiltro().getSelectedItem() != null) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, ((CustoProdutoStatus) this.getComboStatusFiltro().getSelectedItem()).getId().intValue()));
				}
				// Any non-empty array from getIdsFiliais(false) becomes a single CONTIDO_EM
				// condition. An empty array adds no branch condition.
				if ((ids = this.getComboFilialFiltro().getIdsFiliais(false)).length > 0) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, ids));
				}
				// The supplier filter uses a three-part Referencia and an equality on the chosen
				// entity's id.
				if (this.getEditFornecedorFiltro().getValor() != null) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, this.getEditFornecedorFiltro().getValor().getId()));
				}
				// Needs a combo value that is non-null and non-zero, and a group that buscarPorId
				// actually finds. If the id no longer resolves, the group filter is silently
				// skipped.
				if (!Util.longNullOuZero(this.getComboGrupoProdutoFiltro().getValor()) &&
						(grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(this.getComboGrupoProdutoFiltro().getValor())) != null) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.COMECE_COM, grupo.getCodigo()));
				}
				// The family value is compared directly, without a lookup, unlike the group filter
				// above.
				if (!Util.longNullOuZero(this.getComboFamiliaFiltro().getValor())) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, this.getComboFamiliaFiltro().getValor()));
				}
				if (!this.getCheckBoxInativoFiltro().isSelected()) {
					referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
				}
				// Both lists replace the previous ones before atualizaTabela, so conditions never
				// pile up across clicks.
				this.getTablePanel().getGridControler().setCondicoes(condicoes);
				this.getTablePanel().getGridControler().setReferencias(referencias);
				this.atualizaTabela();
			});
		}
		return botaoAplicarFiltro;
	}

	/**
	 * Resets every filter field: period dates null, no invoice, product or supplier, all branches,
	 * status index 0, no group or family, and inactive unchecked. It does not reload the grid;
	 * Aplicar has to run afterwards, as the constructor does.
	 */
	public UnicoButton getBotaoLimparFiltro() {
		if (this.botaoLimparFiltro == null) {
			this.botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			this.botaoLimparFiltro.addActionListener(evento -> {
				this.getEditPeriodoFiltro().setDataFinal(null);
				this.getEditPeriodoFiltro().setDataInicial(null);
				this.getEditNotaFiltro().setValor((Long)null);
				this.getEditProdutoFiltro().setValor((Long)null);
				this.getComboFilialFiltro().selecionarTodos();
				this.getComboStatusFiltro().setSelectedIndex(0);
				this.getEditFornecedorFiltro().setValor((Long)null);
				this.getComboGrupoProdutoFiltro().setValor(null);
				this.getComboFamiliaFiltro().setValor(null);
				this.getCheckBoxInativoFiltro().setSelected(false);
			});
		}
		return botaoLimparFiltro;
	}

	/**
	 * F6 shortcut. It prices with no command, passing null to precificar.
	 */
	public UnicoButton getBotaoPrecificar() {
		if (this.botaoPrecificar == null) {
			this.botaoPrecificar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			this.botaoPrecificar.setNomeAcao(XorStringDecoderA.decode(""));
			this.configuraTeclaAtalho(KeyEvent.VK_F6, this.botaoPrecificar.getActionPerformed());
			this.botaoPrecificar.addActionListener(evento -> precificar(null));
		}
		return this.botaoPrecificar;
	}

	/**
	 * F7 shortcut. The command dialog opens only when ids are checked or a row is selected, and
	 * pricing runs only if the dialog reports isOk.
	 */
	public UnicoButton getBotaoPrecificarComando() {
		if (this.botaoPrecificarComando == null) {
			this.botaoPrecificarComando = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			this.botaoPrecificarComando.setNomeAcao(XorStringDecoderA.decode(""));
			this.configuraTeclaAtalho(KeyEvent.VK_F7, this.botaoPrecificarComando.getActionPerformed());
			this.botaoPrecificarComando.addActionListener(evento -> {
				JanelaComandosGestaoPreco janelaComandos;
				if (this.getTablePanel().getIdsSelecionados("").size() > 0	|| this.isLinhaSelecionada()) {
					janelaComandos = new JanelaComandosGestaoPreco();
					janelaComandos.setVisible(true);
					if (janelaComandos.isOk()) {
						precificar(janelaComandos.getComandos());
					}
				}
			});
		}
		return this.botaoPrecificarComando;
	}

	/**
	 * Chooses between batch and single pricing. Batch is used when more than one id is checked, or
	 * when a row is selected and prices are per branch for the current branch. Otherwise a
	 * selected row goes to the owning window's PrecoProdutoWW.incluir. For example, two checked
	 * ids always go batch, while one checked id with per-branch pricing off goes single using the
	 * selected row, not the checked id.
	 */
	private void precificar(ComandoGestaoPreco comando) {
		List<Long> ids;

		try {
			// ids is assigned in the first operand, which always runs, so it is set before the
			// checks that follow.
			if ((!Util.listNullOrEmpty(ids = this.getTablePanel().getIdsSelecionados("")) &&
					ids.size() > 1) || (this.isLinhaSelecionada() && PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial()))) {
				// Reached through the per-branch path with no checked ids: the selected row's id
				// is appended to the returned list.
				if (Util.listNullOrEmpty(ids)) {
					ids.add(this.getValorFromLinhaSelecionadaLong(""));
				}
				// The batch pricing document reloads this grid when it is closed.
				TrabalharComFrame.addDocument(PrecoProdutoViewFactory.getJanelaPrecificacaoEmLote(this.getId(), comando, ids, this.gestaoCustoPreco)).addDocumentComponentListener(new DocumentComponentAdapter() {
					@Override
					public void documentComponentClosed(DocumentComponentEvent evento) {
						CustoProdutoWW.this.atualizaTabela();
					}
				});
			} else if (this.isLinhaSelecionada()) {
				this.gestaoCustoPreco.getPrecoProdutoWW().incluir(CustoProdutoRN.getInstance().buscarPorId(
						this.getValorFromLinhaSelecionadaLong("")), comando);
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * F12 shortcut. It opens GestaoCustoPrecoLogWW for the selected row's id, and the grid is not
	 * reloaded when that document closes.
	 */
	public UnicoButton getBotaoLog() {
		if (this.botaoLog == null) {
			this.botaoLog = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			this.botaoLog.setNomeAcao(XorStringDecoderA.decode(""));
			this.configuraTeclaAtalho(KeyEvent.VK_F12, this.botaoLog.getActionPerformed());
			this.botaoLog.addActionListener(evento -> {
				if (this.isLinhaSelecionada()) {
					try {
						TrabalharComFrame.addDocument(new GestaoCustoPrecoLogWW(null,
								this.getValorFromLinhaSelecionadaLong("")));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoLog;
	}

	/**
	 * F11 shortcut. It passes a value read from the selected row and this window to
	 * gestaoCustoPreco.alterarProduto.
	 */
	public UnicoButton getBotaoAlterarProduto() {
		if (this.botaoAlterarProduto == null) {
			this.botaoAlterarProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarProduto.setNomeAcao(XorStringDecoderA.decode(""));
			this.configuraTeclaAtalho(KeyEvent.VK_F11, this.botaoAlterarProduto.getActionPerformed());
			this.botaoAlterarProduto.addActionListener(evento -> {
				if (this.isLinhaSelecionada()) {
					//Permitir alterar os dados do produto da linha selecionada.
					this.gestaoCustoPreco.alterarProduto(this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")), this);
				}
			});
		}
		return this.botaoAlterarProduto;
	}

	/**
	 * No shortcut is registered for this button. With a row selected, the dialog edits the value.
	 * On isOk, the value is saved through alterarCustoMedioManualmente with the session and cost
	 * id inside a UtilJanelaProgresso, and then the table is reloaded.
	 */
	public UnicoButton getBotaoAlterarCustoMedio() {
		if (this.botaoAlterarCustoMedio == null) {
			this.botaoAlterarCustoMedio = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarCustoMedio.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoAlterarCustoMedio.addActionListener(evento -> {
				JanelaAlteracaoCustoMedio janelaCustoMedio;
				Long idCustoProduto;
				if (this.isLinhaSelecionada()) {
					idCustoProduto = this.getValorFromLinhaSelecionadaLong("");
					janelaCustoMedio = new JanelaAlteracaoCustoMedio(idCustoProduto);
					janelaCustoMedio.setVisible(true);
					if (janelaCustoMedio.isOk()) {
						// The task returns null because the progress task is typed Void.
						new UtilJanelaProgresso<Void>(() -> {
							CustoProdutoRN.getInstance().alterarCustoMedioManualmente(
									Contexto.getInstance().getSessao(), idCustoProduto,
									janelaCustoMedio.getEditaValorCustoMedio().getValor());
							return null;
						},
								XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""),	true).iniciar();
						this.atualizaTabela();
					}
				}
			});
		}
		return this.botaoAlterarCustoMedio;
	}

	/**
	 * Reloads the selected cost. A set getIdRegistroProducao opens CustoProdutoProducaoTransacao,
	 * otherwise a set getIdProducaoApontamento opens ProducaoApontamentoConsultaTransacao. The
	 * record id wins when both are set, and nothing opens when neither is set.
	 */
	public UnicoButton getBotaoCustoProducao() {
		if (this.botaoCustoProducao == null) {
			this.botaoCustoProducao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			this.botaoCustoProducao.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoCustoProducao.addActionListener(evento -> {
				if (this.isLinhaSelecionada()) {
					CustoProduto custoProduto;
					try {
						if ((custoProduto = CustoProdutoRN.getInstance().buscarPorId(
								this.getValorFromLinhaSelecionadaLong(""))) != null) {
							if (!Util.longNullOuZero(custoProduto.getIdRegistroProducao())) {
								TrabalharComFrame.addDocument(new CustoProdutoProducaoTransacao(custoProduto));
							} else if (!Util.longNullOuZero(custoProduto.getIdProducaoApontamento())) {
								TrabalharComFrame.addDocument(new ProducaoApontamentoConsultaTransacao(
										this.getId(), custoProduto.getIdProducaoApontamento()));
							}
						}
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoCustoProducao;
	}

	/**
	 * Uses the checked ids, or the selected row's id when none are checked.
	 * buscarFornecedorEValidarCustosBonificacao runs before BonificarTransacao is built, so a
	 * UnicoMensagemUsuarioException from it goes to tratarErro and no document opens. Closing the
	 * document reloads this grid.
	 */
	public UnicoButton getBotaoBonificar() {
		if(this.botaoBonificar == null) {
			this.botaoBonificar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DESCONTO_ITEM);
			this.botaoBonificar.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoBonificar.addActionListener(evento -> {
				if (this.getTablePanel().getIdsSelecionados("").size() > 0 || this.isLinhaSelecionada()) {
					List<Long> ids;

					if (Util.listNullOrEmpty(ids = this.getTablePanel().getIdsSelecionados(""))) {
						ids.add(this.getValorFromLinhaSelecionadaLong(""));
					}
					try {
						TrabalharComFrame.addDocument(new BonificarTransacao(getIdJanelaPai(), ids,
								CustoProdutoRN.getInstance().buscarFornecedorEValidarCustosBonificacao(ids))).addDocumentComponentListener(new DocumentComponentAdapter() {
									@Override
									public void documentComponentClosed(DocumentComponentEvent evento) {
										CustoProdutoWW.this.atualizaTabela();
										}
									});

						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
				}
			});
		}

		return this.botaoBonificar;
	}

	/**
	 * Opens BonificacaoWW with a null argument regardless of the selection, and reloads this grid
	 * when that document closes.
	 */
	public UnicoButton getBotaoBonificacoes() {
		if(this.botaoBonificacoes == null) {
			this.botaoBonificacoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROMOCAOPRODUTO);
			this.botaoBonificacoes.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoBonificacoes.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new BonificacaoWW(null)).addDocumentComponentListener(new DocumentComponentAdapter() {
						@Override
						public void documentComponentClosed(DocumentComponentEvent evento) {
							CustoProdutoWW.this.atualizaTabela();
						}
					});

				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.botaoBonificacoes;
	}
}
