/*
 * Swing table model over a list of FinalizadorPdvConf supplied by the caller, with four columns:
 * code, name, printer finalizer option and raw printer index. The last two columns both show and
 * edit the same indiceEcf field. One resolves it through the fiscal printer's map into an
 * OpcaoComboBox; the other shows it as an Integer. Editing is allowed only while a fiscal printer
 * is present.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.GeraPdfValePresente;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evdemex.pdvconf.model.FinalizadorPdvConf;

public class MeioPagamentoTableModel extends AbstractTableModel {

    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Public column positions, shared by getValueAt, setValueAt and isCellEditable and usable by
     * the views.
     */
    public static final int CODIGO = 0;
    public static final int NOME = 1;
    public static final int FINALIZADOR_ECF = 2;
    public static final int INDICE_ECF = 3;

    private static final String[] colunas =
            new String[]{
                CartaoFidelidadeHelper.decodeString(""),
                GeraPdfValePresente.decodeString(""),
                CartaoFidelidadeHelper.decodeString(""),
                GeraPdfValePresente.decodeString("")};
    private static final Class<?>[] tipos
            = new Class<?>[]{
                Integer.class,
                String.class,
                Integer.class,
                Integer.class};

    /**
     * Starts as an empty immutable list, so the table shows no rows until setFinalizadores is
     * called.
     */
    private List<FinalizadorPdvConf> finalizadores = Collections.emptyList();

    @Override
    public int getRowCount() {
        return finalizadores.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public String getColumnName(int column) {
        return colunas[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return tipos[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        FinalizadorPdvConf finalizador = finalizadores.get(rowIndex);

        if (columnIndex == CODIGO) {
            return finalizador.getCodigo();
        } else if (columnIndex == NOME) {
            return finalizador.getNome();
        } else if (columnIndex == FINALIZADOR_ECF) {
            ImpressoraFiscalInterface impressoraFiscal = pc.getImpressoraFiscal();
            // With no printer, or an unlinked index of -999, the row shows the -999 option. When
            // the map has no label for the index, execution falls through to return null.
            if (impressoraFiscal == null || finalizador.getIndiceEcf() == -999) {
                return new OpcaoComboBox(-999, GeraPdfValePresente.decodeString(""));
            }
            String str = (String) impressoraFiscal.getMapaFinalizadores().get(finalizador.getIndiceEcf());
            if (str != null) {
                return new OpcaoComboBox(finalizador.getIndiceEcf(), str);
            }
        } else if (columnIndex == INDICE_ECF) {
            return finalizador.getIndiceEcf();
        }

        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Besides the printer, at least one row must be loaded, and only the two index columns
        // qualify.
        if ((pc.getImpressoraFiscal() != null)
                && !finalizadores.isEmpty()
                && (columnIndex == FINALIZADOR_ECF || columnIndex == INDICE_ECF)) {
            return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        FinalizadorPdvConf finalizador = finalizadores.get(rowIndex);

        if (columnIndex == FINALIZADOR_ECF) {
            OpcaoComboBox value;
            // A null selection leaves the index unchanged.
            if ((value = (OpcaoComboBox) aValue) != null) {
                finalizador.setIndiceEcf(value.getCodigo());
                // Repainting only this row refreshes both index columns, since they read the same
                // field.
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        } else if (columnIndex == INDICE_ECF) {
            // The value is unboxed from Integer, so a null value throws NullPointerException.
            finalizador.setIndiceEcf((Integer) aValue);
            fireTableRowsUpdated(rowIndex, rowIndex);
        }
    }

    /**
     * Stores the given list itself and fires no table event, so a view is not notified of the new
     * rows here.
     */
    public void setFinalizadores(List<FinalizadorPdvConf> finalizadores) {
        this.finalizadores = finalizadores;
    }

    public List<FinalizadorPdvConf> getFinalizadores() {
        return finalizadores;
    }
}
