package br.telnerio.desktop;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Classe CellRenderer que exibe nas celulas da tabela a descricao
 * correspondente ao valor, conforme uma lista de valores.
 **/
public class ListaValoresCellRenderer extends DefaultTableCellRenderer {

    public static final long serialVersionUID = 4858792510069971542L;
    private String listaValores;

    /**
     * Construtor
     *
     * @param listaValores Lista de valores
     */
    public ListaValoresCellRenderer(String listaValores) {
        this.listaValores = listaValores;
    }

    /**
     * Metodo que retorna a celula configurada
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        super.getTableCellRendererComponent(table, getValorFromLista(value),
                isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Metodo que retorna a descricao da lista de valores correspondente ao valor.
     */
    private String getValorFromLista(Object value) {
        String valor = "";
        String[] split = listaValores.split(XorStringDecoderA.decode(""));

        if (value != null && !value.equals(XorStringDecoderA.decode(""))) {
            value = String.valueOf(value);
            valor = (String) value;
            for (int i = 0; i < split.length; i++) {
                if (split[i].split(XorStringDecoderA.decode(""))[0].equalsIgnoreCase(String.valueOf(value))) {
                    valor = split[i].split(XorStringDecoderA.decode(""))[1];
                }
            }
        } else {
            valor = "";
        }
        return valor;

    }
}
