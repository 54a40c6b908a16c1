/*
 * Sets up the settings form for a Pix or digital-wallet integration finalizer. The form has a
 * bank-account combo, the chart of accounts when that feature is active, and client, value and
 * supervisor checks. With a multi-branch license the constructor adds an extra tab showing the
 * bank-account view. Its only exception is the loyalty-card checkbox, and it reports the PDV panel
 * as enabled.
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

import unnamed.XorStringDecoderA;

public class FinalizadorPixCarteiraDigitalIntegracaoView extends FinalizadorView {

    public FinalizadorPixCarteiraDigitalIntegracaoView(TipoDocumentoFinalizador tipoDocumento) {
        super(tipoDocumento);
        // The extra bank-account tab exists only when the license is multi-branch. With a
        // single-branch license the view has only the tabs the superclass builds.
        if(LicencaManager.getInstance().isMultiFilial()){
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getContaCorrenteView(), true);
        }        
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        // The bank-account combo is always placed, whatever the license, before the optional
        // chart-of-accounts row.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbContaCorrente(), 50, true);
        // The chart-of-accounts row is added only while PLANO_DE_CONTAS is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 50, true);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkCliente(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkValor(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getChkExigeSenhaSupervisor(), 15, true);
    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // Returns a single exception, the loyalty-card checkbox.
        return Sets.newHashSet(getChkCartaoFidelidade());
    }

    @Override
    protected boolean isPainelPdvHabilitado() {
        // Always true, so the PDV panel is enabled for this finalizer.
        return true;
    }
}
