/*
 * Configuration view for a prepaid finalizer: the form gets only a print-type combo and a
 * supervisor-password checkbox, and getExecoesOperacoes returns the prepaid and fidelity-card
 * checkboxes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoder;

public class FinalizadorPrePagoView extends FinalizadorView {

	public FinalizadorPrePagoView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboTipoImpressao(), 40, true, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);
	}
	
	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		// Guava builds a new mutable set on each call, so a caller changing it does not affect
		// later calls.
		return Sets.newHashSet(getChkPrePago(), getChkCartaoFidelidade());
	}

	@Override
	protected boolean isPainelPdvHabilitado() {
		return true;
	}
	
}
