/*
 * A modal dialog that lists invoice items prepared for a partial or full return. The user ticks
 * rows, edits one row's unit or packaging and returned quantity, and the dialog returns the ticked
 * rows whose returned quantity is not zero. The constructor loads row maps through
 * NotaFiscalItemRN into the table's data source. criarContentPanel lays out a filter, an edit form
 * and the table, then swaps in the filter's wrapped model. A double-click or the edit button
 * copies the selected row into the form through the shared itemMap field. The save button checks
 * the quantity against the chosen packaging, may open a lot, serial or variation dialog, writes
 * the results back into that row map, and clears itemMap. Subclasses supply the quantity label
 * suffix and can add a top panel.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.DevolucaoCompraItemEmbalagem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Abstract dialog; a subclass must implement getDescricaoQuantidadeNovoFaturamento and may
 * override incluirPanelSuperior.
 */
public abstract class JanelaEcolhaItensNotaFiscal extends UnicoDialog {
	
	private UnicoTable<HashMap<String, Object>> table;
	private UnicoCheckboxTableHeader checkHeader;
	private QuickTableFilterField txtFiltro;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoGravar;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
	private UnicoQuantidadeField editQtdeProdutoOriginal;
	private UnicoQuantidadeField editQtdeProdutoDevolvida;
	/**
	 * Row map now loaded in the edit form, or null when none is; gravaLancamento and the combo's
	 * focus-lost handler do nothing while it is null.
	 */
	private HashMap<String, Object> itemMap;

	/**
	 * Construtor
	 * @param idNotasFiscaisItensDevolucao
	 * @param titulo
	 */
	public JanelaEcolhaItensNotaFiscal(List<Long> idNotasFiscaisItensDevolucao, String titulo) {
		// Delegates with devolucaoCompleta set to false.
		this(idNotasFiscaisItensDevolucao, false, titulo);
	}

	/**
	 * Construtor
	 * @param idNotasFiscaisItensDevolucao
	 * @param devolucaoCompleta
	 * @param titulo
	 */
	public JanelaEcolhaItensNotaFiscal(List<Long> idNotasFiscaisItensDevolucao, boolean devolucaoCompleta, String titulo) {
		super(titulo);
		setModal(true);
		// getTable creates the table lazily if the superclass has not built it yet, so rows can be
		// loaded here either way.
		carregarItens(idNotasFiscaisItensDevolucao, devolucaoCompleta);
		// Hovering the OK button moves focus to it, so focus-lost handlers of the field being
		// edited (such as the packaging combo) run before the click is handled.
		getBotaoOk().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				getBotaoOk().requestFocus();
				super.mouseEntered(e);
			}
		});
	}

	/**
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();
		
		// Hook for subclasses; this class adds nothing above the filter.
		incluirPanelSuperior(painelPrincipal);	
		
		UnicoPanel painelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		painelFiltro.add(new UnicoLabel(XorStringDecoderA.decode("")));
		painelFiltro.add(getTxtFiltro());	
		painelPrincipal.add(XorStringDecoderA.decode(""), painelFiltro, true);
		
		UnicoForm formProduto = new UnicoForm(XorStringDecoderA.decode(""));
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 24, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 40, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedidaProduto(), 15, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQtdeProdutoOriginal(), 12, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + getDescricaoQuantidadeNovoFaturamento(), getEditQtdeProdutoDevolvida(), 12, false, false);
		formProduto.addFormComponente(XorStringDecoderA.decode(""), getBotaoGravar(), 10, true);
		painelPrincipal.add(XorStringDecoderA.decode(""), formProduto, true);
		
		UnicoTableBotoesPanel painelTabela = new UnicoTableBotoesPanel();
		painelTabela.setTitulo("");
		painelTabela.addBotao(getBotaoAlterar());
		painelTabela.setTable(getTable());
		painelTabela.setPreferredSize(new Dimension(1100, 270));
		painelPrincipal.add(XorStringDecoderA.decode(""), painelTabela, true);
		
		// Order matters: the filter gets the table and its raw model first, then the table shows
		// the filter's display model, so view row numbers differ from data source indices from
		// here on.
		getTxtFiltro().setTable(getTable());
		getTxtFiltro().setTableModel(getTable().getModel());
		getTable().setModel(getTxtFiltro().getDisplayTableModel());
		// Runs after the model swap because JTable rebuilds auto-created columns when its model
		// changes; header renderer and widths set earlier would be lost.
		configuraCheckBoxTable();
		
		return painelPrincipal;
	}

	/**
	 * Ponto de extensao para incluir um painel acima do filtro
	 * @param painel
	 */
	protected void incluirPanelSuperior(UnicoFormPanel<?> painel) {
		
	}

	/**
	 * Cria o filtro
	 * @return
	 */
	public QuickTableFilterField getTxtFiltro() {
		// Created on first use; it is bound to the table's current model, and criarContentPanel
		// binds it again after layout.
		if (txtFiltro == null) {
			txtFiltro = new QuickTableFilterField();
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setTableModel(getTable().getModel());
		}
		return txtFiltro;
	}
	
	/**
	 * Cria as colunas do modelo
	 * @return
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel(){
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(0);

		// Eight columns, indices 0 to 7, in the order configuraCheckBoxTable sets widths for;
		// column 0 is the tick column with a checkbox renderer and editor.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna("", "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, bigDecimalCellRenderer));
		// The last column title ends with the subclass suffix, like the returned-quantity field
		// label.
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + getDescricaoQuantidadeNovoFaturamento(), 80, bigDecimalCellRenderer));

		return colunas;
	}

	/**
	 * Cria a tabela
	 * @return
	 */
	public UnicoTable<HashMap<String, Object>> getTable() {
		if (table == null) {
			// The table is assigned before the header below is built, so the getTable() call
			// inside that header returns this instance instead of recursing.
			table = new UnicoTable<HashMap<String, Object>>(getColunasTableModel()) {
				
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {
					Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
					// Maps the view row through the filter wrappers to the data source index, so
					// colors follow the underlying row after filtering or sorting.
					int publicoAlvo = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(), Index_row, UnicoTableModelTwo.class);
					HashMap<String, Object> dados = (HashMap<String, Object>) this.getFonteDados().get(publicoAlvo);

					if (dados != null) {
						// Only unselected rows are recolored, so selection highlighting is left as
						// the renderer set it.
						if (!isRowSelected(publicoAlvo)) {
							// Each row map must hold an Integer here, or the unboxing throws.
							int tipoKit = (Integer) dados.get(XorStringDecoderA.decode(""));
							// Kit parent rows are gray with bold text, and kit component rows are
							// light gray.
							if (tipoKit == TipoKit.KIT_PAI.getId().intValue()) {
								comp.setBackground(Color.GRAY);
								comp.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
								comp.setForeground(Color.BLACK);
								return comp;
							} else if (tipoKit == TipoKit.KIT_COMPONENTE.getId().intValue()) {
								comp.setBackground(Color.LIGHT_GRAY);
								comp.setForeground(Color.BLACK);
								return comp;
							}
							// Plain rows are reset explicitly because the renderer component is
							// reused across cells; without this, gray from a kit row would carry
							// over.
							comp.setForeground(Color.BLACK);
							comp.setBackground(Color.WHITE);
						}
					}
					return comp;
				}
			};
			
			AutoFilterTableHeader header = new AutoFilterTableHeader(getTable()) {
				@Override
				public TableCellEditor getCellEditor(int columnIndex) {
					// Column 0 holds the tick-all header, so it gets no filter editor and is
					// excluded from auto-filtering.
					if (columnIndex == 0) {
						return null;
					}
					return super.getCellEditor(columnIndex);
				}

				@Override
				protected IFilterableTableModel createFilterableTableModel(TableModel tablemodel) {
					return new FilterableTableModel(tablemodel) {
						@Override
						public boolean isColumnAutoFilterable(int columnIndex) {
							return columnIndex != 0;
						}
					};
				}
			};
			header.setAutoFilterEnabled(true);
			header.setShowFilterIcon(true);
			header.setShowSortArrow(true);

			table.setTableHeader(header);
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Any click count of two or more opens the row for editing, as the edit button
					// does.
					if (e.getClickCount() >= 2) {
						alterarLancamento();
					}
				}
			});			
		}
		return table;
	}

	
	/**
	 * Cria o checkbox das linhas da tabela
	 * @return
	 */
	public UnicoCheckboxTableHeader getCheckHeader() {
		if (checkHeader == null) {
			checkHeader = new UnicoCheckboxTableHeader(getTable());
			// Keeps ticks across table refreshes, such as the fireTableDataChanged after saving a
			// row; the header starts unticked.
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
			checkHeader.setSelecao(false);
		}
		return checkHeader;
	}
	
	/**
	 * Modifica o checkbox das linhas da tabela
	 */
	public void configuraCheckBoxTable() {
		// Column indices assume the order built in getColunasTableModel; the tick column is fixed
		// at 30 pixels.
		getTable().getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());


		getTable().getColumnModel().getColumn(0).setMinWidth(30);
		getTable().getColumnModel().getColumn(0).setMaxWidth(30);
		getTable().getColumnModel().getColumn(0).setIdentifier("");
		getTable().getColumnModel().getColumn(1).setMinWidth(60);
		getTable().getColumnModel().getColumn(2).setMinWidth(115);
		getTable().getColumnModel().getColumn(3).setMinWidth(115);
		getTable().getColumnModel().getColumn(4).setMinWidth(200);
		getTable().getColumnModel().getColumn(5).setMinWidth(50);
		getTable().getColumnModel().getColumn(6).setMinWidth(100);		
		getTable().getColumnModel().getColumn(7).setMinWidth(100);		
		getTable().putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
	}
	
	/**
	 * Carrega os itens que estao associados
	 * @param idNotasFiscaisItensDevolucao
	 */
	private void carregarItens(List<Long> idNotasFiscaisItensDevolucao, boolean devolucaoCompleta) {
		// On a user-message exception the error is shown and the table's data source is left
		// unchanged.
		try {
			List<HashMap<String, Object>> listaItens = NotaFiscalItemRN.getInstance().gerarMapParaDevolucaoParcial(idNotasFiscaisItensDevolucao,devolucaoCompleta);
			getTable().setFonteDados(listaItens);
			getTable().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}  
	}
	
	/**
	 * Retorna a lista daqueles que estão selecionados
	 * @return
	 */
	public List<HashMap<String, Object>> getMapItensSelecionados() {
		// A row counts only when its Boolean tick entry is true and its quantity entry is neither
		// null nor zero; each row must carry a Boolean there, or the cast fails.
		return getTable().getFonteDados().stream().filter(op -> {
			if ((Boolean) op.get("") && !Util.bigDecimalNullOrZero(op.get(XorStringDecoderA.decode("")))) {
				return true;
			}
			return false;
		}).collect(Collectors.toList());
	}
	
	/**
	 * Evento para quando clicar no botao
	 * @throws UnicoMensagemUsuarioException 
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// After the superclass step, an empty selection marks the result as not OK and shows an
		// error, so confirming needs at least one ticked row with a nonzero quantity.
		super.gravarObjeto();
		if( Util.listNullOrEmpty( getMapItensSelecionados() )){
			setOk(false);
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
	
	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(event -> {
				 alterarLancamento();
			});
		}
		return botaoAlterar;
	}

	/**
	 * Does nothing when no row is selected.
	 */
	private void alterarLancamento() {
		if (getTable().getSelectedRow() > -1) {
			// The selected view row is converted to the data source index, because the table shows
			// the filter's wrapped model.
			itemMap = getTable().getModelo().get(getLinhaSelecionada());

			if (itemMap != null) {
				// Only rows whose kit-type Integer equals TipoKit.SEM_KIT are loaded into the
				// form; kit parents and components just clear it.
				if ((Integer) itemMap.get(XorStringDecoderA.decode("")) == TipoKit.SEM_KIT.getId().intValue()) {
					// The combo is filled for this product with the purchase, purchase-and-sale
					// and sale packaging types.
					getComboUnidadeMedidaProduto().setIdProduto((Long) itemMap.get(XorStringDecoderA.decode("")), (Long) itemMap.get(XorStringDecoderA.decode("")), TipoEmbalagem.COMPRA, TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.VENDA);
					getEditProduto().setValor(itemMap.get(XorStringDecoderA.decode("")));
					getEditQtdeProdutoDevolvida().setValor(itemMap.get(XorStringDecoderA.decode("")));
					getEditQtdeProdutoOriginal().setValor(itemMap.get(XorStringDecoderA.decode("")));
					// Runs after the combo is set, so both quantity fields take the decimal places
					// of the unit now selected.
					atualizarCasasDecimais();
					UtilDesktop.setFocoNoComponente(getEditQtdeProdutoDevolvida());
				} else {
					limparDadosItem();
				}
			} else {
				limparDadosItem();
			}
		}
	}
	
	public UnicoButton getBotaoGravar() {
		if (botaoGravar == null) {
			botaoGravar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoGravar.addActionListener(event -> {
				 gravaLancamento();
			});
		}
		return botaoGravar;
	}
	
	
	/**
	 * With no row loaded, this only clears the form.
	 */
	private void gravaLancamento() {
		if (itemMap != null) {
			DevolucaoCompraItemEmbalagem embalagem = buscarDadosEmbalagemSelecionada();	
			BigDecimal qtdAtual = getEditQtdeProdutoDevolvida().getValor();

			// The returned quantity must be above zero and at most the chosen packaging's
			// quantity; with packaging quantity 10, typing 12 or 0 shows a warning and sends focus
			// back to the field.
			if (embalagem.getQuantidade().compareTo(qtdAtual) < 0  || qtdAtual.compareTo(BigDecimal.ZERO) <= 0 ) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				UtilDesktop.setFocoNoComponente(getEditQtdeProdutoDevolvida());
				return;
			}

			//arredondamento
			qtdAtual = qtdAtual.setScale(embalagem.getCasasDecimais(),RoundingMode.HALF_EVEN);
			
			//APOS OK, LOTE, VARIACOES E SERIE
			Long idProduto = (Long) itemMap.get(XorStringDecoderA.decode(""));
			String strProduto = (String) itemMap.get(XorStringDecoderA.decode(""));
			List<String> listaSerieSelecionado = (List<String>) itemMap.get(XorStringDecoderA.decode(""));
			Map<Integer, Integer> mapVariacoes = (Map<Integer, Integer>) itemMap.get(XorStringDecoderA.decode(""));
				List<NotaFiscalItemLote> listaLote =(List<NotaFiscalItemLote>)itemMap.get(XorStringDecoderA.decode(""));		
			
			// At most one follow-up dialog opens, checked in order: lots, then serial numbers,
			// then variations; cancelling any of them returns early, leaving the row and the form
			// untouched.
			if (!Util.listNullOrEmpty(listaLote)) {
				Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
				JanelaLote<NotaFiscalItemLote> janelaLote = new JanelaLote<>(NotaFiscalItemLote.class, produto,
						Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho(), TipoMovimento.SAIDA, false, listaLote, true, null, null, false, false);
				// The lot dialog expects the rounded quantity to be split across the lots.
				janelaLote.setQtdEsperada(qtdAtual);
				janelaLote.setVisible(true);
				if (janelaLote.isOk()) {
					listaLote = janelaLote.getLotes();
					itemMap.put(XorStringDecoderA.decode(""), listaLote);
				}else{ return;}			
			}
			else if (!Util.listNullOrEmpty(listaSerieSelecionado)) {
				JanelaNumeroSerie janelaNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, idProduto, strProduto);
				// The serial dialog takes the quantity truncated to an int, so 2.9 becomes 2; the
				// previous serials are offered as the filter list.
				janelaNumeroSerie.setQtdEsperada(qtdAtual.intValue());
				janelaNumeroSerie.setListaNumeroSeriesParaFiltro(listaSerieSelecionado);
				janelaNumeroSerie.setVisible(true);
				if (janelaNumeroSerie.isOk()) {
					listaSerieSelecionado = janelaNumeroSerie.getListaNumeroSeries();
					itemMap.put(XorStringDecoderA.decode(""), listaSerieSelecionado);
				}else{ return;}
			}
			else if (!Util.mapNullOrEmpty(mapVariacoes)) {
				// The variation grid also takes the truncated int quantity and does not check
				// stock.
				GradeManager gradman = new GradeManager(idProduto, qtdAtual.intValue(), false);
				gradman.setVariacoes(mapVariacoes);
				gradman.setVerificarEstoque(false);
				gradman.setVisible(true);
				if (gradman.isOk()) {
					mapVariacoes = gradman.getMapVariacoes();
					itemMap.put(XorStringDecoderA.decode(""), mapVariacoes);
				}else{ return;}
			}
			// The quantity and the chosen packaging's quantity, decimal places, ids, unit text and
			// balance are written into the row map, then the table is told to re-read its rows.
			itemMap.put(XorStringDecoderA.decode(""), qtdAtual);			
			
			//Mudanca** de acordo com a embalagem
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getQuantidade()); 
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getCasasDecimais());
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getIdEmbalagem());
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getUnidadeMedidaComEmbalagem());
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getIdUnidadeMedida());
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getEmbalagem());
			itemMap.put(XorStringDecoderA.decode(""), embalagem.getSaldo());
			
			getTable().fireTableDataChanged();
		} 
		// Also runs when no row was loaded, leaving the form empty.
		limparDadosItem();
	}
	
	/**
	 * Resets the form to an empty product, zero quantities and no unit, and sets itemMap to null,
	 * so save and the combo's change handler stay inert until another row is loaded.
	 */
	private void limparDadosItem() {
		getEditProduto().setValor((Produto) null);
		getEditQtdeProdutoDevolvida().setValor(BigDecimal.ZERO);
		getEditQtdeProdutoOriginal().setValor(BigDecimal.ZERO);
		getComboUnidadeMedidaProduto().setValor(null);
		UtilDesktop.setFocoNoComponente(getEditQtdeProdutoDevolvida());
		this.itemMap = null;
	}	
	
	/**
	 * Finds the row's packaging option matching the combo: same unit id, and either both packaging
	 * ids null or zero, or equal ids. For example, unit 5 with no packaging selected matches the
	 * entry with unit 5 and packaging id null or 0; the first match wins, and null comes back when
	 * nothing matches or the row has no list.
	 */
	private DevolucaoCompraItemEmbalagem buscarDadosEmbalagemSelecionada(){
		DevolucaoCompraItemEmbalagem embalagem = null;
		if( itemMap != null ){
			Long idUnidadeMedida = getComboUnidadeMedidaProduto().getIdUnidadeMedida();//selecionado
			Long idEmbalagemSelecionado = getComboUnidadeMedidaProduto().getValorLong();//selecionado
			List<DevolucaoCompraItemEmbalagem > embalagens = null;
			if( (embalagens = (List<DevolucaoCompraItemEmbalagem >)itemMap.get(XorStringDecoderA.decode(""))) != null ){
				embalagem = embalagens.stream().filter( op -> {
							if( op.getIdUnidadeMedida().equals(idUnidadeMedida) && 
									( ( Util.longNullOuZero(op.getIdEmbalagem() ) && Util.longNullOuZero(idEmbalagemSelecionado ) ) ||
									  ( !Util.longNullOuZero(op.getIdEmbalagem() ) && op.getIdEmbalagem().equals(idEmbalagemSelecionado) ) ) ){
								return true;
							}
							return false;
						})
						.findFirst().orElse(null);
			}
		}
		return embalagem;
	}	
	
	

	
	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false);
			// Display only: the product comes from the loaded row, never typed.
			editProduto.setEnabled(false);
		}
		return editProduto;
	}

	public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
		if (comboUnidadeMedidaProduto == null) {
			comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
			comboUnidadeMedidaProduto.setEnabled(false);	
			
			comboUnidadeMedidaProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Remembers the index selected when focus arrives, so a change can be detected
				// when focus leaves.
				int valor = 0;
				@Override
				public void focusGained(FocusEvent e) {
					valor = comboUnidadeMedidaProduto.getSelectedIndex();
				}
				@Override
				public void focusLost(FocusEvent e) {
					if( itemMap != null ){
						// When the selection changed, both quantity fields are reset to the new
						// packaging's full quantity and its decimal places are applied.
						if( valor != comboUnidadeMedidaProduto.getSelectedIndex() ){
							DevolucaoCompraItemEmbalagem embalagem = buscarDadosEmbalagemSelecionada();
							getEditQtdeProdutoOriginal().setValor(embalagem.getQuantidade());
							getEditQtdeProdutoDevolvida().setValor(embalagem.getQuantidade());
							atualizarCasasDecimais();
						}
					}
				}
			});
			
		}
		return comboUnidadeMedidaProduto;
	}	
	
	private void atualizarCasasDecimais() {
		// Decimal places come from the system cache for the unit selected in the combo and apply
		// to both quantity fields.
		int casas = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
		getEditQtdeProdutoOriginal().setCasasDecimais(casas);
		getEditQtdeProdutoDevolvida().setCasasDecimais(casas);			
	}

	public UnicoQuantidadeField getEditQtdeProdutoDevolvida() {
		if (editQtdeProdutoDevolvida == null) {
			// Editable field whose label ends with the subclass suffix.
			editQtdeProdutoDevolvida = new UnicoQuantidadeField("", XorStringDecoderA.decode("") + getDescricaoQuantidadeNovoFaturamento());
		}
		return editQtdeProdutoDevolvida;
	}

	public UnicoQuantidadeField getEditQtdeProdutoOriginal() {
		if (editQtdeProdutoOriginal == null) {
			editQtdeProdutoOriginal = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
			// Read-only: it shows the available quantity of the chosen packaging.
			editQtdeProdutoOriginal.setEnabled(false);
		}
		return editQtdeProdutoOriginal;
	}
	
	private int getLinhaSelecionada() {
		// Converts the selected view row to the data source index through the filter's display
		// model.
		return TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(), getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
	}
	

	/**
	 * Suffix appended to the last column title, the form label and the returned-quantity field
	 * label.
	 */
	protected abstract String getDescricaoQuantidadeNovoFaturamento();
	

}
