/*
 * Configuration view for a finalizer without a fiscal document. The form always gets change,
 * customer, value, supervisor-password and maximum-value fields; when the document type is
 * SEM_DOCUMENTO it also gets the print-type combo and makes the NFC-e payment-form combo visible.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoForm;

import unnamed.XorStringDecoder;

public class FinalizadorSemDocumentoView extends FinalizadorView {

	public FinalizadorSemDocumentoView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboTroco(), 20, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkCliente(), 20, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkValor(), 20, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 20, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtValorMaximo(), 20, true);
		
		// Other document types using this view skip the print combo and leave the NFC-e payment
		// combo untouched; apenasOpcaoViaCaixa runs only in this branch, after the print combo has
		// been added.
		if (getTipoDocumento() == TipoDocumentoFinalizador.SEM_DOCUMENTO) {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);
			getComboFormaPagamentoNfce().setVisible(true);
			apenasOpcaoViaCaixa();
		}
	}

	@Override
	protected boolean isPainelPdvHabilitado() {
		return true;
	}

}
