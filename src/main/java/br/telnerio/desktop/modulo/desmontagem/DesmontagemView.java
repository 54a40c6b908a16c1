/*
 * Swing form for entering one Desmontagem. The user picks an origin product, and that product's
 * FichaTecnicaDesagregacao lines are turned into DesmontagemItem rows, scaled by the header
 * quantity and unit price. The user can then add, edit or remove rows through a separate item
 * form, and the table's fireTableDataChanged override keeps the items total and the per-unit
 * quantity label up to date. Header state is shared across the focus listeners, the prompt
 * listener and the lot window: the last loaded product id, the lot list and the per-product cache
 * of sheet lines. Each of these decides whether rows are rescaled in place or reloaded from the
 * sheet.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaDesagregacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class DesmontagemView extends UnicoFormPanel<Desmontagem> {

	public static final long serialVersionUID = 1L;
	/**
	 * Filled only by getItensFicha and never cleared while the view lives. A product whose sheet
	 * comes back empty has no usable entry, so it is queried again on every lookup.
	 */
	private Map<Long, List<FichaTecnicaDesagregacao>> mapItensFicha;

	private UnicoTextField editCodigo;
	private UnicoDateTimeField editDataHora;
	private UnicoPromptTextFieldProduto editProdutoOrigem;
	private UnicoTextField editUnidadeMedida;
	private UnicoNumberField editQuantidade;
	private UnicoButton botaoLotes;
	private UnicoNumberField editPrecoUnitario;
	private UnicoTextField editObservacao;
	private UnicoNumberField editValorTotal;

	private UnicoNumberField editValorTotalItens;
	private UnicoTable<DesmontagemItem> tableItens;
	private UnicoButton botaoIncluirItem;
	private UnicoButton botaoAlterarItem;
	private UnicoButton botaoExcluirItem;

	private UnicoForm formCabecalho;
	private UnicoForm formItem;
	/**
	 * Model index, not view index, of the row being edited; -1 while the item form is creating a
	 * new row.
	 */
	private int idxAtual = -1;
	/**
	 * Null means the next confirmation appends a new row. Otherwise it is the very object held in
	 * the table's list, so confirming edits that row in place.
	 */
	private DesmontagemItem itemAtual;
	private UnicoPromptTextFieldProduto editProdutoDestino;
	private UnicoTextField editUnidadeMedidaItem;
	private UnicoNumberField editQuantidadeItem;
	private UnicoNumberField editGrauCustoItem;
	private UnicoButton botaoOkItem;
	/**
	 * Id of the origin product whose sheet, cost and lots were last loaded, or 0 for none. The
	 * prompt listener reloads only when the chosen product's id differs from this.
	 */
	private Long ultimoProdutoCarregado = 0L;
	/**
	 * Passed to carregaItensParaDesmontagem to choose how sheet lines become rows; set from the
	 * product's data on load.
	 */
	private TipoFichaTecnicaDesagregacao tipoFichaTecnicaDesagregacao;
	/**
	 * Lots picked for the origin product. When the product is lot-controlled, their quantities
	 * summed become the header quantity.
	 */
	private List<DesmontagemLote> lotes = new ArrayList<DesmontagemLote>();
	private JLabel labelQuantidadePorUN;

	/**
	 * Any of the three arguments may be null or zero. Without a product id only the empty form is
	 * built; without a price the product's current cost is used; without a quantity the rows stay
	 * at the quantity already in the field.
	 */
	public DesmontagemView(Long produtoOrigemId, BigDecimal quantidadeOrigem, BigDecimal precoOrigem) {
		super();
		setLayout(new BorderLayout());
		initComponents();
		if (!Util.longNullOuZero(produtoOrigemId)) {
			// Recorded before the prompt value is set, so the prompt listener's id comparison sees
			// this product as already loaded and skips a second reload.
			ultimoProdutoCarregado = produtoOrigemId;
			getEditProdutoOrigem().setValor(produtoOrigemId);
			// Must run before the sheet is loaded, because it sets the ficha type that
			// carregaItensFichaTecnica passes on and the price decimals.
			setDadosProduto(produtoOrigemId);
			if (!Util.bigDecimalNullOrZero(precoOrigem)) {
				getEditPrecoUnitario().setValor(precoOrigem);
			} else {
				getEditPrecoUnitario()
						.setValor(DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), produtoOrigemId));
			}
			// Loads rows at whatever quantity the field holds at this point; the next block
			// rescales them if a quantity was given.
			carregaItensFichaTecnica(getItensFicha(produtoOrigemId));
			if (!Util.bigDecimalNullOrZero(quantidadeOrigem)) {
				getEditQuantidade().setValor(quantidadeOrigem);
				// Passing ZERO as the previous quantity forces the reload branch of
				// atualizaQuantidadeItens. The rows are rebuilt from the sheet using the quantity
				// just written to the field, instead of being rescaled from zero.
				atualizaQuantidadeItens(BigDecimal.ZERO, quantidadeOrigem);
			}
			Produto produto = ProdutoRN.getInstance().buscarPorId(produtoOrigemId);
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			// Quantity decimals follow the product's unit of measure, falling back to 3 when the
			// unit is not found.
			getEditQuantidade().setCasasDecimais(unidadeMedida != null ? unidadeMedida.getCasasdecimais() : 3);
		}
		UtilDesktop.setFocoNoComponente(getEditCodigo());
		setComponenteSequenciador(getEditCodigo());
		// Runs even when no product was given; with a lot-controlled product it hides manual
		// quantity entry and may schedule the lot window.
		habilitaLotes(getEditProdutoOrigem().getValor());
	}

	/**
	 * Builds three areas: the header and item forms stacked in one panel, the items table with its
	 * include, edit and delete buttons, and a footer holding the per-unit quantity label and the
	 * items total. formItem must exist before limparCamposItem or alterarItem run, because both
	 * set its title.
	 */
	public void initComponents() {
		formCabecalho = new UnicoForm();
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataHora(), 20, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoOrigem(), 22, false);
		// The prompt's text display is added as its own cell next to the code field, so the chosen
		// product's description shows in the header.
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getEditProdutoOrigem().getTextDisplay(), 50, false, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUnidadeMedida(), 10, false, true);
		formCabecalho.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 15, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), getBotaoLotes(), 15, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditPrecoUnitario(), 15, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotal(), 15, false, true);
		formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObservacao(), 70, true);

		formItem = new UnicoForm(XorStringDecoderA.decode(""));
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoDestino(), 22,
				false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), "", getEditProdutoDestino().getTextDisplay(), 40, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUnidadeMedidaItem(), 8,
				false, true);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidadeItem(), 15, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditGrauCustoItem(), 10, false, false);
		formItem.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkItem(), 10, false);

		UnicoFormPanel formTela = new UnicoFormPanel();
		formTela.add(XorStringDecoderA.decode(""), formCabecalho, true);
		formTela.add(XorStringDecoderA.decode(""), formItem, true);
		add(formTela, XorStringDecoderA.decode(""));

		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setTable(getTableItens(), 22, 30);
		panelTable.addBotao(getBotaoIncluirItem());
		panelTable.addBotao(getBotaoAlterarItem());
		panelTable.addBotao(getBotaoExcluirItem());
		add(panelTable, XorStringDecoderA.decode(""));

		UnicoForm formValor = new UnicoForm();
		formValor.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotalItens(), 20, false, true);

		UnicoPanel panelCusto = new UnicoPanel();
		panelCusto.add(getLabelQuantidadePorUN());

		UnicoFormPanel panelTemp = new UnicoFormPanel();
		panelTemp.setLayout(new BorderLayout());
		panelTemp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 43));
		panelTemp.add(panelCusto, XorStringDecoderA.decode(""));
		panelTemp.add(formValor, XorStringDecoderA.decode(""));

		add(panelTemp, XorStringDecoderA.decode(""));
	}

	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(14, "");
		}
		return editCodigo;
	}

	public UnicoDateTimeField getEditDataHora() {
		if (editDataHora == null) {
			editDataHora = new UnicoDateTimeField(XorStringDecoderA.decode(""));
			// Value and default are both the date-time at the moment the field is first built.
			editDataHora.setValor(DataHoraFactory.getDataHora());
			editDataHora.setValorDefault(DataHoraFactory.getDataHora());
		}
		return editDataHora;
	}

	public UnicoPromptTextFieldProduto getEditProdutoOrigem() {
		if (editProdutoOrigem == null) {
			// Every setValor overload is overridden so that clearing the origin product through
			// any path also resets the dependent header state.
			editProdutoOrigem = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO) {
				public void setValor(Produto valor) {
					super.setValor(valor);
					limparDadosProduto(valor);
				}

				@Override
				public void setValor(Long valor) {
					super.setValor(valor);
					limparDadosProduto(valor);
				}

				public void setValor(String valor) {
					super.setValor(valor);
					limparDadosProduto(valor);
				}

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					limparDadosProduto(valor);
				}

				// Acts only on null. ultimoProdutoCarregado goes back to 0 so that reselecting the
				// same product reloads its sheet, cost and lots. Quantity, total and price are
				// zeroed so that no value from the previous product survives.
				private void limparDadosProduto(Object valor) {
					if (valor == null) {
						ultimoProdutoCarregado = 0L;
						lotes = new ArrayList<DesmontagemLote>();
						getEditQuantidade().setValor(BigDecimal.ZERO);
						getEditValorTotal().setValor(BigDecimal.ZERO);
						getEditPrecoUnitario().setValor(BigDecimal.ZERO);
					}
				}
			};
			editProdutoOrigem.setValidaComponenteAoGravar(true);
			// Runs when a product is chosen. Type validation comes first, then unit and decimals
			// are always refreshed. The expensive reload happens only for a product different from
			// the last loaded one.
			editProdutoOrigem.addPromptListener((produto) -> {
				if (produto != null) {
					DesmontagemRN.getInstance().validaTiposProduto(produto.getId(), false);
					getEditUnidadeMedida().setValor(produto.getUnidadeMedida());
					Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
					getEditQuantidade().setCasasDecimais(unidadeMedida != null ? unidadeMedida.getCasasdecimais() : 3);
					// compareTo on the Long ids. The stored value starts at 0, so the first real
					// product always loads.
					if (produto.getId().compareTo(ultimoProdutoCarregado) != 0) {
						// Lots belong to one product, so they are dropped before habilitaLotes
						// checks whether the lot window must open for the new product.
						lotes = new ArrayList<DesmontagemLote>();
						habilitaLotes(produto);
						setTipoFichaTecnicaDesagregacao(produto.getTipoFichaTecnicaDesagregacao());
						getEditPrecoUnitario().setValor(
								DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), produto.getId()));
						// Total is quantity times unit price rounded half-even to two places; for
						// example 1 × 1.125 becomes 1.12.
						getEditValorTotal().setValor(getEditQuantidade().getValor().multiply(getEditPrecoUnitario().getValor())
								.setScale(2, RoundingMode.HALF_EVEN));
						carregaItensFichaTecnica(getItensFicha(produto.getId()));
						ultimoProdutoCarregado = produto.getId();
					}
					// Checked after all fields are filled, so an inactive product still loads
					// before the user message is thrown.
					if (produto.isInativo()) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return editProdutoOrigem;
	}

	/**
	 * Opens the lot window only for a non-null product that uses manual lots; otherwise does
	 * nothing.
	 */
	private void verificaLotes(Produto produto) {
		if (produto != null && isUtilizaLote(produto)) {
			chamaJanelaLote(produto);
		}
	}

	public UnicoTextField getEditUnidadeMedida() {
		if (editUnidadeMedida == null) {
			editUnidadeMedida = new UnicoTextField(10, XorStringDecoderA.decode(""));
			editUnidadeMedida.setEnabled(false);
		}
		return editUnidadeMedida;
	}

	/**
	 * Fetches three values for the product in one call and applies them: the unit shown in the
	 * header, the price decimal places, and the ficha type looked up by id through EnumUtils.
	 */
	public void setDadosProduto(Long produtoId) {
		Map<String, Object> dados = ProdutoRN.getInstance().buscarValoresPorID(produtoId,
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		getEditUnidadeMedida().setValor(dados.get(XorStringDecoderA.decode("")));
		getEditPrecoUnitario().setCasasDecimais((Integer) dados.get(XorStringDecoderA.decode("")));
		setTipoFichaTecnicaDesagregacao(EnumUtils.getPorId(TipoFichaTecnicaDesagregacao.class, dados.get(XorStringDecoderA.decode(""))));
	}

	/**
	 * Cache lookup first. A missing or empty entry triggers a query by product id and the result
	 * is stored under that id, replacing any empty list.
	 */
	private List<FichaTecnicaDesagregacao> getItensFicha(Long produtoId) {
		List<FichaTecnicaDesagregacao> itens = getMapItensFicha().get(produtoId);
		if (Util.listNullOrEmpty(itens)) {
			itens = FichaTecnicaDesagregacaoRN.getInstance().buscarListaPorIdProdutoComEstrutura(produtoId, 0);
			getMapItensFicha().put(produtoId, itens);
		}
		return itens;
	}

	/**
	 * The business rule turns sheet lines into rows using the current ficha type, header quantity
	 * and unit price. The raw casts let the returned list be used as the table's DesmontagemItem
	 * source, and fireTableDataChanged then refreshes the totals.
	 */
	public void carregaItensFichaTecnica(List<FichaTecnicaDesagregacao> itensFicha) {
		itensFicha = (List<FichaTecnicaDesagregacao>) (List) DesmontagemItemRN.getInstance().carregaItensParaDesmontagem(tipoFichaTecnicaDesagregacao, itensFicha,
				getEditQuantidade().getValor(), getEditPrecoUnitario().getValor());
		getTableItens().setFonteDados((List<DesmontagemItem>) (List) itensFicha);
		getTableItens().fireTableDataChanged();
	}

	/**
	 * With rows present and a non-zero previous quantity, the rows are rescaled in place from the
	 * previous quantity to the new one. Otherwise they are rebuilt from the sheet. The rebuild
	 * reads the quantity field, not quantidadeAtual, so callers set the field first, and it needs
	 * an origin product in the prompt.
	 */
	public void atualizaQuantidadeItens(BigDecimal quantidadeAnterior, BigDecimal quantidadeAtual) {
		List<DesmontagemItem> itens = getTableItens().getFonteDados();
		if (!Util.listNullOrEmpty(itens) && !Util.bigDecimalNullOrZero(quantidadeAnterior)) {
			DesmontagemItemRN.getInstance().atualizaQuantidadeItensDaDesmontagem(itens, quantidadeAnterior, quantidadeAtual,
					getEditPrecoUnitario().getValor());
			getTableItens().setFonteDados(itens);
			getTableItens().fireTableDataChanged();
		} else {
			carregaItensFichaTecnica(getItensFicha(getEditProdutoOrigem().getValor().getId()));
		}
	}

	public UnicoNumberField getEditQuantidade() {
		if (editQuantidade == null) {
			editQuantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// The previous quantity is captured on focus gain so that focus loss can tell whether
			// the user really changed it; a null field counts as zero in both handlers.
			editQuantidade.addFocusListener(new FocusAdapter() {
				private BigDecimal quantidadeAnterior;

				@Override
				public void focusGained(FocusEvent e) {
					super.focusGained(e);
					quantidadeAnterior = editQuantidade.getValor();
					if (quantidadeAnterior == null) {
						quantidadeAnterior = BigDecimal.ZERO;
					}
				}

				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					BigDecimal quantidadeAtual = getEditQuantidade().getValor();
					if (quantidadeAtual == null) {
						quantidadeAtual = BigDecimal.ZERO;
					}
					// Rows are rescaled only when the value changed, a product is chosen and the
					// price is non-zero. Example: going from 10 to 15 at price 2 rescales rows by
					// 15/10, and the total becomes 30.00.
					if (quantidadeAnterior.compareTo(quantidadeAtual) != 0 && getEditProdutoOrigem().getValor() != null
							&& !Util.bigDecimalNullOrZero(getEditPrecoUnitario().getValor())) {
						atualizaQuantidadeItens(quantidadeAnterior, quantidadeAtual);
					}
					// Recomputed on every focus loss, even with no change, so the total always
					// matches the field.
					getEditValorTotal().setValor(quantidadeAtual.multiply(getEditPrecoUnitario().getValor()).setScale(2, RoundingMode.HALF_EVEN));
				}
			});
		}
		return editQuantidade;
	}

	public UnicoButton getBotaoLotes() {
		if (botaoLotes == null) {
			botaoLotes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			// Reopens the lot window for the current origin product, keeping the lots already
			// chosen as its starting list.
			botaoLotes.addActionListener((e) -> {
				verificaLotes(getEditProdutoOrigem().getValor());
			});
			// Hidden until habilitaLotes finds a lot-controlled product. It is kept out of focus
			// traversal so tabbing through the header skips it.
			botaoLotes.setVisible(false);
			botaoLotes.setFocusable(false);
		}
		return botaoLotes;
	}

	public UnicoNumberField getEditPrecoUnitario() {
		if (editPrecoUnitario == null) {
			editPrecoUnitario = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Disabled by default. When focus does arrive, a changed, non-zero-quantity price
			// rebuilds the rows from the sheet rather than rescaling them.
			editPrecoUnitario.setEnabled(false);
			editPrecoUnitario.addFocusListener(new FocusAdapter() {
				private BigDecimal precoAnterior;

				@Override
				public void focusGained(FocusEvent e) {
					super.focusGained(e);
					precoAnterior = editPrecoUnitario.getValor();
					if (precoAnterior == null) {
						precoAnterior = BigDecimal.ZERO;
					}
				}

				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					BigDecimal precoAtual = editPrecoUnitario.getValor();
					if (precoAtual == null) {
						precoAtual = BigDecimal.ZERO;
					}
					// Unlike the quantity field, a price change rebuilds rows from the cached
					// sheet at the new price instead of converting existing rows.
					if (precoAnterior.compareTo(precoAtual) != 0 && !Util.bigDecimalNullOrZero(getEditQuantidade().getValor())
							&& getEditProdutoOrigem().getValor() != null) {
						carregaItensFichaTecnica(getItensFicha(getEditProdutoOrigem().getValor().getId()));
					}
				}
			});
		}
		return editPrecoUnitario;
	}

	public UnicoTextField getEditObservacao() {
		if (editObservacao == null) {
			editObservacao = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return editObservacao;
	}

	public UnicoButton getBotaoIncluirItem() {
		if (botaoIncluirItem == null) {
			botaoIncluirItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirItem.addActionListener((e) -> {
				limparCamposItem();
			});
		}
		return botaoIncluirItem;
	}

	/**
	 * Puts the item form in create mode: idxAtual -1 and itemAtual null make the next confirmation
	 * append a row. The cost degree returns to 1, and focus goes to the destination product.
	 */
	private void limparCamposItem() {
		formItem.setTitulo(XorStringDecoderA.decode(""));
		// The cast picks the Long overload of setValor.
		getEditProdutoDestino().setValor((Long) null);
		getEditUnidadeMedidaItem().setText("");
		getEditQuantidadeItem().setValor(BigDecimal.ZERO);
		getEditGrauCustoItem().setValor(BigDecimal.ONE);
		idxAtual = -1;
		itemAtual = null;
		UtilDesktop.setFocoNoComponente(getEditProdutoDestino());
	}

	public UnicoButton getBotaoAlterarItem() {
		if (botaoAlterarItem == null) {
			botaoAlterarItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarItem.addActionListener((e) -> {
				alterarItem();
			});
		}
		return botaoAlterarItem;
	}

	/**
	 * Loads the selected row into the item form for editing. With no selection only the title
	 * changes and the previous edit state is kept.
	 */
	private void alterarItem() {
		formItem.setTitulo(XorStringDecoderA.decode(""));
		int rowIdx = getTableItens().getSelectedRow();
		if (rowIdx > -1) {
			// The view row is converted to a model index because the table can be sorted; using
			// rowIdx directly would edit the wrong item after a sort.
			idxAtual = getTableItens().getSortedRowAt(rowIdx);
			itemAtual = getTableItens().getModelo().getFonteDados().get(idxAtual);
			getEditProdutoDestino().setValor(itemAtual.getIdProduto());
			getEditUnidadeMedidaItem().setValor(itemAtual.getUnidadeMedida());
			getEditQuantidadeItem().setValor(itemAtual.getQuantidade());
			getEditGrauCustoItem().setValor(itemAtual.getGrauCusto());
			UtilDesktop.setFocoNoComponente(getEditProdutoDestino());
		}
	}

	public UnicoButton getBotaoExcluirItem() {
		if (botaoExcluirItem == null) {
			botaoExcluirItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirItem.addActionListener((e) -> {
				excluirItem();
			});
		}
		return botaoExcluirItem;
	}

	/**
	 * Removes the selected row by model index. When the rows do not use cost degrees, the
	 * remaining rows' totals are redistributed against the header quantity and price.
	 */
	private void excluirItem() {
		int rowIdx = getTableItens().getSelectedRow();
		if (rowIdx > -1) {
			int index = getTableItens().getSortedRowAt(rowIdx);
			getTableItens().remover(index);
			if (!isUtilizandoGrauCusto()) {
				DesmontagemItemRN.getInstance().atualizaTotalItensDesmontagem(getTableItens().getFonteDados(), getEditQuantidade().getValor(),
						getEditPrecoUnitario().getValor());
			}
			// Also refreshes the items total and quantity label through the table's override.
			getTableItens().fireTableDataChanged();
		}
	}

	public UnicoPromptTextFieldProduto getEditProdutoDestino() {
		if (editProdutoDestino == null) {
			editProdutoDestino = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Fills unit and quantity decimals for the chosen destination product, then rejects
			// inactive products with a user message; the fields stay filled when that happens.
			editProdutoDestino.addPromptListener((produto) -> {
				if (produto != null) {
					getEditUnidadeMedidaItem().setValor(produto.getUnidadeMedida());
					Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
					getEditQuantidadeItem().setCasasDecimais(unidadeMedida != null ? unidadeMedida.getCasasdecimais() : 3);
					if (produto.isInativo()) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return editProdutoDestino;
	}

	public UnicoTextField getEditUnidadeMedidaItem() {
		if (editUnidadeMedidaItem == null) {
			editUnidadeMedidaItem = new UnicoTextField(10, XorStringDecoderA.decode(""));
			editUnidadeMedidaItem.setEnabled(false);
		}
		return editUnidadeMedidaItem;
	}

	public UnicoNumberField getEditQuantidadeItem() {
		if (editQuantidadeItem == null) {
			editQuantidadeItem = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editQuantidadeItem;
	}

	public UnicoNumberField getEditGrauCustoItem() {
		if (editGrauCustoItem == null) {
			editGrauCustoItem = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Both default and initial value are 1, and six decimals match the renderer used for
			// the table's degree column.
			editGrauCustoItem.setValorDefault(BigDecimal.ONE);
			editGrauCustoItem.setValor(BigDecimal.ONE);
			editGrauCustoItem.setCasasDecimais(6);
		}
		return editGrauCustoItem;
	}

	public UnicoButton getBotaoOkItem() {
		if (botaoOkItem == null) {
			botaoOkItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkItem.addActionListener((e) -> {
				// User-message exceptions from validation are shown through the common handler
				// instead of escaping the listener.
				try {
					confirmaDadosItem();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
			botaoOkItem.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					// Moving focus off when the pointer enters makes the field being edited lose
					// focus, so its focus-lost handling runs before the click confirms the item.
					botaoOkItem.transferFocus();
					super.mouseEntered(e);
				}
			});
		}
		return botaoOkItem;
	}

	/**
	 * Validates the item form in order and returns early on the first failure. The checks are: no
	 * product only refocuses, inactive product throws, zero degree while rows use degrees, zero
	 * quantity, product type check, missing origin, and destination equal to origin. Only then is
	 * the row built or updated.
	 */
	private void confirmaDadosItem() throws UnicoMensagemUsuarioException {
		Produto produto = getEditProdutoDestino().getValor();
		if (produto == null) {
			UtilDesktop.setFocoNoComponente(getEditProdutoDestino());
		} else {
			if (produto.isInativo()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			// A zero degree is rejected only when the existing rows already use cost degrees.
			if (isUtilizandoGrauCusto() && Util.bigDecimalNullOrZero(getEditGrauCustoItem().getValor())) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				UtilDesktop.setFocoNoComponente(getEditGrauCustoItem());
				return;
			}
			BigDecimal quantidade = getEditQuantidadeItem().getValor();
			if (Util.bigDecimalNullOrZero(quantidade)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				UtilDesktop.setFocoNoComponente(getEditQuantidadeItem());
				return;
			}
			DesmontagemRN.getInstance().validaTiposProduto(produto.getId(), true);
			Produto produtoOrigem = getEditProdutoOrigem().getValor();
			if (produtoOrigem == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else if (produtoOrigem.getId().equals(produto.getId())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} else {
				// Captured before the row changes, so that the mode after the change can be
				// compared with the mode before.
				boolean utilizandoGrauCusto = isUtilizandoGrauCusto();
				Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
				boolean novo = false;
				if (itemAtual == null) {
					itemAtual = new DesmontagemItem();
					novo = true;
				}
				itemAtual.setIdProduto(produto.getId());
				itemAtual.setCodigoProduto(produto.getCodigo());
				itemAtual.setNomeProduto(produto.getNome());
				itemAtual.setIdUnidadeMedida(unidadeMedida.getId());
				itemAtual.setUnidadeMedida(unidadeMedida.getCodigo());
				itemAtual.setQuantidade(getEditQuantidadeItem().getValor());
				itemAtual.setGrauCusto(getEditGrauCustoItem().getValor());
				itemAtual.setCasasDecimaisPreco(produto.getCasasDecimaisPrecoCusto());
				itemAtual.setCasasDecimaisQuantidade(unidadeMedida.getCasasdecimais());
				// Unit price is the header price times the degree, rounded to the product's cost
				// decimals. Example: 10.00 × 0.25 with 4 decimals gives 2.5000, and a quantity of
				// 3 gives a value of 7.50.
				itemAtual.setPrecoUnitario(getEditPrecoUnitario().getValor().multiply(itemAtual.getGrauCusto())
						.setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
				itemAtual.setValorTotal(itemAtual.getQuantidade().multiply(itemAtual.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
				// New rows are appended. An empty list is also appended to, because there is no
				// index left to replace.
				if (novo || getTableItens().getFonteDados().isEmpty()) {
					getTableItens().getFonteDados().add(itemAtual);
				} else {
					getTableItens().getModelo().set(idxAtual, itemAtual);
				}
				// Without degrees, all row totals are redistributed from the header. If the rows
				// switched into degree mode with this change, all costs are recomputed by degree.
				// Rows already in degree mode keep the price just calculated.
				if (!isUtilizandoGrauCusto()) {
					DesmontagemItemRN.getInstance().atualizaTotalItensDesmontagem(getTableItens().getFonteDados(), getEditQuantidade().getValor(),
							getEditPrecoUnitario().getValor());
				} else if (!utilizandoGrauCusto) {
					DesmontagemItemRN.getInstance().atualizaCustoItensDaDesmontagemPeloGrau(getTableItens().getFonteDados(),
							getEditPrecoUnitario().getValor());
				}
				getTableItens().fireTableDataChanged();
				limparCamposItem();
			}
		}
	}

	/**
	 * The table lazily builds its columns from getColunas. Its fireTableDataChanged override
	 * recomputes the footer totals, so every path that changes rows calls it.
	 */
	public UnicoTable<DesmontagemItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<DesmontagemItem>(getColunas()) {

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer renderer = super.getCellRenderer(row, column);
					// Column indexes follow the order in getColunas. Quantity and price use each
					// row's own decimal places, and the degree column always uses six.
					if (column == 3) {
						renderer = new BigDecimalCellRenderer(0, getObjeto(row).getCasasDecimaisQuantidade());
					} else if (column == 4) {
						renderer = new BigDecimalCellRenderer(0, 6);
					} else if (column == 5) {
						renderer = new BigDecimalCellRenderer(0, getObjeto(row).getCasasDecimaisPreco());
					}
					return renderer;
				}

				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					atualizaTotalDesmontagem();
				}
			};
			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// A double click opens the row in the item form, the same as the edit button.
					if (e.getClickCount() >= 2) {
						alterarItem();
					}
				}
			});
			tableItens.setPreferredScrollableViewportSize(new Dimension(800, 200));
			// Single selection makes getSelectedRow identify the one row that edit and delete act
			// on.
			tableItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableItens;
	}

	/**
	 * Sums every row's value into the items total and groups quantities by unit of measure id.
	 * Example: rows of 2 and 3 in one unit and 1 in another give two entries, 5 and 1. With no
	 * rows the total is zero and the label shows only its fixed prefix.
	 */
	private void atualizaTotalDesmontagem() {
		BigDecimal totalItens = BigDecimal.ZERO;
		List<DesmontagemItem> itens = getTableItens().getFonteDados();
		Map<Long, BigDecimal> mapaQuantidades = null;
		if (!Util.listNullOrEmpty(itens)) {
			totalItens = itens.stream().map(DesmontagemItem::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
			// apresentar quantidades de itens por unidade de medida.
			mapaQuantidades = itens.stream()
					.collect(Collectors.groupingBy(DesmontagemItem::getIdUnidadeMedida,
							Collectors.mapping(DesmontagemItem::getQuantidade,
									Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
		}
		getEditValorTotalItens().setValor(totalItens);
		StringBuilder quantidades = new StringBuilder();
		if (!Util.mapNullOrEmpty(mapaQuantidades)) {
			for (Map.Entry<Long, BigDecimal> entry : mapaQuantidades.entrySet()) {
				// Units come from the system cache; a missing unit falls back to 3 decimals and a
				// fixed code. Units appear in the grouping map's iteration order.
				Unidademedida unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(entry.getKey());
				if (quantidades.length() > 0) {
					quantidades.append(XorStringDecoderA.decode(""));
				}
				quantidades.append(Util.formataNumero(entry.getValue(), Util.getMascaraQuantidade(
						unidadeMedida != null ? unidadeMedida.getCasasdecimais() : 3)));
				quantidades.append(XorStringDecoderA.decode(""));
				quantidades.append(unidadeMedida != null ? unidadeMedida.getCodigo() : XorStringDecoderA.decode(""));
			}
		}
		getLabelQuantidadePorUN().setText(XorStringDecoderA.decode("") + quantidades.toString());
	}

	/**
	 * Seven columns, in the order that getCellRenderer's index checks expect. The last one renders
	 * two decimals, matching the two-place scale of the row values.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		listaColunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new BigDecimalCellRenderer(2)));
		return listaColunas;
	}

	public Map<Long, List<FichaTecnicaDesagregacao>> getMapItensFicha() {
		// mapeia os itens da ficha de cada produto pai, para não precisar consultar o banco
		// a cada troca de produto pai.
		if (mapItensFicha == null) {
			mapItensFicha = new HashMap<Long, List<FichaTecnicaDesagregacao>>();
		}
		return mapItensFicha;
	}

	public UnicoNumberField getEditValorTotal() {
		if (editValorTotal == null) {
			editValorTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editValorTotal.setEnabled(false);
		}
		return editValorTotal;
	}

	public UnicoNumberField getEditValorTotalItens() {
		if (editValorTotalItens == null) {
			editValorTotalItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editValorTotalItens.setEnabled(false);
		}
		return editValorTotalItens;
	}

	/**
	 * Lets a caller mark a product as already loaded, so the prompt listener does not reload its
	 * sheet, cost and lots.
	 */
	public void setUltimoProdutoCarregado(Long produtoId) {
		this.ultimoProdutoCarregado = produtoId;
	}

	public JLabel getLabelQuantidadePorUN() {
		if (labelQuantidadePorUN == null) {
			labelQuantidadePorUN = new JLabel();
			labelQuantidadePorUN.setHorizontalTextPosition(SwingConstants.LEFT);
			labelQuantidadePorUN.setHorizontalAlignment(SwingConstants.LEFT);
			labelQuantidadePorUN.setFont(new Font(labelQuantidadePorUN.getFont().getName(), Font.BOLD, 13));
		}
		return labelQuantidadePorUN;
	}

	public void setTipoFichaTecnicaDesagregacao(TipoFichaTecnicaDesagregacao tipoFichaTecnicaDesagregacao) {
		this.tipoFichaTecnicaDesagregacao = tipoFichaTecnicaDesagregacao;
	}

	/**
	 * False when there are no rows; otherwise the business rule decides from the rows.
	 */
	public boolean isUtilizandoGrauCusto() {
		List<DesmontagemItem> itens = getTableItens().getFonteDados();
		boolean utilizandoGrauCusto = false;
		if (!Util.listNullOrEmpty(itens)) {
			utilizandoGrauCusto = DesmontagemItemRN.getInstance().isUtilizandoGrauCusto(itens);
		}
		return utilizandoGrauCusto;
	}

	/**
	 * The old price is read before it is overwritten, because the rule rescales row costs from old
	 * to new. The header total is recomputed half-even to two places, for example 3 × 1.115 gives
	 * 3.34.
	 */
	public void atualizaCustoItens(BigDecimal novoCusto) {
		BigDecimal custoAnterior = getEditPrecoUnitario().getValor();
		getEditPrecoUnitario().setValor(novoCusto);
		getEditValorTotal().setValor(getEditQuantidade().getValor().multiply(novoCusto).setScale(2, RoundingMode.HALF_EVEN));
		List<DesmontagemItem> itens = getTableItens().getFonteDados();
		if (!Util.listNullOrEmpty(itens)) {
			DesmontagemItemRN.getInstance().atualizaCustoItensDaDesmontagem(itens, custoAnterior, novoCusto, getEditQuantidade().getValor());
			getTableItens().setFonteDados(itens);
			getTableItens().fireTableDataChanged();
		}
	}

	/**
	 * Only in an editable transaction whose mode is not 0. When the saved unit price differs from
	 * the product's current cost, the user is warned with both values at the product's decimal
	 * places, and the current cost is applied. compareTo ignores scale, so 2.50 and 2.5 count as
	 * equal.
	 */
	public void verificarCusto(Desmontagem desmontagem) {
		if (getTransacao().isTranscaoEditavel() && getTransacao().getModo() != 0) {
			BigDecimal custoAtual = DesmontagemItemRN.getInstance().getCustoProduto(Contexto.getInstance().getSessao(), desmontagem.getIdProduto());
			if (desmontagem.getPrecoUnitario().compareTo(custoAtual) != 0) {
				int casasDecimais = (Integer) ProdutoCommonRN.getInstance().buscarValorPorID(desmontagem.getIdProduto(),
						XorStringDecoderA.decode(""));
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")
								+ Util.formataNumero(desmontagem.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN),
										casasDecimais)
								+ XorStringDecoderA.decode("")
								+ Util.formataNumero(custoAtual.setScale(casasDecimais, RoundingMode.HALF_EVEN), casasDecimais)
								+ XorStringDecoderA.decode("")
								+ Util.lineSeparator
								+ XorStringDecoderA.decode(""));
				atualizaCustoItens(custoAtual);
			}
		}
	}

	/**
	 * For a lot-controlled product, manual quantity entry is disabled because the quantity comes
	 * from the lots. When no lots are chosen yet, the window is opened later on the event queue,
	 * after the current event or constructor finishes.
	 */
	public void habilitaLotes(Produto produto) {
		if (isUtilizaLote(produto)) {
			getBotaoLotes().setVisible(true);
			getEditQuantidade().setEnabled(false);
			if (Util.listNullOrEmpty(lotes)) {
				SwingUtilities.invokeLater(() -> verificaLotes(produto));
			}
		} else {
			getBotaoLotes().setVisible(false);
			getEditQuantidade().setEnabled(true);
		}
		// The button's visibility changes the header layout, so the form is repacked once it
		// exists.
		if (formCabecalho != null) {
			formCabecalho.repack();
		}
	}

	private boolean isUtilizaLote(Produto produto) {
		// Lot control depends on both the current branch and the product.
		return LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto);
	}

	/**
	 * The previous quantity is the sum of the lots already chosen. After the window returns, the
	 * lots are replaced only if the user confirmed. The header quantity becomes the new sum, and
	 * rows and total are updated only when it changed.
	 */
	private void chamaJanelaLote(Produto produto) {
		boolean baixarLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
		BigDecimal quantidadeAnterior = (Util.listNullOrEmpty(lotes) ? BigDecimal.ZERO
				: lotes.stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add));
		JanelaLote<DesmontagemLote> lote = new JanelaLote<DesmontagemLote>(DesmontagemLote.class, produto, null, TipoMovimento.SAIDA, false,
				lotes, baixarLoteVencido, null, null);
		lote.setVisible(true);
		if (lote.isOk()) {
			lotes = lote.getLotes();
		}
		BigDecimal quantidade = lotes.stream().map(AbstractItemLote::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
		getEditQuantidade().setValor(quantidade);
		if (quantidade.compareTo(quantidadeAnterior) != 0) {
			// Example: no earlier lots and new lots of 4 and 6 give atualizaQuantidadeItens(0,
			// 10), which rebuilds the rows from the sheet at 10.
			atualizaQuantidadeItens(quantidadeAnterior, quantidade);
			getEditValorTotal().setValor(quantidade.multiply(getEditPrecoUnitario().getValor()).setScale(2, RoundingMode.HALF_EVEN));
		}
	}

	public void setLotes(List<DesmontagemLote> lotes) {
		this.lotes = lotes;
	}

	/**
	 * Returns the view's own list, not a copy.
	 */
	public List<DesmontagemLote> getLotes() {
		return lotes;
	}
}
