/*
 * A finalizer setup view for cheque document types, in which the type is passed in so that one
 * class can serve more than one type. adicionarOutrosComponentes lays out the inherited fields for
 * financial generation, installments, edit permissions, document type, change, due date type,
 * supervisor password and maximum value. It adds two checkboxes owned by this class, for the
 * account and the issuer, which are created lazily by their getters. The PDV panel is switched on
 * by isPainelPdvHabilitado, and the loyalty-card checkbox is the only entry in the exception set.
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

public class FinalizadorChequeView extends FinalizadorView {

    private UnicoCheckBox chkConta;
    private UnicoCheckBox chkEmitente;

    public FinalizadorChequeView(TipoDocumentoFinalizador tipo) {
        super(tipo);
    }

    @Override
    public void adicionarOutrosComponentes(UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkGerarFinanceiro(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoParcela(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroMaximoParcela(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkEditarData(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkEditarValor(), 5, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkEditarDocumento(), 5, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumentoFinanceiro(), 40, false, true);
        // The plan-of-accounts combo is shown only when the licensed PLANO_DE_CONTAS feature is
        // active, and without it the change combo follows the document-type combo directly.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 40, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTroco(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoVencimento(), 30, true, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkCliente(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConta(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkValor(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkEmitente(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExigeSenhaSupervisor(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorMaximo(), 20, true);
    }

    @Override
    protected Set<UnicoCheckBox> getExecoesOperacoes() {
        // The set is built with Guava's Sets and holds only the loyalty-card checkbox.
        return Sets.newHashSet(getChkCartaoFidelidade());
    }

    @Override
    protected boolean isPainelPdvHabilitado() {
        // Always true for this view, whichever cheque type it was built with.
        return true;
    }

    /**
     * Built on first use and then reused, so the same instance is placed on the form and seen by
     * later callers.
     */
    private UnicoCheckBox getChkConta() {
        if (chkConta == null) {
            chkConta = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkConta.setText(XorStringDecoderA.decode(""));
        }
        return chkConta;
    }

    private UnicoCheckBox getChkEmitente() {
        if (chkEmitente == null) {
            chkEmitente = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkEmitente.setText(XorStringDecoderA.decode(""));
        }
        return chkEmitente;
    }
}
