/*
 * Configuration view for a TEF digital-wallet finalizer. Unlike the PIX/wallet view, it does not
 * branch on the document type: every instance shows the financial-generation checkbox, the
 * checking-account combo and the fee field, and the checking-account tab depends only on a
 * multi-branch license. The chart-of-accounts combo is added only when that feature is licensed,
 * and getExecoesOperacoes returns just the fidelity-card checkbox.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoder;

public class FinalizadorTefCarteiraDigital extends FinalizadorView {

	/**
	 * 
	 * @param tipoDocumento - Verificar o Enum de Tipo de Documento de finalizador
	 */
	public FinalizadorTefCarteiraDigital(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
		// Here the tab depends on the license alone, for any document type passed in.
		if(LicencaManager.getInstance().isMultiFilial()) {
			this.addNovaTab(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
			this.add(XorStringDecoder.decryptWithFixedKey(""), getContaCorrenteView(), true);
		}
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkGerarFinanceiro(), 30, false, true);
	    form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getCmbContaCorrente(), 50, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtTaxa(), 15, true);
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
		  // This combo is 50 wide, where the PIX and credit/debit views use 40.
		  form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboPlanoContas(), 50, true);
	    }
		
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkCliente(), 15, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkValor(), 15, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 15, true);
	}
	
	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkCartaoFidelidade());
	}
	
	@Override
	protected boolean isPainelPdvHabilitado() {
		return true;
	}
	
}
