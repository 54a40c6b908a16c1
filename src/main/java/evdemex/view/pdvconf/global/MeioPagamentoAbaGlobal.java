/*
 * Builds a configuration tab that shows FinalizadorPdvConf rows in a scrollable table, followed in
 * add order by a form holding four combo boxes. The constructor drives the whole layout. It pulls
 * the scroll pane, which pulls the table, which pulls its column list, and then it builds the form
 * from the four combo getters. Each component is held in a field, created on the first getter call
 * and returned unchanged afterwards. So the instance placed in the layout is the same one other
 * code reaches through the public getters to load or read data.
 */
package evdemex.view.pdvconf.global;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;

import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class MeioPagamentoAbaGlobal extends PdvConfAba {

    /**
     * Stays null until getTable first runs, and the constructor triggers that through
     * getScrollTable.
     */
    private UnicoTable<FinalizadorPdvConf> table;

    /**
     * Each combo is filled in by its own getter on first call, and getFormRapido is the first
     * caller during construction.
     */
    private UnicoComboBox cmbFinalizadorR1;
    private UnicoComboBox cmbFinalizadorR2;
    private UnicoComboBox cmbFinalizadorR3;
    private UnicoComboBox cmbFinalizadorR4;

    /**
     * The table section is added before the form section, and this order also decides which lazy
     * getters run first.
     */
    public MeioPagamentoAbaGlobal(){
        super(XorStringDecoderA.decode(""));

        this.add(XorStringDecoderA.decode(""), this.getScrollTable(), true);
        this.add(XorStringDecoderA.decode(""), this.getFormRapido(), true);
    }

    private UnicoForm getFormRapido(){
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCmbFinalizadorR1(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCmbFinalizadorR2(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getCmbFinalizadorR3(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                this.getCmbFinalizadorR4(), 50, false, true);

        return form;
    }

    private JScrollPane getScrollTable(){
        // Going through getTable rather than the field guarantees the table exists before it is
        // wrapped.
        JScrollPane pane = new JScrollPane(getTable());
        // Only a preferred size of 500 by 350 is set, so the final size still depends on the
        // layout of the containing panel.
        pane.setPreferredSize(new Dimension(500, 350));
        return pane;
    }

    public UnicoTable<FinalizadorPdvConf> getTable() {
        // The column list is requested only when the table is first built, so getColunas runs once
        // per tab instance.
        if (table == null) table = new UnicoTable<>(this.getColunas());
        return table;
    }

    public UnicoComboBox getCmbFinalizadorR1() {
        if (cmbFinalizadorR1 == null) cmbFinalizadorR1 = new UnicoComboBox("");
        return cmbFinalizadorR1;
    }

    public UnicoComboBox getCmbFinalizadorR2() {
        if (cmbFinalizadorR2 == null) cmbFinalizadorR2 = new UnicoComboBox("");
        return cmbFinalizadorR2;
    }

    public UnicoComboBox getCmbFinalizadorR3() {
        if (cmbFinalizadorR3 == null) cmbFinalizadorR3 = new UnicoComboBox("");
        return cmbFinalizadorR3;
    }

    public UnicoComboBox getCmbFinalizadorR4() {
        if (cmbFinalizadorR4 == null) cmbFinalizadorR4 = new UnicoComboBox("");
        return cmbFinalizadorR4;
    }

    private List<UnicoTableModelTwoColuna> getColunas ( ) {

        // One editor and one renderer are created per call and shared by the last two columns,
        // rather than one pair per column.
        BooleanCheckBoxCellEditor editor = new BooleanCheckBoxCellEditor();
        BooleanCheckBoxCellRenderer render = new BooleanCheckBoxCellRenderer();

        // Declares four columns in order with tamanho 50, 300, 100 and 100. getLista ends the
        // chain and returns the list handed to UnicoTable.
        return UnicoTableModelTwoColuna.builder()
                .novaColuna(XorStringDecoderA.decode(""))
                .descricao("")
                .tamanho(50)

                .novaColuna(XorStringDecoderA.decode(""))
                .descricao(XorStringDecoderA.decode(""))
                .tamanho(300)

                .novaColuna(XorStringDecoderA.decode(""))
                .descricao(XorStringDecoderA.decode(""))
                .tamanho(100)
                .editor(editor)
                .render(render)

                .novaColuna(XorStringDecoderA.decode(""))
                .descricao(XorStringDecoderA.decode(""))
                .tamanho(100)
                .editor(editor)
                .render(render)

                .getLista();
    }
}
