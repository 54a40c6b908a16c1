/*
 * A Swing text field that lets the user find and pick a product through a popup prompt window,
 * built on the generic prompt field and backed by a PromptControlerProduto from ProdutoCommonRN.
 * Every constructor chains into the six-argument one, which fixes the filter flags, decides once
 * whether price lists are offered and installs the controller. The popup is decorated lazily:
 * chamaPrompt or configuraPrompt calls configurarPrompt, which adds shortcut keys, action buttons,
 * an optional stock footer and an optional filter header, and the configurouPrompt flag keeps this
 * to a single run. Product-specific choices such as package, variations and chosen price list live
 * in the controller or in pautaPrecoEscolhida, and setValor clears them when a new value is set.
 */
package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.prompt.PromptControlerProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GradeCommonRN;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoSimilarCommonRN;
import br.telnerio.desktop.ComunicadorView;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoPromptWindow;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.domain.ww.JanelaProdutoImagem;
import br.telnerio.desktop.domain.ww.JanelaProdutoObservacoes;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.produto.JanelaPautaPrecoProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldProduto extends UnicoPromptTextField<Produto,ProdutoCommonRN> implements ComunicadorView {

	public static final long serialVersionUID = -5646848947663986670L;

	/**
	 * Created only by criaPainelSaldo, which runs only for non-service prompts with mostrarSaldo;
	 * the selection listener writes to it under those same two conditions, so it is never touched
	 * before it exists.
	 */
	private JLabel lbSaldoEstoque;

	private JLabel lbSaldoEstoquePrevisto;

	private UnicoButton btnSaldoFiliais;

	private UnicoButton btnMostrarImagem;

	private UnicoButton btnProdutoSimilar;

	private UnicoButton btnProdutoObservacao;

	private UnicoButton btnProdutoPautaPreco;

	private UnicoCheckBox checkMostrarInativos;

	/**
	 * Set on the first configurarPrompt call; chamaPrompt also reads it to tell the first opening
	 * of the popup from later ones.
	 */
	private boolean configurouPrompt;

	/**
	 * Local copy of the supplier filter handed to the controller, kept so getIdFornecedor can
	 * answer without asking the controller.
	 */
	private Long idFornecedor;

	private Long idGrupo;

	private List<Long> listaIdGrupo;

	private Long idFamilia;

	/**
	 * Passed to the controller, to the similar-products grid and, negated, used as the initial
	 * state of the show-inactive checkbox.
	 */
	private boolean verificaPropriedadePermiteVendaProdutoInativo;

	private boolean verificaPropriedadeMostrarApenasProdutoVendaveis;

	private boolean isNotaEntrada;

	private boolean mostrarSaldo;

	/**
	 * Decided once in the constructor and never changed afterwards, so it reflects the feature and
	 * price-list state at construction time.
	 */
	private boolean mostrarPautaPreco;

	/**
	 * Read each time the price-list button is pressed, so changing it after construction affects
	 * the next price-list window.
	 */
	private boolean permiteSelecaoPauta;

	private TipoEmbalagem tipoFiltroEmbalagem;

	private final TipoRegistroProduto tipoProduto;

	/**
	 * Filled by the price-list button when the user confirms a choice, and cleared by that button
	 * on cancel and by setValor.
	 */
	private ProdutoPautaPreco pautaPrecoEscolhida;

	/**
	 * Defaults, traced through the chain: inactive-sale check on, only-sellable check off, not an
	 * entry note, stock balance shown, no package filter.
	 */
	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo) {
		this(tipo, true, false);
	}

	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, TipoEmbalagem tipoEmbalagem) {
		this(tipo, true, false, tipoEmbalagem);
	}

	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, boolean verificaPropriedadePermiteVendaProdutoInativo, boolean verificaPropriedadeMostrarApenasProdutoVendaveis) {
		this(tipo, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, null);
	}

	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, boolean verificaPropriedadePermiteVendaProdutoInativo, boolean verificaPropriedadeMostrarApenasProdutoVendaveis, TipoEmbalagem tipoEmbalagem) {
		this(tipo, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, false, true, tipoEmbalagem);
	}

	/**
	 * Ends in the six-argument constructor with mostrarSaldo true and no package filter.
	 */
	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, boolean verificaPropriedadePermiteVendaProdutoInativo, boolean verificaPropriedadeMostrarApenasProdutoVendaveis, boolean isNotaEntrada) {
		this(tipo, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, isNotaEntrada, true);
	}

	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, boolean verificaPropriedadePermiteVendaProdutoInativo, boolean verificaPropriedadeMostrarApenasProdutoVendaveis, boolean isNotaEntrada, boolean mostrarSaldo) {
		this(tipo, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, isNotaEntrada, mostrarSaldo, null);
	}

	public UnicoPromptTextFieldProduto(TipoRegistroProduto tipo, boolean verificaPropriedadePermiteVendaProdutoInativo, boolean verificaPropriedadeMostrarApenasProdutoVendaveis, boolean isNotaEntrada, boolean mostrarSaldo, TipoEmbalagem tipoEmbalagem) {
		super(20, XorStringDecoderA.decode("")); //$NON-NLS-1$
		tipoProduto = tipo;
		this.verificaPropriedadePermiteVendaProdutoInativo = verificaPropriedadePermiteVendaProdutoInativo;
		this.verificaPropriedadeMostrarApenasProdutoVendaveis = verificaPropriedadeMostrarApenasProdutoVendaveis;
		this.isNotaEntrada = isNotaEntrada;
		this.tipoFiltroEmbalagem = tipoEmbalagem;
		this.mostrarSaldo = mostrarSaldo;
		mostrarPautaPreco = false;
		// Where the price-list registration feature is active, the flag comes from PautaPrecoRN
		// for the current session; otherwise it comes from PautaPreco for the current branch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			mostrarPautaPreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
		} else {
			mostrarPautaPreco = PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}

		// The controller receives the same filter flags, so changing them requires building a new
		// field; only later setters such as setIdGrupo adjust its filters.
		PromptControlerProduto controlerProduto = ProdutoCommonRN.getInstance().getPrompt(tipo, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, isNotaEntrada, tipoEmbalagem);
		setPromptControler(controlerProduto);
		setValidaComponenteAoGravar(false);
		setExecutarValidacaoNoEnter(false);
	}

	/**
	 * Switches the behaviour for an unmatched typed value to showing an error message.
	 */
	public void desabilitarPesquisaProduto() {
		setComportamentoAoNaoEncontrarObjeto(COMPORTAMENTO_AO_NAO_ENCONTRAR_OBJETO.MENSAGEM_ERRO);
	}

	/**
	 * Every step here decorates the shared popup window, and running it twice would add duplicate
	 * buttons, footers and listeners; the flag check at the top prevents that.
	 */
	private void configurarPrompt() {
		if (!configurouPrompt) {
			configurouPrompt = true;
			Janela.configuraTeclaAtalho(this.getPromptWindow().getUnicoTablePanel2(), KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, getBtnMostrarImagem().getActionPerformed());
			Janela.configuraTeclaAtalho(this.getPromptWindow().getUnicoTablePanel2(), KeyEvent.VK_F10, 0, getBtnProdutoSimilar().getActionPerformed());
			Janela.configuraTeclaAtalho(this.getPromptWindow().getUnicoTablePanel2(), KeyEvent.VK_F12, 0, getBtnProdutoObservacoes().getActionPerformed());
			// Services have no stock, so both the F9 branch-balance shortcut and the balance
			// footer are skipped for them and whenever mostrarSaldo is false.
			if (!TipoRegistroProduto.SERVICO.equals(tipoProduto) && mostrarSaldo) {
				if (LicencaManager.getInstance().isEnterprise()) {
					Janela.configuraTeclaAtalho(this.getPromptWindow().getUnicoTablePanel2(), KeyEvent.VK_F9, 0, getBtnSaldoFiliais().getActionPerformed());
				}
				this.getPromptWindow().getUnicoTablePanel2().addComponenteRodape(criaPainelSaldo());
			}

			// propriedade 394: exibe o painel de filtros no cabecalho do prompt
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 394)) {
				this.getPromptWindow().getUnicoTablePanel2().addComponenteCabecalho(criaPanelFiltro());
			}

			// Registers a price renderer and a value renderer for two grid columns, keyed by
			// column name in the table's renderer map.
			this.getPromptWindow().getUnicoTablePanel2().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
			this.getPromptWindow().getUnicoTablePanel2().getMapRenderer().put(XorStringDecoderA.decode(""), new ValorCellRenderer(0, XorStringDecoderA.decode(""))); //$NON-NLS-1$ //$NON-NLS-2$
			// Each call to getColunaGridCustomozavelProduto builds a new list, so the table and
			// its column-configurator menu receive separate but equal lists.
			this.getPromptWindow().getUnicoTablePanel2().setColunasCustomizavel(getColunaGridCustomozavelProduto());
			this.getPromptWindow().getUnicoTablePanel2().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(getColunaGridCustomozavelProduto());
			if (!TipoRegistroProduto.SERVICO.equals(tipoProduto)) {
				// Refreshes the footer labels whenever the row selection settles; events with
				// getValueIsAdjusting true, fired while a selection is still changing, are skipped
				// to avoid a lookup for each intermediate row.
				this.getPromptWindow().getUnicoTablePanel2().getTable().getSelectionModel().addListSelectionListener(ontem -> {
					if (getPromptWindow().getUnicoTablePanel2().isLinhaSelecionada() && !ontem.getValueIsAdjusting()) {
						try {
							if (!mostrarSaldo) {
								return;
							}
							Long codigoProduto = getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("");
							// SEMPRE PEGA O SALDO DA FILIAL ATUAL.
							BigDecimal saldoEstoque = ProdutoCommonRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), codigoProduto);
							// The quantity mask is chosen from the value's own scale, so a balance
							// of 12.500 (scale 3) is formatted with the mask returned for scale 3.
							lbSaldoEstoque.setText(XorStringDecoderA.decode("") //$NON-NLS-1$
									+ Util.bigDecimal2String(saldoEstoque, Util.getMascaraQuantidade(saldoEstoque.scale())));
							BigDecimal saldoPrevistoEstoque = ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), codigoProduto);
							lbSaldoEstoquePrevisto.setText(XorStringDecoderA.decode("") //$NON-NLS-1$
									+ Util.bigDecimal2String(saldoPrevistoEstoque, Util.getMascaraQuantidade(saldoPrevistoEstoque.scale())));
						} catch (UnicoMensagemUsuarioException e) {
							// A failed balance lookup is reported to the user and leaves the
							// labels showing their previous text.
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				});
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMAGEM_PRODUTO)) {
					this.getPromptWindow().getPanelButton().addBotaoAcao(getBtnMostrarImagem());
				}
				if (mostrarSaldo && LicencaManager.getInstance().isEnterprise()) {
					this.getPromptWindow().getPanelButton().addBotaoAcao(getBtnSaldoFiliais());
				}
				if (ProdutoSimilarCommonRN.getInstance().isProdutoSimilarAtivo()) {
					this.getPromptWindow().getPanelButton().addBotaoAcao(getBtnProdutoSimilar());
				}
			}
			// The observations button is added for every product type, unlike the image,
			// branch-balance and similar-product buttons above.
			this.getPromptWindow().getPanelButton().addBotaoAcao(getBtnProdutoObservacoes());

			if (isMostrarPautaPreco()) {
				this.getPromptWindow().getPanelButton().addBotaoAcao(getBtnProdutoPautaPreco());
			}
		}
	}

	/**
	 * The flag is read before configurarPrompt sets it, so on the first opening configurouPrompt
	 * is still false and the grid is not refreshed; later openings refresh it, and the flag is
	 * forced back to true once the base prompt returns.
	 */
	@Override
	protected void chamaPrompt(String textoDigitado) throws UnicoMensagemUsuarioException {
		// Nao atualiza o grid quando abre o prompt pela primeira vez
		this.setAtualizarGrid(configurouPrompt);
		configurarPrompt();
		super.chamaPrompt(textoDigitado);
		this.setAtualizarGrid(true);
	}

	public void chamaPrompt() throws UnicoMensagemUsuarioException {
		chamaPrompt("");
	}

	private UnicoButton getBtnMostrarImagem() {
		if (btnMostrarImagem == null) {
			btnMostrarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA); //$NON-NLS-1$
			btnMostrarImagem.setNomeAcao(XorStringDecoderA.decode("")); //$NON-NLS-1$
			btnMostrarImagem.addActionListener(event -> {
				if (getPromptWindow().getUnicoTablePanel2().isLinhaSelecionada()) {
					new JanelaProdutoImagem(getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("")).setVisible(true);
				}
			});
		}
		return btnMostrarImagem;
	}

	/**
	 * Opens a second prompt over the similar products of the selected row, using the same
	 * inactive, sellable and entry-note flags as this field.
	 */
	private UnicoButton getBtnProdutoSimilar() {
		if (btnProdutoSimilar == null) {
			btnProdutoSimilar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR); //$NON-NLS-1$
			btnProdutoSimilar.addActionListener(event -> {
				if (getPromptWindow().getUnicoTablePanel2().isLinhaSelecionada()) {
					Long idProduto = getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("");
					try {
						GridControler similares = ProdutoSimilarCommonRN.getInstance().getGridControlerProdutosSimilares(idProduto, verificaPropriedadePermiteVendaProdutoInativo, verificaPropriedadeMostrarApenasProdutoVendaveis, isNotaEntrada);
						UnicoPromptWindow ufp = new UnicoPromptWindow(similares);
						ufp.setTitle(XorStringDecoderA.decode("")); //$NON-NLS-1$
						ufp.setBtnSaldoFiliais();
						ufp.setRodapeSaldo();
						ufp.setVisible(true);
						// Closing the similar-products window without a choice leaves the main
						// prompt open and its value unchanged.
						if (ufp.getObjetoSelecionado() == null) {
							return;
						}
						// On a choice, the main grid selection is cleared and the main prompt
						// closed before the chosen product becomes this field's value and focus
						// moves on.
						getPromptWindow().getUnicoTablePanel2().getTable().getSelectionModel().clearSelection();
						getPromptWindow().dispose();
						// The cast to Object binds the call to a setValor overload taking Object,
						// not to the setValor(Long) override in this class.
						this.setValor((Object) ufp.getObjetoSelecionado());
						mudarFocoComponente();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return btnProdutoSimilar;
	}

	private UnicoButton getBtnProdutoObservacoes() {
		if (btnProdutoObservacao == null) {
			btnProdutoObservacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR); //$NON-NLS-1$
			btnProdutoObservacao.addActionListener(event -> {
				if (getPromptWindow().getUnicoTablePanel2().isLinhaSelecionada()) {
					new JanelaProdutoObservacoes(getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("")).setVisible(true);
				}
			});
		}
		return btnProdutoObservacao;
	}

	/**
	 * Opens the price-list window for the selected product; a null or zero product id is ignored.
	 */
	private UnicoButton getBtnProdutoPautaPreco() {
		if (btnProdutoPautaPreco == null) {
			btnProdutoPautaPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR); //$NON-NLS-1$
			btnProdutoPautaPreco.addActionListener(event -> {
				if (getPromptWindow().getUnicoTablePanel2().isLinhaSelecionada()) {
					Long valor = getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("");
					if (!Util.longNullOuZero(valor)) {
						JanelaPautaPrecoProduto JanelaScoreCliente = new JanelaPautaPrecoProduto(Contexto.getInstance().getSessao(), valor, this.isPermiteSelecaoPauta());
						JanelaScoreCliente.setVisible(true);
						// On confirmation the chosen price list is stored and the current row is
						// selected in the prompt, which closes it with that product; on cancel any
						// earlier choice is dropped.
						if (JanelaScoreCliente.isOk()) {
							this.setPautaPrecoEscolhida(JanelaScoreCliente.getPautaEscolhida());
							this.getPromptWindow().selecionar();
						} else {
							this.setPautaPrecoEscolhida(null);
						}
					}
				}
			});
		}
		return btnProdutoPautaPreco;
	}

	/**
	 * Moves focus to the next component or keeps it on this field, depending on the base field's
	 * setting for closing the prompt.
	 */
	private void mudarFocoComponente() {
		if (this.isPularParaProximoCampoAoFecharPrompt()) {
			UtilDesktop.setFocoNoProximoComponente(this);
		} else {
			UtilDesktop.setFocoNoComponente(this);
		}
	}

	/**
	 * Assigns the two label fields that the selection listener updates; both use the current font
	 * family in bold at size 12.
	 */
	private JPanel criaPainelSaldo() {
		JPanel painelSaldo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lbSaldoEstoque = new JLabel();
		lbSaldoEstoque.setFont(new Font(lbSaldoEstoque.getFont().getName(), Font.BOLD, 12));
		lbSaldoEstoque.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
		lbSaldoEstoquePrevisto = new JLabel();
		lbSaldoEstoquePrevisto.setFont(new Font(lbSaldoEstoquePrevisto.getFont().getName(), Font.BOLD, 12));
		lbSaldoEstoquePrevisto.setText(XorStringDecoderA.decode("")); //$NON-NLS-1$
		painelSaldo.add(lbSaldoEstoque);
		painelSaldo.add(lbSaldoEstoquePrevisto);
		return painelSaldo;
	}

	/**
	 * Builds the header filter bar; the family and grid combos are always created because the
	 * search button reads them, but they are added to the panel only when their features are
	 * active.
	 */
	private JPanel criaPanelFiltro() {
		JPanel painelFiltro = new JPanel(new FlowLayout(FlowLayout.LEFT));
		UnicoHierarquiaComponente hierGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoCommonRN.getInstance());
		hierGrupoProduto.setPreferredSize(new Dimension(150, 20));
		painelFiltro.add(new JLabel("")); //$NON-NLS-1$
		painelFiltro.add(hierGrupoProduto);

		UnicoHierarquiaComponente hierCategoriaProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoCommonRN.getInstance()); //$NON-NLS-1$
		hierCategoriaProduto.setPreferredSize(new Dimension(150, 20));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			painelFiltro.add(new JLabel(XorStringDecoderA.decode(""))); //$NON-NLS-1$
			painelFiltro.add(hierCategoriaProduto);
		}

		UnicoAutoCompletionComboBox comboGrade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
		comboGrade.setPreferredSize(new Dimension(100, 20));
		comboGrade.setRegraNegocio(GradeCommonRN.getInstance());
		UnicoAutoCompletionComboBox comboValorGrade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null); //$NON-NLS-1$
		comboValorGrade.setPreferredSize(new Dimension(100, 20));
		// When the grid combo loses focus, the value combo is set to load the values of the chosen
		// grid, or loses its loader when no grid is chosen, so its options always follow the
		// selected grid.
		comboGrade.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (comboGrade.getValorLong() != null) {
					comboValorGrade.setCarregarComboboxListener(() -> {
						return GradeValorCommonRN.getInstance().getCombo(comboGrade.getValorLong());
					});
				} else {
					comboValorGrade.setCarregarComboboxListener(null);
				}
			}
		});

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
			painelFiltro.add(new UnicoLabel(XorStringDecoderA.decode(""))); //$NON-NLS-1$
			painelFiltro.add(comboGrade);
			painelFiltro.add(new UnicoLabel(XorStringDecoderA.decode(""))); //$NON-NLS-1$
			painelFiltro.add(comboValorGrade);
		}

		painelFiltro.add(getCheckMostrarInativos());
		UnicoButton btnPesquisar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR); //$NON-NLS-1$

		// Clears the controller's earlier references and conditions first, so repeated searches
		// replace the filters instead of stacking them, then applies the inactive, group, family
		// and grid filters and reloads the table.
		btnPesquisar.addActionListener(ontem -> {
			getPromptControler().getGridControler().limparReferencias();
			getPromptControler().getGridControler().limparCondicoes();
			getPromptControler().setFiltroInativos(getCheckMostrarInativos().isSelected());
			getPromptControler().setFiltroPorIdHierarquia(hierGrupoProduto.getValor());
			getPromptControler().aplicaFiltroFamilia(hierCategoriaProduto.getValor());
			getPromptControler().setFiltroGradePadrao(comboGrade.getValorLong(), comboValorGrade.getValorLong());
			getPromptWindow().getUnicoTablePanel2().atualizaTabela();
		});

		// Toggling the inactive checkbox reruns the search at once, so the grid always matches the
		// checkbox state.
		getCheckMostrarInativos().addItemListener(evt -> btnPesquisar.doClick());

		painelFiltro.add(btnPesquisar);
		return painelFiltro;
	}

	/**
	 * @return the precoUnitário
	 */
	public BigDecimal getPrecoUnitario() {
		return getPromptControler().getPrecoUnitario();
	}

	public BigDecimal getPeso() {
		return getPromptControler().getPeso();
	}

	/**
	 * Delegates to the controller, which derives a quantity from the given total price.
	 */
	public BigDecimal getQuantidadePorPrecoTotal(BigDecimal precoTotal) {
		return getPromptControler().getQuantidadePorPrecoTotal(precoTotal);
	}

	public Map<Integer, Integer> getVariacoes() {
		return getPromptControler().getVariacoes();
	}

	/**
	 * After the base field stores the new value, the variations, package and chosen price list of
	 * the previous product are cleared so they do not carry over to the new one.
	 */
	@Override
	public void setValor(Long valor) {
		super.setValor(valor);
		limpaVariacoes();
		getPromptControler().setEmbalagem(null);
		setPautaPrecoEscolhida(null);
	}

	public void limpaVariacoes() {
		getPromptControler().limpaVariacoes();
	}

	public String getVariacoesString() {
		return getPromptControler().getVariacoesString();
	}

	/**
	 * Shows or hides one grid column by name.
	 */
	public void setVisivelColunaPreco(boolean isVisivel) {
		this.setColunaVisivel(XorStringDecoderA.decode(""), isVisivel); //$NON-NLS-1$
	}

	/**
	 * Unlike the other buttons, this one checks for a null product id instead of a selected row;
	 * the branch-balance window is told whether the stock-location feature is active.
	 */
	private UnicoButton getBtnSaldoFiliais() {
		if (btnSaldoFiliais == null) {
			btnSaldoFiliais = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO); //$NON-NLS-1$
			btnSaldoFiliais.setNomeAcao(XorStringDecoderA.decode("")); //$NON-NLS-1$
			btnSaldoFiliais.addActionListener(event -> {
				Long idProduto = getPromptWindow().getUnicoTablePanel2().getValorFromLinhaSelecionadaLong("");
				if (idProduto != null) {
					Boolean isLocalEstoqueAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
					new ConsultaSaldoProdutoPorFilial(idProduto, isLocalEstoqueAtivo).setVisible(true);
				}
			});
		}
		return btnSaldoFiliais;
	}

	public Embalagem getEmbalagem() {
		return getPromptControler().getEmbalagem();
	}

	public ProdutoPautaPreco getPautaPrecoEscolhida() {
		return pautaPrecoEscolhida;
	}

	public void setPautaPrecoEscolhida(ProdutoPautaPreco tipoPreco) {
		this.pautaPrecoEscolhida = tipoPreco;
	}

	/**
	 * The narrowing cast holds because the constructor installs a PromptControlerProduto;
	 * installing a different controller type later would make it throw ClassCastException.
	 */
	@Override
	public PromptControlerProduto getPromptControler() {
		return (PromptControlerProduto) super.getPromptControler();
	}

	/**
	 * Keeps a local copy and also pushes the supplier to the controller, so the getter and the
	 * controller filter stay in step.
	 */
	public void setIdFornecedor(Long idFornecedor) {
		this.idFornecedor = idFornecedor;
		getPromptControler().setIdFornecedor(idFornecedor);
	}

	@Override
	public Long getIdFornecedor() {
		return idFornecedor;
	}

	public Long getIdGrupo() {
		return idGrupo;
	}

	public Long getIdFamilia() {
		return idFamilia;
	}

	/**
	 * Only the controller is updated here; getIdFornecedor keeps returning whatever
	 * setIdFornecedor stored.
	 */
	public void setIdFornecedorInventarioMovimentacao(Long idFornecedor, TipoProduto tipoProduto) {
		getPromptControler().setIdFornecedorInventarioMovimentacao(idFornecedor, tipoProduto);
	}

	/**
	 * Stores the group locally for getIdGrupo and applies it, together with the product type, as a
	 * controller filter.
	 */
	public void setIdGrupo(Long idGrupo, TipoProduto tipoProduto) {
		this.idGrupo = idGrupo;
		getPromptControler().setIdGrupo(idGrupo, tipoProduto);
	}

	/**
	 * Stores the list locally without touching the controller; the two-argument overload also
	 * applies it as a filter.
	 */
	public void setListaIdGrupo(List<Long> listaIdGrupo) {
		this.listaIdGrupo = listaIdGrupo;
	}

	public void setListaIdGrupo(List<Long> listaIdGrupo, TipoProduto tipoProduto) {
		this.setListaIdGrupo(listaIdGrupo);
		getPromptControler().setListaIdGrupo(listaIdGrupo, tipoProduto);
	}

	/**
	 * Stores the family locally for getIdFamilia and applies it, with the product type, as a
	 * controller filter.
	 */
	public void setIdFamilia(Long idFamilia, TipoProduto tipoProduto) {
		this.idFamilia = idFamilia;
		getPromptControler().setIdFamilia(idFamilia, tipoProduto);
	}

	public void setTipoProduto(TipoProduto tipoProduto) {
		getPromptControler().setTipoProduto(tipoProduto);
	}

	/**
	 * Lets callers decorate the popup before its first opening; afterwards configurouPrompt is
	 * already true, so the first chamaPrompt refreshes the grid as well.
	 */
	public void configuraPrompt() {
		configurarPrompt();
	}

	public void setFiltroTipoVenda(Boolean mostrarFiltroPrimeiraVenda, Boolean filtroPrimeiraVenda) {
		getPromptControler().setFiltroTipoVenda(mostrarFiltroPrimeiraVenda, filtroPrimeiraVenda);
	}

	/**
	 * Starts checked when the inactive-sale check is off and unchecked when it is on; the search
	 * button passes its state to setFiltroInativos.
	 */
	private UnicoCheckBox getCheckMostrarInativos() {
		if (checkMostrarInativos == null) {
			checkMostrarInativos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			checkMostrarInativos.setSelected(!verificaPropriedadePermiteVendaProdutoInativo);
		}
		return checkMostrarInativos;
	}

	/**
	 * Returns a new list on each call holding one virtual column of the QUANTIDADE domain, offered
	 * as a user-selectable column in the grid.
	 */
	public List<Coluna> getColunaGridCustomozavelProduto() {
		List<Coluna> colunas = new ArrayList<Coluna>();
		Coluna coluna = new Coluna(XorStringDecoderA.decode(""), Dominio.QUANTIDADE, 30, XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
		coluna.setVirtual(true);
		colunas.add(coluna);
		return colunas;
	}

	public boolean isMostrarPautaPreco() {
		return mostrarPautaPreco;
	}

	public boolean isPermiteSelecaoPauta() {
		return permiteSelecaoPauta;
	}

	/**
	 * Takes effect the next time the price-list button opens its window, since the flag is read
	 * only at that moment.
	 */
	public void setPermiteSelecaoPauta(boolean permiteSelecaoPauta) {
		this.permiteSelecaoPauta = permiteSelecaoPauta;
	}
}
