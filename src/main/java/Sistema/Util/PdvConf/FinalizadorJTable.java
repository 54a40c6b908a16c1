/*
 * Table for payment finalizers that passes every list query to its FinalizadorTableModel and edits
 * column 1 through a shared combo box. The combo starts with a -999 entry and gets one entry per
 * item in the fiscal printer's finalizer map. atualizar reloads the model, adds the printer's
 * entries and then refreshes the model.
 */
package Sistema.Util.PdvConf;

import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.RN.CarregaItemPromocao;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class FinalizadorJTable
        extends JTable {

  private FinalizadorTableModel model;
  private JComboBox combo = new JComboBox();

  /**
   * JTable's own constructor calls setModel with a default model before this class's fields are
   * set. The instanceof test and the null check keep that call from touching the combo. A later
   * model of another type leaves the earlier FinalizadorTableModel in place.
   */
  @Override
  public void setModel(final TableModel dataModel) {
    if (dataModel instanceof FinalizadorTableModel) {
      model = (FinalizadorTableModel) dataModel;
    }
    super.setModel(dataModel);
    if (model != null) {
      getColumnModel().getColumn(1).
              setCellEditor(new DefaultCellEditor(combo));
    }
  }

  public FinalizadorJTable() {
    combo.addItem(new OpcaoComboBox(-999, CarregaItemPromocao.decodeString(
                    "")));
  }

  /**
   * Every delegating method needs a FinalizadorTableModel to have been set first, or model is
   * null.
   */
  public String getListCupomVinculado() {
    return model.getListaFinalizadoresVinculados();
  }

  public String getListaFinalizadoresHabilitados() {
    return model.getListaFinalizadoresHabilitados();
  }

  public String getListaFinalizadoresMeioPagamento() {
    return model.getListaFinalizadoresMeiosPagamento();
  }

  public String getCodigoFinalizadorRapido(final int linha) {
    return model.getCodigoFinalizadorRapido(linha);
  }

  public String getListaFinalizadoresGaveta() {
    return model.getListaFinalizadoresGaveta();
  }

  public void setFinalizadorRapido(final int row, final boolean value) {
    // Column 3 holds the quick-finalizer flag.
    setValueAt(value, row, 3);
  }

  public void carregaFinalizadores() {
    model.carregaFinalizadores();
  }

  /**
   * Adds entries without removing earlier ones, then tells the table that the data changed so it
   * repaints.
   */
  public void setImpressoraFiscal(final ImpressoraFiscalInterface impressora) {
    for (final Integer i : impressora.getMapaFinalizadores().keySet()) {
      combo.addItem(new OpcaoComboBox(i, impressora.getMapaFinalizadores().get(i)));
    }
    model.fireTableDataChanged();
  }

  public void atualizar() {
    model.carregaFinalizadores();
    setImpressoraFiscal(model.getPdvControl().getImpressoraFiscal());
    model.atualizar();
  }
}
