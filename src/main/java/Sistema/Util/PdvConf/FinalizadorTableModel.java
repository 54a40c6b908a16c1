/*
 * Swing table model that links PDV finalizers to fiscal-printer finalizers, with five columns:
 * name, printer finalizer as a combo option, raw printer index, fast-key flag and drawer flag.
 * carregaFinalizadores loads the finalizers and sorts them by their key for VENDA_NAO_CONCLUIDA.
 * It then marks up to four fast finalizers from configuration and applies the code, index and
 * drawer lists read from configuration. The value -999 marks a finalizer with no printer link; it
 * decides which cells can be edited and which rows appear in the getLista strings. The controller
 * comes from the PdvControl singleton.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscalInterface;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.Operacao.ProcessaCfe;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class FinalizadorTableModel extends AbstractTableModel implements TableModel {

    private List<FinalizadorPdv> finalizadores;
    /**
     * Five column titles, in the same order as the getValueAt cases 0 to 4.
     */
    private String[] nomesColunas =
            new String[]{
                ProcessaCfe.decodeXorText(""),
                ConsultaOptinDotz.decodeString(""),
                ProcessaCfe.decodeXorText(""),
                ConsultaOptinDotz.decodeString(""),
                ProcessaCfe.decodeXorText("")};
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    public FinalizadorTableModel() {
        carregaFinalizadores();
    }

    @SuppressWarnings("unchecked")
    public void carregaFinalizadores() {
        finalizadores = FinalizadorPdv.getFinalizadores(pdvControl, true);
        // Raw Comparator, hence the suppressed warning. It sorts ascending by key, and
        // Collections.sort is stable, so equal keys keep their load order.
        Collections.sort(finalizadores, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                FinalizadorPdv fin1 = (FinalizadorPdv) o1;
                FinalizadorPdv fin2 = (FinalizadorPdv) o2;
                if (fin1.getTecla(TipoOperacao.VENDA_NAO_CONCLUIDA) < fin2.getTecla(TipoOperacao.VENDA_NAO_CONCLUIDA)) {
                    return -1;
                } else if (fin1.getTecla(TipoOperacao.VENDA_NAO_CONCLUIDA) > fin2.getTecla(TipoOperacao.VENDA_NAO_CONCLUIDA)) {
                    return 1;
                }
                return 0;
            }
        });

        getFinalizadoresRapidos();
        // Three settings split on the same separator: finalizer codes, printer indexes and drawer
        // markers, matched by position. Only the last one has a "" default.
        setIndexEcfFinalizadores(
                pdvControl.getConfiguracao().getString(ConsultaOptinDotz.decodeString("")).split(ProcessaCfe.decodeXorText("")),
                pdvControl.getConfiguracao().getString(ConsultaOptinDotz.decodeString("")).split(ProcessaCfe.decodeXorText("")),
                pdvControl.getConfiguracao().getString(ConsultaOptinDotz.decodeString(""), "").split(ProcessaCfe.decodeXorText("")));

        fireTableDataChanged();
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
    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                return finalizadores.get(row).getNome();
            case 1:
                // With a printer, its map and a linked index, the option pairs the index with the
                // printer's label for it. Otherwise the -999 option with a fixed label is
                // returned.
                ImpressoraFiscalInterface impressoraFiscal = pdvControl.getImpressoraFiscal();
                int indice = finalizadores.get(row).getFinalizadorImpressoraFiscal();
                if (impressoraFiscal != null && impressoraFiscal.getMapaFinalizadores() != null && finalizadores.get(row).getFinalizadorImpressoraFiscal() != -999) {
                    return new OpcaoComboBox(indice, (String) impressoraFiscal.getMapaFinalizadores().get(indice));
                } else {
                    return new OpcaoComboBox(-999, ConsultaOptinDotz.decodeString(""));
                }
            case 2:
                return finalizadores.get(row).getFinalizadorImpressoraFiscal();
            case 3:
                return finalizadores.get(row).isRapido();
            case 4:
                return finalizadores.get(row).isAbreGaveta();
            default:
                return "";
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes to rows past the end of the list are ignored.
        if (row >= finalizadores.size()) {
            return;
        }
        FinalizadorPdv finalizador = finalizadores.get(row);
        if (column == 1) {
            // The combo editor hands back an OpcaoComboBox, and its code becomes the printer
            // index.
            int indiceEcf = ((OpcaoComboBox) value).getCodigo();
            finalizador.setFinalizadorImpressoraFiscal(indiceEcf);
        } else if (column == 2) {
            finalizadores.get(row).setFinalizadorImpressoraFiscal((Integer) value);
        } else if (column == 3) {
            finalizadores.get(row).setRapido((Boolean) value);
        } else if (column == 4) {
            finalizador.setAbreGaveta((Boolean) value);
        }
        // The whole table refreshes because changing the index can change what other cells in the
        // row allow.
        fireTableDataChanged();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The two index columns are always editable. The fast column needs a linked row, a key of
        // at most 4 and a sale finalizer. The drawer column needs only a linked row.
        if (column == 1 || column == 2) {
            return true;
        }
        if (finalizadores.get(row).getFinalizadorImpressoraFiscal() != -999
                && (finalizadores.get(row).getTecla(TipoOperacao.VENDA_NAO_CONCLUIDA) <= 4 && column == 3 && finalizadores.get(row).isVenda())) {
            return true;
        }
        if (finalizadores.get(row).getFinalizadorImpressoraFiscal() != -999 && column == 4) {
            return true;
        }
        return false;
    }

    @Override
    public String getColumnName(int column) {
        return nomesColunas[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The class comes from the first row's value, so column 1 reports OpcaoComboBox, column 2
        // Integer and columns 3 and 4 Boolean. This needs at least one row to exist.
        return getValueAt(0, column).getClass();
    }

    /**
     * Only the first four rows can give a code. For example, row 2 marked fast with code 7 gives
     * "7"; anything else gives "".
     */
    public String getCodigoFinalizadorRapido(int row) {
        if (row < 4
                && row < finalizadores.size()
                && finalizadores.get(row).isRapido()) {
            return String.valueOf(finalizadores.get(row).getCodigo());
        }
        return "";
    }

    /**
     * Writes one comma-separated entry for each linked row. The result is "" unless at least one
     * linked row opens the drawer.
     */
    public String getListaFinalizadoresGaveta() {
        StringBuilder sGaveta = new StringBuilder();
        boolean primeiro = true;
        boolean contemGaveta = false;
        for (int i = 0; i < finalizadores.size(); i++) {
            if (finalizadores.get(i).getFinalizadorImpressoraFiscal() != -999) {
                if (!primeiro) {
                    sGaveta.append(',');
                }
                if (finalizadores.get(i).isAbreGaveta()) {
                    sGaveta.append("");
                    contemGaveta = true;
                } else {
                    sGaveta.append("");
                }
                primeiro = false;
            }
        }
        if (contemGaveta) {
            return sGaveta.toString();
        }
        return "";
    }

    public void atualizar() {
        this.fireTableDataChanged();
    }

    /**
     * For i from 1 to 4, builds a configuration key from a prefix plus i and converts its value
     * with Util.string2int. The first finalizer whose code matches is marked fast.
     */
    private void getFinalizadoresRapidos() {
        for (int i = 1; i <= 4; i++) {
            int teste = Util.string2int(this.pdvControl.getConfiguracao().getString(new StringBuilder().insert(0, ProcessaCfe.decodeXorText("")).append(String.valueOf(i)).toString(), ""));
            for (FinalizadorPdv finalizador : this.finalizadores) {
                if (finalizador.getCodigo() == teste) {
                    finalizador.setRapido(true);
                    break;
                }
            }
        }
    }

    /**
     * Joins the printer indexes of all linked rows. Unlike the NFC-e model, 0 counts as linked
     * here, so indexes 2 and 0 give "2,0".
     */
    public String getListaFinalizadoresMeiosPagamento() {
        StringBuilder sFinalizador = new StringBuilder();
        boolean primeiro = true;
        for (int i = 0; i < finalizadores.size(); i++) {
            if (finalizadores.get(i).getFinalizadorImpressoraFiscal() != -999) {
                if (!primeiro) {
                    sFinalizador.append(',');
                }
                sFinalizador.append(finalizadores.get(i).getFinalizadorImpressoraFiscal());
                primeiro = false;
            }
        }
        return sFinalizador.toString();
    }

    /**
     * Joins the codes of linked rows in table order, with commas only between entries.
     */
    public String getListaFinalizadoresHabilitados() {
        StringBuilder sFinalizador = new StringBuilder();
        boolean primeiro = true;
        for (int i = 0; i < finalizadores.size(); i++) {
            if (finalizadores.get(i).getFinalizadorImpressoraFiscal() != -999) {
                if (!primeiro) {
                    sFinalizador.append(',');
                }
                sFinalizador.append(finalizadores.get(i).getCodigo());
                primeiro = false;
            }
        }
        return sFinalizador.toString();
    }

    /**
     * For each finalizer, scans the code list. On a match it reads the drawer marker and printer
     * index at that position. It keeps the index and stops scanning only if the printer's map
     * contains that index. Any pass through the loop that does not break ends with the drawer off
     * and the index at -999.
     */
    void setIndexEcfFinalizadores(String[] finalizadores, String[] indiceEcfs, String[] gavetas) {
        for (FinalizadorPdv finalizador : this.finalizadores) {
            for (int i = 0; i < finalizadores.length; i++) {
                if (String.valueOf(finalizador.getCodigo()).equals(finalizadores[i])) {
                    if (i < gavetas.length) {
                        finalizador.setAbreGaveta(gavetas[i].equals(""));
                    }
                    // indiceEcfs must have an entry at position i, and that entry must parse as an
                    // int; otherwise Integer.parseInt throws NumberFormatException.
                    if (pdvControl.getImpressoraFiscal() != null && pdvControl.getImpressoraFiscal().getMapaFinalizadores().keySet().contains(Integer.parseInt(indiceEcfs[i]))) {
                        finalizador.setFinalizadorImpressoraFiscal(Integer.parseInt(indiceEcfs[i]));
                        break;
                    }
                    finalizador.setFinalizadorImpressoraFiscal(-999);
                }
                finalizador.setAbreGaveta(false);
                finalizador.setFinalizadorImpressoraFiscal(-999);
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
