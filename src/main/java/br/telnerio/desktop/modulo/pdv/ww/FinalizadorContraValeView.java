/*
 * Sets up the finalizer screen for the given document type. It adds a print-type combo and a
 * supervisor-password check box to the shared form and applies apenasOpcaoViaCaixa. It returns the
 * prepaid and loyalty-card check boxes from getExecoesOperacoes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.util.Set;

import org.apache.commons.compress.utils.Sets;

import unnamed.TextUtil;

public class FinalizadorContraValeView extends FinalizadorView {

    public FinalizadorContraValeView(TipoDocumentoFinalizador tipo) {
        super(tipo);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), TextUtil.decryptWithFixedKey(""), this.getComboTipoImpressao(), 40, true, true);
        form.addFormComponente(TextUtil.decryptWithFixedKey(""), "", this.getChkExigeSenhaSupervisor(), 15, true);
        this.apenasOpcaoViaCaixa();
    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        return Sets.newHashSet(this.getChkPrePago(), this.getChkCartaoFidelidade());
    }
}
