/*
 * Builds the form panel for a fiscal incentive record, which holds one name text field in a single
 * form group; unlike lazily built views, the constructor creates the field at once.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class IncentivoFiscalView extends UnicoFormPanel<IncentivoFiscal> {

    private UnicoTextField txtNome;

    public IncentivoFiscalView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm frmDados = new UnicoForm("");

        txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        // Flagged obrigatorio, so the form treats the name as a required entry.
        txtNome.setObrigatorio(true);
        frmDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtNome, 40, true);

        // The form is added to the panel only after its field is registered, so the panel receives
        // it complete.
        this.add(XorStringDecoderA.decryptWithFixedKey(""), frmDados, true);
    }
}
