/*
 * Combo box offering the TipoFiltro constants except the date-relative ones for issued, paid,
 * overdue and due periods.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.desktop.UnicoEnumComboBox;

public class ComboStatusFiltro extends UnicoEnumComboBox<TipoFiltro> {
   public ComboStatusFiltro(String text) {
      super(TipoFiltro.class, text);
      // Fourteen entries are removed after the superclass fills the list from TipoFiltro, so any
      // other constant stays selectable.
      this.removeItem(TipoFiltro.EMITIDOS_HOJE);
      this.removeItem(TipoFiltro.EMITIDOS_ONTEM);
      this.removeItem(TipoFiltro.EMITIDOS_ULTIMOS_30_DIAS);
      this.removeItem(TipoFiltro.QUITADOS_HOJE);
      this.removeItem(TipoFiltro.QUITADOS_ONTEM);
      this.removeItem(TipoFiltro.QUITADOS_ULTIMOS_30_DIAS);
      this.removeItem(TipoFiltro.QUITADOS_ULTIMOS_60_DIAS);
      this.removeItem(TipoFiltro.QUITADOS_ULTIMOS_90_DIAS);
      this.removeItem(TipoFiltro.VENCIDOS);
      this.removeItem(TipoFiltro.VENCENDO_AMANHA);
      this.removeItem(TipoFiltro.VENCENDO_HOJE);
      this.removeItem(TipoFiltro.VENCENDO_PROXIMOS_30_DIAS);
      this.removeItem(TipoFiltro.VENCENDO_PROXIMOS_60_DIAS);
      this.removeItem(TipoFiltro.VENCENDO_PROXIMOS_90_DIAS);
   }
}
