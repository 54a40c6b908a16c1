/*
 * Sets up the settings form for a manually entered document finalizer. It shows only three rows:
 * print type, a client checkbox and a supervisor-password checkbox. It limits the print-type combo
 * to four choices and returns three exception checkboxes to the superclass.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoderA;

public class FinalizadorDocumentoManualView extends FinalizadorView {

    public FinalizadorDocumentoManualView(TipoDocumentoFinalizador tipoDocumento) {
        super(tipoDocumento);
        
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkCliente(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkExigeSenhaSupervisor(), 15, true);
        // The print options are replaced after the combo has been placed on the form, so the combo
        // shows only the four choices listed below.
        habilitarOpcoesTipoImpressao();
    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // Three checkboxes are returned as exceptions for this finalizer.
        return Sets.newHashSet(getChkCartaoFidelidade(), getChkPrePago(), getChkValePresente());
    }

     private void habilitarOpcoesTipoImpressao() {
        // Clearing the combo first means repeated calls leave exactly four items: IMPRIMIR,
        // IMPRIMIR_VIA_CAIXA, IMPRIMIR_VIA_CLIENTE and NAO_IMPRIMIR, in that order.
        getComboTipoImpressao().removeAllItems();
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.IMPRIMIR);
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.IMPRIMIR_VIA_CAIXA);
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.IMPRIMIR_VIA_CLIENTE);
        getComboTipoImpressao().addItem(TipoImpressaoCrediario.NAO_IMPRIMIR);          
    }
}
