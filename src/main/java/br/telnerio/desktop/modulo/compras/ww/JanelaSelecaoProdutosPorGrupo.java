/*
 * Dialog that lets the user pick a product group and filters, load the matching purchase
 * suggestions into a table with a check box per row, mark or unmark every row, and then check the
 * marked rows on save. Each widget is built by its getter on first use and kept in a field, so the
 * layout, the listeners and the queries all share the same instances. Pressing the load button
 * reads the group, the quantity flag, the month count and the branch list. carregaProdutos then
 * replaces the table rows with what BuscarProdutosPedidoCompraRN returns. Callers read the rows
 * back through buscarProdutosSelecionados or getListaProdutos.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.modulo.compras.regranegocio.BuscarProdutosPedidoCompraRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoProdutosPorGrupo extends UnicoDialog {

    private static final long serialVersionUID = 1020893481303511059L;
    
    private UnicoHierarquiaComponente editGrupoProdutos;
    private UnicoCheckBox checkApenasProdutosComQuantidade;
    private UnicoComboBox comboQuantidadeMeses;
    private UnicoTable<ProdutoSugestao> tableItens;
    
    private UnicoButton btnCarregarProdutos;
    private UnicoButton marcarTodosAction;
    private UnicoButton desmarcarTodosAction;
    private UnicoCheckBox checkMostrarInativos;
    private UnicoFilialComboBox comboFilialFiltro;

    public JanelaSelecaoProdutosPorGrupo() {
	super(XorStringDecoderA.decode(""));
    }

    /**
     * Builds the filter form, the table panel and the mark/unmark buttons, stacked in that order.
     * The enterprise license decides whether the branch combo is added, and it is also passed as
     * the trailing flag of the inactive-products check box.
     */
    @Override
    protected JPanel criarContentPanel() {
	UnicoFormPanel formPanel = new UnicoFormPanel();
	formPanel.setTitulo("");

	UnicoForm form = new UnicoForm();
	// The width argument works out to 35 for the group picker.
	form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditGrupoProdutos(),
		3 * 10 + 5, false);
	form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckApenasProdutosComQuantidade(), 30, false);
	form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboQuantidadeMeses(), 10, false);
	form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckMostrarInativos(), 30, LicencaManager.getInstance().isEnterprise());
	if (LicencaManager.getInstance().isEnterprise()) {
	    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialFiltro(), 103, false);
	}
	form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCarregarProdutos(), 20,
		true);

	UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
	panel.setPreferredSize(new Dimension(800, 350));
	panel.setTable(getTableItens());

	formPanel.add(XorStringDecoderA.decode(""), form, true);
	formPanel.add(XorStringDecoderA.decode(""), panel, true);

	UnicoForm formAction = new UnicoForm();
	formAction.addFormComponente(XorStringDecoderA.decode(""), null, getMarcarTodosAction(), 5, false);
	formAction.addFormComponente(XorStringDecoderA.decode(""), null, getDesmarcarTodosAction(), 5, true);

	formPanel.add(XorStringDecoderA.decode(""), formAction, true);

	return formPanel;
    }

    public UnicoButton getBtnCarregarProdutos() {
	if (btnCarregarProdutos == null) {
	    btnCarregarProdutos = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.FILTRO);
	    btnCarregarProdutos.setText(XorStringDecoderA.decode(""));
	    // Loads only when a month count is selected; the combo starts with its first value, 1,
	    // selected, so this normally holds. The branch list comes from getComboFilialFiltro even
	    // without the enterprise license: the combo is then never laid out, but it is still
	    // created here with selecionarTodos already applied. Business-rule exceptions are handed
	    // to UnicoTratamentoExcecao instead of escaping the listener.
	    btnCarregarProdutos.addActionListener(evento -> {
		    Long codigoGrupo = getEditGrupoProdutos().getValor();
                    try {
                        if ((getComboQuantidadeMeses() != null) && (getComboQuantidadeMeses().getSelectedItem() != null)) {
                            // The cast holds because the combo model contains only Integer values
                            // 1 to 9, which are unboxed into the int parameter.
                            carregaProdutos(codigoGrupo, getCheckApenasProdutosComQuantidade().isSelected(),
                                    (Integer) getComboQuantidadeMeses().getSelectedItem(), getComboFilialFiltro().getFiliais());
                        }
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
	    });
	}
	return btnCarregarProdutos;
    }

    public UnicoCheckBox getCheckApenasProdutosComQuantidade() {
	if (checkApenasProdutosComQuantidade == null) {
	    checkApenasProdutosComQuantidade = new UnicoCheckBox(XorStringDecoderA.decode(""));
	    checkApenasProdutosComQuantidade.setText(XorStringDecoderA.decode(""));
	}
	return checkApenasProdutosComQuantidade;
    }

    public UnicoComboBox getComboQuantidadeMeses() {
	if (comboQuantidadeMeses == null) {
	    comboQuantidadeMeses = new UnicoComboBox(XorStringDecoderA.decode(""));
	    // Month choices run from 1 to 9; DefaultComboBoxModel selects the first element of a
	    // non-empty array, so 1 is the default.
	    comboQuantidadeMeses.setModel(new DefaultComboBoxModel(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }));
	}
	return comboQuantidadeMeses;
    }

    public UnicoButton getDesmarcarTodosAction() {
	if (desmarcarTodosAction == null) {
	    desmarcarTodosAction = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.LIMPAR);
	    desmarcarTodosAction.setText("");
	    desmarcarTodosAction.addActionListener(evento -> alteraSelecaoProdutos(false));
	}
	return desmarcarTodosAction;
    }

    public UnicoHierarquiaComponente getEditGrupoProdutos() {
	if (editGrupoProdutos == null) {
	    editGrupoProdutos = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
	    editGrupoProdutos.setSelecionaApenasUltimoNivel(false);
	}
	return editGrupoProdutos;
    }

    public UnicoButton getMarcarTodosAction() {
	if (marcarTodosAction == null) {
	    marcarTodosAction = new UnicoButton(XorStringDecoderA.decode(""),IconesFactory.Botoes.ATIVAR_SISTEMA);
	    marcarTodosAction.setText("");
	    marcarTodosAction.addActionListener(evento -> alteraSelecaoProdutos(true));
	}
	return marcarTodosAction;
    }

    public UnicoTable<ProdutoSugestao> getTableItens() {
	if (tableItens == null) {
	    // The subclass sets the decimal places of the quantity columns per row, looking up the
	    // product's unit of measure on every call. Without the enterprise license the columns are
	    // 0 to 6, and 6 is the last column, the one with an editor. With the license an extra
	    // second column shifts that column to 7, and index 6 becomes the BigDecimal column just
	    // before it, so both get the unit's scale.
	    tableItens = new UnicoTable<ProdutoSugestao>(getColunaTableItens()) {

		private static final long serialVersionUID = 1262059394025843767L;

		@Override
		public TableCellEditor getCellEditor(int linha, int coluna) {
		    if (((LicencaManager.getInstance().isEnterprise() && (coluna == 7))) || (coluna == 6)) {
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(getFonteDados().get(linha)
				.getObjProduto().getIdUnidadeMedida());
			BigDecimalCellEditor editor = ((BigDecimalCellEditor) super.getCellEditor(linha, coluna));
			// The column's shared editor is reconfigured on each request, so its scale matches the
			// row being edited.
			editor.getNumberField().setCasasDecimais(unidadeMedida.getCasasdecimais());
			return editor;
		    }
		    return super.getCellEditor(linha, coluna);
		}

		@Override
		public TableCellRenderer getCellRenderer(int linha, int coluna) {
		    if (((LicencaManager.getInstance().isEnterprise() && (coluna == 7))) || (coluna == 6)) {
			Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(getFonteDados().get(linha)
				.getObjProduto().getIdUnidadeMedida());
			BigDecimalCellRenderer render = ((BigDecimalCellRenderer) super.getCellRenderer(linha, coluna));
			// The renderer is adjusted the same way: a product whose unit has 3 decimal places
			// shows 3 digits here, although the column was declared with a default renderer.
			render.setEscalaFixa(unidadeMedida.getCasasdecimais());
			return render;
		    }
		    return super.getCellRenderer(linha, coluna);
		}

	    };

	    tableItens.setSortable(true);
	}
	return tableItens;
    }

    /**
     * The order of this list defines the column indices used by the editor and renderer overrides
     * above. Index 0 is the selection check box, and apart from it only the last column is given a
     * cell editor.
     */
    private List<UnicoTableModelTwoColuna> getColunaTableItens() {
	List<UnicoTableModelTwoColuna> colunaTableItens = new ArrayList<>();
	colunaTableItens.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 5, new BooleanCheckBoxCellRenderer(),
		new BooleanCheckBoxCellEditor()));
	if (LicencaManager.getInstance().isEnterprise()) {
	    // This enterprise-only column is inserted at index 1, shifting every later column by one.
	    colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 40));
	}
	colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
	colunaTableItens.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 150));
	// Fixed two-decimal renderer, unlike the later BigDecimal columns, whose scale may be set per
	// row.
	colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(2)));
	colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
	colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer()));
	colunaTableItens.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, new BigDecimalCellRenderer(),
		new BigDecimalCellEditor("")));
	return colunaTableItens;
    }

    /**
     * Sets the flag on every loaded row, then fires a data change so the check boxes repaint; with
     * no rows loaded it only fires the event.
     */
    public void alteraSelecaoProdutos(boolean marcarTodos) {
	for (ProdutoSugestao produtoSugestao : getTableItens().getModelo().getFonteDados()) {
	    produtoSugestao.setSelecao(marcarTodos);
	}
	getTableItens().fireTableDataChanged();
    }

    /**
     * Returns a new list of the marked rows in model order, empty when nothing is marked or
     * loaded; gravarObjeto checks exactly this list.
     */
    public ArrayList<ProdutoSugestao> buscarProdutosSelecionados() {
	ArrayList<ProdutoSugestao> produtosSelecionados = new ArrayList<>();
	for (ProdutoSugestao produtoSugestao : getTableItens().getModelo().getFonteDados()) {
	    if (produtoSugestao.isSelecao()) {
		produtosSelecionados.add(produtoSugestao);
	    }
	}
	return produtosSelecionados;
    }

    /**
     * The model is cleared before the query runs, so if buscarPorGrupo throws, the old rows are
     * already gone. The inactive-products check box is read at this moment, so toggling it takes
     * effect only on the next load.
     */
    public void carregaProdutos(Long codigoGrupo, Boolean apenasComQuantidade, int quantidadeMeses,
            List<Filial> filiais) throws UnicoMensagemUsuarioException {
	getTableItens().getModelo().clear();
	getTableItens().getModelo()
		.addAll(BuscarProdutosPedidoCompraRN.getInstance().buscarPorGrupo(Contexto.getInstance().getSessao(),
			codigoGrupo, apenasComQuantidade, quantidadeMeses, getCheckMostrarInativos().isSelected(),
                            filiais));
	getTableItens().fireTableDataChanged();
    }

    /**
     * Returns every loaded row, marked or not.
     */
    public List<ProdutoSugestao> getListaProdutos() {
	return getTableItens().getFonteDados();
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
	for (ProdutoSugestao produtoSugestao : buscarProdutosSelecionados()) {
	    if (Util.bigDecimalNullOrZero(produtoSugestao.getEditarsugestao())
		    && Util.bigDecimalNullOrZero(produtoSugestao.getSugestaosistema())) {
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
			new StringBuilder()
                            .append(XorStringDecoderA.decode(""))
			    .append(produtoSugestao.getProduto())
			    .append(XorStringDecoderA.decode(""))
			    .append(produtoSugestao.getDescricao())
			    .append(XorStringDecoderA.decode(""))
			    .toString());
	    }
	}
    }

	/**
	 * Its state is read only inside carregaProdutos, not when it is toggled.
	 */
	public UnicoCheckBox getCheckMostrarInativos() {
		if (checkMostrarInativos == null) {
			checkMostrarInativos = new UnicoCheckBox(XorStringDecoderA.decode("")
                                , XorStringDecoderA.decode(""));
		}
		return checkMostrarInativos;
	}
        
        /**
         * Created with selecionarTodos applied, and that selection is also the branch filter sent
         * when the combo is not shown.
         */
        public UnicoFilialComboBox getComboFilialFiltro() {
            if (comboFilialFiltro == null) {
                comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
                comboFilialFiltro.setPreferredSize(new Dimension(300, 20));
                comboFilialFiltro.selecionarTodos();
            }
            return comboFilialFiltro;
        }


}
