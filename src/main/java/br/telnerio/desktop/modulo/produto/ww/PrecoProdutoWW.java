/*
 * Lists product prices inside the cost and price management window, lets the user filter them, and
 * starts inclusion, change, deletion, viewing, release, label printing, readjustment, analysis,
 * log and change-product actions. The constructor sets up renderers, buttons and the grid. It then
 * either applies a preset filter from a GestaoCustoPrecoFiltroGrid or adds the interactive filter
 * panel. Filters are built as lists of Condicao and Referencia that go to the grid controller
 * before atualizaTabela reloads the rows. The include, change, delete and view paths write the
 * calculation mode, cost, commands and an operation code into fields that criaTransacaoFilha
 * passes to PrecoProdutoViewFactory, so these must be set before each call to the superclass.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GestaoCustoPrecoFiltroGrid;
import br.telnerio.commons.domain.pojo.ImpressaoEtiquetaPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalEntrada;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.event.ListSelectionEvent;

import unnamed.XorStringDecoderA;

/**
 * Most widgets are created lazily by their getters, so reach them through the getter rather than
 * the field, which stays null until the first call.
 */
public class PrecoProdutoWW extends JanelaTrabalharCom<PrecoProdutoRN> {

	/**
	 * Owner window passed in by the constructor and never reassigned; used by the readjust action
	 * and by the change-product action.
	 */
	private final GestaoCustoPrecoJanela gestaoCustoPreco;
	/**
	 * Calculation mode, cost and commands handed to the child transaction. incluir, alterar and
	 * visualizar each set all of them, and excluir sets them in its single-id path.
	 */
	private ModoCalculoPreco modoCalculo;
	private CustoProduto custo;
	private ComandoGestaoPreco comandos;
	private UnicoPeriodoComponente editPeriodoFiltro;
	private UnicoPromptTextFieldProduto editProdutoFiltro;
	private UnicoPromptTextFieldNotaFiscalEntrada editNotaFiltro;
	private UnicoFilialComboBox comboFilialFiltro;
	private UnicoRadioButton rbDataPorPrecificacao;
	private UnicoRadioButton rbDataPorProgramacao;
	private ButtonGroup radioGroup;
	private UnicoButton botaoAplicarFiltro;
	private UnicoButton botaoLimparFiltro;
	private UnicoButton botaoLiberarPreco;
	private UnicoButton botaoImprimirEtiqueta;
	private UnicoButton botaoAnalise;
	private UnicoButton botaoReajuste;
	private UnicoButton botaoAlterarProduto;

	private UnicoButton botaoLog;
	/**
	 * Operation code read by criaTransacaoFilha: incluir sets 0, alterar 1, excluir (single id) 2
	 * and visualizar 4.
	 */
	private int transacao;

	public PrecoProdutoWW(GestaoCustoPrecoJanela janela, GestaoCustoPrecoFiltroGrid filtroGrid) {

		super(null, XorStringDecoderA.decode(""));

		gestaoCustoPreco = janela;

		aplicarRendererGrid();
		setBtnDuplicarVisible(false);
		setRegraNegocio(PrecoProdutoRN.getInstance());

		setColunaDescricao("");
		setBtnAuditoriaVisible(false);
		// Close and include buttons are hidden; adding a price is driven from outside through
		// incluir(CustoProduto, ComandoGestaoPreco).
		getBtnFechar().setVisible(false);
		getBtnIncluir().setVisible(false);

		// The same customizable-column list goes to the table panel and, after montaJanela, to its
		// column configurator popup, guarded because that popup may be absent.
		getTablePanel().setColunasCustomizavel(PrecoProdutoRN.getInstance().getColunaGridCustomizaveisWW());
		montaJanela();

		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()
					.setColunasCustomizaveis(PrecoProdutoRN.getInstance().getColunaGridCustomizaveisWW());
		}

		// Release and label printing are added in both modes; the log button is added last, after
		// the mode-specific buttons.
		addButtonAcao(getBotaoLiberarPreco());
		addButtonAcao(getBotaoImprimirEtiqueta());

		// With a preset filter the window opens already filtered: no filter panel is added, there
		// are no analysis, readjust or change-product buttons, and the grid is loaded at once.
		if (filtroGrid != null) {

			// 1: filtro por nota fiscal; 2: filtro por produto e periodo
			if (filtroGrid.getTipoAcesso() == 1) {

				// Clearing first sets both dates to null, the filial combo to all and the radio to
				// pricing date, so for access type 1 only the invoice condition and the filial
				// restriction apply.
				getBotaoLimparFiltro().doClick();
				getEditNotaFiltro().setValor(filtroGrid.getIdNotaFiscal());
				getBotaoAplicarFiltro().doClick();

			} else if (filtroGrid.getTipoAcesso() == 2) {

				// Clearing first removes any invoice value. The given dates are then compared as
				// pricing date-times, because clearing selected that radio.
				getBotaoLimparFiltro().doClick();
				getEditProdutoFiltro().setValor(filtroGrid.getIdProduto());
				getEditPeriodoFiltro().setDataInicial(filtroGrid.getDataInicial());
				getEditPeriodoFiltro().setDataFinal(filtroGrid.getDataFinal());
				getBotaoAplicarFiltro().doClick();
			}
		} else {

			// Interactive mode: the user builds the filter through the panel and applies it.
			adicionarPanelFiltro();

			// The analysis button and its F8 shortcut exist only when the licence includes the
			// plus cost and price management.
			if (LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {

				addButtonAcao(getBotaoAnalise());

				configuraTeclaAtalho(KeyEvent.VK_F8, botaoAnalise.getActionPerformed());
			}

			addButtonAcao(getBotaoReajuste());
			addButtonAcao(getBotaoAlterarProduto());
		}

		addButtonAcao(getBotaoLog());

		// The grid renderer callback and the selection listener are attached last, once all
		// buttons they touch have been created.
		configurarGrid();
	}

	/**
	 * Copies every cost renderer from CustoProdutoWW into the panel's renderer map, then maps a
	 * set of price column keys to one shared PrecoProdutoCellRenderer. A key put later replaces an
	 * earlier entry with the same key, including a copied cost renderer.
	 */
	private void aplicarRendererGrid() {

		CustoProdutoWW.mapRendererCusto().forEach((k, v) -> getTablePanel().getMapRenderer().put(k, v));

		PrecoProdutoCellRenderer precoProdutoCellRenderer = new PrecoProdutoCellRenderer();

		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), precoProdutoCellRenderer);
	}

	/**
	 * Colors the warning and release-status cells and, on row selection, enables or disables the
	 * actions that must not touch a released price.
	 */
	private void configurarGrid() {

		// Every branch sets a background because Swing reuses one renderer component across cells;
		// a color left over from a tinted cell would otherwise show in the next one.
		getTablePanel().setConfiguradorTableCellRenderer((Component componente, int linha, int coluna) -> {

			// The warning column takes the palette color of the AvisoCalculoPreco whose field
			// matches the cell value; a null or unmatched value yields white.
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {

				Object avisoCalculo =
						getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode("")));

				AvisoCalculoPreco aviso = EnumUtils.getPorCampo(AvisoCalculoPreco.class, "", avisoCalculo);

				if (aviso != null) {

					componente.setBackground(aviso.getPaleta().getCor());

				} else {
					componente.setBackground(Color.WHITE);
				}

			} else if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {

				// The release-status column follows the same rule with StatusLiberacaoPreco.
				Object status = getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode("")));

				StatusLiberacaoPreco statusLibercao = EnumUtils.getPorCampo(StatusLiberacaoPreco.class, "", status);

				if (statusLibercao != null) {

					componente.setBackground(statusLibercao.getPaleta().getCor());

				} else {
					componente.setBackground(Color.WHITE);
				}

			} else {
				componente.setBackground(Color.WHITE);
			}

		});

		// On each selection change with a row selected in an editable window, the price is
		// reloaded by id, and change, delete and release are disabled when it is already released.
		getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {

			if (isLinhaSelecionada() && !isApenasVisualizar()) {

				PrecoProduto precoProduto =
						PrecoProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

				getBtnAlterar().setEnabled(!precoProduto.isPrecoLiberado());
				getBtnExcluir().setEnabled(!precoProduto.isPrecoLiberado());
				getBotaoLiberarPreco().setEnabled(!precoProduto.isPrecoLiberado());
			}
		});
	}

	/**
	 * Builds the child transaction from modoCalculo, custo, comandos and transacao. If the factory
	 * throws, the error is shown through UnicoTratamentoExcecao and null is returned.
	 */
	@Override
	protected JanelaTransacao<PrecoProdutoView<PrecoProduto>> criaTransacaoFilha(){
		try {
			return PrecoProdutoViewFactory.getPrecoProdutoTransacao(modoCalculo, custo, comandos, transacao);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		return null;
	}
			
	/**
	 * Acts only on a selected row in an editable window. It takes the mode from the stored price
	 * (null if not found), clears cost and commands, and sets code 1 before the superclass handles
	 * the change.
	 */
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {

		if (isLinhaSelecionada() && !isApenasVisualizar()) {

			PrecoProduto precoProduto =
					PrecoProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

			modoCalculo = precoProduto != null ? precoProduto.getModoCalculo() : null;
			custo = null;
			comandos = null;
			transacao = 1;

			super.alterar();
		}
	}

	/**
	 * Deletes the checked rows, or the highlighted row when none is checked. A single id goes
	 * through the standard child transaction with code 2; several ids are confirmed once and
	 * removed together without opening a window.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {

		List<Long> ids = buscarIdsSelecionados();

		if (!Util.listNullOrEmpty(ids) && ids.size() > 0) {

			custo = null;
			comandos = null;
			modoCalculo = null;

			if (ids.size() == 1) {

				// The mode comes from the stored price of the highlighted row, null if it is not
				// found.
				PrecoProduto precoProduto =
						PrecoProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

				modoCalculo = precoProduto != null ? precoProduto.getModoCalculo() : null;
				transacao = 2;

				super.excluir();

			} else {

				// A return of 0 is taken as confirmation; any other answer leaves every row in
				// place.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA
						.decode("")) == 0) {

					// The batch delete sits between begin and commit so all selected prices are
					// removed in one database transaction. The grid is reloaded and the notice
					// shown only after the commit.
					ConnectionSql.inicioTransacao();

					PrecoProdutoRN.getInstance().excluirListaId(Contexto.getInstance().getSessao(), ids);

					ConnectionSql.commit();

					atualizaTabela();

					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));

				}
			}

		}
	}

	/**
	 * Unlike alterar, this does not check the view-only flag. The factory receives the stored
	 * mode, null cost and commands, and code 4.
	 */
	@Override
	protected void visualizar() throws UnicoMensagemUsuarioException {

		if (isLinhaSelecionada()) {

			PrecoProduto precoProduto =
					PrecoProdutoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));

			modoCalculo = precoProduto != null ? precoProduto.getModoCalculo() : null;

			custo = null;
			comandos = null;

			transacao = 4;
			
			super.visualizar();
		}
	}

	/**
	 * Adds a price for a given cost. The mode is the one configured for the context filial, cost
	 * and commands come from the caller, and code 0 is set before the inherited incluir() is
	 * called.
	 */
	public void incluir(CustoProduto custo, ComandoGestaoPreco comandos) throws UnicoMensagemUsuarioException {

		modoCalculo = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
		this.custo = custo;
		this.comandos = comandos;
		transacao = 0;

		incluir();
	}

	/**
	 * Lays out the filter form: the two date-kind radios, the period, the filial combo only when
	 * prices are kept per filial, the invoice and product prompts with their description fields,
	 * and the apply and clear buttons. The panel is inserted at position 0 of the work area.
	 */
	private void adicionarPanelFiltro() {

		UnicoForm formFiltro = new UnicoForm();
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getRbDataPorPrecificacao(), 17, false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getRbDataPorProgramacao(), 17, false, false);

		if (isPrecoPorFilialNovo()) {
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getEditPeriodoFiltro(), 15, false, false);

			formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboFilialFiltro(), 54, false, true);

		} else {
			formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getEditPeriodoFiltro(), 15, false, true);

		}

		formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditNotaFiltro().getTextDisplay(), 30, false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNotaFiltro(),
				0, false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditProdutoFiltro(), 20, false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getEditProdutoFiltro().getTextDisplay(), 30,
				false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoAplicarFiltro(), 18, false, false);
		formFiltro.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 18, false, false);

		UnicoFormPanel pFiltro = new UnicoFormPanel();
		pFiltro.add(XorStringDecoderA.decode(""), formFiltro, true);
		pFiltro.packAllForms();
		addPainelTrabalho(pFiltro, 0);

	}

	/**
	 * Both ends start at DataHoraFactory.getData(). The clear button later sets both to null,
	 * which drops the date conditions.
	 */
	public UnicoPeriodoComponente getEditPeriodoFiltro() {

		if (editPeriodoFiltro == null) {
			editPeriodoFiltro = new UnicoPeriodoComponente(false);
			editPeriodoFiltro.setDataInicial(DataHoraFactory.getData());
			editPeriodoFiltro.setDataFinal(DataHoraFactory.getData());
		}

		return editPeriodoFiltro;
	}

	public UnicoPromptTextFieldProduto getEditProdutoFiltro() {

		if (editProdutoFiltro == null) {
			editProdutoFiltro = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false, true, false,
					TipoEmbalagem.COMPRA);
		}

		return editProdutoFiltro;
	}

	public UnicoPromptTextFieldNotaFiscalEntrada getEditNotaFiltro() {

		if (editNotaFiltro == null) {
			editNotaFiltro = new UnicoPromptTextFieldNotaFiscalEntrada();
		}

		return editNotaFiltro;
	}

	/**
	 * Created with every filial selected, which is also the state the clear button restores.
	 */
	public UnicoFilialComboBox getComboFilialFiltro() {

		if (comboFilialFiltro == null) {
			comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
			comboFilialFiltro.selecionarTodos();
		}

		return comboFilialFiltro;
	}

	/**
	 * One group shared by both date radios, so selecting one deselects the other.
	 */
	public ButtonGroup getRadioGroup() {

		if (radioGroup == null) {
			radioGroup = new ButtonGroup();
		}

		return radioGroup;
	}

	/**
	 * Default choice, re-selected by the clear button: filter on the pricing date-time.
	 */
	public UnicoRadioButton getRbDataPorPrecificacao() {

		if (rbDataPorPrecificacao == null) {

			rbDataPorPrecificacao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbDataPorPrecificacao.setText(XorStringDecoderA.decode(""));
			rbDataPorPrecificacao.setSelected(true);
			getRadioGroup().add(rbDataPorPrecificacao);
		}

		return rbDataPorPrecificacao;
	}

	/**
	 * Alternative: filter on the scheduled date, compared as a plain LocalDate.
	 */
	public UnicoRadioButton getRbDataPorProgramacao() {

		if (rbDataPorProgramacao == null) {

			rbDataPorProgramacao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbDataPorProgramacao.setText(XorStringDecoderA.decode(""));
			getRadioGroup().add(rbDataPorProgramacao);
		}

		return rbDataPorProgramacao;
	}

	/**
	 * Each click rebuilds the condition and reference lists from scratch and replaces the
	 * controller's lists, so earlier filters never pile up.
	 */
	public UnicoButton getBotaoAplicarFiltro() {

		if (botaoAplicarFiltro == null) {

			botaoAplicarFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.FILTRO);

			botaoAplicarFiltro.addActionListener((ActionEvent evento) -> {

				List<Condicao> lstCondi = new ArrayList<>();
				List<Referencia> lstRefer = new ArrayList<>();
				boolean porPrecificacao = getRbDataPorPrecificacao().isSelected();
				LocalDate dataInicial = getEditPeriodoFiltro().getDataInicial();

				// A null start date adds no lower bound.
				if (dataInicial != null) {

					// In pricing mode the day is widened to a date-time. A start day D becomes D
					// 00:00:01 and an end day D becomes D 23:59:59, so a range from D to D matches
					// times from 00:00:01 to 23:59:59 on D.
					if (porPrecificacao) {

						LocalDateTime dataHoraInicial =
								DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(),
										dataInicial.getDayOfMonth(), 0, 0, 1);

						lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")));
						lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
								Operador.MAIOR_IGUAL_QUE, dataHoraInicial));

					} else {

						// Scheduled mode compares the plain start date with greater-or-equal.
						lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")));
						lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
								Operador.MAIOR_IGUAL_QUE, dataInicial));
					}
				}

				LocalDate dataFinal = getEditPeriodoFiltro().getDataFinal();

				// A null end date adds no upper bound; otherwise pricing mode uses 23:59:59 of
				// that day and scheduled mode the plain date.
				if (dataFinal != null) {

					if (porPrecificacao) {

						LocalDateTime dataHoraFinal =
								DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(),
										dataFinal.getDayOfMonth(), 23, 59, 59);

						lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")));
						lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
								Operador.MENOR_IGUAL_QUE, dataHoraFinal));

					} else {

						lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("")));
						lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
								Operador.MENOR_IGUAL_QUE, dataFinal));
					}

				}

				// Product and invoice each add a join reference and an equality on their id, only
				// when a value is chosen.
				Produto produto = getEditProdutoFiltro().getValor();
				if (produto != null) {

					lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")));
					lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
							Operador.IGUAL, produto.getId()));
				}

				NotaFiscal nota = getEditNotaFiltro().getValor();

				if (nota != null) {
					lstRefer.add(new Referencia(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					lstCondi.add(new Condicao(XorStringDecoderA.decode(""),
							Operador.IGUAL, nota.getId()));
				}

				// The combo's ids are used when prices are kept per filial; otherwise the filter
				// uses every filial returned by FilialRN.
				Long[] filiais;

				if (isPrecoPorFilialNovo()) {

					filiais = getComboFilialFiltro().getIdsFiliais(false);

				} else {

					filiais = FilialRN.getInstance().buscarLista().stream().map(Filial::getId).toArray(Long[]::new);
				}

				// With an empty array no filial restriction is added at all.
				if (filiais.length > 0) {

					// subconsulta que restringe os precos as filiais selecionadas
					USelect select = new USelect(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

					// The subselect returns at most one row and is tied to the outer price row by
					// the external-reference equality, limited to the chosen filiais. The outer
					// condition requires its value to be above zero, so a price shows only when
					// such a row exists.
					select.add(new ColunaSQL("", XorStringDecoderA.decode("")));
					select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					select.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, filiais));
					select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA,
							""));
					select.setLimit(1);

					lstRefer.add(new Referencia(select, XorStringDecoderA.decode("")));
					lstCondi.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, Long.valueOf(0)));
				}

				// Conditions and references are handed over as a pair, then the grid is reloaded
				// with them.
				getTablePanel().getGridControler().setCondicoes(lstCondi);
				getTablePanel().getGridControler().setReferencias(lstRefer);
				atualizaTabela();

			});
		}

		return botaoAplicarFiltro;
	}

	/**
	 * Queried on every call, so the panel layout and the filial filter follow the setting for the
	 * current context filial.
	 */
	private boolean isPrecoPorFilialNovo() {
		return PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial());
	}

	/**
	 * Only resets the inputs and does not reload the grid, which is why the constructor clicks
	 * apply after setting its values.
	 */
	public UnicoButton getBotaoLimparFiltro() {

		if (botaoLimparFiltro == null) {

			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.LIMPAR);

			botaoLimparFiltro.addActionListener((ActionEvent evento) -> {
				getEditPeriodoFiltro().setDataFinal(null);
				getEditPeriodoFiltro().setDataInicial(null);
				// The Long cast picks the id overload of setValor for the null value.
				getEditProdutoFiltro().setValor((Long) null);
				getEditNotaFiltro().setValor((Long) null);
				getComboFilialFiltro().selecionarTodos();
				getRbDataPorPrecificacao().setSelected(true);
			});
		}

		return botaoLimparFiltro;
	}

	/**
	 * F6 or the button releases the checked prices, or the highlighted one, inside one database
	 * transaction and reloads the grid after the commit. Failures are shown through
	 * UnicoTratamentoExcecao.
	 */
	public UnicoButton getBotaoLiberarPreco() {

		if (botaoLiberarPreco == null) {

			botaoLiberarPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			botaoLiberarPreco.setNomeAcao(XorStringDecoderA.decode(""));

			configuraTeclaAtalho(KeyEvent.VK_F6, botaoLiberarPreco.getActionPerformed());

			botaoLiberarPreco.addActionListener((ActionEvent evento) -> {

				List<Long> ids = buscarIdsSelecionados();

				if (!Util.listNullOrEmpty(ids)) {

					try {

						ConnectionSql.inicioTransacao();

						PrecoProdutoRN.getInstance().liberarPreco(Contexto.getInstance().getSessao(), ids);

						ConnectionSql.commit();

						atualizaTabela();

					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return botaoLiberarPreco;
	}

	public UnicoButton getBotaoImprimirEtiqueta() {

		if (botaoImprimirEtiqueta == null) {

			botaoImprimirEtiqueta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPRIMIR);

			configuraTeclaAtalho(KeyEvent.VK_F7, botaoImprimirEtiqueta.getActionPerformed());
			
			botaoImprimirEtiqueta.setNomeAcao(XorStringDecoderA.decode(""));

			botaoImprimirEtiqueta.addActionListener(evento -> {

				// Uses only the checked rows, without falling back to the highlighted row.
				List<Long> ids = getIdsSelecionadosOrdenacao();

				if (!Util.listNullOrEmpty(ids)) {

					try {

						ImpressaoEtiquetaPrecoProduto impressaoEtiquetaPrecoProduto =
								PrecoProdutoRN.getInstance().buscarPrecosParaImpressaoEtiqueta(true, ids);

						// Invalid products are reported with a detail list, but the valid prices
						// still go on to printing.
						if (!Util.stringNullOrEmpty(impressaoEtiquetaPrecoProduto.getMensagemProdutosInvalidos())) {

							JanelaMensagemComDetalhe.showMensagemAtencao(
									impressaoEtiquetaPrecoProduto.getMensagemProdutosInvalidos(),
									impressaoEtiquetaPrecoProduto.getMensagemListaProdutos());
						}

						if (!Util.listNullOrEmpty(impressaoEtiquetaPrecoProduto.getPrecosParaEtiqueta())) {

							// The label window is subclassed so that, once its own print returns
							// without throwing, the ids captured at click time are marked as
							// printed and this grid is reloaded.
							TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(null,
									impressaoEtiquetaPrecoProduto.getPrecosParaEtiqueta()) {

								@Override
								protected void imprimir() throws UnicoMensagemUsuarioException {
									super.imprimir();
									PrecoProdutoRN.getInstance().marcarEtiquetaComoImpressa(ids);
									PrecoProdutoWW.this.atualizaTabela();
								}
							});
						}

					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return botaoImprimirEtiqueta;
	}

	/**
	 * Walks every table row and collects the id of each row whose check column holds true. Both
	 * columns are found by name in the column model and converted to model indexes before the
	 * model is read.
	 */
	private List<Long> getIdsSelecionadosOrdenacao() {

		List<Long> lst = new ArrayList<>();

		UnicoTable t = getTablePanel().getTable();

		for (int i = 0; i < t.getRowCount(); i++) {

			if ((Boolean) t.getModel().getValueAt(i, t.convertColumnIndexToModel(t.getColumnModel()
					.getColumnIndex("")))) {

				lst.add((Long) t.getModel().getValueAt(i,
						t.convertColumnIndexToModel(t.getColumnModel().getColumnIndex(""))));
			}
		}
		return lst;
	}

	/**
	 * Opens the analysis window; its F8 shortcut is registered in the constructor, and only when
	 * the licence allows.
	 */
	public UnicoButton getBotaoAnalise() {

		if (botaoAnalise == null) {

			botaoAnalise =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			botaoAnalise.setNomeAcao(XorStringDecoderA.decode(""));

			botaoAnalise.addActionListener(evento -> {

				try {

					TrabalharComFrame.addDocument(new AnaliseGestaoCustoPrecoJanela());

				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return botaoAnalise;
	}

	/**
	 * F9: opens a readjustment transaction for getId() with the owner window and the current
	 * commands, and reloads this grid when that document closes.
	 */
	public UnicoButton getBotaoReajuste() {

		if (botaoReajuste == null) {

			botaoReajuste =
					new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							IconesFactory.Botoes.CALCULA_PRECO_VENDA);

			configuraTeclaAtalho(KeyEvent.VK_F9, botaoReajuste.getActionPerformed());
			
			botaoReajuste.setNomeAcao(XorStringDecoderA.decode(""));

			botaoReajuste.addActionListener(evento -> {

				try {

					JanelaTransacao<PrecoProdutoView<PrecoProduto>> janela =
							PrecoProdutoViewFactory.getJanelaTransacaoReajuste(getId(), gestaoCustoPreco, comandos);

					TrabalharComFrame.addDocument(janela)
							.addDocumentComponentListener(new DocumentComponentAdapter() {

								@Override
								public void documentComponentClosed(DocumentComponentEvent evento) {
									PrecoProdutoWW.this.atualizaTabela();
								}
							});

				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return botaoReajuste;
	}

	/**
	 * F12: opens the change log for the highlighted price; nothing happens without a selected row.
	 */
	public UnicoButton getBotaoLog() {

		if (botaoLog == null) {

			botaoLog = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.PROCESSAR);

			configuraTeclaAtalho(KeyEvent.VK_F12, botaoLog.getActionPerformed());

			botaoLog.setNomeAcao(XorStringDecoderA.decode(""));

			botaoLog.addActionListener((ActionEvent evento) -> {

				if (isLinhaSelecionada()) {

					try {

						TrabalharComFrame.addDocument(
								new GestaoCustoPrecoLogWW(getValorFromLinhaSelecionadaLong(""), null));

					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return botaoLog;
	}

	/**
	 * Returns the ids checked in the grid. When none are checked but a row is highlighted, that
	 * row's id is added, so the single-row actions work without ticking a box.
	 */
	private List<Long> buscarIdsSelecionados() {

		List<Long> ids = getTablePanel().getIdsSelecionados("");

		if (Util.listNullOrEmpty(ids) && isLinhaSelecionada()) {
			ids.add(getValorFromLinhaSelecionadaLong(""));
		}

		return ids;
	}

	/**
	 * F11: asks the owner window to change the product of the highlighted row.
	 */
	public UnicoButton getBotaoAlterarProduto() {

		if (botaoAlterarProduto == null) {

			botaoAlterarProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarProduto.setNomeAcao(XorStringDecoderA.decode(""));
			configuraTeclaAtalho(KeyEvent.VK_F11, botaoAlterarProduto.getActionPerformed());

			botaoAlterarProduto.addActionListener((ActionEvent evento) -> {

				if (isLinhaSelecionada()) {

					// Inside a lambda this still means the PrecoProdutoWW instance, so the owner
					// receives this window.
					gestaoCustoPreco.alterarProduto(getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")),
							this);
				}
			});
		}

		return botaoAlterarProduto;
	}

}
