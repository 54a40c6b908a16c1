/*
 * Builds a consignment from an existing invoice of a chosen client. The user picks the document
 * type, the client and the invoice, then fills the item table in one of two modes fixed by branch
 * property 256 in incluirComCodigoBarras. With the flag off, the invoice's items are loaded as
 * checkable rows whose quantity can be edited. With it on, products are scanned one at a time
 * against the invoice, and processing sends on what is left of each invoice item. Execute (button
 * or F10) runs processarConsignacao, which builds the NotaFiscalItem list and hands it to
 * gerarNotasConsignacao, then closes the window.
 */
package br.telnerio.desktop.modulo.consignacao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.ItemConsignacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscalConsignacao;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.pvdav.ww.DavTransacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Interface de Consignação de produtos
 */
@SuppressWarnings("serial")
public class JanelaConsignacao extends Janela {

	private static final String QUANTIDADE = "";
	private UnicoEnumComboBox<TipoDocumentoConsignacao> comboConsignacao;
	private UnicoTable<ItemConsignacao> tableItens;
	private UnicoEntidadeComponente entidadeComponente;
	private UnicoTableComboBox comboNota;
	private UnicoLabel labelTotalizador;
	private UnicoButton btnQuantidade;
	private UnicoNumberField quantidade;
	/**
	 * Read once, when the window is built. It chooses between the two layouts, the table columns,
	 * the listeners and the processing path. True gives scan mode: product field, delete button
	 * and no checkbox column. False gives checkbox mode: whole invoice loaded, quantity button and
	 * mouse selection listener.
	 */
	private boolean incluirComCodigoBarras = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 256);
	private UnicoPromptTextFieldProduto txtProduto;
	/**
	 * Lazy cache of the selected invoice's items, filled by getListaItensNotaFiscal. Null means it
	 * is fetched again on next access, which the invoice combo forces in scan mode when the
	 * invoice changes.
	 */
	private List<NotaFiscalItem> listaItensNotaFiscal;

	public JanelaConsignacao() {
		super("", XorStringDecoderA.decryptWithFixedKey(""));
		UnicoFormPanel panelPrincipal = new UnicoFormPanel<ItemConsignacao>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboConsignacao(), 30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getEntidadeComponente(), 100, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboNota(), 100, true);
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		// ------------- Monta tabela de produtos ----------
		if (incluirComCodigoBarras) {
			UnicoForm formPesquisa = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formPesquisa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtProduto(), 25, false);
			formPesquisa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					getTxtProduto().getTextDisplay(), 60, false);
			panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formPesquisa, true);
		}
		UnicoTableBotoesPanel panelBtnTable = new UnicoTableBotoesPanel();
		if (incluirComCodigoBarras) {
			panelBtnTable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			UnicoButton btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evento) {
					// getSelectedRow returns -1 when no row is selected, so nothing is removed
					// then. Totals are recomputed after removal so the label matches the remaining
					// rows.
					if (getTableItens().getSelectedRow() > -1) {
						getTableItens().getModelo().remove(getTableItens().getSelectedRow());
						getTableItens().getModelo().fireTableDataChanged();
						totalizarItens();
					}
				}
			});
			panelBtnTable.addBotao(btnExcluir);
		} else {
			panelBtnTable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		}
		panelBtnTable.setTable(getTableItens());
		if (!incluirComCodigoBarras) {
			// The quantity button is added only in checkbox mode, where rows are checked and their
			// quantities edited instead of scanned.
			panelBtnTable.addBotao(getBtnQuantidade());
		}
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), panelBtnTable, true);
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalizador(), true);
		panelPrincipal.packAllForms();
		addPainelTrabalho(panelPrincipal);

		final UnicoButton btnExecutar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
		btnExecutar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
		// A user-message exception from processing is shown to the user and not rethrown, so the
		// window stays open with its data for correction.
		btnExecutar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evento) {
				try {
					processarConsignacao();
				} catch (UnicoMensagemUsuarioException exception) {
					UnicoTratamentoExcecao.tratarErro(exception);
				}
			}
		});
		// F10 is bound to the same action as the Execute button.
		configuraTeclaAtalho(KeyEvent.VK_F10, btnExecutar.getActionPerformed());
		addButtonAcao(btnExecutar);
		setComponenteDefault(getComboConsignacao());
	}

	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			txtProduto.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent evento) {
					// Key code 10 is Enter. On failure the message is shown and focus goes back to
					// the product field, so the next code can be typed at once.
					if (evento.getKeyCode() == 10) {
						try {
							addProduto();
						} catch (UnicoMensagemUsuarioException exception) {
							UnicoTratamentoExcecao.tratarErro(exception);
							UtilDesktop.setFocoNoComponente(getTxtProduto());
						}
					}
				}
			});
		}
		return this.txtProduto;
	}

	public UnicoEntidadeComponente getEntidadeComponente() {
		if (entidadeComponente == null) {
			entidadeComponente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			// Inactive client records are still accepted in this field.
			entidadeComponente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
			entidadeComponente.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					// Conditions are cleared first so filters from a previous client do not pile
					// up. When the client id is null or zero, no filter is added and the combo is
					// not refreshed. In every case the invoice selection and the item table are
					// cleared, so rows from another client's invoice never remain.
					Long idCliente = entidadeComponente.getValor();
					getComboNota().getGridControler().limparCondicoes();
					if (!Util.longNullOuZero(idCliente)) {
						// Appends AND (field = idCliente) to the grid query through the reference,
						// operator, separators and condition, in that order.
						getComboNota().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
						getComboNota().getGridControler().addCondicao(new Condicao(OperadorLogico.E));
						getComboNota().getGridControler().addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
						getComboNota().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
						getComboNota().getGridControler().addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
						getComboNota().atualizaCombo();
					}
					getComboNota().setValor(null);
					getTableItens().getModelo().clear();
					getTableItens().getModelo().fireTableDataChanged();
				}
			});
		}
		return this.entidadeComponente;
	}

	public UnicoTableComboBox getComboNota() {
		if (comboNota == null) {
			comboNota = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboNota.setGridControler(NotaFiscalRN.getInstance().getGridComboConsignacao(Contexto.getInstance().getSessao(), null));
			// Typed text in the combo is matched against grid column 1.
			comboNota.setColunaPesquisa(1);
			comboNota.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Invoice id captured on focus gain, so focus loss can tell whether the selection
				// really changed.
				private Long idUltimaNota;

				@Override
				public void focusGained(FocusEvent arg0) {
					idUltimaNota = getComboNota().getValorLong();
				}

				@SuppressWarnings("unchecked")
				@Override
				public void focusLost(FocusEvent evento) {
					// Checkbox mode reloads the table on every focus loss that leaves an invoice
					// selected, even the same one, so checks and edited quantities are reset. Scan
					// mode keeps scanned rows only if the invoice is unchanged, e.g. 5 before and
					// 5 after returns. Going from 5 to 7, or from 5 to none, drops the cached
					// items and clears the table.
					if (!incluirComCodigoBarras) {
						Long idNota;
						if ((idNota = getComboNota().getValorLong()) != null) {
							carregaItens(idNota);
						}
					} else {
						Long idNota = getComboNota().getValorLong();
						// If both the old and new ids are null, the check fails and the table is
						// still cleared.
						if (idUltimaNota != null && idUltimaNota.equals(idNota)) {
							return;
						} else {
							listaItensNotaFiscal = null;
							getTableItens().getModelo().clear();
							getTableItens().getModelo().fireTableDataChanged();
						}
					}
				}
			});
		}
		return this.comboNota;
	}

	public UnicoEnumComboBox<TipoDocumentoConsignacao> getComboConsignacao() {
		if (comboConsignacao == null) {
			comboConsignacao = new UnicoEnumComboBox<>(TipoDocumentoConsignacao.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.comboConsignacao;
	}

	public UnicoLabel getLabelTotalizador() {
		if (labelTotalizador == null) {
			labelTotalizador = new UnicoLabel();
			// Bold 12-point text in the label's current font family.
			labelTotalizador.setFont(new Font(labelTotalizador.getFont().getName(), Font.BOLD, 12));
			labelTotalizador.setUtilizarSufixoLabel(false);
			// The field is already assigned at this point, so totalizarItens's own call to
			// getLabelTotalizador returns it instead of recursing.
			totalizarItens();
		}
		return this.labelTotalizador;
	}

	public UnicoTable<ItemConsignacao> getTableItens() {
		if (tableItens == null) {
			this.tableItens = new UnicoTable<ItemConsignacao>(getColunasTableItens());
			tableItens.setPreferredScrollableViewportSize(new Dimension(850, 300));
			if (!incluirComCodigoBarras) {
				// Row clicks are handled only in checkbox mode, where rows are selected for
				// consignment.
				tableItens.addMouseListener(new JanelaConsignacaoSelecaoItemListener(this));
			}
		}
		return this.tableItens;
	}

	/**
	 * Column sets differ by mode. Checkbox mode has 9 columns: a leading checkbox column and an
	 * extra decimal column after the fifth. Scan mode has 7. Column positions therefore shift
	 * between modes. The initial capacity of 2 is only a sizing hint.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableItens() {
		List<UnicoTableModelTwoColuna> listColuna = new ArrayList<UnicoTableModelTwoColuna>(
				2);
		if(!incluirComCodigoBarras){
			listColuna.add(new UnicoTableModelTwoColuna("", "", 30,
					new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		}
		listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100));
		listColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 315));
		listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,
				new BigDecimalCellRenderer()));
		if(!incluirComCodigoBarras){
			listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120,
					new BigDecimalCellRenderer()));
		}
		listColuna.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 80,
				new BigDecimalCellRenderer()));
		listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80,
				new BigDecimalCellRenderer()));
		listColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,
				new BigDecimalCellRenderer()));
		return listColuna;
	}

	public List<NotaFiscalItem> getListaItensNotaFiscal() {
		if (listaItensNotaFiscal == null) {
			// Uses whatever invoice the combo holds at first access. The result is kept until
			// listaItensNotaFiscal is reset to null.
			listaItensNotaFiscal = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(getComboNota().getValorLong());
		}
		return listaItensNotaFiscal;
	}

	/**
	 * Scan mode sums every row, while checkbox mode sums only checked rows. Example: a checked row
	 * with quantity 2 and total 10.00 plus an unchecked row with 1 and 5.00. Checkbox mode shows 2
	 * and 10.00; scan mode would show 3 and 15.00.
	 */
	final void totalizarItens() {
		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalValor = BigDecimal.ZERO;

		for (ItemConsignacao item : getTableItens().getModelo().getFonteDados()) {
			if (incluirComCodigoBarras || item.isSelecao()) {
				totalQuantidade = totalQuantidade.add(item.getQuantidade());
				totalValor = totalValor.add(item.getTotal());
			}
		}

		getLabelTotalizador().
		setText(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).
				append(Util.bigDecimal2String(totalQuantidade, XorStringDecoderA.decryptWithFixedKey(""))).
				append(XorStringDecoderA.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(totalValor, XorStringDecoderA.decryptWithFixedKey(""))).toString());
	}

	/**
	 * Returns the first invoice item of the product that table rows have not yet fully consumed.
	 * For products with variations, an item also needs a variation equal to idVariacao. completo
	 * keeps only the result of the last check made. If no item is returned and that last check
	 * found the item full, a message is thrown. Otherwise null is returned and the caller raises
	 * its own message.
	 */
	private NotaFiscalItem buscarItem(Long idProduto, boolean getPossuiVariacao, int idVariacao) throws UnicoMensagemUsuarioException {
		boolean completo = false;
		for (NotaFiscalItem item: getListaItensNotaFiscal()) {
			if (item.getIdProduto().equals(idProduto)) {
				if (getPossuiVariacao) {
					// The variations are fetched separately for each invoice item that matches the
					// product.
					List<NotaFiscalVariacao> variacoes = NotaFiscalVariacaoRN.getInstance().buscarListaPorIdNotaFiscalItem(item.getId());
					for (NotaFiscalVariacao notaFiscalVariacao : variacoes) {
						if (notaFiscalVariacao.getVariacao().equals(idVariacao)) {
							if (!(completo = permiteIncluirNotaFiscalItem(item))) {
								return item;
							}
						}
					}
				} else {
					if (!(completo = permiteIncluirNotaFiscalItem(item))) {
						return item;
					}
				}
			}
		}
		if (completo) {
			getTxtProduto().limpaVariacoes();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return null;
	}

	private void addProduto() throws UnicoMensagemUsuarioException {
		// An invoice must be chosen before scanning. Pending variations are cleared before the
		// message so the next scan starts clean.
		if (getComboNota().getValorLong() == null) {
			getTxtProduto().limpaVariacoes();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		// An empty product field just refocuses the field without any message.
		if (getTxtProduto().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getTxtProduto());
			return;
		}

		Produto produto = getTxtProduto().getValor();
		ItemConsignacao item = new ItemConsignacao();
		item.setItemProduto(produto);

		// Reads the same branch property 256 as incluirComCodigoBarras, but at call time.
		boolean isQuantidadeUnitaria = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 256);
		boolean isVariacaoAtiva = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());
		boolean fCsnNSerie = produto.isNumeroSerie();
		boolean possuiVariacao = !getTxtProduto().getVariacoes().isEmpty();

		// With an active variation grid and no variation coming from the field, the grade window
		// sets the item's variations and quantity.
		if (isVariacaoAtiva && !possuiVariacao) {
			chamaJanelaGrade(item, getTxtProduto());
		}

		// Quantity becomes 1 only when the property is on and the product is not fCsnNSerie. The
		// product must also lack an active grid, or its variations must have come from the field.
		// After the grade window, the quantity set there is kept.
		if (isQuantidadeUnitaria && !fCsnNSerie) {
			if (!isVariacaoAtiva || (isVariacaoAtiva && possuiVariacao)) {
				item.setQuantidade(BigDecimal.ONE);
			}
		}

		// The variation id passed is the hashCode of the variation map's key set, taken from the
		// field when it had variations and otherwise from the item. A set's hashCode is the sum of
		// its elements' hashes, so an Integer key set {12} gives 12.
		NotaFiscalItem itemNota = buscarItem(produto.getId(), produto.isPossuiVariacao(), possuiVariacao ? getTxtProduto().getVariacoes().keySet().hashCode() : item.getListVariacaoQuantidade().keySet().hashCode());
		// Null means no invoice item of this product and variation has room left.
		if (itemNota == null) {
			getTxtProduto().limpaVariacoes();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		// This link is what permiteIncluirNotaFiscalItem and processarConsignacao use to sum
		// quantities already consumed per invoice item.
		item.setNotaFiscalItemOriginal(itemNota);

		// -- Calculando o desconto do item.
		item.setQuantidadeTotal(itemNota.getQuantidade());
		// The discount is applied to unit price times quantity with the invoice item's percentage
		// at 2 decimals. The total is that product minus the discount, rounded half-even to 2
		// places. E.g. 10.00 × 1 with a 1.00 discount gives 9.00.
		item.setDesconto(Util.valorDesconto(item.getPrecoUnitario().multiply(item.getQuantidade()), itemNota.getPercentualDesconto(), 2));
		item.setTotal(item.getPrecoUnitario().multiply(item.getQuantidade()).subtract(item.getDesconto()).setScale(2, BigDecimal.ROUND_HALF_EVEN));

		validaQuantidade(itemNota.getQuantidade(), itemNota.getQuantidade());
		getTableItens().getModelo().add(item);
		getTableItens().getModelo().fireTableDataChanged();
		// The field is emptied and refocused for the next scan, and totals are refreshed.
		getTxtProduto().setValor((Produto) null);
		getTxtProduto().limpaVariacoes();
		UtilDesktop.setFocoNoComponente(getTxtProduto());
		totalizarItens();
	}

	/**
	 * Returns true when table rows linked to this invoice item already reach its quantity, meaning
	 * it is full. Example: invoice quantity 5 with rows of 2 and 3 gives 5 >= 5, so true. Rows of
	 * only 2 give false. Rows are compared with equals on the linked invoice item.
	 */
	private boolean permiteIncluirNotaFiscalItem(final NotaFiscalItem item){
		BigDecimal quantidade = BigDecimal.ZERO;
		for (ItemConsignacao itemCons : getTableItens().getModelo().getFonteDados()) {
			if(itemCons.getNotaFiscalItemOriginal().equals(item)){
				quantidade = quantidade.add(itemCons.getQuantidade());
			}
		}

		if(quantidade.compareTo(item.getQuantidade()) >= 0){
			return true;
		}

		return false;
	}

	private void carregaItens(Long idNota) {
		// Fetches the invoice items directly, bypassing the listaItensNotaFiscal cache, and
		// replaces the table with one row per invoice item.
		List<NotaFiscalItem> itensNota = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNota);
		getTableItens().getModelo().clear();
		List<ItemConsignacao> listaItens = new ArrayList<ItemConsignacao>();
		for (NotaFiscalItem item : itensNota) {
			listaItens.add(new ItemConsignacao(item));
		}
		getTableItens().setFonteDados(listaItens);
		getTableItens().getModelo().fireTableDataChanged();
	}

	/**
	 * Walks the table by row index and keeps only checked rows. Each row's quantity and variation
	 * map are written onto the NotaFiscalItem it returns, before that item is added to the result.
	 */
	private List<NotaFiscalItem> getItensSelecionados() {
		List<NotaFiscalItem> listaNotaItem = new ArrayList<NotaFiscalItem>();
		ItemConsignacao item;
		for (int i = 0; i < getTableItens().getRowCount(); i++) {
			if ((item = getTableItens().getModelo().get(i)).isSelecao()) {
				NotaFiscalItem notaFiscalItem = item.getNotaFiscalItem();
				notaFiscalItem.setQuantidade(item.getQuantidade());
				notaFiscalItem.setVariacoes(item.getListVariacaoQuantidade());
				listaNotaItem.add(notaFiscalItem);
			}
		}
		return listaNotaItem;
	}

	@SuppressWarnings("unchecked")
	private void processarConsignacao() throws UnicoMensagemUsuarioException {
		List<NotaFiscalItem> listaNotaItem = new ArrayList<NotaFiscalItem>();
		// In scan mode, each invoice item whose quantity differs from what the scanned rows
		// consumed yields a copy holding the remainder. Example: invoice quantity 10 with rows of
		// 3 and 2 yields a copy with 5. Rows totalling exactly 10 yield nothing for that item.
		if (incluirComCodigoBarras) {
			// Gerando a consignação com base em todos os itens da nota.
			if (Util.listNullOrEmpty(getListaItensNotaFiscal())) {
				// With no invoice selected or an invoice without items, processing stops with a
				// message before anything is recorded.
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
			for (NotaFiscalItem itemNota : getListaItensNotaFiscal()) {
				BigDecimal quantidadeItemTotal = BigDecimal.ZERO;
				// Collects each linked row's variation map, so consumed quantities can later be
				// subtracted per variation key.
				List<Map<Integer, Integer>> listaVariacoes = new ArrayList<Map<Integer,Integer>>();
				for (ItemConsignacao itemCons : getTableItens().getModelo().getFonteDados()) {
					if(itemCons.getNotaFiscalItemOriginal().equals(itemNota)){
						quantidadeItemTotal = quantidadeItemTotal.add(itemCons.getQuantidade());
						if(!Util.mapNullOrEmpty(itemCons.getListVariacaoQuantidade())){
							listaVariacoes.add(itemCons.getListVariacaoQuantidade());
						}
					}
				}

				//Verifica se a quantidade somada das consignações desse item é igual a quantidade original do item da nota fiscal.
				if (quantidadeItemTotal.compareTo(itemNota.getQuantidade()) != 0) {
					// Quantity and variations are adjusted on the copy, not on the cached invoice
					// item.
					NotaFiscalItem notaItemClone = NotaFiscalItemRN.getInstance().clonar(itemNota);
					//Ajustando a quantidade depois de consumida.
					notaItemClone.setQuantidade(itemNota.getQuantidade().subtract(quantidadeItemTotal));

					//Ajustando as variações depois de consumidas.
					if(!Util.mapNullOrEmpty(notaItemClone.getVariacoes())){
						Iterator iterator;
						// Subtracts, per key, what every linked row consumed. Example: copy {7:4,
						// 8:2} with rows {7:1} and {7:2, 8:2} becomes {7:1, 8:0}. Keys reaching
						// zero stay in the map. Putting a value on an existing key does not change
						// the map's structure, so the key-set iteration continues normally. Adding
						// a new key here would not be safe.
						for (iterator = notaItemClone.getVariacoes().keySet().iterator(); iterator.hasNext();) {
							Integer chave = (Integer) iterator.next();
							int variacaoQuantidade = (Integer) notaItemClone.getVariacoes().get(chave);
							for (Map<Integer, Integer> mapVariacoesConsumidas : listaVariacoes){
								if(mapVariacoesConsumidas.containsKey(chave)){
									variacaoQuantidade -= mapVariacoesConsumidas.get(chave).intValue();
								}
							}
							notaItemClone.getVariacoes().put(chave, variacaoQuantidade);
						}
					}

					//Recalculando o desconto
					if (notaItemClone.getDesconto().compareTo(BigDecimal.ZERO) > 0) {
						// Only when the copy carries a positive discount. It is recomputed from
						// unit price times the remaining quantity and the percentage, through
						// Util.valorComDesconto at 2 decimals, then stored rounded half-even.
						BigDecimal valorComDesconto = Util.valorComDesconto(
								notaItemClone.getPrecoUnitario().multiply(notaItemClone.getQuantidade()),
										notaItemClone.getPercentualDesconto(), 2);
						notaItemClone.setDesconto(valorComDesconto.setScale(2, BigDecimal.ROUND_HALF_EVEN));
					}

					listaNotaItem.add(notaItemClone);
				}
			}
		} else {
			// Obtendo os itens a serem consignados pela tabela de itens.
			listaNotaItem = getItensSelecionados();
		}
		// With branch property 372 on, a dialog asks for entry and exit fiscal operations, preset
		// from properties 419 and 420. transmitirImediatamente is true only for the NOTAFISCAL
		// type with a non-empty list. If the dialog is not confirmed, nothing is generated and the
		// window stays open. With the property off, generation runs with null operations and the
		// window closes.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
			boolean transmitirImediatamente = TipoDocumentoConsignacao.NOTAFISCAL.equals(getComboConsignacao().getSelectedItem()) && !Util.listNullOrEmpty(listaNotaItem);
			JanelaEscolhaOperacaoFiscalConsignacao operacaoFiscal = new JanelaEscolhaOperacaoFiscalConsignacao(transmitirImediatamente);
			operacaoFiscal.getComboOperacaoFiscalEntrada().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 419));
			operacaoFiscal.getComboOperacaoFiscalSaida().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 420));
			operacaoFiscal.setVisible(true);
			if (operacaoFiscal.isOk()) {
				gerarNotasConsignacao(operacaoFiscal.getComboOperacaoFiscalEntrada().getValorLong(), operacaoFiscal.getComboOperacaoFiscalSaida().getValorLong(), listaNotaItem);
				fechar();
			}
		} else {
			gerarNotasConsignacao(null, null, listaNotaItem);
			fechar();
		}
	}

	/**
	 * Builds the Consignacao for the selected invoice, items, type and operations. With items,
	 * NOTAFISCAL generates an invoice, and PREVENDA creates a DAV inside an explicit transaction.
	 * Other types generate no document here. With an empty list, only the consignment is saved,
	 * inside a transaction, and an information message follows.
	 */
	private void gerarNotasConsignacao(Long idOperacaoFiscalEntrada, Long idOperacaoFiscalSaida, List<NotaFiscalItem> listaNotaItem) throws UnicoMensagemUsuarioException {
		Consignacao consignacao = NotaFiscalRN.getInstance().getConsignacao(
				Contexto.getInstance().getSessao(), getComboNota().getValorLong(),
				listaNotaItem, (TipoDocumentoConsignacao) getComboConsignacao().getSelectedItem(), idOperacaoFiscalEntrada, idOperacaoFiscalSaida);
		if (!Util.listNullOrEmpty(listaNotaItem)) {
			if (consignacao.getTipoDocumentoConsignacao().equals(TipoDocumentoConsignacao.NOTAFISCAL)) {
				NotaFiscalTransacao2.gerarNotaFiscal(consignacao);
			} else if (consignacao.getTipoDocumentoConsignacao().equals(TipoDocumentoConsignacao.PREVENDA)) {
				ConnectionSql.inicioTransacao();
				DavTransacao.criaDav(consignacao);
				ConnectionSql.commit();
			}
		} else {
			ConnectionSql.inicioTransacao();
			NotaFiscalRN.getInstance().gravarConsignacao(Contexto.getInstance().getSessao(), consignacao, null);
			ConnectionSql.commit();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	final boolean chamaJanelaGrade(final ItemConsignacao item, final UnicoPromptTextFieldProduto txtProduto) throws UnicoMensagemUsuarioException {

		// Only products that have variations, with the variation grid active, open the grade
		// window. Otherwise the item is left unchanged and false is returned.
		if (VariacaoRN.getInstance().isVariacao(item.getItemProduto().getId()) &&
				VariacaoRN.getInstance().isVariacaoAtiva(item.getItemProduto().getId())) {

			// fNsNIt is 1 for fCsnNSerie products and -1 otherwise, and is passed as is to
			// GradeManager.
			Integer fNsNIt = -1;
			if(item.getItemProduto().isNumeroSerie()){
				fNsNIt = 1;
			}

			Long idFilial = Contexto.getInstance().getFilial().getId();

			GradeManager gradeManager = new GradeManager(item.getItemProduto().getId(), fNsNIt, false);
			gradeManager.setVariacoes("");
			gradeManager.setIdFilial(idFilial);
			// Stock is not checked when choosing variations for the consignment.
			gradeManager.setVerificarEstoque(false);
			gradeManager.setVisible(true);

			if(gradeManager.isOk()){
				// intValue drops any fraction of the distributed quantity, e.g. 2.7 becomes 2. On
				// confirmation the variation map and quantity replace the item's, and whether the
				// variations changed is returned.
				BigDecimal quantidade = new BigDecimal(gradeManager.getQuantidadeDistribuida().intValue());
				item.setListVariacaoQuantidade(gradeManager.getMapVariacoes());
				item.setQuantidade(quantidade);
				return gradeManager.isVariacaoAlterada();
			}else{
				// Se a janela de grade for cancelada deve-se
				// colocar o foco novamente no componente de
				// pesquisa manual.
				if (txtProduto != null) {
					// On cancel, focus returns to the product field when one was passed, and false
					// is returned.
					UtilDesktop.setFocoNoComponente(txtProduto);
				}
			}
		}
		return false;
	}
	
	/**
	 * Lazily built mandatory number field whose setValor parses the text into a BigDecimal. Null
	 * or empty text leaves the stored value unchanged, which is what a cancelled input dialog
	 * returns. Non-numeric text shows a message without throwing, so the previous value also
	 * stays.
	 */
	public UnicoNumberField getQuatidade() {
		if (quantidade == null) {
			quantidade = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setValor(Object object) {
					if(object != null && !Util.stringNullOrEmpty(object.toString())){
						try {
							super.setValor(new BigDecimal(object.toString()));
						} catch (NumberFormatException exception) {
							UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
						}
					}
				}
			};
			quantidade.setObrigatorio(true);
			quantidade.setFormato("");
		}
		return quantidade;
	}
	
	public UnicoButton getBtnQuantidade() {
		if (btnQuantidade == null) {
			btnQuantidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnQuantidade.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(isLinhaSelecionada()){
						try {
							ItemConsignacao row = (ItemConsignacao) getTableItens().getObjetoSelecionado();
							// Editing is allowed only on a checked row whose product has no active
							// variation grid. A checked row with an active grid gets a message,
							// since its quantity comes from the grade window. An unchecked row is
							// ignored silently.
							if (row.isSelecao() &&
									(!VariacaoRN.getInstance().isVariacao(row.getNotaFiscalItem().getIdProduto()) ||
											!VariacaoRN.getInstance().isVariacaoAtiva(row.getNotaFiscalItem().getIdProduto()))) {
								
								// The typed value must not exceed the row's total quantity. It is
								// then written to the row object and to its table cell, and the
								// totals are refreshed.
								getQuatidade().setValor(JOptionPane.showInputDialog(XorStringDecoderA.decryptWithFixedKey("")));
								validaQuantidade(getQuatidade().getValor(), row.getQuantidadeTotal());
								row.setQuantidade(getQuatidade().getValor());
								getTableItens().setValueAt(getQuatidade().getValor(), getTableItens().getSelectedRow(), getTableItens().getIndexColuna(""));

								totalizarItens();
							} else if(row.isSelecao()){
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						} catch (UnicoMensagemUsuarioException exception) {
							((ItemConsignacao) getTableItens().getObjetoSelecionado()).setSelecao(false);
							((ItemConsignacao) getTableItens().getObjetoSelecionado()).setQuantidade(BigDecimal.ZERO);
							// Any message from this flow unchecks the row and zeroes its quantity
							// before showing the error. E.g. total 5 with 7 typed leaves the row
							// unchecked with 0, and totals exclude it.
							totalizarItens();
							UnicoTratamentoExcecao.tratarErro(exception);
						}
					}
				}
			});
		}
		return btnQuantidade;
	}
	
	/**
	 * Throws when quantidade is greater than the limit, and equality passes: 5 against 5 is
	 * accepted, 5.01 against 5 is refused.
	 */
	public void validaQuantidade(BigDecimal quantidade, BigDecimal bigDecimal) throws UnicoMensagemUsuarioException {
		if (quantidade.compareTo(bigDecimal) > 0) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	public boolean isLinhaSelecionada() {
		// Busca o indice do component que esta selecionado
		if (getTableItens().getSelectedRow() != -1) {
			// True when any row is selected, because the table reports -1 when none is.
			return true;
		}
		return false;
	}
	
}
