/*
 * Form for a merchandise-exchange finalizer. It adds no extra fields and lists seven operation
 * checkboxes, sales among them, as exceptions for this type.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

public class FinalizadorTrocaMercadoriaView extends FinalizadorView {
	
	public FinalizadorTrocaMercadoriaView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm panel) {
	}

	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkVenda(),
								getChkRecebimento(),
								getChkRecargaCelular(),
								getChkCartaoFidelidade(), 
								getChkPrePago(),
								getChkValePresente(), 
								getChkValeGas());
    }
}
