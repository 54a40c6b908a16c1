/*
 * Swing form for a card (TEF) payment finalizer, built on FinalizadorView. The constructor may add
 * a current-account tab, and adicionarOutrosComponentes lays out the finance, fee, document-type,
 * limit and flag fields in a fixed order. The voucher combo and the integrated-POS checkbox are
 * created lazily on first use and then reused, so the layout and any other caller share one
 * instance. getExecoesOperacoes gives the base view its set of exception checkboxes for this type.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.XorStringDecoderA;

public class FinalizadorTefView extends FinalizadorView {

    private UnicoAutoCompletionComboBox cmbTipoDocumentoVoucher;

    private UnicoCheckBox chkPosIntegrado;

    public FinalizadorTefView(TipoDocumentoFinalizador documento) {
        super(documento);
        // The extra tab with the base view's ContaCorrenteView is added only for multi-filial
        // licenses; otherwise the view has just the tabs FinalizadorView builds.
        if (LicencaManager.getInstance().isMultiFilial()) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getContaCorrenteView(), true);
        }
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm panel) {
    	
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkGerarFinanceiro(), 30,false,true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getCmbContaCorrente(), 50, false);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtTaxa(), 15, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 40, false,true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoDebito(), 40, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getCmbTipoDocumentoVoucher(), 40, true);
        // The chart-of-accounts combo is shown only while the PLANO_DE_CONTAS feature is active,
        // so it is not placed on the form when the feature is off.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
        	panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 40, true);
        }
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMaximo(), 20, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getChkCliente(), 20, false);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkExigeSenhaSupervisor(), 20, true);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkPosIntegrado(), 20, false);
        panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getChkValor(), 20, true);
    }

    @SuppressWarnings("rawtypes")
	private UnicoAutoCompletionComboBox getCmbTipoDocumentoVoucher() {
    	if(cmbTipoDocumentoVoucher == null) {
    		cmbTipoDocumentoVoucher = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),null);
    		cmbTipoDocumentoVoucher.setCarregarComboboxListener(this::carregarTiposDocumentoFinanceiro);
    	}
		return cmbTipoDocumentoVoucher;
	}



	@Override
    protected boolean isPainelPdvHabilitado() {
        return true;
    }

    /**
     * Public and lazy, so the instance placed on the form is the same one other code reads through
     * this getter.
     */
    public UnicoCheckBox getChkPosIntegrado() {
		if(chkPosIntegrado == null) {
			chkPosIntegrado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return chkPosIntegrado;
	}
    
	@Override
	protected Set<UnicoCheckBox> getExecoesOperacoes() {
		return Sets.newHashSet(getChkCartaoFidelidade());
	}
}
