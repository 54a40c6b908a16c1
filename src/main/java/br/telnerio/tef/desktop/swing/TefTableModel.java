/*
 * Table model whose columns are TefTableColuna entries in the order they were added, and whose
 * rows come from a plain list; each cell is the column's function applied to the row object.
 * ajustarTamanhoColunas then sets preferred widths from each column's tamanho, either as pixels or
 * as a share of the table's current total width.
 */
package br.telnerio.tef.desktop.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class TefTableModel<E> extends AbstractTableModel {

    /**
     * A column's position in this list is its model column index, and adding a column fires no
     * structure event.
     */
    private List<TefTableColuna<E>> colunas = new ArrayList<>();

    private List<E> lista = new ArrayList<>();

    private boolean ajusteColunaPercentual;

    @Override
    public int getRowCount() {
        return lista.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int column) {
        return colunas.get(column).getDescricao();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return colunas.get(columnIndex).getTipo();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        E obj = lista.get(rowIndex);
        // A null row gives null in every column, and the column functions are never called with
        // null.
        if(obj == null) {
            return null;
        }
        return colunas.get(columnIndex).getFunction().apply(obj);
    }

    /**
     * Keeps the given list itself, not a copy, and fires no change event, so the table is not told
     * about the new rows here.
     */
    public void setLista(List<E> lista) {
        this.lista = lista;
    }

    public List<E> getLista() {
        return lista;
    }

    public void setAjusteColunaPercentual(boolean ajusteColunaPercentual) {
        this.ajusteColunaPercentual = ajusteColunaPercentual;
    }

    /**
     * Widths are set by index i in the JTable's column model, so the columns must already exist
     * there.
     */
    public void ajustarTamanhoColunas(JTable table) {
        if(ajusteColunaPercentual) {
            ajustarColunaPorPercentual(table);
        } else {
            ajustarColunaPorTamanho(table);
        }
    }

    private void ajustarColunaPorPercentual(JTable table) {
        int totalW = table.getColumnModel().getTotalColumnWidth();
        int somaPerc = 0;
        for(int i = 0; i < colunas.size(); i++) {
            int percentual = colunas.get(i).getTamanho();
            somaPerc += percentual;
            if(percentual > 0) {
                // Takes a share of the width already laid out: with a total of 500 and columns of
                // 30 and 70, the widths become 150 and 350.
                table.getColumnModel().getColumn(i).setPreferredWidth(Math.round(totalW * (percentual / 100f)));
            }
        }
        // This check runs after every width is set, so a total such as 30 + 60 = 90 still resizes
        // the columns before it throws.
        if(somaPerc != 100) {
            throw new RuntimeException("Soma do percentual das colunas é diferente de 100%: " + somaPerc);
        }
    }

    private void ajustarColunaPorTamanho(JTable table) {
        for(int i = 0; i < colunas.size(); i++) {
            int tamanho = colunas.get(i).getTamanho();
            if(tamanho > 0) {
                table.getColumnModel().getColumn(i).setPreferredWidth(tamanho);
            }
        }
    }

    public void add(Function<E, ? extends Object> function, String descricao, Class<?> tipo, int tamanho) {
        colunas.add(new TefTableColuna<>(function, descricao, tipo, tamanho));
    }

    public void add(E obj) {
        // Appends a row without firing an insert event.
        lista.add(obj);
    }

}
