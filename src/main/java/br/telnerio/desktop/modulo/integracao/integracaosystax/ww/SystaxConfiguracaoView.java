/*
 * Form panel for a SystaxConfiguracao. It holds one form with a user text field and a password
 * field, both added at width 30 and created lazily by their getters. packAllForms runs after the
 * form is added, so it lays out the complete content.
 */
package br.telnerio.desktop.modulo.integracao.integracaosystax.ww;

import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class SystaxConfiguracaoView extends UnicoFormPanel<SystaxConfiguracao> {
    private UnicoTextField editUsuario;
    private UnicoPasswordField editSenha;

    public SystaxConfiguracaoView() {
        initComponents();
    }

    private void initComponents(){
        final UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getEditUsuario(),30,true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getEditSenha(),30,true);

        add(XorStringDecoderA.decryptWithFixedKey(""),form,true);

        packAllForms();
    }

    public UnicoTextField getEditUsuario() {
        if(editUsuario == null){
            editUsuario = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editUsuario;
    }

    /**
     * Built with a size argument of 50, while the user field uses the constructor that takes no
     * size.
     */
    public UnicoPasswordField getEditSenha() {
        if(editSenha == null){
            editSenha = new UnicoPasswordField(50,XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editSenha;
    }
}
