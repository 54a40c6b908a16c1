/*
 * Form for a gift-voucher finalizer. It adds a print-type combo and a supervisor-password
 * checkbox, then restricts the printing options, and supplies the base view's set of exception
 * checkboxes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoderA;

public class FinalizadorValePresenteView extends FinalizadorView {

    public FinalizadorValePresenteView(TipoDocumentoFinalizador tipoDocumentoFinalizador) {
        super(tipoDocumentoFinalizador);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm panel) {
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);

        // Called after the print-type combo is placed, so apenasOpcaoViaCaixa acts on a component
        // already on the form.
        apenasOpcaoViaCaixa();
    }

	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkVenda(),
								getChkRecargaCelular(),
								getChkPrePago(),
								getChkCartaoFidelidade(), 
								getChkRecebimento(),
								getChkValePresente(),
								getChkCartaoFidelidade(), 
								getChkValeGas());
    }
}
