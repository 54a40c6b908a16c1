/*
 * Panel with the import period and the generate-contracts check box. ImportarAtivacaoTransacao
 * reads both through the public getters after calling validaForm.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import unnamed.XorStringDecoder;

/**
 * Período das ativações a importar e se os contratos são gerados a partir delas.
 */
public class ImportarAtivacaoView extends UnicoFormPanel<AbstractPojo> {

    public static final long serialVersionUID = 1L;

    private UnicoPeriodoComponente editPeriodo;
    private UnicoCheckBox chkGerarContratos;

    public ImportarAtivacaoView() {
        initComponents();
    }

    private void initComponents() {
        // The period is registered as the default component.
        setComponentDefault(getEditPeriodo());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getEditPeriodo(), 30, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkGerarContratos(), 30, true);
        add(XorStringDecoder.decryptWithFixedKey(""), form, true);
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente(false);
            // Marked required, and ImportarAtivacaoTransacao calls validaForm before reading the
            // dates.
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    public UnicoCheckBox getChkGerarContratos() {
        if (chkGerarContratos == null) {
            // Created on first use. Its isSelected value is read at save time to decide whether
            // contracts are generated.
            chkGerarContratos = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
        }
        return chkGerarContratos;
    }
}
