/*
 * Table for NFC-e payment finalizers that passes its list queries, PDV controller and reload calls
 * to a FinalizadorNfceTableModel. setModel keeps the last model of that type, and each delegating
 * method needs one to have been set first. setFinalizadorRapido writes the quick-finalizer flag
 * into column 3.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class FinalizadorNfceTable
        extends JTable {

  private FinalizadorNfceTableModel model;

  @Override
  public void setModel(final TableModel dataModel) {
    if (dataModel instanceof FinalizadorNfceTableModel) {
      model = (FinalizadorNfceTableModel) dataModel;
    }
    super.setModel(dataModel);
  }

  public String getListCupomVinculado() {
    return model.getListaFinalizadoresVinculados();
  }

  public String getListaFinalizadoresHabilitados() {
    return model.getListaFinalizadoresHabilitados();
  }

  public String getListaFinalizadoresMeioPagamento() {
    return model.getListaFinalizadoresMeiosPagamento();
  }

  public String getListaFinalizadoresGaveta() {
    return model.getListaFinalizadoresGaveta();
  }

  public void setFinalizadorRapido(final int row, final boolean value) {
    setValueAt(value, row, 3);
  }

  public void setPdvControl(final PdvControl pdvControl) {
    model.setPdvControl(pdvControl);
  }

  public void carregaFinalizadores() {
    model.carregaFinalizadores();
  }

}
