/*
 * Shows a cell holding a list of Filial objects as one text by joining each Filial's codigo with a
 * separator from XorStringDecoderA; a null cell shows empty text.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.Filial;

import java.awt.Component;
import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class ComboFilialCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {
        if (valor != null) {
            // A non-null value must be an ArrayList whose elements are Filial, otherwise the casts
            // throw ClassCastException.
            String lista = ((ArrayList<?>) valor).stream().map(t -> ((Filial) t).getCodigo()).collect(Collectors.joining(XorStringDecoderA.decryptWithFixedKey("")));
            super.getTableCellRendererComponent(tabela, lista, selecionado, temFoco, linha, coluna);
        } else {
            super.getTableCellRendererComponent(tabela, "", selecionado, temFoco, linha, coluna);
        }
        return this;
    }

}
