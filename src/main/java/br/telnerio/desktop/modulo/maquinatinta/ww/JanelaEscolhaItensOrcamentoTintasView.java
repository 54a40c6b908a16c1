/*
 * Lets the user look up paint budgets by date and code, tick budgets and their items, and turn the
 * ticked items into base paints, each followed by its colorant inputs. The filter button runs
 * carregaDados, which asks a SuvinilTintas dispenser for budgets and loads them as maps into the
 * upper table. Selecting a row shows the DavItem list held in that map in the lower table. The
 * mark and clear buttons set flags on the maps or on the items, and the item list is written back
 * into the selected budget map. Each widget is built lazily by its getter.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.dispenser.DispenserBase;
import br.telnerio.commons.domain.pojo.dispenser.DispenserCor;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.domain.pojo.dispenser.DispenserGrupo;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.commons.domain.pojo.enuns.TipoTinta;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.Dispenser;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserBaseRN;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserCorRN;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserEmbalagemRN;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserGrupoRN;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserProdutoRN;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.SuvinilTintas;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.Textos;

public class JanelaEscolhaItensOrcamentoTintasView extends UnicoDialog {

	public static final long serialVersionUID = -1263077080791880553L;

	private UnicoEnumComboBox<FabricanteTintas> comboFabricante;

	private UnicoNumberField editCodigoOrcamento;

	private UnicoDateField editDataOrcamento;

	/**
	 * One row per budget, each a map that holds a Boolean tick flag and the budget's DavItem list
	 * under keys from Textos.
	 */
	private UnicoTable<HashMap<String, Object>> tableOrcamentos;

	/**
	 * Its data source is replaced by the budget table's selection listener each time a budget row
	 * is chosen.
	 */
	private UnicoTable<DavItem> tableItens;

	private UnicoButton botaoFiltrar;

	/**
	 * Mark and clear buttons for the budget table; the item table has its own pair in the fields
	 * below.
	 */
	private UnicoButton botaoMarcarTodos;

	private UnicoButton botaoLimparSelecao;

	private UnicoButton botaoMarcarTodosItens;

	private UnicoButton botaoLimparSelecaoItens; 

	public JanelaEscolhaItensOrcamentoTintasView() {
		super(Textos.obterTexto(""));
		// Puts the cursor in the budget code field so a code can be typed straight away; the
		// getter returns the same field the filter form holds.
		getEditCodigoOrcamento().grabFocus();
	}

	/**
	 * Stacks three sections in one form panel: the filter row, the budget table with its mark and
	 * clear buttons, and the item table with its own pair of buttons.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel painelPrincipal = new UnicoFormPanel<>();
		
		UnicoForm formFiltro = new UnicoForm();
		formFiltro.addFormComponente(Textos.obterTexto(""),
				Textos.obterTexto(""), getComboFabricante(), 50, false, true);
		formFiltro.addFormComponente(Textos.obterTexto(""),
				Textos.obterTexto(""), getEditDataOrcamento(), 15, false, false);
		formFiltro.addFormComponente(Textos.obterTexto(""), "",
				getEditCodigoOrcamento(), 20, false, false);
		formFiltro.addFormComponente(Textos.obterTexto(""), getBotaoFiltrar(), 15, true);

		UnicoTableBotoesPanel painelTabelaOrcamentos = new UnicoTableBotoesPanel();
		painelTabelaOrcamentos.setTitulo(Textos.obterTexto(""));
		// The budget table is narrower (570 wide) than the item table (910); both are 200 high and
		// their buttons are 120 wide.
		painelTabelaOrcamentos.setPreferredSize(new Dimension(570, 200));
		painelTabelaOrcamentos.setLarguraPadraoBotao(120);
		painelTabelaOrcamentos.setTable(getTableOrcamentos());
		painelTabelaOrcamentos.addBotao(getBotaoMarcarTodos());
		painelTabelaOrcamentos.addBotao(getBotaoLimparSelecao());

		UnicoTableBotoesPanel painelTabelaItens = new UnicoTableBotoesPanel();
		painelTabelaItens.setPreferredSize(new Dimension(910, 200));
		painelTabelaItens.setLarguraPadraoBotao(120);
		painelTabelaItens.setTable(getTableItens());
		painelTabelaItens.addBotao(getBotaoMarcarTodosItens());
		painelTabelaItens.addBotao(getBotaoLimparSelecaoItens());

		painelPrincipal.add(Textos.obterTexto(""), formFiltro, true);
		painelPrincipal.add(Textos.obterTexto(""), painelTabelaOrcamentos, true);
		painelPrincipal.add(Textos.obterTexto(""), painelTabelaItens,	true);

		return painelPrincipal;
	}

	public UnicoEnumComboBox<FabricanteTintas> getComboFabricante() {
		if (comboFabricante == null) {
			comboFabricante = new UnicoEnumComboBox<>(FabricanteTintas.class,
					Textos.obterTexto(""));
		}
		return comboFabricante;
	}

	public UnicoNumberField getEditCodigoOrcamento() {
		if (editCodigoOrcamento == null) {
			editCodigoOrcamento = new UnicoNumberField("",
					Textos.obterTexto(""));
		}
		return editCodigoOrcamento;
	}

	public UnicoDateField getEditDataOrcamento() {
		if (editDataOrcamento == null) {
			editDataOrcamento = new UnicoDateField(Textos.obterTexto(""));
			// The date field starts at the current date from DataHoraFactory, so a filter run
			// without edits searches that day's budgets.
			editDataOrcamento.setValor(DataHoraFactory.getData());
		}
		return editDataOrcamento;
	}

	public UnicoTable<HashMap<String, Object>> getTableOrcamentos() {
		if (tableOrcamentos == null) {
			tableOrcamentos = new UnicoTable<HashMap<String, Object>>(getColunasOrcamentos());
			// Selecting a budget row swaps the item table's data source for the DavItem list
			// stored in that row's map and repaints it.
			tableOrcamentos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Exibe os itens do orçamento selecionado
					int indiceSelecionado = tableOrcamentos.getSelectedRow();
					// A negative index is treated as no selection and leaves the item table as it
					// was.
					if (indiceSelecionado >= 0) {
						HashMap<String, Object> orcamento = tableOrcamentos.getFonteDados().get(indiceSelecionado);
	                    if (orcamento != null) {
	                        // The unchecked cast relies on the budget maps holding a DavItem list
	                        // under this key; a null value is passed on as the new source.
	                        getTableItens().setFonteDados((List<DavItem>) orcamento.get(Textos.obterTexto("")));
	                        getTableItens().fireTableDataChanged();
	                    }
	                }					
				}
			});
		}
		return tableOrcamentos;
	}

	/**
	 * Five budget columns: a tick box with checkbox renderer and editor (width 30), a date shown
	 * by LocalDateCellRenderer, a plain column, and two decimal columns rendered by
	 * BigDecimalCellRenderer with arguments 0 and 2.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<UnicoTableModelTwoColuna> getColunasOrcamentos() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""), Textos.obterTexto(""), 30,
				new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 80, new LocalDateCellRenderer("")));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""), "", 80));
		lista.add(new UnicoTableModelTwoColuna("",
				Textos.obterTexto(""), 130,
				new BigDecimalCellRenderer(0)));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 100,
				new BigDecimalCellRenderer(2)));
		return lista;
	}

	public UnicoTable<DavItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<DavItem>(getColunasItens());
		}
		return tableItens;
	}

	/**
	 * Eight item columns: a tick box, four plain columns, and three decimal columns that share one
	 * BigDecimalCellRenderer instance.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<UnicoTableModelTwoColuna> getColunasItens() {
		BigDecimalCellRenderer renderizadorDecimal = new BigDecimalCellRenderer();
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""), Textos.obterTexto(""), 30,
				new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				"", 80));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 200));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 100));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 80));
		lista.add(new UnicoTableModelTwoColuna("",
				Textos.obterTexto(""), 100, renderizadorDecimal));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""), 
				Textos.obterTexto(""), 100, renderizadorDecimal));
		lista.add(new UnicoTableModelTwoColuna(Textos.obterTexto(""),
				Textos.obterTexto(""), 100, renderizadorDecimal));
		return lista;
	}


	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(Textos.obterTexto(""),
					Textos.obterTexto(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only UnicoMensagemUsuarioException is caught and shown through
					// UnicoTratamentoExcecao; any other exception from the load propagates out of
					// the listener.
					try {
						carregaDados();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return botaoFiltrar;
	}

	/**
	 * Marks every budget row at once, whatever row is selected; the clear button below runs the
	 * same method with false.
	 */
	public UnicoButton getBotaoMarcarTodos() {
		if (botaoMarcarTodos == null) {
			botaoMarcarTodos = new UnicoButton(Textos.obterTexto(""),
					Textos.obterTexto(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcarTodos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					marcarTodos(true);
				}
			});
		}
		return botaoMarcarTodos;
	}

	public UnicoButton getBotaoLimparSelecao() {
		if (botaoLimparSelecao == null) {
			botaoLimparSelecao = new UnicoButton(Textos.obterTexto(""),
					Textos.obterTexto(""), IconesFactory.Botoes.LIMPAR);
			botaoLimparSelecao.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					marcarTodos(false);
				}
			});
		}
		return botaoLimparSelecao;
	}

	public UnicoButton getBotaoMarcarTodosItens() {
		if (botaoMarcarTodosItens == null) {
			botaoMarcarTodosItens = new UnicoButton(Textos.obterTexto(""),
					Textos.obterTexto(""), IconesFactory.Botoes.SELECIONAR);
			botaoMarcarTodosItens.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					marcarTodosItens(true);
				}
			});
		}
		return botaoMarcarTodosItens;
	}

	public UnicoButton getBotaoLimparSelecaoItens() {
		if (botaoLimparSelecaoItens == null) {
			botaoLimparSelecaoItens = new UnicoButton(Textos.obterTexto(""),
					Textos.obterTexto(""), IconesFactory.Botoes.LIMPAR);
			botaoLimparSelecaoItens.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					marcarTodosItens(false);
				}
			});
		}
		return botaoLimparSelecaoItens;
	}

	/**
	 * Reads the code and date fields, asks a new SuvinilTintas dispenser for the matching budgets
	 * in the current session, and installs the returned list as the budget table's source.
	 */
	private void carregaDados() throws UnicoMensagemUsuarioException {
		// intValue drops any fraction of the field's number; a value of 12.7 becomes code 12.
		int codigoOrcamento = getEditCodigoOrcamento().getValor().intValue();
		LocalDate data = getEditDataOrcamento().getLocalDate();
		// A fresh SuvinilTintas instance is made on each filter click and is used here only
		// through the Dispenser type.
		Dispenser maquinaTinta = new SuvinilTintas();
		List<HashMap<String, Object>> listaOrcamentos = maquinaTinta.importarOcamentos(
				Contexto.getInstance().getSessao(), codigoOrcamento, data);
		getTableOrcamentos().setFonteDados(listaOrcamentos);
		getTableOrcamentos().fireTableDataChanged();
	}

	/**
	 * Writes the same flag into every budget map under the tick key. A null source skips the loop
	 * but the table is still repainted.
	 */
	@SuppressWarnings("unchecked")
	private void marcarTodos(boolean marcar) {
		List<HashMap<String, Object>> listaOrcamentos = getTableOrcamentos().getFonteDados();
		if (listaOrcamentos != null) {
			for (HashMap<String, Object> orcamento : listaOrcamentos) {
				orcamento.put(Textos.obterTexto(""), marcar);
			}
		}
		getTableOrcamentos().fireTableDataChanged();
	}

	/**
	 * Sets the flag on every item shown, repaints, then stores the shown list in the selected
	 * budget's map under the item-list key, which is where buscaItensOrcamentosSelecionados later
	 * reads the marks.
	 */
	@SuppressWarnings("unchecked")
	private void marcarTodosItens(boolean marcar) {
		List<DavItem> listaItens = (List<DavItem>) getTableItens().getFonteDados();
		if (listaItens != null) {
			for (DavItem item : listaItens) {
				item.setSelecionado(marcar);
			}
		}
		getTableItens().fireTableDataChanged();
		// Guarda a marcação dos itens no orçamento selecionado
		int indiceSelecionado = getTableOrcamentos().getSelectedRow();
		// With no budget row selected, the marks stay only on the item objects and nothing is
		// written back to a map.
		if (indiceSelecionado >= 0) {
			HashMap<String, Object> orcamento = (HashMap<String, Object>) getTableOrcamentos().getFonteDados().get(indiceSelecionado);
            if (orcamento != null) {
                orcamento.put(Textos.obterTexto(""), listaItens);
            }
        }
	}

	/**
	 * Builds the result in order. For each ticked budget and each ticked item in it, the item
	 * itself is marked TINTA_BASE, then its colorants from buscarInsumos are marked TINTA_INSUMO,
	 * and all of them carry the base item's product id as idProdutoBase. Example: ticked items A
	 * and B, where A has two colorants, give A, A1, A2, B.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<DavItem> buscaItensOrcamentosSelecionados() {
		List<DavItem> listaTintas = new ArrayList<DavItem>();
		List<HashMap<String, Object>> listaOrcamentos = getTableOrcamentos().getFonteDados();
		if (listaOrcamentos != null) {
			for (HashMap<String, Object> orcamento : listaOrcamentos) {
				// The flag is unboxed, so each budget map must hold a Boolean under the tick key.
				boolean orcamentoSelecionado = (Boolean) orcamento.get(Textos.obterTexto(""));
				if (orcamentoSelecionado) {
					List<DavItem> itensOrcamento = (List<DavItem>) orcamento.get(Textos.obterTexto(""));
					// A ticked budget with no stored item list adds nothing.
					if (itensOrcamento!=null) {
						for (DavItem item : itensOrcamento) {
							if (item.isSelecionado()) {
								// The base item takes its own product id as idProdutoBase, so it
								// and its colorant lines share the same value.
								item.setIdProdutoBase(item.getIdproduto());
								item.setTipoTinta(TipoTinta.TINTA_BASE);
								listaTintas.add(item);
								// buscarInsumos returns an empty list for a null item or when the
								// dispenser finds no colorants, so this loop then adds nothing.
								for (DavItem itemInsumo : buscarInsumos(item)) {
									itemInsumo.setIdProdutoBase(item.getIdproduto());
									itemInsumo.setTipoTinta(TipoTinta.TINTA_INSUMO);
									listaTintas.add(itemInsumo);															
								}															
							}
						}
					}
				}
			}
		}
		return listaTintas;
	}
	
	/**
	 * Resolves the item's dispenser codes to group, product, base, colour and packaging records
	 * through their RN singletons. It then asks a new SuvinilTintas for the colorants needed for
	 * the item's quantity and copies them into a new list. That list is empty for a null item or a
	 * null or empty answer.
	 */
	@SuppressWarnings("unchecked")
	public List<DavItem> buscarInsumos(DavItem item) {
		List<DavItem> lista = new ArrayList<DavItem>();
		if (item != null) {
			DispenserGrupo grupo = DispenserGrupoRN.getInstance().buscarPorCodigo(item.getCodigoGrupoDispenser());
			DispenserProduto produto = DispenserProdutoRN.getInstance().buscarPorCodigo(item.getCodigoProdutoDispenser());
			DispenserBase base = DispenserBaseRN.getInstance().buscarPorCodigo(item.getCodigoBaseDispenser());
			DispenserCor cor = DispenserCorRN.getInstance().buscarPorCodigo(item.getCodigoCorDispenser());
			DispenserEmbalagem embalagem = DispenserEmbalagemRN.getInstance().buscarPorCodigo(item.getCodigoEmbalagemDispenser());
			
			SuvinilTintas maquinaTinta = new SuvinilTintas();
			// Uses the current session from Contexto, as the budget load does.
			List<DavItem> listaInsumos = maquinaTinta.importarColorantesItensOrcamento(Contexto.getInstance().getSessao(),
					grupo, produto, base, cor, embalagem, item.getQuantidade());
			if (!Util.listNullOrEmpty(listaInsumos)) {
				for (DavItem itemInsumo : listaInsumos) {
					lista.add(itemInsumo);
				}
			}
		}
		return lista ;
	}
}
