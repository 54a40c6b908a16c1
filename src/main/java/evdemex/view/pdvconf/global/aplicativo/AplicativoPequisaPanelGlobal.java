/*
 * Builds a settings panel with one form section holding a combo box with four fixed choices, a
 * numeric field and three check boxes. The constructor calls getFormGeral once, and that method
 * pulls each component through its getter. Each getter creates its component on first call and
 * caches it in a field. Every later call returns the same instance.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class AplicativoPequisaPanelGlobal extends UnicoFormPanel{
    
    /**
     * Each component field stays null until its getter first runs, so the fields must be read
     * through the getters and not directly.
     */
    private UnicoComboBox cmbTamanhoFontePesquisa;
    private UnicoNumberField txtNumeroProdutosPrompt;
    private UnicoCheckBox chkPesquisaProdutoInicioDescricao;
    private UnicoCheckBox chkPesquisaProdutoReferencia;
    private UnicoCheckBox chkPesquisaNomeVenda;

    public AplicativoPequisaPanelGlobal() {
        super();
        // getFormGeral runs here, during construction, so every component exists by the time the
        // constructor returns.
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    }
    
    private UnicoForm getFormGeral() {
        
        UnicoForm formGeral = new UnicoForm();
        
        // Rows are added in call order, so reordering these lines reorders the form. The combo box
        // and number field pass a second label and the value 30, while the three check boxes pass
        // null and the value 60.
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbTamanhoFontePesquisa(), 30, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroProdutosPrompt(), 30, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPesquisaProdutoInicioDescricao(), 60, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPesquisaProdutoReferencia(), 60, true);
        formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPesquisaNomeVenda(), 60, true);
        
        return formGeral;
    }
    
    private UnicoComboBox getCmbTamanhoFontePesquisa(){
        if(cmbTamanhoFontePesquisa == null) {
            cmbTamanhoFontePesquisa = new UnicoComboBox("");
            // The model is fixed at four string entries, so the selected index can only be 0 to 3,
            // or -1 when nothing is selected.
            cmbTamanhoFontePesquisa.setModel(new DefaultComboBoxModel<>(
                    new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}));
        }
        
        return cmbTamanhoFontePesquisa;
    }
    
    private UnicoNumberField getTxtNumeroProdutosPrompt(){
        if(txtNumeroProdutosPrompt == null) {
            // The field is created once, with arguments 6 and 0 and an empty string, and the same
            // instance is reused afterwards.
            txtNumeroProdutosPrompt = new UnicoNumberField(6, 0, "");
        }
        
        return txtNumeroProdutosPrompt;
    }
    
    private UnicoCheckBox getChkPesquisaProdutoInicioDescricao(){
        if(chkPesquisaProdutoInicioDescricao == null) {
            // Each check box takes its text from the decoder as the first argument and an empty
            // string as the second; the other two check boxes follow the same pattern.
            chkPesquisaProdutoInicioDescricao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        
        return chkPesquisaProdutoInicioDescricao;
    }
    
    private UnicoCheckBox getChkPesquisaProdutoReferencia(){
        if(chkPesquisaProdutoReferencia == null) {
            chkPesquisaProdutoReferencia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        
        return chkPesquisaProdutoReferencia;
    }
    
    private UnicoCheckBox getChkPesquisaNomeVenda(){
        if(chkPesquisaNomeVenda == null) {
            chkPesquisaNomeVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        
        return chkPesquisaNomeVenda;
    }
}
