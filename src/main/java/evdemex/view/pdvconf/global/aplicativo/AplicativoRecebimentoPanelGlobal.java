/*
 * Builds a settings panel with two stacked sections: a form of four check boxes, then a titled
 * table panel with two buttons above a two-column table of TipoDocumentoFinanceiro rows. The
 * constructor adds the form first and the table panel second. Every component is created lazily by
 * its getter and cached in a field. Most getters are public, so outside code reaches the same
 * instances to read check box states, fill the table or attach button actions. No listeners are
 * attached in this class.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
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
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AplicativoRecebimentoPanelGlobal extends UnicoFormPanel {

    private UnicoCheckBox chkRecebimentoDemonstrativo;
    private UnicoCheckBox chkRecebimentoParcial;
    private UnicoCheckBox chkRecebimentoDesconto;
    private UnicoCheckBox chkReceberTelaInicial;
    
    private UnicoTable<TipoDocumentoFinanceiro> table;
    private UnicoTableBotoesPanel tablePanel;
    private UnicoButton btnMarcar;
    private UnicoButton btnDesmarcar;

    /**
     * Método construtor
     */
    public AplicativoRecebimentoPanelGlobal() {
        super();
        
        // The order of these two add calls decides the section order: form above, table panel
        // below.
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanel(), true);
    }

    private UnicoForm getFormGeral() {
        UnicoForm formGeral = new UnicoForm();

        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRecebimentoDemonstrativo(), 60, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRecebimentoParcial(), 60, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRecebimentoDesconto(), 60, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkReceberTelaInicial(), 60, true);

        return formGeral;
    }

    public UnicoCheckBox getChkRecebimentoDemonstrativo() {

        if (chkRecebimentoDemonstrativo == null) {
            // Unlike the other check boxes, this one is built with a single argument and gets its
            // text afterwards through setText.
            chkRecebimentoDemonstrativo = new UnicoCheckBox("");
            chkRecebimentoDemonstrativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return chkRecebimentoDemonstrativo;
    }

    public UnicoCheckBox getChkRecebimentoParcial() {

        if (chkRecebimentoParcial == null) {
            chkRecebimentoParcial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkRecebimentoParcial;
    }

    public UnicoCheckBox getChkRecebimentoDesconto() {

        if (chkRecebimentoDesconto == null) {
            chkRecebimentoDesconto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkRecebimentoDesconto;
    }

    public UnicoCheckBox getChkReceberTelaInicial() {

        if (chkReceberTelaInicial == null) {
            // This is the only check box that passes a decoded value as its second constructor
            // argument rather than an empty string.
            chkReceberTelaInicial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return chkReceberTelaInicial;
    }
    
    private UnicoTableBotoesPanel getTablePanel(){
        if(tablePanel == null) {
            // Building the panel also triggers creation of both buttons and the table through
            // their getters. Buttons are added before the table is set, and the preferred size is
            // 300 by 350 pixels.
            tablePanel = new UnicoTableBotoesPanel();
            tablePanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            tablePanel.addBotao(getBtnMarcar());
            tablePanel.addBotao(getBtnDesmarcar());
            tablePanel.setTable(getTable());
            tablePanel.setPreferredSize(new Dimension(300, 350));
        }
        
        return tablePanel;
    }
    
    public UnicoTable<TipoDocumentoFinanceiro> getTable() {
        if (table == null) {
            // The column definitions come from getColunas and are fixed when the table is first
            // created; later changes to getColunas affect only new instances of this panel.
            table = new UnicoTable<>(getColunas());
        }

        return table;
    }
    
    public UnicoButton getBtnMarcar() {

        if (btnMarcar == null) {
            // Both buttons take their icons from IconesFactory.Botoes. Clicking does nothing until
            // a caller of the public getter adds an action.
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

    private List<UnicoTableModelTwoColuna> getColunas() {
        // The initial capacity of 2 matches the two columns added below.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(2);

        // The first column is 20 wide and uses JIDE's BooleanCheckBoxCellRenderer and
        // BooleanCheckBoxCellEditor, so its cells show and toggle as check boxes. The second
        // column is 300 wide and passes no renderer or editor. The two columns also swap which
        // string argument holds the decoded text.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 20, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 300));

        return colunas;
    }
}
