/*
 * Form for a meal-ticket finalizer on top of FinalizadorView. It adds only a supervisor-password
 * checkbox and names a wide set of operation checkboxes as exceptions for this type.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoderA;

public class FinalizadorTicketRefeicaoView extends FinalizadorView {

    public FinalizadorTicketRefeicaoView(TipoDocumentoFinalizador documento) {
        super(documento);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm panel) {
        // Width 15; the trailing flag is passed through to UnicoForm unchanged.
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);

    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        return Sets.newHashSet(getChkCartaoFidelidade(), getChkPrePago(), getChkValePresente(), getChkRecebimento(),
        		getChkRecargaCelular(), getChkTicketRefeicao(), getChkValeGas());
    }
}
