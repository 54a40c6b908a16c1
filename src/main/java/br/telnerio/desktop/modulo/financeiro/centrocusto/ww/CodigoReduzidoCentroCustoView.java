/*
 * Form panel with a titled section that holds an empty form and a two-column editable table with a
 * button bar. getTable creates the table once, and the same instance is filled by setGrupos and
 * read by the transaction when saving. setGrupos sorts the groups by code before showing them.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.IntegerCellEditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CodigoReduzidoCentroCustoView extends UnicoFormPanel<CodigoReduzidoCentroCusto> {
    
    private UnicoTable<CodigoReduzidoCentroCustoGrupo> table;

    public CodigoReduzidoCentroCustoView() {
        this.initComponents();
    }
    
    /**
     * The button bar is linked to the table returned by getTable, so its actions work on the same
     * instance that setGrupos fills.
     */
    public void initComponents() {
        UnicoFormPanel form = new UnicoFormPanel();
        form.setTitulo(XorStringDecoderA.decode(""));
        UnicoForm f = new UnicoForm();
        form.add(XorStringDecoderA.decode(""), f, true);
        UnicoTableBotoesPanel botoes = new UnicoTableBotoesPanel();
        botoes.setTable(this.getTable());
        botoes.setPreferredSize(new Dimension(200, 175));
        form.add(XorStringDecoderA.decode(""), botoes, true);
        this.add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTable<CodigoReduzidoCentroCustoGrupo> getTable() {
        if (table == null) {
            // Column 0 gets a preferred width of 70 and column 1 a width of 200, matching the two
            // entries that getColunasTableModel returns.
            table = new UnicoTable(this.getColunasTableModel());
            table.getColumnModel().getColumn(0).setPreferredWidth(70);
            table.getColumnModel().getColumn(1).setPreferredWidth(200);
        }
        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableModel() {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<>(2);
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        // The second column is edited with JIDE's IntegerCellEditor, so its cells take integer
        // input.
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new IntegerCellEditor()));
        return cols;
    }

    /**
     * Sorts the caller's list in place, in ascending order of code, for example codes 3, 1, 2
     * become 1, 2, 3. A pair where either item or either code is null compares as equal. A null or
     * empty list is not sorted but is still set as the data source.
     */
    public void setGrupos(List<CodigoReduzidoCentroCustoGrupo> grupos) {
        if (!Util.listNullOrEmpty(grupos)) {
            Collections.sort(grupos, (CodigoReduzidoCentroCustoGrupo o1, CodigoReduzidoCentroCustoGrupo o2) -> {
                if (o1 != null && o1.getCodigo() != null && o2 != null && o2.getCodigo() != null) {
                    return o1.getCodigo().compareTo(o2.getCodigo());
                } else {
                    return 0;
                }
            });
        }
        this.getTable().setFonteDados(grupos);
        // Tells the table model that all rows changed, so the table redraws with the new list.
        this.getTable().getModelo().fireTableDataChanged();
    }

}
