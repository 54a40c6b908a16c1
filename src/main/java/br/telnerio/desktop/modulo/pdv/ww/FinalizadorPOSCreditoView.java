/*
 * Sets up the settings form for a POS credit-card finalizer. Its rows cover finance generation, a
 * maximum installment count, the financial document type, and the chart of accounts when that
 * feature is active. Further rows cover client, value and supervisor checks, a POS authorization
 * checkbox and a maximum value. The loyalty-card checkbox is its only exception, and it reports
 * the PDV panel as enabled.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import com.google.common.collect.Sets;

import java.util.Set;

import unnamed.XorStringDecoderA;

public class FinalizadorPOSCreditoView extends FinalizadorView {

    public FinalizadorPOSCreditoView(TipoDocumentoFinalizador tipoDocumento) {
        super(tipoDocumento);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkGerarFinanceiro(), 30, false, true);
        // The maximum-installment row is what sets this form apart from the POS debit form, which
        // otherwise has the same rows.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroMaximoParcela(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 40, false, true);
        // The chart-of-accounts row appears only while PLANO_DE_CONTAS is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 40, true);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkCliente(), 20, false);        
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkExigeSenhaSupervisor(), 20, true);  
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkValor(), 20, false);
        // The POS authorization checkbox is used only by the POS views among these finalizers.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkInformaAutorizacaoPOS(), 35, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorMaximo(), 20, true);

    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // Returns a set with one element, the loyalty-card checkbox.
        return Sets.newHashSet(getChkCartaoFidelidade());
    }        

    /**
     * Always true, so the superclass sees the PDV panel as enabled for this finalizer.
     */
    @Override
    protected boolean isPainelPdvHabilitado() {
        return true;
    }    
}
