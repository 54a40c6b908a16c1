/*
 * Swing table model for the NFC-e payment finalizers, with three columns: name, an enabled flag
 * and a cash-drawer flag. carregaFinalizadores loads the finalizers from FinalizadorPdv and
 * reorders them so those with a key come first. It then sets each row's flags from two
 * configuration strings, each split on the same separator. Checkbox edits change the
 * FinalizadorPdv objects in place, and the getLista methods turn that state back into comma-joined
 * strings for saving. Enabled is held as a finalizadorImpressoraFiscal value of 1 or 0, and
 * getValueAt shows any value above zero as checked.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.GeraPdfValePresente;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class FinalizadorNfceTableModel extends AbstractTableModel implements TableModel {

    /**
     * Column positions used by getValueAt, setValueAt and isCellEditable. They must match the
     * order of nomesColunas and tipos.
     */
    private static final int DESCRICAO = 0;
    private static final int HABILITADO = 1;
    private static final int GAVETA = 2;
    private String[] nomesColunas
            = new String[]{
                GeraPdfValePresente.decodeString(""),
                ImpressoraChequeFactory.decodeXor(""),
                GeraPdfValePresente.decodeString("")};
    /**
     * Both flag columns report Boolean, so a JTable draws and edits them as checkboxes.
     */
    private Class<?>[] tipos
            = new Class<?>[]{
                String.class,
                Boolean.class,
                Boolean.class};
    /**
     * The displayed rows in order, so a row index is a list position. Each carregaFinalizadores
     * call replaces this list.
     */
    private List<FinalizadorPdv> finalizadores;
    private PdvControl pdvControl;

    /**
     * Loading runs inside the constructor, so pdvCtrl and its configuration must be usable at that
     * point.
     */
    public FinalizadorNfceTableModel(PdvControl pdvCtrl) {
        this.pdvControl = pdvCtrl;
        carregaFinalizadores();
    }

    public void carregaFinalizadores() {
        finalizadores = FinalizadorPdv.getFinalizadores(pdvControl, true);
        // First pass keeps finalizers with a key above zero, ordered by codigo. Example: codes 5
        // (key 2), 3 (key 0) and 1 (key 1) give 1, 5 here, and 3 is added by the next pass.
        List<FinalizadorPdv> novaLista = finalizadores
                .stream()
                .filter(finaliza1 -> {
                    if (finaliza1.getTecla() > 0) {
                        return true;
                    }
                    return false;
                })
                .sorted((finalizaFilter1, finaliza2)
                        -> (Integer.compare(finalizaFilter1.getCodigo(), finaliza2.getCodigo())))
                .collect(Collectors.toList());
        // Second pass appends the keyless (tecla == 0) finalizers, also ordered by code. A
        // finalizer with a negative key passes neither filter and is left out of the table.
        finalizadores.stream()
                .filter(finaliza1 -> {
                    if (finaliza1.getTecla() == 0) {
                        return true;
                    }
                    return false;
                })
                .sorted((finalizaFilter1, finaliza2)
                        -> (Integer.compare(finalizaFilter1.getCodigo(), finaliza2.getCodigo())))
                .forEach(novaLista::add);
        finalizadores = novaLista;
        // The first setting is read without a default; the second falls back to "" when it is
        // absent.
        setIndexEcfFinalizadores(
                pdvControl.getConfiguracao().getString(
                        ImpressoraChequeFactory.decodeXor("")).split(
                                GeraPdfValePresente.decodeString("")),
                pdvControl.getConfiguracao().getString(
                        ImpressoraChequeFactory.decodeXor(""), "").split(
                                GeraPdfValePresente.decodeString("")));
    }

    @Override
    public int getRowCount() {
        return finalizadores.size();
    }

    @Override
    public int getColumnCount() {
        return nomesColunas.length;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tipos[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        FinalizadorPdv finalizador = finalizadores.get(row);
        switch (column) {
            case DESCRICAO:
                return finalizador.getNome();
            case HABILITADO:
                // Any positive printer index counts as enabled.
                return finalizador.getFinalizadorImpressoraFiscal() > 0;
            case GAVETA:
                return finalizador.isAbreGaveta();
            default:
                return "";
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        FinalizadorPdv finalizador = finalizadores.get(row);
        if (column == HABILITADO) {
            // The checkbox editor supplies a Boolean; true stores 1 and false stores 0.
            finalizador.setFinalizadorImpressoraFiscal((Boolean) value ? 1 : 0);
        } else if (column == GAVETA) {
            finalizador.setAbreGaveta((Boolean) value);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the description column is read-only.
        if (column > DESCRICAO) {
            return true;
        }
        return false;
    }

    /**
     * Each enabled row (index not 0) appends one marker, chosen by its drawer flag. The last
     * character is dropped only when some row opens the drawer; otherwise "" is returned even if
     * rows are enabled.
     */
    public String getListaFinalizadoresGaveta() {
        StringBuilder sGaveta = new StringBuilder();
        boolean contemGaveta = false;
        for (int i = 0; i < finalizadores.size(); i++) {
            if (finalizadores.get(i).getFinalizadorImpressoraFiscal() != 0) {
                if (finalizadores.get(i).isAbreGaveta()) {
                    sGaveta.append(ImpressoraChequeFactory.decodeXor(""));
                    contemGaveta = true;
                } else {
                    sGaveta.append(GeraPdfValePresente.decodeString(""));
                }
            }
        }
        if (contemGaveta) {
            sGaveta.delete(sGaveta.length() - 1, sGaveta.length());
            return sGaveta.toString();
        }
        return "";
    }

    /**
     * Replaces the controller without reloading, so the rows still come from the previous one.
     */
    void setPdvControl(PdvControl pdvCtrl) {
        this.pdvControl = pdvCtrl;
    }

    @Override
    public String getColumnName(int column) {
        return nomesColunas[column];
    }

    /**
     * Joins the printer indexes of enabled rows. This class writes only 0 or 1, so three enabled
     * rows give "1,1,1".
     */
    public String getListaFinalizadoresMeiosPagamento() {
        StringBuilder sFinalizador = new StringBuilder();
        for (FinalizadorPdv finalizador : finalizadores) {
            if (finalizador.getFinalizadorImpressoraFiscal() > 0) {
                sFinalizador.append(finalizador.getFinalizadorImpressoraFiscal()).append(',');
            }
        }
        if (sFinalizador.length() > 0) {
            sFinalizador.delete(sFinalizador.length() - 1, sFinalizador.length());
        }
        return sFinalizador.toString();
    }

    /**
     * Joins the codes of enabled rows in table order, for example codes 1 and 5 give "1,5". The
     * trailing comma is removed, and the result is "" when no row is enabled.
     */
    public String getListaFinalizadoresHabilitados() {
        StringBuilder sFinalizador = new StringBuilder();
        for (int i = 0; i < finalizadores.size(); i++) {
            if (finalizadores.get(i).getFinalizadorImpressoraFiscal() > 0) {
                sFinalizador.append(finalizadores.get(i).getCodigo()).append(',');
            }
        }
        if (sFinalizador.length() > 0) {
            sFinalizador.delete(sFinalizador.length() - 1, sFinalizador.length());
        }
        return sFinalizador.toString();
    }

    /**
     * Each finalizer is first reset to disabled with no drawer. The position where its code
     * appears in codigos then enables it and reads the drawer flag from gavetas at that same
     * position, if gavetas is long enough. The break makes the first matching position win.
     * Finally the whole table is told to redraw.
     */
    private void setIndexEcfFinalizadores(String[] codigos, String[] gavetas) {
        for (FinalizadorPdv finalizador : finalizadores) {
            finalizador.setAbreGaveta(false);
            finalizador.setFinalizadorImpressoraFiscal(0);
            for (int i = 0; i < codigos.length; i++) {
                if (String.valueOf(finalizador.getCodigo()).equals(codigos[i])) {
                    if (i < gavetas.length) {
                        finalizador.setAbreGaveta(gavetas[i].equals(""));
                    }
                    finalizador.setFinalizadorImpressoraFiscal(1);
                    break;
                }
            }
        }
        fireTableDataChanged();
    }

    /**
     * Same result as getListaFinalizadoresHabilitados.
     */
    public String getListaFinalizadoresVinculados() {
        return getListaFinalizadoresHabilitados();
    }

    public PdvControl getPdvControl() {
        return pdvControl;
    }
}
