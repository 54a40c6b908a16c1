/*
 * Holds a single checkbox in one form; the checkbox is created lazily by its getter and reused on
 * later calls.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel without a type argument and calls its no-argument constructor implicitly.
 */
public class AplicativoRecebimentoPanelLocal extends UnicoFormPanel {
 
    private UnicoCheckBox chkRecebimento;
    
    public AplicativoRecebimentoPanelLocal() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    }
    
    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        // This is called from the constructor, so the checkbox exists as soon as the panel does.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRecebimento(), 60, false, true);
        return form;
    }
    
    public UnicoCheckBox getChkRecebimento() {
        if (chkRecebimento == null) {
            chkRecebimento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkRecebimento;
    }


}
