/*
 * Configuration view for this redemption finalizer. Its form holds only the customer and
 * supervisor-password checkboxes, and getExecoesOperacoes returns five checkboxes, from
 * getChkRecebimento, getChkRecargaCelular, getChkCartaoFidelidade, getChkPrePago and
 * getChkValeGas. Unlike the other views here, it does not override isPainelPdvHabilitado, so the
 * base class answer applies.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoder;

public class FinalizadorResgateDotzView extends FinalizadorView {

	public FinalizadorResgateDotzView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkCliente(), 15, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);
	}
	
	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkRecebimento(), getChkRecargaCelular(), getChkCartaoFidelidade(),
				getChkPrePago(), getChkValeGas());
	}
}
