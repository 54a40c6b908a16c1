/*
 * Builds a form panel with two sections: a form holding one checkbox, and a titled table area with
 * two buttons above a four-column table of PosIntegrado rows. Each widget is created the first
 * time its getter is called and then cached in its field. Because of this, the constructor's calls
 * build the same instances that outside code later gets back from the public getters. No actions
 * are attached to the buttons or the checkbox here, so behaviour such as marking or clearing rows
 * must be wired by callers through those getters.
 */
package evdemex.view.pdvconf.local.tef;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Holds its widgets in fields that stay null until the matching getter first runs.
 */
public class POSIntegradoPanelLocal extends UnicoFormPanel {
    private UnicoCheckBox chkImprimirEquipamento;
    private UnicoTable<PosIntegrado> table;
    private UnicoTableBotoesPanel tablePanel;
    private UnicoButton btnMarcar;
    private UnicoButton btnDesmarcar;

    /**
     * The form section is added before the table section, and that order is the order the sections
     * appear in. Each add call triggers the lazy creation of everything its section contains.
     */
    public POSIntegradoPanelLocal() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanel(), true);
    }

    private UnicoForm getFormGeral() {
        final UnicoForm form = new UnicoForm();
        // The checkbox gets no separate label (null) and a width of 75.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirEquipamento(), 75, true);
        return form;
    }

    /**
     * Lazily built: repeated calls return the one checkbox that sits in the form.
     */
    public UnicoCheckBox getChkImprimirEquipamento() {
        if (chkImprimirEquipamento == null) {
            chkImprimirEquipamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkImprimirEquipamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkImprimirEquipamento;
    }

    /**
     * Both buttons are added before the table is attached. The preferred size of 600 by 350 sets
     * the starting size of the whole table area, buttons included.
     */
    public UnicoTableBotoesPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new UnicoTableBotoesPanel();
            tablePanel.addBotao(getBtnMarcar());
            tablePanel.addBotao(getBtnDesmarcar());
            tablePanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            tablePanel.setTable(getTable());
            tablePanel.setPreferredSize(new Dimension(600, 350));
        }
        return tablePanel;
    }

    /**
     * Built once from getColunas, so column widths and editors are fixed when the table is
     * created.
     */
    public UnicoTable<PosIntegrado> getTable() {
        if (table == null) {
            table = new UnicoTable<PosIntegrado>(getColunas());
        }
        return table;
    }

    public UnicoButton getBtnMarcar() {
        if (btnMarcar == null) {
            btnMarcar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
        }
        return btnMarcar;
    }

    public UnicoButton getBtnDesmarcar() {
        if (btnDesmarcar == null) {
            btnDesmarcar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
        }
        return btnDesmarcar;
    }

    /**
     * Each novaColuna opens a column, and the calls that follow it configure that column. The
     * first column is 40 wide, with a JIDE boolean checkbox renderer and editor so its cells can
     * be ticked in place. The other three columns each get a descricao and are 220, 220 and 200
     * wide. The widths total 40+220+220+200 = 680.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna
                .builder()
                .novaColuna(XorStringDecoderA.decryptWithFixedKey(""))
                .tamanho(40).render(new BooleanCheckBoxCellRenderer())
                .editor(new BooleanCheckBoxCellEditor())
                .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey(""))
                .tamanho(220).novaColuna(XorStringDecoderA.decryptWithFixedKey(""))
                .descricao(XorStringDecoderA.decryptWithFixedKey(""))
                .tamanho(220).novaColuna(XorStringDecoderA.decryptWithFixedKey(""))
                .descricao(XorStringDecoderA.decryptWithFixedKey(""))
                .tamanho(200).getLista();
    }
}
