/*
 * Builds a batch price-editing panel: a header form of filters or branch choices, a main grid of
 * PrecoProduto rows, and a lower area with derived package and price-list rows for the selected
 * product. PrecoProdutoRN generates the prices, either from cost ids (batch mode) or from product
 * filters (adjustment mode). The result goes into the main grid with setFonteDados and is shown by
 * fireTableDataChanged, which then selects the first row and its first editable cell. Selecting a
 * main row loads that row's embalagens and pautas into the two detail grids. Subclasses supply
 * column lists, editable indexes, first-editable column names and the saved grid view; widgets are
 * built lazily by their getters.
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
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.TipoOrdenacaoColunaTable;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoConfiguradorColunaPopupMenuCustomizer2;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoTransacao;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoView;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoWW;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.TableHeaderPopupMenuInstaller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.XorStringDecoderA;

/**
 * Abstract base; subclasses decide the columns and which of them are editable, while this class
 * owns layout, loading, colouring, shortcuts and the promotion and cost buttons.
 */
public abstract class AbstractPrecoProdutoEmLoteView extends UnicoFormPanel implements PrecoProdutoDesktop {

	private UnicoFilialComboBox comboFilial;

	private UnicoAutoCompletionComboBox comboGrupoPrecificacao;

	private UnicoForm formSuperiorPrecificacaoEmLote;

	private UnicoButton botaoAplicar;

	private UnicoButton botaoAplicarComando;

	private UnicoForm formSuperiorReajuste;

	private UnicoTextField editDescricaoProduto;

	private UnicoHierarquiaComponente comboGrupoProduto;

	private UnicoTreeCombobox comboGrupoGourmet;

	private UnicoHierarquiaComponente comboFamilia;

	private UnicoPromptTextFieldProduto editProduto;

	private UnicoPromptTextFieldEntidade editFornecedor;

	private UnicoButton botaoFiltrarReajuste;

	private UnicoButton botaoAplicarComandoFiltroReajuste;

	/**
	 * Package-private so anonymous grid subclasses and helpers in this package can read the main
	 * grid directly; it is assigned inside getTable before any code that calls getTable back.
	 */
	UnicoTable<PrecoProduto> table;

	private UnicoTable<PrecoProdutoDerivado> tableEmbalagem;

	private UnicoTable<PrecoProdutoDerivado> tablePauta;

	private UnicoCheckboxTableHeader checkHeader;

	private UnicoCheckboxTableHeader checkHeaderEmbalagem;

	private UnicoCheckboxTableHeader checkHeaderPauta;

	private JTabbedPane tabbedPane;

	/**
	 * Cost ids this panel was opened with; they are passed unchanged to every gerarPrecosPorCusto
	 * call.
	 */
	private final List<Long> idsCustos;

	/**
	 * Command set given at construction; used by the initial load and by the plain apply button,
	 * while the command buttons use whatever the dialog returns instead.
	 */
	private final ComandoGestaoPreco comandos;

	private final OrigemPrecificacao origemPrecificacao;

	private UnicoPanel panelBotoes;

	private UnicoButton botaoCusto;

	private UnicoButton botaoPromocao;

	/**
	 * Maps a column identifier to its sort direction; RendererOrdenacaoColuna reads it to choose
	 * the header icon, and a column missing from the map shows no icon.
	 */
	final HashMap<String, TipoOrdenacaoColunaTable> colunaOrdenada = new HashMap<>();

	/**
	 * Read once from PrecoProdutoRN in the constructor, so a later change to the setting does not
	 * reach an already open panel.
	 */
	private final boolean precificarPorLucroBruto;

	private final boolean precificacaoAntagonista;

	/**
	 * Order matters: the final fields are set first, then the header, main grid and detail area
	 * are added, then shortcuts, the optional initial load, and finally the resize listeners,
	 * which need the grids already inside their scroll panes.
	 */
	public AbstractPrecoProdutoEmLoteView(final OrigemPrecificacao origem, final List<Long> idsCusto, final ComandoGestaoPreco comandos) throws UnicoMensagemUsuarioException {
		super();
		this.origemPrecificacao = origem;
		this.idsCustos = idsCusto;
		this.comandos = comandos;
		this.precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
		this.precificacaoAntagonista = PrecoProdutoRN.getInstance().isPrecificacaoAntagonista();
		setLayout(new BorderLayout());

		final UnicoFormPanel panelSuperior = new UnicoFormPanel();
		// Adjustment origin gets the filter form; every other origin gets the batch form, which
		// may be empty when prices are not per branch.
		panelSuperior.add(XorStringDecoderA.decode(""), OrigemPrecificacao.REAJUSTE.equals(origem) ? getFormSuperiorReajuste() : getFormSuperiorPrecificacaoEmLote(), true);
		add(panelSuperior, XorStringDecoderA.decode(""));

		final JPanel panelTable = new JPanel(new BorderLayout());
		panelTable.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decode("")));
		// getTable() builds the main grid here; only the vertical scrollbar is always shown, and
		// the horizontal one depends on the auto-resize mode set by configuraAutoResizeTable.
		panelTable.add(new JScrollPane(getTable(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
		panelTable.add(getPanelBotoes(), XorStringDecoderA.decode(""));
		add(panelTable, XorStringDecoderA.decode(""));

		final JComponent panelComponentesDetalheProduto;
		// With price lists active, package and price-list grids go into tabs (package at index 0,
		// price list at index 1, which the shortcuts rely on); otherwise only the package grid is
		// shown and tabbedPane stays null.
		if (isPautaAtivaSistema()) {
			final JPanel panelTableEmbalagem = new JPanel(new BorderLayout());
			panelTableEmbalagem.add(new JScrollPane(getTableEmbalagem(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
			final JPanel panelTablePauta = new JPanel(new BorderLayout());
			panelTablePauta.add(new JScrollPane(getTablePauta(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab(XorStringDecoderA.decode(""), panelTableEmbalagem);
			tabbedPane.addTab(XorStringDecoderA.decode(""), panelTablePauta);
			panelComponentesDetalheProduto = tabbedPane;
		} else {
			final JPanel panelEmbalagens = new JPanel(new BorderLayout());
			panelEmbalagens.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), XorStringDecoderA.decode(""), TitledBorder.LEFT, TitledBorder.TOP));
			panelEmbalagens.add(new JScrollPane(getTableEmbalagem(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), XorStringDecoderA.decode(""));
			panelComponentesDetalheProduto = panelEmbalagens;
		}
		add(panelComponentesDetalheProduto, XorStringDecoderA.decode(""));
		adicionarAtalhosTables();
		// Initial load happens only when not adjusting and prices are not per branch, using the
		// session branch; otherwise the user must choose a group and branches and press apply.
		if (!OrigemPrecificacao.REAJUSTE.equals(origem) && !isPrecoPorFilial()) {
			// This call fires the main grid's data change, which selects row 0 and so runs the
			// selection listener; that listener calls getTablePauta, so the price-list grid can
			// exist here even when it was never placed in a container.
			buscarPrecoSemPrecoPorFilial(idsCusto, comandos);
		}
		// Must run after the grids are inside scroll panes, because it attaches listeners to each
		// grid's parent viewport.
		configuraAutoResizeTable();
	}

	private boolean isPrecoPorFilial() {
		return PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial());
	}

	/**
	 * Registers Ctrl+T (price-list grid), Ctrl+E (package grid) and Ctrl+R (main grid) at window
	 * scope, so they work from any focused component in the window. Each moves focus to the first
	 * editable column, and only when that grid has rows or a selection.
	 */
	private void adicionarAtalhosTables() {
		registerKeyboardAction(evento -> {
			if (tabbedPane != null) {
				// Tab index 1 is the price-list tab added in the constructor; without tabs this
				// step is skipped and only focus moves.
				tabbedPane.setSelectedIndex(1);
			}
			if (!Util.listNullOrEmpty(getTablePauta().getFonteDados())) {
				getTablePauta().setRowSelectionInterval(0, 0);
				getTablePauta().setColumnSelectionInterval(getTablePauta().getIndexColuna(getNomePrimeiraColunaEditavelPauta()), getTablePauta().getIndexColuna(getNomePrimeiraColunaEditavelPauta()));
				getTablePauta().requestFocus();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(evento -> {
			if (tabbedPane != null) {
				tabbedPane.setSelectedIndex(0);
			}
			if (!Util.listNullOrEmpty(getTableEmbalagem().getFonteDados())) {
				getTableEmbalagem().setRowSelectionInterval(0, 0);
				getTableEmbalagem().setColumnSelectionInterval(getTableEmbalagem().getIndexColuna(getNomePrimeiraColunaEditavelEmbalagem()), getTableEmbalagem().getIndexColuna(getNomePrimeiraColunaEditavelEmbalagem()));
				getTableEmbalagem().requestFocus();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(evento -> {
			// Without a selected row only focus moves, since setting a column selection alone
			// would not put the cursor on a row.
			if (getTable().getSelectedRow() > -1) {
				getTable().setColumnSelectionInterval(getTable().getIndexColuna(getNomePrimeiraColunaEditavel()), getTable().getIndexColuna(getNomePrimeiraColunaEditavel()));
			}
			getTable().requestFocus();
		}, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Each grid stretches its columns to fill the viewport when its preferred width is smaller,
	 * and otherwise turns auto-resize off so the horizontal scrollbar appears. Example: preferred
	 * 600 in an 800-wide viewport gives AUTO_RESIZE_ALL_COLUMNS; preferred 1000 gives
	 * AUTO_RESIZE_OFF.
	 */
	private void configuraAutoResizeTable() {
		table.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent evento) {
				if (table.getPreferredSize().width < table.getParent().getWidth()) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});

		tableEmbalagem.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent evento) {
				if (tableEmbalagem.getPreferredSize().width < tableEmbalagem.getParent().getWidth()) {
					tableEmbalagem.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					tableEmbalagem.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});

		// The price-list grid may be null, or may have been created by the selection listener
		// without a parent when price lists are inactive, so it only gets a listener when it sits
		// in a container.
		if (tablePauta != null && tablePauta.getParent() != null) {
			tablePauta.getParent().addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent evento) {
					if (tablePauta.getPreferredSize().width < tablePauta.getParent().getWidth()) {
						tablePauta.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					} else {
						tablePauta.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					}
				}
			});
		}
	}

	/**
	 * Lazily built batch header. Only when prices are per branch does it get the group and branch
	 * combos, the apply button (F5) and, with the Plus cost/price licence, the command button
	 * (F6). Otherwise it stays empty because the constructor already loaded the session branch.
	 */
	public UnicoForm getFormSuperiorPrecificacaoEmLote() {
		if (formSuperiorPrecificacaoEmLote == null) {
			formSuperiorPrecificacaoEmLote = new UnicoForm();
			if (isPrecoPorFilial()) {
				formSuperiorPrecificacaoEmLote.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoPrecificacao(), 54, false, false);
				formSuperiorPrecificacaoEmLote.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 54, false, false);
				formSuperiorPrecificacaoEmLote.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoAplicar(), 18, false, false);
				Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoAplicar().getActionPerformed());
				if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
					formSuperiorPrecificacaoEmLote.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoAplicarComando(), 33, false, false);

					Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoAplicarComando().getActionPerformed());
				}
			}
		}
		return formSuperiorPrecificacaoEmLote;
	}

	/**
	 * Lazily built adjustment header; the product, supplier and group filters and the filter
	 * button (F5) are always added. The group and branch combos are added only per branch, the
	 * gourmet combo only with that module active, the family combo only with that feature active,
	 * and the command button (F6) only with the Plus licence.
	 */
	public UnicoForm getFormSuperiorReajuste() {
		if (formSuperiorReajuste == null) {
			formSuperiorReajuste = new UnicoForm();
			if (isPrecoPorFilial()) {
				formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoPrecificacao(), 59, false, false);
				formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 54, false, true);
			}
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoProduto(), 55, false, true);
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false, false);
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 34, false, false);
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), "", getEditFornecedor(), 20, false);
			formSuperiorReajuste.addFormComponente("", null, getEditFornecedor().getTextDisplay(), 35, true);
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoProduto(), 59, false);
			if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
				formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoGourmet(), 50, false, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO));
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
				// The family combo's width depends on whether the gourmet combo shares its row: 59
				// with it, 50 without.
				formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) ? 59 : 50, false, false);
			}
			formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrarReajuste(), 18, false, false);
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoFiltrarReajuste().getActionPerformed());
			if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
				formSuperiorReajuste.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoAplicarComandoFiltroReajuste(), 33, false, false);

				Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBotaoAplicarComandoFiltroReajuste().getActionPerformed());
			}
		}
		return formSuperiorReajuste;
	}

	/**
	 * The group combo is required; when its value changes, the branch combo is refilled with that
	 * group's branches, or emptied when the group is cleared, so branch choices always match the
	 * chosen group.
	 */
	public UnicoAutoCompletionComboBox getComboGrupoPrecificacao() {
		if (comboGrupoPrecificacao == null) {
			comboGrupoPrecificacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1480);
			comboGrupoPrecificacao.setRegraNegocio(GrupoPrecificacaoRN.getInstance());
			comboGrupoPrecificacao.setObrigatorio(true);
			comboGrupoPrecificacao.addItemListener(evento -> {
				if (comboGrupoPrecificacao.getValorLong() == null) {
					getComboFilial().setValor(new ArrayList<>());
					return;
				}
				getComboFilial().setValor(FilialCommonRN.getInstance().buscarFiliaisPorGrupoPrecificacao(comboGrupoPrecificacao.getValorLong()));
			});
		}
		return comboGrupoPrecificacao;
	}

	/**
	 * Required multi-branch combo; its value is set by the group combo's listener rather than
	 * loaded on its own.
	 */
	public UnicoFilialComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoFilialComboBox(null, "", null, false);
			comboFilial.setObrigatorio(true);
		}
		return comboFilial;
	}

	/**
	 * Runs the batch generation with the constructor's command set. On a user-message exception
	 * the wait cursor is reset here, because buscarPrecosPorFilial restores it only on success.
	 */
	public UnicoButton getBotaoAplicar() {
		if (botaoAplicar == null) {
			botaoAplicar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoAplicar.addActionListener(evento -> {
				try {
					buscarPrecosPorFilial(comandos);
				} catch (final UnicoMensagemUsuarioException e) {
					setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoAplicar;
	}

	/**
	 * Opens the command dialog and reads isOk once setVisible returns; a cancelled dialog leaves
	 * the grid unchanged, otherwise generation uses the dialog's commands instead of the
	 * constructor's.
	 */
	public UnicoButton getBotaoAplicarComando() {
		if (botaoAplicarComando == null) {
			botaoAplicarComando = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoAplicarComando.addActionListener(evento -> {
				try {
					final JanelaComandosGestaoPreco janelaComandos = new JanelaComandosGestaoPreco();
					janelaComandos.setVisible(true);
					if (!janelaComandos.isOk()) {
						return;
					}
					buscarPrecosPorFilial(janelaComandos.getComandos());
				} catch (final UnicoMensagemUsuarioException e) {
					setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoAplicarComando;
	}

	/**
	 * Shows a wait cursor, lets the transaction validate before anything is generated, then
	 * replaces the grid rows with prices built from the cost ids for the chosen group and
	 * branches, with origin LOTE. getTransacao must be an AbstractPrecoProdutoEmLoteTransacao or
	 * the cast fails; any exception leaves the wait cursor for the caller to reset.
	 */
	private void buscarPrecosPorFilial(final ComandoGestaoPreco comando) throws UnicoMensagemUsuarioException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((AbstractPrecoProdutoEmLoteTransacao) getTransacao()).validarGeracaoPreco();
		getTable().setFonteDados(PrecoProdutoRN.getInstance().gerarPrecosPorCusto(Contexto.getInstance().getSessao(), getComboGrupoPrecificacao().getValorLong(), getComboFilial().getFiliais(), idsCustos, comando, OrigemPrecificacao.LOTE));
		getTable().fireTableDataChanged();
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Same generation without branch selection: the group comes from the session branch and the
	 * branch list holds only that branch. Exceptions go straight to the caller, including the
	 * constructor.
	 */
	public void buscarPrecoSemPrecoPorFilial(final List<Long> idsCusto, final ComandoGestaoPreco comandos) throws UnicoMensagemUsuarioException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getTable().setFonteDados(PrecoProdutoRN.getInstance().gerarPrecosPorCusto(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getFilial().getIdGrupoPrecificacao(),
				Collections.singletonList(Contexto.getInstance().getSessao().getFilial()), idsCusto, comandos, OrigemPrecificacao.LOTE));
		getTable().fireTableDataChanged();
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Adjustment generation from the filters. Branches come from the combo when per branch,
	 * otherwise every branch from buscarLista; empty product or supplier prompts pass null ids.
	 * The gourmet and family combos are read, and so created, even when they are not on the form.
	 * The filter button passes a null command.
	 */
	private void buscarPrecosReajuste(final ComandoGestaoPreco comando) throws UnicoMensagemUsuarioException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((AbstractPrecoProdutoEmLoteTransacao) getTransacao()).validarGeracaoPreco();
		getTable().setFonteDados(PrecoProdutoRN.getInstance().gerarPrecosPorProduto(Contexto.getInstance().getSessao(), getComboGrupoPrecificacao().getValorLong(),
				isPrecoPorFilial() ? getComboFilial().getFiliais() : FilialCommonRN.getInstance().buscarLista(), getEditDescricaoProduto().getValorString(),
				getEditProduto().getValor() != null ? getEditProduto().getValor().getId() : null,
				getEditFornecedor().getValor() != null ? getEditFornecedor().getValor().getId() : null,
				getComboGrupoProduto().getValor(), getComboFamilia().getValor(), getComboGrupoGourmet().getValorLong(), comando));
		getTable().fireTableDataChanged();
		setCursor(Cursor.getDefaultCursor());
	}

	public UnicoTextField getEditDescricaoProduto() {
		if (editDescricaoProduto == null) {
			// Length is capped at the product-name domain size so the filter cannot exceed what
			// the column holds.
			editDescricaoProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), XorStringDecoderA.decode(""));
		}
		return editDescricaoProduto;
	}

	public UnicoHierarquiaComponente getComboGrupoProduto() {
		if (comboGrupoProduto == null) {
			comboGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
			// Allows picking an inner node of the group tree, not just a leaf, so a whole branch
			// of groups can be used as a filter.
			comboGrupoProduto.setSelecionaApenasUltimoNivel(false);
		}
		return comboGrupoProduto;
	}

	private UnicoTreeCombobox getComboGrupoGourmet() {
		if (comboGrupoGourmet == null) {
			comboGrupoGourmet = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1000040, GrupoProdutoEvlarixRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
			comboGrupoGourmet.setSelecionaApenasUltimoNivel(false);
		}
		return comboGrupoGourmet;
	}

	public UnicoHierarquiaComponente getComboFamilia() {
		if (comboFamilia == null) {
			comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
		}
		return comboFamilia;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			// Product prompt restricted to products, showing the purchase package type.
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, false, TipoEmbalagem.COMPRA);
		}
		return editProduto;
	}

	public UnicoPromptTextFieldEntidade getEditFornecedor() {
		if (editFornecedor == null) {
			editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return editFornecedor;
	}

	/**
	 * Filter button: runs the adjustment query with no command and, on a user-message exception,
	 * resets the cursor and shows the error.
	 */
	public UnicoButton getBotaoFiltrarReajuste() {
		if (botaoFiltrarReajuste == null) {
			botaoFiltrarReajuste = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoFiltrarReajuste.addActionListener(evento -> {
				try {
					buscarPrecosReajuste(null);
				} catch (final UnicoMensagemUsuarioException excecao) {
					setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(excecao);
				}
			});
		}
		return botaoFiltrarReajuste;
	}

	/**
	 * Same as the filter button, but first asks the command dialog and stops if it is cancelled.
	 */
	public UnicoButton getBotaoAplicarComandoFiltroReajuste() {
		if (botaoAplicarComandoFiltroReajuste == null) {
			botaoAplicarComandoFiltroReajuste = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoAplicarComandoFiltroReajuste.addActionListener(evento -> {
				try {
					final JanelaComandosGestaoPreco janelaComandos = new JanelaComandosGestaoPreco();
					janelaComandos.setVisible(true);
					if (!janelaComandos.isOk()) {
						return;
					}
					buscarPrecosReajuste(janelaComandos.getComandos());
				} catch (final UnicoMensagemUsuarioException e) {
					setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoAplicarComandoFiltroReajuste;
	}

	/**
	 * Main grid, built once. The anonymous subclass colours unselected cells through
	 * getComponentColunas. It also reworks fireTableDataChanged so each reload selects row 0 at
	 * the first editable column and takes focus, which in turn fills the detail grids through the
	 * selection listener.
	 */
	public UnicoTable<PrecoProduto> getTable() {
		if (table == null) {
			table = new UnicoTable<PrecoProduto>() {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					final Component component = super.prepareRenderer(renderer, linha, coluna);
					if (!isRowSelected(linha)) {
						AbstractPrecoProdutoEmLoteView.this.getComponentColunas(component, linha, coluna, AbstractPrecoProdutoEmLoteView.this.table,
								AbstractPrecoProdutoEmLoteView.this.getColunaAviso(), AbstractPrecoProdutoEmLoteView.this.getColunasEditaveis());
					}
					return component;
				}

				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					// An empty or null source skips the selection, because
					// setRowSelectionInterval(0, 0) on zero rows would throw.
					if (!Util.listNullOrEmpty(AbstractPrecoProdutoEmLoteView.this.table.getFonteDados())) {
						AbstractPrecoProdutoEmLoteView.this.table.setRowSelectionInterval(0, 0);
						AbstractPrecoProdutoEmLoteView.this.table.setColumnSelectionInterval(AbstractPrecoProdutoEmLoteView.this.getTable().getIndexColuna(AbstractPrecoProdutoEmLoteView.this.getNomePrimeiraColunaEditavel()),
								AbstractPrecoProdutoEmLoteView.this.getTable().getIndexColuna(AbstractPrecoProdutoEmLoteView.this.getNomePrimeiraColunaEditavel()));
						AbstractPrecoProdutoEmLoteView.this.table.requestFocus();
					}
				}
			};
			// The header popup lets users pick and order columns; saving goes through the
			// subclass's TableComVisaoGenerica, created here before the model is set.
			final TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(table);
			final TableComVisaoGenerica visaoTable = criarTableComVisaoGenerica(table);
			installer.addTableHeaderPopupMenuCustomizer(new UnicoConfiguradorColunaPopupMenuCustomizer2(visaoTable) {
				@Override
				public void validarGridaAoGravar(final List<ColunaSQL> colunas) throws UnicoMensagemUsuarioException {
					visaoTable.gravarVisao(colunas);
				}
			});
			// With no selected row both detail sources become null, which clears the package and
			// price-list grids instead of leaving the previous product's rows.
			table.getSelectionModel().addListSelectionListener(evento -> {
				List<PrecoProdutoDerivado> pautas = null;
				List<PrecoProdutoDerivado> embalagens = null;
				final int selectedRow;
				if ((selectedRow = table.getSelectedRow()) >= 0) {
					final PrecoProduto produto = (PrecoProduto) table.getFonteDados().get(selectedRow);
					pautas = produto.getPautas();
					embalagens = produto.getEmbalagens();
				}
				getTableEmbalagem().setFonteDados(embalagens);
				getTableEmbalagem().fireTableDataChanged();
				getTablePauta().setFonteDados(pautas);
				getTablePauta().fireTableDataChanged();
			});
			table.setModelo(new UnicoTableModelTwo<>(getColunasTable()));
			table.setPreferredScrollableViewportSize(new Dimension(200, 20));
			// Column 0 is a fixed 30-pixel checkbox column whose header toggles every row;
			// getCheckHeader calls getTable, which already returns this instance because the field
			// was assigned above.
			table.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
			table.getColumnModel().getColumn(0).setMinWidth(30);
			table.getColumnModel().getColumn(0).setMaxWidth(30);
			table.getColumnModel().getColumn(0).setIdentifier(XorStringDecoderA.decode(""));
			table.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
			// Column reordering is off so view and model indexes stay the same;
			// getComponentColunas compares view indexes against editable indexes and a model index
			// for the warning column.
			table.getTableHeader().setReorderingAllowed(false);
			table.getTableHeader().addMouseListener(new ColumnHeaderSortListener(this));
			// Every column except the checkbox column gets the header renderer that shows the
			// sort-direction icon.
			for (int i = 1; i < table.getColumnCount(); i++) {
				table.getColumnModel().getColumn(i).setHeaderRenderer(new RendererOrdenacaoColuna());
			}
		}
		return table;
	}

	/**
	 * Called once while building the main grid, before its model is set; the returned object saves
	 * the user's column layout.
	 */
	protected abstract TableComVisaoGenerica criarTableComVisaoGenerica(UnicoTable<PrecoProduto> tabela);

	/**
	 * Compares the two rows' values for the given property with Util.compararObjetos; the first
	 * row argument gives the left-hand value, so swapping arguments flips the sort direction.
	 * Values that are not Comparable fail at the cast.
	 */
	final int getOrdemColunaGRID(final String colunaSelecionada, final PrecoProduto precoProduto2, final PrecoProduto precoProduto1) {
		final Comparable valorColunaParaOrdenacaoPrimeiro = (Comparable) getValorColunaParaOrdenacaoGRID(colunaSelecionada, precoProduto2);
		final Comparable valorColunaParaOrdenacaoSegundo = (Comparable) getValorColunaParaOrdenacaoGRID(colunaSelecionada, precoProduto1);
		return Util.compararObjetos(valorColunaParaOrdenacaoPrimeiro, valorColunaParaOrdenacaoSegundo);
	}

	/**
	 * Reads the property by name through BeanUtil; for an ArrayList it uses the codigo of the
	 * first AbstractPojo element. Example: a list whose first pojo has codigo 7 sorts as 7. A list
	 * with no pojo is returned unchanged.
	 */
	private Object getValorColunaParaOrdenacaoGRID(final String colunaSelecionada, final PrecoProduto precoProduto2) {
		Object obj = BeanUtil.get(precoProduto2, colunaSelecionada);
		if (obj instanceof ArrayList) {
			for (final Object o : (ArrayList<?>) obj) {
				if (o instanceof AbstractPojo) {
					obj = ((AbstractPojo) o).getCodigo();
					break;
				}
			}
		}
		return obj;
	}

	public UnicoTable<PrecoProdutoDerivado> getTablePauta() {
		if (tablePauta == null) {
			// Price-list grid; colours cells like the main grid but with its own warning column
			// and editable indexes.
			tablePauta = new UnicoTable<PrecoProdutoDerivado>() {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					final Component component = super.prepareRenderer(renderer, linha, coluna);
					if (!isRowSelected(linha)) {
						AbstractPrecoProdutoEmLoteView.this.getComponentColunas(component, linha, coluna, AbstractPrecoProdutoEmLoteView.this.tablePauta,
								AbstractPrecoProdutoEmLoteView.this.getColunaAvisoPauta(), AbstractPrecoProdutoEmLoteView.this.getColunasEditaveisPauta());
					}
					return component;
				}
			};
			tablePauta.setModelo(new UnicoTableModelTwo<>(getColunasTablePauta()));
			// Detail grids ask for a 100-pixel-high viewport, against 20 for the main grid.
			tablePauta.setPreferredScrollableViewportSize(new Dimension(200, 100));
			tablePauta.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeaderPauta());
			tablePauta.getColumnModel().getColumn(0).setMinWidth(30);
			tablePauta.getColumnModel().getColumn(0).setMaxWidth(30);
			tablePauta.getColumnModel().getColumn(0).setIdentifier(XorStringDecoderA.decode(""));
			tablePauta.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
			tablePauta.getTableHeader().setReorderingAllowed(false);
		}
		return tablePauta;
	}

	public UnicoTable<PrecoProdutoDerivado> getTableEmbalagem() {
		if (tableEmbalagem == null) {
			// Package grid, built the same way as the price-list grid but with its own columns,
			// warning column and editable indexes.
			tableEmbalagem = new UnicoTable<PrecoProdutoDerivado>() {
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					final Component component = super.prepareRenderer(renderer, linha, coluna);
					if (!isRowSelected(linha)) {
						AbstractPrecoProdutoEmLoteView.this.getComponentColunas(component, linha, coluna, AbstractPrecoProdutoEmLoteView.this.tableEmbalagem,
								AbstractPrecoProdutoEmLoteView.this.getColunaAvisoEmbalagem(), AbstractPrecoProdutoEmLoteView.this.getColunasEditaveisEmbalagem());
					}
					return component;
				}
			};
			tableEmbalagem.setModelo(new UnicoTableModelTwo<>(getColunasTableEmbalagem()));
			tableEmbalagem.setPreferredScrollableViewportSize(new Dimension(200, 100));
			tableEmbalagem.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeaderEmbalagem());
			tableEmbalagem.getColumnModel().getColumn(0).setMinWidth(30);
			tableEmbalagem.getColumnModel().getColumn(0).setMaxWidth(30);
			tableEmbalagem.getColumnModel().getColumn(0).setIdentifier(XorStringDecoderA.decode(""));
			tableEmbalagem.putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
			tableEmbalagem.getTableHeader().setReorderingAllowed(false);
		}
		return tableEmbalagem;
	}

	/**
	 * Colours a cell in one of three ways. The warning column takes the colour of the row's
	 * price-calculation warning, or white with none. Columns not listed as editable are gray.
	 * Editable columns are bold on white. Text is always black. A colunaAviso of -1 never matches,
	 * since view indexes start at 0, and editable indexes are unboxed before comparison.
	 */
	protected void getComponentColunas(final Component componente, final int linha, final int coluna, final UnicoTable<? extends PrecoProdutoInterface> tabela, final int colunaAviso, final Integer...colunasEditaveis) {
		if (coluna == colunaAviso) {
			final PrecoProdutoInterface objeto = tabela.getObjeto(linha);
			if (objeto != null && objeto.getAvisoCalculoPreco() != null) {
				componente.setBackground(objeto.getAvisoCalculoPreco().getPaleta().getCor());
			} else {
				componente.setBackground(Color.WHITE);
			}
		} else if (Arrays.stream(colunasEditaveis).noneMatch(colunaEditavel -> colunaEditavel == coluna)) {
			componente.setBackground(UnicoPaletaCor.GRAY.getCor());
		} else {
			// The bold font is derived from the panel's font, not the cell's, so editable cells
			// share the panel's face and size.
			componente.setFont(getFont().deriveFont(Font.BOLD));
			componente.setBackground(Color.WHITE);
		}
		componente.setForeground(Color.BLACK);
	}

	public UnicoCheckboxTableHeader getCheckHeader() {
		if (checkHeader == null) {
			checkHeader = new UnicoCheckboxTableHeader(getTable());
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
			// Main rows start checked and stay checked across reloads; the detail grids' headers
			// below start unchecked.
			checkHeader.setSelecao(true);
			checkHeader.setNomeColuna(XorStringDecoderA.decode(""));
		}
		return checkHeader;
	}

	public UnicoCheckboxTableHeader getCheckHeaderEmbalagem() {
		if (checkHeaderEmbalagem == null) {
			checkHeaderEmbalagem = new UnicoCheckboxTableHeader(getTableEmbalagem());
			checkHeaderEmbalagem.setPermanecerSelecaoAoAtualizar(true);
			checkHeaderEmbalagem.setSelecao(false);
			checkHeaderEmbalagem.setNomeColuna(XorStringDecoderA.decode(""));
		}
		return checkHeaderEmbalagem;
	}

	public UnicoCheckboxTableHeader getCheckHeaderPauta() {
		if (checkHeaderPauta == null) {
			checkHeaderPauta = new UnicoCheckboxTableHeader(getTablePauta());
			checkHeaderPauta.setPermanecerSelecaoAoAtualizar(true);
			checkHeaderPauta.setSelecao(false);
			checkHeaderPauta.setNomeColuna(XorStringDecoderA.decode(""));
		}
		return checkHeaderPauta;
	}

	public UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 1, 2));
			panelBotoes.add(getBotaoPromocao());
			panelBotoes.add(getBotaoCusto());
		}
		return panelBotoes;
	}

	public UnicoButton getBotaoCusto() {
		if (botaoCusto == null) {
			// Built by criarBotaoVisualizarCusto with this panel, which supplies the selected cost
			// through getCustoSelecionado.
			botaoCusto = criarBotaoVisualizarCusto(this);
		}
		return botaoCusto;
	}

	public UnicoButton getBotaoPromocao() {
		if (botaoPromocao == null) {
			botaoPromocao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROMOCAOPRODUTO);
			botaoPromocao.addActionListener(evento -> alterarPromocao());
			// F9 triggers the same action as clicking the promotion button.
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, botaoPromocao.getActionPerformed());
		}
		return botaoPromocao;
	}

	/**
	 * Does nothing without a selected cost or when the product has no promotion. With several
	 * promotions it opens the promotion listing window from the command bar and filters it to
	 * their ids. With exactly one it opens that promotion's transaction in mode 1, bound to its
	 * id.
	 */
	private void alterarPromocao() {
		final CustoProduto custoSelecionado;
		if ((custoSelecionado = getCustoSelecionado()) != null) {
			final List<ListagemProdutoPromocao> promocoes;
			if ((promocoes = PromocaoRN.getInstance().montaListaPromocaoPorProduto(custoSelecionado.getIdProduto(), true)).size() > 1) {
				try {
					final JanelaTrabalharCom documento;
					// The opened window is cast to JanelaTrabalharCom, and then to PromocaoWW
					// after it is registered, so the program at that command-bar position must be
					// the promotion listing.
					TrabalharComFrame.addDocument(documento = (JanelaTrabalharCom) UnicoCommandBar.getInstance().getPrograma().get(10).getJanela());
					((PromocaoWW) TrabalharComFrame.getJanela(documento.getId())).filtrarPorID(promocoes.stream().map(listagem -> Util.string2long(listagem.getIdPromocao())).collect(Collectors.toList()));
				} catch (final UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			} else if (promocoes.size() == 1) {
				final Promocao promocao = PromocaoRN.getInstance().buscarPorId(Util.string2long(promocoes.get(0).getIdPromocao()));
				try {
					final JanelaTransacao transacao = new PromocaoTransacao(null, XorStringDecoderA.decode("") + promocao.getCodigo(), promocao.getModoCalculoPreco(), null);
					transacao.setComplementoTitulo(promocao.getCodigo());
					transacao.setModo(1);
					((PromocaoView) transacao.getFormPanel()).eventoMostraFormPanel(transacao);
					transacao.eventoExibirTransacao();
					transacao.setIdBinding(promocao.getId());
					TrabalharComFrame.addDocument(transacao);
				} catch (final UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
		}
	}

	@Override
	public CustoProduto getCustoSelecionado() {
		CustoProduto produto = null;
		final PrecoProduto objetoSelecionado;
		if ((objetoSelecionado = getTable().getObjetoSelecionado()) != null && !Util.longNullOuZero(objetoSelecionado.getIdCusto())) {
			produto = CustoProdutoRN.getInstance().buscarPorId(objetoSelecionado.getIdCusto());
		}
		return produto;
	}

	public OrigemPrecificacao getOrigemPrecificacao() {
		return origemPrecificacao;
	}

	public boolean isPrecificacaoAntagonista() {
		return precificacaoAntagonista;
	}

	public boolean isPrecificarPorLucroBruto() {
		return precificarPorLucroBruto;
	}

	/**
	 * Returns the model index of the warning column, or -1 when the current column set lacks it;
	 * the existence check comes first because JTable.getColumn throws IllegalArgumentException for
	 * an unknown identifier.
	 */
	protected int getColunaAviso() {
		return verificarIdentificadorExiste(getTable().getColumnModel(), XorStringDecoderA.decode("")) ? getTable().getColumn(XorStringDecoderA.decode("")).getModelIndex() : -1;
	}

	protected int getColunaAvisoEmbalagem() {
		return verificarIdentificadorExiste(getTableEmbalagem().getColumnModel(), XorStringDecoderA.decode("")) ? getTableEmbalagem().getColumn(XorStringDecoderA.decode("")).getModelIndex() : -1;
	}

	protected int getColunaAvisoPauta() {
		return verificarIdentificadorExiste(getTablePauta().getColumnModel(), XorStringDecoderA.decode("")) ? getTablePauta().getColumn(XorStringDecoderA.decode("")).getModelIndex() : -1;
	}

	/**
	 * Every column must have a non-null identifier (or header value), because equals is called on
	 * each identifier in turn.
	 */
	protected boolean verificarIdentificadorExiste(final TableColumnModel modeloColunas, final String identificador) {
		return IntStream.range(0, modeloColunas.getColumnCount()).mapToObj(modeloColunas::getColumn).map(TableColumn::getIdentifier).anyMatch(id -> id.equals(identificador));
	}

	protected abstract List<UnicoTableModelTwoColuna> getColunasTable();

	/**
	 * Gives the saved grid view that getColunasConfiguraveis uses to pick and order columns.
	 */
	protected abstract TableComVisaoGenerica getTableComVisao();

	/**
	 * With no saved view the default list itself is returned. Otherwise columns follow the saved
	 * order, each followed by its group's companion columns. Example: saved B (ordem 2) and A
	 * (ordem 1), with A's group {A1}, gives A, A1, B. Saved codes not in either list are dropped,
	 * and so are default columns absent from the view.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasConfiguraveis(final List<UnicoTableModelTwoColuna> colunasPadrao, final List<UnicoTableModelTwoColuna> colunasExtras) {
		List<UnicoTableModelTwoColuna> colunasConfiguraveis = new ArrayList<>();
		final VisaoGrid visao;
		if ((visao = getTableComVisao().getGrid()) != null) {
			// Names are keys here, so one name in both default and extra lists makes toMap throw
			// IllegalStateException.
			final Map<String, UnicoTableModelTwoColuna> mapaColunas = Stream.concat(colunasPadrao.stream(), colunasExtras.stream()).collect(Collectors.toMap(UnicoTableModelTwoColuna::getNome, Function.identity()));
			// Sorts the view's own column list in place, so the stored view keeps this order
			// afterwards.
			visao.getColunas().sort(Comparator.comparing(ColunaVisaoGrid::getOrdem));
			for (final ColunaVisaoGrid colunaVisao : visao.getColunas()) {
				if (mapaColunas.containsKey(colunaVisao.getCodigo())) {
					colunasConfiguraveis.add(mapaColunas.get(colunaVisao.getCodigo()));
					final String[] colunasGrupoConfiguravel = getSequenciaGrupoColunaConfiguravel(colunaVisao.getCodigo());
					if (!Util.arrayNullOrEmpty(colunasGrupoConfiguravel)) {
						for (final String coluna : colunasGrupoConfiguravel) {
							colunasConfiguraveis.add(mapaColunas.get(coluna));
						}
					}
				}
			}
		} else {
			colunasConfiguraveis = colunasPadrao;
		}
		return colunasConfiguraveis;
	}

	/**
	 * Returns the column names that must always follow the given column, or null or empty when it
	 * has none.
	 */
	protected abstract String[] getSequenciaGrupoColunaConfiguravel(String codigo);

	/**
	 * Adds cost, quantity, stock and promotion columns unless omitted; quantity and stock share
	 * one renderer set to the decimals in use, and promotion shows a yes/no enum.
	 */
	protected List<UnicoTableModelTwoColuna> getColunasAdicionais(final boolean omitirColunas, final CustoProdutoCellRenderer rendererCusto) {
		final List<UnicoTableModelTwoColuna> colunasAdicionais = new ArrayList<>();
		if (!omitirColunas) {
			final QuantidadeProdutoCellRenderer rendererQuantidade = new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO);
			colunasAdicionais.add(new UnicoTableModelTwoColuna(TipoColunaPrecificacaoMargem.CUSTO_AQUISICAO.getId(), XorStringDecoderA.decode(""), 80, rendererCusto));
			colunasAdicionais.add(new UnicoTableModelTwoColuna(TipoColunaPrecificacaoMargem.QUANTIDADE.getId(), XorStringDecoderA.decode(""), 80, rendererQuantidade));
			colunasAdicionais.add(new UnicoTableModelTwoColuna(TipoColunaPrecificacaoMargem.SALDO.getId(), XorStringDecoderA.decode(""), 80, rendererQuantidade));
			colunasAdicionais.add(new UnicoTableModelTwoColuna(TipoColunaPrecificacaoMargem.PROMOCAO.getId(), XorStringDecoderA.decode(""), 80, new EnumCellRenderer(EnumSimNao.class), null));
		}
		return colunasAdicionais;
	}

	protected abstract List<UnicoTableModelTwoColuna> getColunasTablePauta();

	protected abstract List<UnicoTableModelTwoColuna> getColunasTableEmbalagem();

	protected abstract String getNomePrimeiraColunaEditavel();

	protected abstract String getNomePrimeiraColunaEditavelEmbalagem();

	protected abstract String getNomePrimeiraColunaEditavelPauta();

	public List<Long> getIdsCustos() {
		return idsCustos;
	}

	/**
	 * View column indexes drawn bold on white; every other column except the warning one is gray.
	 */
	protected abstract Integer[] getColunasEditaveis();

	protected abstract Integer[] getColunasEditaveisEmbalagem();

	protected abstract Integer[] getColunasEditaveisPauta();

	/**
	 * Draws each sortable header with the table header's default renderer, then sets an ascending
	 * or descending icon from colunaOrdenada, or clears it. Identifiers must be Strings for the
	 * cast; a null table yields null.
	 */
	private class RendererOrdenacaoColuna implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(final JTable tabela, final Object valor, final boolean selecionado, final boolean foco, final int linha, final int column) {

			if (tabela != null) {
				Component componente = tabela.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(tabela, valor, selecionado, foco, linha, column);
				if (componente instanceof JLabel) {
					final JLabel label = (JLabel) componente;
					final String identificador = (String) tabela.getColumnModel().getColumn(column).getIdentifier();
					TipoOrdenacaoColunaTable ordenacao = TipoOrdenacaoColunaTable.NENHUMA;
					if (colunaOrdenada.containsKey(identificador)) {
						ordenacao = colunaOrdenada.get(identificador);
					}
					if (TipoOrdenacaoColunaTable.ASCENDENTE.equals(ordenacao)) {
						label.setIcon(IconesFactory.getImageIcon(IconesFactory.Table.ORDENACAO_ASCENDENTE));
					} else if (TipoOrdenacaoColunaTable.DESCENDENTE.equals(ordenacao)) {
						label.setIcon(IconesFactory.getImageIcon(IconesFactory.Table.ORDENACAO_DESCENDENTE));
					} else {
						label.setIcon(null);
					}
				}
				return componente;
			}
			return null;
		}
	}
}
