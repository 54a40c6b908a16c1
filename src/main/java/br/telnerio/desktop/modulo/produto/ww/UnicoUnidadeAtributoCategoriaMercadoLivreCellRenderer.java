/*
 * Renders a cell of a table whose rows are category attributes, showing it in light gray with
 * replaced text when the row's attribute has no units and in black otherwise. The cast assumes the
 * renderer is installed on a UnicoTable, since it fetches the row object through that table.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.desktop.UnicoTable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The cast to UnicoTable and to JLabel below are unchecked, and this annotation silences the
 * static analysis warning about them.
 */
@SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Mantido para não dar erro posteriormente")
public class UnicoUnidadeAtributoCategoriaMercadoLivreCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The row object is read before rendering so the colour decision can depend on the
        // attribute, not just the cell value.
        AtributoCategoriaMercadoLivre linha = (AtributoCategoriaMercadoLivre) ((UnicoTable) table).getObjeto(row);
        // The base renderer sets background, selection colours and text first, so the overrides
        // below must run after it.
        Component componente = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (linha != null && Util.listNullOrEmpty(linha.getUnidades())) {

            // An attribute with a null or empty unit list gets gray text and its shown value
            // replaced by a decoded constant.
            componente.setForeground(Color.LIGHT_GRAY);
            ((JLabel) componente).setText(XorStringDecoderA.decode(""));
        } else {
            // Black is set explicitly because the renderer component is reused between cells and
            // would otherwise keep a previous gray.
            componente.setForeground(Color.BLACK);
        }

        return componente;
    }
}
