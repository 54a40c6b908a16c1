/*
 * Read-only two-column table model over a mutable product list: column 0 shows the code and column
 * 1 the description. Callers change the list through getProdutos directly. This class fires no
 * table events when the list changes.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Model.ProdutoPdv;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Products chosen for the partial stock layout of the PAF-ECF registers: code and description.
 */
public class PafEcfRegistrosTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final String[] colunas = {XorStringDecoderA.decode(""), XorStringDecoderA.decode("")};
    private final List<ProdutoPdv> produtos = new ArrayList<>();

    public List<ProdutoPdv> getProdutos() {
        // Returns the live list, not a copy, so the row count follows any change to it at once.
        return produtos;
    }

    public boolean isEmpty() {
        return produtos.isEmpty();
    }

    @Override
    public int getRowCount() {
        return produtos.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public String getColumnName(int coluna) {
        return colunas[coluna];
    }

    @Override
    public Class<?> getColumnClass(int coluna) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        // No cell is editable, so the table only displays the chosen products.
        return false;
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        ProdutoPdv produto = produtos.get(linha);
        // Any column other than 0 returns the description; getColumnCount limits the table to two
        // columns.
        return coluna == 0 ? produto.getCodigo() : produto.getDescricao();
    }
}
