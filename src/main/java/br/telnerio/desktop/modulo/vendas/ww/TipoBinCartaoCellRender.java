/*
 * Renders an Integer table cell as one of two fixed texts for the values 10 and 13.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.IIiIIiiiiiiII;

class TipoBinCartaoCellRender extends DefaultTableCellRenderer implements UnicoTableCellRenderer {

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Integer aux;
      // A non-Integer value throws ClassCastException. For null or any other number setValue is
      // not called, so the reused label keeps its previous text.
      if ((aux = (Integer) value) != null) {
         if (aux.equals(10)) {
            setValue(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            return this;
         }
         if (aux.equals(13)) {
            setValue(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
         }
      }
      return this;
   }
}
