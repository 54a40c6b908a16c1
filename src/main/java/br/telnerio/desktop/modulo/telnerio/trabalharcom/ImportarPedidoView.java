/*
 * Panel with the single required period that ImportarPedidoTransacao reads.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import unnamed.XorStringDecoder;

/**
 * Período dos pedidos a importar.
 */
public class ImportarPedidoView extends UnicoFormPanel<AbstractPojo> {

    public static final long serialVersionUID = 1L;

    private UnicoPeriodoComponente editPeriodo;

    public ImportarPedidoView() {
        initComponents();
    }

    private void initComponents() {
        setComponentDefault(getEditPeriodo());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getEditPeriodo(), 30, true);
        add(XorStringDecoder.decryptWithFixedKey(""), form, true);
    }

    /**
     * The period is created lazily and shared. initComponents adds it to the form, and
     * ImportarPedidoTransacao reads its dates from the same instance.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente(false);
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }
}
