/*
 * Renders quantity cells for service-order items. When the row's item has a non-empty
 * hour-quantity text, that text is shown in a new label; otherwise the cell falls back to the
 * BigDecimal rendering of the value.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;

import javax.swing.JTable;

@SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Mantido para não dar erro posteriormente")
class QuantidadeCellRenderer extends BigDecimalCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int rw,
            int column) {
        OrdemServicoItem ordemServicoItem;
        // The cast assumes a UnicoTable whose data source holds OrdemServicoItem objects, and the
        // renderer's row index is used directly as the index into that list.
        if (!Util.stringNullOrEmpty((ordemServicoItem = (OrdemServicoItem) ((UnicoTable) t).getFonteDados().get(rw)).getQuantidadeHora())) {
            // A fresh label is built on each call, with the suffix turned off so it shows the raw
            // text.
            UnicoLabel label = new UnicoLabel();
            label.setUtilizarSufixoLabel(false);
            label.setText(ordemServicoItem.getQuantidadeHora());
            return label;
        }
        return super.getTableCellRendererComponent(t, value, isSelected, hasFocus, rw, column);
    }
}
