/*
 * Holds one searchable item: a description, a Swing component, and the JanelaPDVConf window that
 * owns it.
 */
package Sistema.Util.PdvConf.Janela;

import javax.swing.JComponent;

class SearchEntry {
   String description;
   JComponent component;
   final JanelaPDVConf janela;

   SearchEntry(JanelaPDVConf janela) {
      this.janela = janela;
   }
}
