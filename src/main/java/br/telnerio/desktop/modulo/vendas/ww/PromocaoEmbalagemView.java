/*
 * Swing panel for editing the promotional price of each package of a product in a promotion, given
 * either as a fixed value or as a percentage, and keeping the edited rows in a table.
 * setPromocaoProduto must run first: it loads the product's base price and decimal places, fills
 * the package combo with the product's active sale packages and binds the table to the promotion's
 * package list. When the cost-and-price management feature is on, edits to the package, value,
 * percentage or margin call calcularPrecificacao, which asks PrecoProdutoRN for a computed pricing
 * and copies it into read-only fields. Gravar copies the form into a new row or the row being
 * edited. Which extra fields and columns exist depends on the pricing mode read from the parent
 * PromocaoView.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import static br.telnerio.commons.core.util.UnicoPaletaCor.GREEN;
import static br.telnerio.commons.core.util.UnicoPaletaCor.RED;
import static br.telnerio.commons.core.util.UnicoPaletaCor.YELLOW;
import static br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL;
import static br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem.LUCRO_MANUAL;
import static br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem.PRECO_MANUAL;
import static br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem.COMPRAVENDA;
import static br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem.VENDA;

import br.telnerio.commons.core.IconesFactory.Botoes;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.KeyReleasedKeyListener;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableModelTwoColuna.Builder;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellRenderer;

import unnamed.Transl;

public class PromocaoEmbalagemView
		extends UnicoFormPanel<PromocaoEmbalagem> {

	private UnicoComboBox comboEmbalagem;
	private UnicoNumberField txtValor;
	private UnicoNumberField txtPercentual;
	private UnicoNumberField editPrecoFinalPromocao;
	private UnicoNumberField editCusto,  editPercentualLucroMargem,
		editPercentualMarkdown, editPercentualMarkup, editCmv,
		editPontoEquilibrio, editCustoAquisicao;
	/**
	 * Null until setPromocaoProduto runs and again after limparPromocao; gravar refuses to save
	 * without it, and the combo listener skips recalculation while it is null.
	 */
	private PromocaoProduto promocaoProduto;
	/**
	 * Fallback base price used by calcularPrecificacao when the selected package has no price of
	 * its own; zero when the product is not found.
	 */
	private BigDecimal precoBaseProduto;
	/**
	 * Row being edited: null means the next gravar appends a new row, non-null means gravar
	 * overwrites this row in place.
	 */
	private PromocaoEmbalagem objeto;
	/**
	 * Decimal places for price and cost, taken from the product in setPromocaoProduto and used by
	 * the table renderer and the discount calculation.
	 */
	private int casasDecimaisPreco;
	private int casasDecimaisCusto;
	private UnicoTable<PromocaoEmbalagem> table;
	private UnicoButton btnGravar, btnIncluir, btnAlterar, btnExcluir;
	private final PromocaoView promocaoView;
	/**
	 * Model index of the column colored by prepareRenderer, resolved lazily by
	 * getColunaPercentual; it stays -1 when no column applies.
	 */
	private int colunaPercentual = -1;
	/**
	 * Model indices of money columns, built once on first use by getColunasPreco and
	 * getColunasCusto.
	 */
	private Set<Integer> colunasCusto, colunasPreco;

	/**
	 * configurarTable must run after getPanelTable has placed the table in a container, because it
	 * registers its listener on the table's parent.
	 */
	public PromocaoEmbalagemView(final PromocaoView promocao) {
		this.promocaoView = promocao;
		setLayout(new BorderLayout());
		setTitulo(Transl.decode(""));
		UnicoFormPanel paineau = new UnicoFormPanel();
		paineau.setLayout(new BorderLayout());
		paineau.add(getForm(), Transl.decode(""));
		paineau.add(getPanelTable(), Transl.decode(""));
		add(paineau, Transl.decode(""));
		configurarTable();
	}

	/**
	 * Deixa a table responsiva
	 */
	private void configurarTable() {
		table.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent evento) {
				// When the table's preferred width is narrower than its container, columns are
				// stretched to fill it; otherwise auto-resize is turned off so the columns keep
				// their preferred widths. Example: preferred width 600 in an 800 wide parent
				// stretches; 900 in 800 does not.
				if (table.getPreferredSize().width < table.getParent().getWidth()) {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				} else {
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});
	}

	private UnicoForm getForm() {
		boolean isMargemContribuicao;
		boolean isMarkdown;
		boolean isMarkup;
		final ModoCalculoPreco modoCalculoPreco;
		final UnicoForm blocoConteudo = new UnicoForm("");
		blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getComboEmbalagem(), 25, false, false);
		blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getTxtValor(), 15, false, false);
		blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getTxtPercentual(), 15, false, false);
		// The extra pricing fields appear only when the feature is on. At most one of the
		// markdown, markup or contribution-margin groups is added, chosen by the pricing mode; any
		// other mode adds only the final price and cost. The field getters still build every
		// field, because calcularPrecificacao, limpar and gravar read and write all of them
		// whatever the mode.
		if (isGestaoCustoPreco()) {
			modoCalculoPreco = promocaoView.getModoCalculoPreco();
			blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditPrecoFinalPromocao(), 15, false, ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco));
			blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditCusto(), 12, false, false);
			isMarkdown = ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco);
			if (isMarkdown) {
				blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditPercentualMarkdown(), 12, false, false);
			} else {
				isMarkup = ModoCalculoPreco.MARKUP.equals(modoCalculoPreco);
				if (isMarkup) {
					blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditPercentualMarkup(), 12, false, false);
				} else {
					isMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco);
					if (isMargemContribuicao) {
						if (promocaoView.isVisualizarCustoAquisicao()) {
							blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditCustoAquisicao(), 12, false, false);
						}
						blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditCmv(), 12, false, false);
						blocoConteudo.addFormComponente(Transl.decode(""), Transl.decode(""), getEditPontoEquilibrio(), 12, false, false);
						// The label follows isPrecificarPorLucroBruto, matching whether
						// calcularPrecificacao fills this field with the gross-profit or the
						// profit percentage.
						blocoConteudo.addFormComponente(Transl.decode(""), promocaoView.isPrecificarPorLucroBruto() ? Transl.decode("") : Transl.decode(""), getEditPercentualLucroMargem(), 10, false, false);
					}
				}
			}
		}
		// Botoes
		blocoConteudo.addFormComponente(Transl.decode(""), null, getBtnGravar(), 10, false, false);
		return blocoConteudo;
	}

	private UnicoTableBotoesPanel getPanelTable() {
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setTable(getTable());
		panelTable.addBotao(getBtnIncluir());
		panelTable.addBotao(getBtnAlterar());
		panelTable.addBotao(getBtnExcluir());
		return panelTable;
	}

	private UnicoComboBox getComboEmbalagem() {
		if (comboEmbalagem == null) {
			comboEmbalagem = new UnicoComboBox(Transl.decode(""));
			// Shows each package through getDescricaoEmbalagem; the null entry that
			// setPromocaoProduto puts first keeps the default rendering.
			comboEmbalagem.setRenderer(new BasicComboBoxRenderer() {
				@Override
				public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value != null) {
						setText(getDescricaoEmbalagem((Embalagem) value));
					}
					return this;
				}
			});
			// Recalculates on each selection change, but only once a promotion product is loaded;
			// a null selection makes calcularPrecificacao return early.
			comboEmbalagem.addItemListener(e -> {
				if (isGestaoCustoPreco() && (promocaoProduto != null)) {
					calcularPrecificacao(PRECO_MANUAL);
				}
			});
		}
		return comboEmbalagem;
	}

	private UnicoNumberField getTxtValor() {
		if (txtValor == null) {
			txtValor = new UnicoNumberField("", Transl.decode(""));
			// Enabled state is re-evaluated on every key release, so typing a value disables the
			// percentage field at once; recalculation runs only for the keys isCalcularPreco
			// accepts.
			txtValor.addKeyListener((KeyReleasedKeyListener) e -> {
				habilitarCampos();
				if (isGestaoCustoPreco() && isCalcularPreco(e)) {
					calcularPrecificacao(PRECO_MANUAL);
				}
			});
		}
		return txtValor;
	}

	/**
	 * Accepts a key whose character appears in the decoded character set, or the Delete (127) and
	 * Backspace (8) key codes, so removing digits also triggers a recalculation.
	 */
	private boolean isCalcularPreco(final KeyEvent evento) {
		boolean isCalcularPreco;
		isCalcularPreco = Transl.decode("").contains(String.valueOf(evento.getKeyChar()));
		isCalcularPreco = isCalcularPreco || (evento.getKeyCode() == 127);
		isCalcularPreco = isCalcularPreco || (evento.getKeyCode() == 8);
		return isCalcularPreco;
	}

	private UnicoNumberField getTxtPercentual() {
		if (txtPercentual == null) {
			txtPercentual = new UnicoNumberField("", Transl.decode(""));
			txtPercentual.addKeyListener((KeyReleasedKeyListener) e -> {
				habilitarCampos();
				if (isGestaoCustoPreco() && isCalcularPreco(e)) {
					calcularPrecificacao(PRECO_MANUAL);
				}
			});
		}
		return txtPercentual;
	}

	/**
	 * Atualiza os componentes da tela com os dados da precificacao calculada
	 *
	 * @param tipo
	 *             indica qual componentes da precificao foi alterado pelo usuario
	 */
	protected void calcularPrecificacao(final TipoCalculoPrecoMargem tipo) {
		final Long idProduto;
		Embalagem embalagem;
		final PrecoProduto precoProduto;
		Optional<PrecoProdutoDerivado> precoProdutoOpcional;
		PrecoProdutoDerivado precoProdutoDerivado;
		boolean isLucro;
		BigDecimal precoBase;

		idProduto = promocaoProduto.getIdProduto();
		embalagem = (Embalagem) getComboEmbalagem().getSelectedItem();
		// Returns silently, leaving every field unchanged, when the product has no id or the null
		// combo entry is selected.
		if (Util.longNullOuZero(idProduto) || (embalagem == null)) {
			return;
		}
		//@formatter:off
		/*
		 utiliza o preco ja cadastrado na embalagem;
		 se for nulo ou zero, utiliza o preco base do produto
		 */
		//@formatter:on
		precoBase = embalagem.getPreco();
		// Example: a package whose price is zero or null with a product base price of 10 starts
		// from 10. If the fixed value is 0 and the percentage is 20, the base passed on is the
		// result of Util.valorComDesconto(10, 20, casasDecimaisPreco).
		if (Util.bigDecimalNullOrZero(precoBase)) {
			precoBase = precoBaseProduto;
		}
		isLucro = LUCRO_MANUAL.equals(tipo) || LUCRO_BRUTO_MANUAL.equals(tipo);
		if (isLucro) {
			// In a profit mode the margin percentage is sent in the price argument, and tipo tells
			// the service to derive the price from it.
			precoBase = getEditPercentualLucroMargem().getValor();
		} else if (!Util.bigDecimalNullOrZero(getTxtValor().getValor())) {
			precoBase = getTxtValor().getValor();
		} else if (!Util.bigDecimalNullOrZero(getTxtPercentual().getValor())) {
			precoBase = Util.valorComDesconto(precoBase, getTxtPercentual().getValor(), casasDecimaisPreco);
		}
		try {
			precoProduto = PrecoProdutoRN.getInstance().gerarPrecificacaoCalculadaPromocao(Contexto.getInstance().getSessao(), idProduto, promocaoView.getModoCalculoPreco(), precoBase, embalagem.getId(), tipo);
			// The service returns pricing for several packages; only the entry whose package id
			// matches the selected package is used.
			precoProdutoOpcional = precoProduto.getEmbalagens().stream().filter(emb -> emb.getIdEmbalagem().equals(embalagem.getId())).findFirst();
			if (precoProdutoOpcional.isPresent()) {
				precoProdutoDerivado = precoProdutoOpcional.get();
				getEditCusto().setValor(precoProdutoDerivado.getCusto());
				getEditPercentualMarkdown().setValor(precoProdutoDerivado.getPercentualMarkdown());
				getEditPercentualMarkup().setValor(precoProdutoDerivado.getPercentualMarkup());
				getEditPontoEquilibrio().setValor(precoProdutoDerivado.getPontoEquilibrioMargem());
				getEditCustoAquisicao().setValor(precoProdutoDerivado.getCustoAquisicao());
				getEditCmv().setValor(precoProdutoDerivado.getCustoMercadoriaVendida());
				// In a profit mode the derived price is written back into the value field;
				// otherwise the derived margin fills the margin field, using the gross-profit
				// variant when the parent view prices by gross profit.
				if (isLucro) {
					getTxtValor().setValor(precoProdutoDerivado.getPreco());
				} else {
					getEditPercentualLucroMargem().setValor(promocaoView.isPrecificarPorLucroBruto()
						? precoProdutoDerivado.getPercentualLucroBrutoMargem()
						: precoProdutoDerivado.getPercentualLucroMargem());
				}
				getEditPrecoFinalPromocao().setValor(precoProdutoDerivado.getPreco());
			} else {
				getEditCusto().setValor(BigDecimal.ZERO);
				getEditPercentualMarkdown().setValor(BigDecimal.ZERO);
				getEditPercentualMarkup().setValor(BigDecimal.ZERO);
				getEditPercentualLucroMargem().setValor(BigDecimal.ZERO);
				getEditCmv().setValor(BigDecimal.ZERO);
			}
		} catch (final UnicoMensagemUsuarioException error) {
			UnicoTratamentoExcecao.tratarErro(error);
		}
	}

	/**
	 * Read-only result field, created once and disabled so that only calcularPrecificacao, alterar
	 * and limpar change its value; the other edit getters below follow the same lazy pattern.
	 */
	public UnicoNumberField getEditPrecoFinalPromocao() {
		if (editPrecoFinalPromocao == null) {
			editPrecoFinalPromocao = new UnicoNumberField("", "");
			editPrecoFinalPromocao.setEnabled(false);
		}
		return editPrecoFinalPromocao;
	}

	public UnicoNumberField getEditCusto() {
		if (editCusto == null) {
			editCusto = new UnicoNumberField("", "");
			editCusto.setEnabled(false);
		}
		return editCusto;
	}

	public UnicoNumberField getEditCmv() {
		if (editCmv == null) {
			editCmv = new UnicoNumberField("", "");
			editCmv.setComportamentoAtual(0);
			editCmv.setEnabled(false);
			editCmv.setCasasDecimais(2);
		}
		return editCmv;
	}

	/**
	 * Starts disabled and is switched on by habilitarCampos. Typing here recalculates in a profit
	 * mode, so the price is derived from the margin and written into the value field.
	 */
	public UnicoNumberField getEditPercentualLucroMargem() {
		if (editPercentualLucroMargem == null) {
			editPercentualLucroMargem = new UnicoNumberField("", "");
			editPercentualLucroMargem.setComportamentoAtual(0);
			editPercentualLucroMargem.setEnabled(false);
			editPercentualLucroMargem.setCasasDecimais(2);
			editPercentualLucroMargem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(final KeyEvent e) {
					if (isCalcularPreco(e)) {
						calcularPrecificacao(promocaoView.isPrecificarPorLucroBruto() ? LUCRO_BRUTO_MANUAL : LUCRO_MANUAL);
					}
				}
			});
		}
		return editPercentualLucroMargem;
	}

	public UnicoNumberField getEditPontoEquilibrio() {
		if (editPontoEquilibrio == null) {
			editPontoEquilibrio = new UnicoNumberField("", "");
			editPontoEquilibrio.setComportamentoAtual(0);
			editPontoEquilibrio.setEnabled(false);
			editPontoEquilibrio.setCasasDecimais(2);
		}
		return editPontoEquilibrio;
	}

	public UnicoNumberField getEditCustoAquisicao() {
		if (editCustoAquisicao == null) {
			editCustoAquisicao = new UnicoNumberField("", "");
			editCustoAquisicao.setEnabled(false);
		}
		return editCustoAquisicao;
	}

	public UnicoNumberField getEditPercentualMarkdown() {
		if (editPercentualMarkdown == null) {
			editPercentualMarkdown = new UnicoNumberField("", "");
			editPercentualMarkdown.setComportamentoAtual(0);
			editPercentualMarkdown.setEnabled(false);
			editPercentualMarkdown.setCasasDecimais(2);
		}
		return editPercentualMarkdown;
	}

	public UnicoNumberField getEditPercentualMarkup() {
		if (editPercentualMarkup == null) {
			editPercentualMarkup = new UnicoNumberField("", "");
			editPercentualMarkup.setComportamentoAtual(0);
			editPercentualMarkup.setEnabled(false);
			editPercentualMarkup.setCasasDecimais(2);
		}
		return editPercentualMarkup;
	}

	private UnicoTable<PromocaoEmbalagem> getTable() {
		if (table == null) {
			table = new UnicoTable<PromocaoEmbalagem>(getColunas()) {

				@Override
				public TableCellRenderer getCellRenderer(final int row, final int column) {
					final TableCellRenderer renderer;
					// Money columns get a decimal renderer: cost columns use the product's cost
					// decimals, other price columns its price decimals. Example: with 2 price
					// decimals and 4 cost decimals, the cost column shows 4 places and the value
					// column 2.
					if (getColunasPreco().stream().anyMatch(c -> (c == column))) {
						final int casasDecimais = getColunasCusto().stream().anyMatch(c -> (c == column)) ? casasDecimaisCusto : casasDecimaisPreco;
						renderer = new BigDecimalCellRenderer(2, casasDecimais);
					} else {
						renderer = super.getCellRenderer(row, column);
					}
					return renderer;
				}

				@Override
				public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
					BigDecimal valor;
					final Component componentAtual = super.prepareRenderer(renderer, row, column);
					// Colors only the percentage column of unselected rows when the feature is on:
					// yellow for null or zero, red for negative, green for positive. Zero is
					// caught by the first test, so the red branch sees only negatives. Text is
					// forced to black over these backgrounds.
					if (isGestaoCustoPreco() && !isRowSelected(row)) {
						if (getColunaPercentual() == column) {
							valor = (BigDecimal) getValueAt(row, column);
							if (Util.bigDecimalNullOrZero(valor)) {
								componentAtual.setBackground(YELLOW.getCor());
							} else {
								if (valor.compareTo(BigDecimal.ZERO) <= 0) {
									componentAtual.setBackground(RED.getCor());
								} else {
									componentAtual.setBackground(GREEN.getCor());
								}
							}
						}
						componentAtual.setForeground(Color.BLACK);
					}
					return componentAtual;
				}
			};
			// A double click loads the row into the form, the same as the Alterar button.
			table.addMouseListener((MouseClickedListener) e -> {
				if (e.getClickCount() > 1) {
					alterar();
				}
			});
			table.setPreferredScrollableViewportSize(new Dimension(80, 80));
		}
		return table;
	}

	private UnicoButton getBtnGravar() {
		if (btnGravar == null) {
			btnGravar = new UnicoButton(Transl.decode(""), Transl.decode(""), Botoes.GRAVAR);
			// Validation failures in gravar arrive as user-message exceptions and are shown here;
			// every check throws before any row is changed.
			btnGravar.addActionListener(evento -> {
				try {
					gravar();
				} catch (final UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravar;
	}

	private UnicoButton getBtnIncluir() {
		if (btnIncluir == null) {
			btnIncluir = new UnicoButton(Transl.decode(""), Transl.decode(""), Botoes.INCLUIR);
			// Incluir only clears the form; because that sets objeto to null, the next gravar
			// appends a new row.
			btnIncluir.addActionListener(evento -> limpar());
		}
		return btnIncluir;
	}

	private UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(Transl.decode(""), Transl.decode(""), Botoes.ALTERAR);
			btnAlterar.addActionListener(evento -> alterar());
		}
		return btnAlterar;
	}

	private UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(Transl.decode(""), Transl.decode(""), Botoes.EXCLUIR);
			btnExcluir.addActionListener(evento -> excluir());
		}
		return btnExcluir;
	}

	/**
	 * Columns mirror the form: four base columns, two more with the feature on, then the columns
	 * for the pricing mode. getColunaPercentual, getColunasPreco and getColunasCusto look columns
	 * up by these header texts, so the texts must match there.
	 */
	@SuppressWarnings("all")
	private List<UnicoTableModelTwoColuna> getColunas() {
		//@formatter:off
		Builder builder = UnicoTableModelTwoColuna.builder()
				.novaColuna(Transl.decode("")).descricao(Transl.decode(""))
				.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(6))
				.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(2, 2))
				.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(2, 2));
		//@formatter:on
		if (isGestaoCustoPreco()) {
			builder.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer())
					.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer());
			//@formatter:off
			ModoCalculoPreco modoCalculoPreco = promocaoView.getModoCalculoPreco();
			if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
				builder.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(2,2));
			} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			builder.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(2,2));
			} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
				if (promocaoView.isVisualizarCustoAquisicao()) {
					builder.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer());
				}
			builder.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer())
			.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer())
			.novaColuna(Transl.decode("")).descricao(Transl.decode("")).render(new BigDecimalCellRenderer(2,2));
			}
		}
		return builder.getLista();
	}

	/**
	 * Fixed value and percentage are mutually exclusive. Example: value 5 disables the percentage
	 * field; value 0 with percentage 10 disables the value and the margin field, since editing the
	 * margin writes a price back into the value; both zero enables everything. Both getters must
	 * return non-null values.
	 */
	private void habilitarCampos() {
		final BigDecimal valor, percentual;
		valor = getTxtValor().getValor();
		percentual = getTxtPercentual().getValor();
		if (valor.compareTo(BigDecimal.ZERO) > 0) {
			getTxtValor().setEnabled(true);
			getTxtPercentual().setEnabled(false);
			getEditPercentualLucroMargem().setEnabled(true);
		} else if (percentual.compareTo(BigDecimal.ZERO) > 0) {
			getTxtValor().setEnabled(false);
			getTxtPercentual().setEnabled(true);
			getEditPercentualLucroMargem().setEnabled(false);
		} else {
			getTxtValor().setEnabled(true);
			getTxtPercentual().setEnabled(true);
			getEditPercentualLucroMargem().setEnabled(true);
		}
	}

	/**
	 * Resets the form for a new row: objeto becomes null and the combo is unlocked. Selecting
	 * index 0 picks the null entry after setPromocaoProduto, so no recalculation follows. The
	 * closing habilitarCampos re-enables both value and percentage, since both are now zero.
	 */
	private void limpar() {
		objeto = null;
		getComboEmbalagem().setEnabled(true);
		getComboEmbalagem().grabFocus();
		getTxtValor().setValor(BigDecimal.ZERO);
		getEditCusto().setValor(BigDecimal.ZERO);
		getEditPercentualMarkdown().setValor(BigDecimal.ZERO);
		getEditPercentualMarkup().setValor(BigDecimal.ZERO);
		getEditPercentualLucroMargem().setValor(BigDecimal.ZERO);
		getEditCmv().setValor(BigDecimal.ZERO);
		getEditPrecoFinalPromocao().setValor(BigDecimal.ZERO);
		getTxtPercentual().setValor(BigDecimal.ZERO);
		if (getComboEmbalagem().getItemCount() > 0) {
			getComboEmbalagem().setSelectedIndex(0);
		}
		getEditCustoAquisicao().setValor(BigDecimal.ZERO);
		getEditPontoEquilibrio().setValor(BigDecimal.ZERO);
		habilitarCampos();
	}

	/**
	 * The combo is locked while editing so an existing row cannot move to another package; gravar
	 * checks for duplicate packages only on new rows. Stored values are loaded as saved, not
	 * recalculated, and they overwrite any recalculation that the package selection may trigger.
	 */
	private void alterar() {
		final int linha;

		linha = getTable().getSelectedRow();
		if (linha > -1) {
			objeto = getTable().getObjeto(linha);
			getComboEmbalagem().setEnabled(false);
			getComboEmbalagem().setSelectedIndex(getIndiceEmbalagem(objeto.getIdEmbalagem()));
			getTxtValor().setValor(objeto.getValor());
			getTxtPercentual().setValor(objeto.getPercentual());
			getEditCusto().setValor(objeto.getCusto());
			getEditPercentualMarkdown().setValor(objeto.getPercentualMarkdown());
			getEditPercentualMarkup().setValor(objeto.getPercentualMarkup());
			getEditPercentualLucroMargem().setValor(objeto.getPercentualMargem());
			getEditCmv().setValor(objeto.getCmv());
			getEditPrecoFinalPromocao().setValor(objeto.getValorPromocao());
			if (!Util.bigDecimalNullOrZero(objeto.getPercentual())) {
				/**
				 * se tiver percentual, o campo percentual deve ganhar foco.
				 */
				UtilDesktop.setFocoNoComponente(getTxtPercentual());
			} else {
				UtilDesktop.setFocoNoComponente(getTxtValor());
			}
		}
	}

	/**
	 * Removes the selected row from the table's data source and refreshes the table; nothing
	 * happens when no row is selected.
	 */
	private void excluir() {
		final int linha;

		linha = getTable().getSelectedRow();
		if (linha > -1) {
			getTable().getFonteDados().remove(linha);
			getTable().getModelo().fireTableDataChanged();
		}
	}

	/**
	 * Checks run in order: the form validation, then a loaded product, a selected package, and a
	 * value or percentage that is not zero. Only new rows are checked for a package already in the
	 * table. The new object is added to the table's list before its fields are filled. limpar then
	 * clears objeto, so the next save appends again.
	 */
	private void gravar()
			throws UnicoMensagemUsuarioException {
		Embalagem embalagem;
		BigDecimal valor, percentual;

		validaForm();
		if (promocaoProduto == null) {
			throw new UnicoMensagemUsuarioException(Transl.decode(""), Transl.decode(""));
		}
		embalagem = (Embalagem) getComboEmbalagem().getSelectedItem();
		if (embalagem == null) {
			throw new UnicoMensagemUsuarioException(Transl.decode(""), Transl.decode(""));
		}
		valor = getTxtValor().getValor();
		percentual = getTxtPercentual().getValor();
		if ((valor.compareTo(BigDecimal.ZERO) == 0) && (percentual.compareTo(BigDecimal.ZERO) == 0)) {
			throw new UnicoMensagemUsuarioException(Transl.decode(""), Transl.decode(""));
		}
		if (objeto == null) {
			// Example: with a package already in the table and objeto null, saving the same
			// package throws a message that includes its description.
			if (getTable().getFonteDados().stream().anyMatch(item -> item.getIdEmbalagem().equals(embalagem.getId()))) {
				throw new UnicoMensagemUsuarioException(Transl.decode(""), Transl.decode("") + getDescricaoEmbalagem(embalagem) + Transl.decode(""));
			}
			objeto = new PromocaoEmbalagem();
			getTable().getFonteDados().add(objeto);
		}
		objeto.setIdProduto(promocaoProduto.getIdProduto());
		objeto.setIdEmbalagem(embalagem.getId());
		objeto.setUnidadeMedida(embalagem.getNomeUnidadeMedida());
		objeto.setFatorConversao(embalagem.getFatorConversao());
		objeto.setValor(valor);
		objeto.setPercentual(percentual);
		objeto.setCusto(getEditCusto().getValor());
		objeto.setPercentualMarkdown(this.getEditPercentualMarkdown().getValor());
		objeto.setPercentualMarkup(this.getEditPercentualMarkup().getValor());
		objeto.setPercentualMargem(getEditPercentualLucroMargem().getValor());
		objeto.setValorPromocao(getEditPrecoFinalPromocao().getValor());
		objeto.setCustoAquisicao(getEditCustoAquisicao().getValor());
		objeto.setPontoEquilibrio(getEditPontoEquilibrio().getValor());
		objeto.setCmv(getEditCmv().getValor());
		limpar();
		getTable().getModelo().fireTableDataChanged();
	}

	/**
	 * Linear search of the combo by package id, skipping the null entry; returns -1 when the id is
	 * absent.
	 */
	private int getIndiceEmbalagem(final Long idEmbalagem) {
		for (int i = 0; i < getComboEmbalagem().getItemCount(); i++) {
			final Embalagem embalagem;
			embalagem = (Embalagem) getComboEmbalagem().getItemAt(i);
			if ((embalagem != null) && embalagem.getId().equals(idEmbalagem)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the package label from its unit name and its conversion factor, formatted with the
	 * package's own decimal places, placed between decoded fixed texts.
	 */
	private String getDescricaoEmbalagem(final Embalagem embalagem) {
		final StringBuilder texto = new StringBuilder();
		texto.append(embalagem.getNomeUnidadeMedida()).append(Transl.decode(""));
		texto.append(Util.bigDecimal2String(embalagem.getFatorConversao(), Util.getMascaraQuantidade(embalagem.getCasasDecimais())));
		texto.append(Transl.decode(""));
		return texto.toString();
	}

	/**
	 * Drops the product so the combo listener stops recalculating and gravar refuses to save, then
	 * empties the table.
	 */
	public void limparPromocao() {
		promocaoProduto = null;
		getTable().setFonteDados(Collections.emptyList());
		getTable().getModelo().fireTableDataChanged();
	}

	/**
	 * promocaoProduto is assigned before the combo is repopulated, so the item events fired by the
	 * refill find it set; each one returns early while the selection is null. Decimal places are
	 * applied only when the product is found; otherwise precoBaseProduto stays zero. The null
	 * first entry leaves no package selected by default.
	 */
	public void setPromocaoProduto(final PromocaoProduto promocao) {
		Produto produto;
		List<Embalagem> lista;
		produto = ProdutoRN.getInstance().buscarPorId(promocao.getIdProduto());
		this.promocaoProduto = promocao;
		precoBaseProduto = BigDecimal.ZERO;
		if (produto != null) {
			precoBaseProduto = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produto);
			casasDecimaisPreco = produto.getCasasDecimais();
			casasDecimaisCusto = produto.getCasasDecimaisPrecoCusto();
			getTxtValor().setCasasDecimais(produto.getCasasDecimais());
			getEditCmv().setCasasDecimais(produto.getCasasDecimais());
			getEditPontoEquilibrio().setCasasDecimais(produto.getCasasDecimais());
			getEditCusto().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			getEditCustoAquisicao().setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			getEditPrecoFinalPromocao().setCasasDecimais(produto.getCasasDecimais());
		}
		lista = EmbalagemRN.getInstance().buscarListaAtivaPorTipo(promocao.getIdProduto(), false, VENDA, COMPRAVENDA);
		getComboEmbalagem().removeAllItems();
		getComboEmbalagem().addItem(null);
		for (final Embalagem embalagem : lista) {
			getComboEmbalagem().addItem(embalagem);
		}
		limpar();
		getTable().setFonteDados(promocao.getEmbalagens());
		getTable().getModelo().fireTableDataChanged();
		// Runs the initial calculation only when the feature is on, the product exists and a
		// package is still selected after limpar.
		if (isGestaoCustoPreco() && (produto != null)) {
			if (getComboEmbalagem().getSelectedItem() != null) {
				calcularPrecificacao(PRECO_MANUAL);
			}
		}
	}

	/**
	 * Resolves the model index of the column that matches the pricing mode and caches it; with the
	 * feature off or another mode it stays -1, so no cell matches and nothing is colored.
	 */
	private int getColunaPercentual() {
		if (isGestaoCustoPreco() && (colunaPercentual == -1)) {
			final ModoCalculoPreco modoCalculoPreco = promocaoView.getModoCalculoPreco();
			if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
				colunaPercentual = getTable().getColumn(Transl.decode("")).getModelIndex();
			} else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
				colunaPercentual = getTable().getColumn(Transl.decode("")).getModelIndex();
			} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
				colunaPercentual = getTable().getColumn(Transl.decode("")).getModelIndex();
			}
		}
		return colunaPercentual;
	}

	/**
	 * Computed once and then cached, so it reflects the pricing mode and the acquisition-cost
	 * visibility at first render. The lookups rely on these columns existing in getColunas under
	 * the same conditions.
	 */
	public Set<Integer> getColunasPreco() {
		if (colunasPreco == null) {
			colunasPreco = new HashSet<>();
			colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
			if (isGestaoCustoPreco()) {
				colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				if (promocaoView.isVisualizarCustoAquisicao()) {
					colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				}
				if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(promocaoView.getModoCalculoPreco())) {
					colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
					colunasPreco.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				}
			}
		}
		return colunasPreco;
	}

	/**
	 * Subset of the price columns that getCellRenderer formats with cost decimals instead of price
	 * decimals; empty when the feature is off.
	 */
	public Set<Integer> getColunasCusto() {
		if (colunasCusto == null) {
			colunasCusto = new HashSet<>();
			if (isGestaoCustoPreco()) {
				colunasCusto.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				if (promocaoView.isVisualizarCustoAquisicao()) {
					colunasCusto.add(getTable().getColumn(Transl.decode("")).getModelIndex());
				}
			}
		}
		return colunasCusto;
	}

	/**
	 * Queried on every call rather than cached, so each check reads the current license state from
	 * FuncionalidadeManager.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

}
