/*
 * Configuration view for a TEF credit/debit finalizer. The constructor adds a checking-account tab
 * when the license is multi-branch, and the form shows the financial-generation checkbox, a
 * financial document-type combo, the chart-of-accounts combo when that feature is active, then the
 * customer, supervisor-password, value and maximum-value fields. Its Sets helper comes from Apache
 * Commons Compress rather than Guava.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoder;

public class FinalizadorTefCreditoDebitoView extends FinalizadorView {

	public FinalizadorTefCreditoDebitoView(TipoDocumentoFinalizador tipoDocumento) {
		super(tipoDocumento);
		if(LicencaManager.getInstance().isMultiFilial()) {
			this.addNovaTab(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""));
			this.add(XorStringDecoder.decryptWithFixedKey(""), getContaCorrenteView(), true);
		}
		
	}

	@Override
	public void adicionarOutrosComponentes(UnicoForm form) {
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkGerarFinanceiro(), 30, false, true);
		// Takes the place of the checking-account combo and fee field used by the wallet views.
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 40, false, true);
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getComboPlanoContas(), 40, true);
		}
		
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkCliente(), 20, false);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkExigeSenhaSupervisor(), 20, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), "", getChkValor(), 20, true);
		form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtValorMaximo(), 20, true);
		
	}
	
	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		// The Commons Compress Sets.newHashSet also returns a new HashSet filled from its varargs,
		// here holding only the fidelity-card checkbox.
		return Sets.newHashSet(getChkCartaoFidelidade());
	}
	
	@Override
	protected boolean isPainelPdvHabilitado() {
		return true;
	}

}
