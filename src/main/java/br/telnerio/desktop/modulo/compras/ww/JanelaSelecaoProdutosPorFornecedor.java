/*
 * Dialog for choosing which of one supplier's products to take, with a suggested quantity for
 * each. The filter controls (two sales/quantity checkboxes, a month count from 1 to 9, and a
 * show-inactive flag) are read only when the load button is clicked. carregaProdutos then queries
 * BuscarProdutosPedidoCompraRN with the session and supplier id and refills the table. Each row
 * carries a selection flag that can be toggled in its checkbox cell or set for every row by the
 * mark-all and unmark-all buttons. The seventh column's editor and renderer take their decimal
 * places from the row product's unit of measure. buscarProdutosSelecionados and gravarObjeto then
 * collect and validate the flagged rows.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.modulo.compras.regranegocio.BuscarProdutosPedidoCompraRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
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

public class JanelaSelecaoProdutosPorFornecedor extends UnicoDialog {

    private static final long serialVersionUID = 6564640964546462342L;
    /**
     * Fixed at construction and sent with every product query.
     */
    private final Long idFornecedor;
    private UnicoButton btnCarregarProdutos;
    private UnicoCheckBox checkApenasProdutosComQuantidade;
    private UnicoCheckBox checkApenasProdutosComVenda;
    private UnicoComboBox comboQuantidadeMeses;
    private UnicoButton desmarcarTodosAction;
    private UnicoButton marcarTodosAction;
    private UnicoTable<ProdutoSugestao> tableItens;
    private UnicoCheckBox checkMostrarInativos;

    public JanelaSelecaoProdutosPorFornecedor(final Long idFornecedor) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.idFornecedor = idFornecedor;
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel painel = new UnicoFormPanel();
        painel.setTitulo("");

        UnicoForm f1 = new UnicoForm();
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckApenasProdutosComQuantidade(), 30, false);        
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckApenasProdutosComVenda(), 30, false);        
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboQuantidadeMeses(), 10, false);        
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckMostrarInativos(), 30, false);        
        // Only this button triggers a query; changing the checkboxes or the combo does not reload
        // the table.
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnCarregarProdutos(), 20, true);        

        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(800, 350));
        panel.setTable(getTableItens());

        // The filter form sits above the product table, and the mark and unmark buttons (f3) sit
        // below it.
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), f1, true);
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
        
        UnicoForm f3 = new UnicoForm();
        f3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getMarcarTodosAction(), 5, false);
        f3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getDesmarcarTodosAction(), 5, true);
        painel.add(XorStringDecoderA.decryptWithFixedKey(""), f3, true);

        return painel;
    }

    public UnicoButton getBtnCarregarProdutos() {
        if (btnCarregarProdutos == null) {
            btnCarregarProdutos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            btnCarregarProdutos.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnCarregarProdutos.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Reads the state of all four filter controls at click time and returns without
            // loading when no month is selected. The cast to Integer matches the combo's model,
            // which holds only Integer values. UnicoMensagemUsuarioException goes to tratarErro
            // and leaves the dialog open; other exceptions are not caught here.
            btnCarregarProdutos.addActionListener(evento -> {
                try {
                    if (getComboQuantidadeMeses() == null || getComboQuantidadeMeses().getSelectedItem() == null) {
                        return;
                    }
                    carregaProdutos(getCheckApenasProdutosComQuantidade().isSelected(), (Integer) getComboQuantidadeMeses()
                            .getSelectedItem(), getCheckApenasProdutosComVenda().isSelected(), getCheckMostrarInativos().isSelected());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCarregarProdutos;
    }

    public UnicoCheckBox getCheckApenasProdutosComQuantidade() {
        if (checkApenasProdutosComQuantidade == null) {
            this.checkApenasProdutosComQuantidade = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.checkApenasProdutosComQuantidade.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // setSelected(true) runs in both branches. Checking quantity-only disables the
            // sales-only box and forces it checked. Unchecking it enables that box again but
            // leaves it checked, so the user must clear it by hand.
            this.checkApenasProdutosComQuantidade.addActionListener(evento -> {    
                    boolean selected = checkApenasProdutosComQuantidade.isSelected();
                    getCheckApenasProdutosComVenda().setEnabled(!selected);
                    getCheckApenasProdutosComVenda().setSelected(true);                    
                });
        }
        return checkApenasProdutosComQuantidade;
    }

    public UnicoCheckBox getCheckApenasProdutosComVenda() {
        if (checkApenasProdutosComVenda == null) {
            checkApenasProdutosComVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkApenasProdutosComVenda.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Starts checked, the same state the quantity checkbox listener forces.
            checkApenasProdutosComVenda.setSelected(true);
        }
        return checkApenasProdutosComVenda;
    }

    public UnicoComboBox getComboQuantidadeMeses() {
        if (comboQuantidadeMeses == null) {
            comboQuantidadeMeses = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            // A DefaultComboBoxModel built from a non-empty array selects its first item, so one
            // month is selected from the start and the null guard in the load listener does not
            // stop a first click.
            comboQuantidadeMeses.setModel((new DefaultComboBoxModel(new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 })));
        }
        return comboQuantidadeMeses;
    }

    public UnicoButton getDesmarcarTodosAction() {
        if (desmarcarTodosAction == null) {
            desmarcarTodosAction = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            desmarcarTodosAction.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            desmarcarTodosAction.setText("");
            desmarcarTodosAction.addActionListener(evento -> marcarTodosComo(false));
        }
        return desmarcarTodosAction;
    }

    public UnicoButton getMarcarTodosAction() {
        if (marcarTodosAction == null) {
            marcarTodosAction = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            marcarTodosAction.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            marcarTodosAction.setText("");
            marcarTodosAction.addActionListener(evento -> marcarTodosComo(true));
        }

        return marcarTodosAction;
    }

    /**
     * Sets the flag on every row in the data source, then fires a full data change so the checkbox
     * cells repaint; on an empty table only the refresh happens.
     */
    private void marcarTodosComo(final boolean booleano) {
        for (ProdutoSugestao item : getTableItens().getModelo().getFonteDados()) {
            item.setSelecao(booleano);
        }
        getTableItens().fireTableDataChanged();
    }

    public UnicoTable<ProdutoSugestao> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<ProdutoSugestao>(getColunaTableItens()) {
                private static final long serialVersionUID = 7623173648340953567L;

                @Override
                public TableCellEditor getCellEditor(final int linha, final int coluna) {
                    // Index 6 is the last column built in getColunaTableItens, the only numeric
                    // one with an editor, so reordering or inserting columns there means updating
                    // this index. The cast relies on that column's editor being a
                    // BigDecimalCellEditor. The unit of measure is looked up on each call, e.g. a
                    // unit with 3 decimal places sets the editor to 3 decimal places before it is
                    // returned.
                    if (coluna == 6) {
                        Unidademedida um = UnidademedidaRN.getInstance().buscarPorId(getFonteDados().get(linha).getObjProduto().getIdUnidadeMedida());
                        BigDecimalCellEditor big = (BigDecimalCellEditor) super.getCellEditor(linha, coluna);
                        big.getNumberField().setCasasDecimais(um.getCasasdecimais());
                        return big;
                    }
                    return super.getCellEditor(linha, coluna);
                }

                @Override
                public TableCellRenderer getCellRenderer(final int linha, final int coluna) {
                    // The renderer's fixed scale is reset on each call from the row product's
                    // unit. If the same renderer instance serves several rows, each row is still
                    // drawn at its own scale, e.g. a unit with 0 decimals is shown as whole
                    // numbers.
                    if (coluna == 6) {
                        Unidademedida um = UnidademedidaRN.getInstance().buscarPorId(getFonteDados().get(linha).getObjProduto().getIdUnidadeMedida());
                        BigDecimalCellRenderer big = (BigDecimalCellRenderer) super.getCellRenderer(linha, coluna);
                        big.setEscalaFixa(um.getCasasdecimais());
                        return big;
                    } 
                    return super.getCellRenderer(linha, coluna);
                }

            };
            // Lets the user sort the rows by clicking the column headers.
            tableItens.setSortable(true);
        }
        return tableItens;
    }

    private List<UnicoTableModelTwoColuna> getColunaTableItens() {
        List<UnicoTableModelTwoColuna> elementos = new ArrayList<UnicoTableModelTwoColuna>();
        // Column 0 uses JIDE's checkbox renderer and editor so the row's selection flag can be
        // toggled in place. mark-all, unmark-all and buscarProdutosSelecionados all read that
        // flag.
        elementos.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30, new BooleanCheckBoxCellRenderer(),
                new BooleanCheckBoxCellEditor()));
        elementos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120));        
        elementos.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 120));
        elementos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
        elementos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
        elementos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
        // Column 6 is the editable suggestion column, configured per row by the overrides in
        // getTableItens; gravarObjeto checks an edited value against the system suggestion.
        elementos.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, new BigDecimalCellRenderer(), new BigDecimalCellEditor("")));
        return elementos;
    }

    public void carregaProdutos(final Boolean apenasProdutosComQuantidade, final int quantidadeDeMeses, final Boolean aPartirDeVendas, boolean mostrarInativos) throws UnicoMensagemUsuarioException {
        // The model is cleared before the query. If the query throws, the table's rows are already
        // gone and no change event has been fired.
        getTableItens().getModelo().clear();
        List<ProdutoSugestao> lista = BuscarProdutosPedidoCompraRN.getInstance().buscarPorFornecedor(Contexto.getInstance().getSessao(), this.idFornecedor,
                apenasProdutosComQuantidade, quantidadeDeMeses, aPartirDeVendas, mostrarInativos);
        getTableItens().getModelo().addAll(lista);
        getTableItens().fireTableDataChanged();
    }

    /**
     * Returns a new list holding the same row objects in data-source order, so changes to the
     * returned items show up in the table rows.
     */
    public ArrayList<ProdutoSugestao> buscarProdutosSelecionados() {
        ArrayList<ProdutoSugestao> lista = new ArrayList<ProdutoSugestao>();
        for (ProdutoSugestao itemProduto : getTableItens().getModelo().getFonteDados()) {
            if (itemProduto.isSelecao()) {
                lista.add(itemProduto);
            }
        }
        return lista;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        for (ProdutoSugestao itemProduto : buscarProdutosSelecionados()) {
            if (Util.bigDecimalNullOrZero(itemProduto.getEditarsugestao()) && Util.bigDecimalNullOrZero(itemProduto.getSugestaosistema())){
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + itemProduto.getProduto() + XorStringDecoderA.decryptWithFixedKey("") + itemProduto.getDescricao() + XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    public UnicoCheckBox getCheckMostrarInativos() {
        if (checkMostrarInativos == null) {
            // Unlike the other checkboxes, this one is built with two strings and has no setText
            // call.
            checkMostrarInativos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkMostrarInativos;
    }

}
