/*
 * Builds a general-settings form panel of check boxes, number fields and one text area. The
 * constructor adds the form returned by getFormGeral, which asks each getter for its component and
 * adds them in a fixed order. Each getter creates its component on first call and caches it in a
 * field, so the form and any outside caller share one instance. The loyalty-card, container and
 * delivery-receipt entries are added only when FuncionalidadeManager reports the matching
 * Funcionalidade as active when the form is built.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import unnamed.DecryptUtils;

public class AplicativoGeralPanelGlobal extends UnicoFormPanel {

    /**
     * Every field starts null and is assigned only by its own getter, on that getter's first call;
     * read the fields through the getters so that a component is never used before it exists.
     */
    private UnicoCheckBox chkHabilitaResgateCartaoFideliade;
    private UnicoCheckBox chkImprimeLimiteCreditoComprovante;
    private UnicoCheckBox chkImprimeItensComprovanteCredito;
    private UnicoCheckBox chkImprimirNotaPromissoria;
    private UnicoNumberField txtTempoFechaGaveta;
    private UnicoNumberField txtValorValeEstacionamento;
    private UnicoCheckBox chkEsperaGaveta;
    private UnicoCheckBox chkCorrigirMovimentoAnteriores;
    private UnicoCheckBox chkReplicarArquivoMovimentoEcf;
    private UnicoNumberField txtQtdDiasReplicarArquivoMovimentoEcf;
    private UnicoTextArea txtMensagemValeEstacionamento;
    private UnicoCheckBox chkLancarVasilhame;
    private UnicoNumberField txtTeclaVasilhame;
    private UnicoCheckBox chkControleVasilhame;
    private UnicoNumberField txtMaximoAjusteParcela;
    private UnicoNumberField txtTeclaAtalhoPrePago;
    private UnicoCheckBox chkCopiaPrepago;
    private UnicoNumberField textTeclaComprovanteEntrega;
    private UnicoCheckBox chkHabilitaConsultaPrecoLogin;
    private UnicoCheckBox chkAltF4SairPDV;

    /**
     * getFormGeral runs once here, so the feature checks inside it are evaluated once per panel; a
     * feature enabled after the panel exists has no effect on this panel.
     */
    public AplicativoGeralPanelGlobal() {
        super();
        add(DecryptUtils.decryptXor(""), getFormGeral(), true);
    }

    /**
     * Each call returns a new UnicoForm, but the components inside it are the cached instances
     * from the getters, so two forms built from one panel refer to the same objects. The isAtiva
     * checks are made afresh on every call.
     */
    public UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        // When CARTAO_FIDELIDADE is inactive the check box is left out of the form, but
        // getChkHabilitaResgateCartaoFideliade still creates and returns it if something else
        // calls it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkHabilitaResgateCartaoFideliade(), 60, true);
        }
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkHabilitaConsultaPrecoLogin(), 60, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkAltF4SairPDV(), 60, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkImprimeLimiteCreditoComprovante(), 60, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkImprimeItensComprovanteCredito(), 60, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkImprimirNotaPromissoria(), 60, true);
        // This entry passes 30 and false where most check boxes pass 60 and true, and it is
        // followed directly by txtTempoFechaGaveta; the entry for chkReplicarArquivoMovimentoEcf
        // and its day-count field follow the same pattern, so move each pair together when
        // reordering.
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkEsperaGaveta(), 30, false);
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtTempoFechaGaveta(), 10, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkCorrigirMovimentoAnteriores(), 60, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkReplicarArquivoMovimentoEcf(), 35, false);
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtQtdDiasReplicarArquivoMovimentoEcf(), 10, true);
        // All three container entries are added or skipped together; with VASILHAME inactive none
        // of them reach the form.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VASILHAME)) {
            form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkControleVasilhame(), 40, true);
            form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkLancarVasilhame(), 40, false);
            form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtTeclaVasilhame(), 10, true);
        }
        // Only the key field for the delivery receipt depends on COMPROVANTE_ENTREGA; the prepaid
        // entries that follow are always added.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMPROVANTE_ENTREGA)) {
            form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTextTeclaComprovanteEntrega(), 10, true);
        }
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtTeclaAtalhoPrePago(), 10, false);
        // This is the only call that uses the six-argument form of addFormComponente, with one
        // extra trailing true after the usual flag.
        form.addFormComponente(DecryptUtils.decryptXor(""), null, getChkCopiaPrepago(), 40, false, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtMaximoAjusteParcela(), 10, true);
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtValorValeEstacionamento(), 15, true);
        // The text area goes through an overload that takes two numbers, 70 and 5, instead of the
        // single number used by every other entry.
        form.addFormComponente(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""), getTxtMensagemValeEstacionamento(), 70, 5, true);
        return form;
    }

    /**
     * Lazy getter: builds the check box on first call and returns the same object on every later
     * call. The other getters below follow the same pattern.
     */
    public UnicoCheckBox getChkEsperaGaveta() {
        if (chkEsperaGaveta == null) {
            chkEsperaGaveta = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkEsperaGaveta;
    }

    public UnicoCheckBox getChkCorrigirMovimentoAnteriores() {
        if (chkCorrigirMovimentoAnteriores == null) {
            chkCorrigirMovimentoAnteriores = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkCorrigirMovimentoAnteriores;
    }

    public UnicoCheckBox getChkImprimeLimiteCreditoComprovante() {
        if (chkImprimeLimiteCreditoComprovante == null) {
            chkImprimeLimiteCreditoComprovante = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkImprimeLimiteCreditoComprovante;
    }

    public UnicoCheckBox getChkImprimeItensComprovanteCredito() {
        if (chkImprimeItensComprovanteCredito == null) {
            chkImprimeItensComprovanteCredito = new UnicoCheckBox(DecryptUtils.decryptXor(""), "");
        }
        return chkImprimeItensComprovanteCredito;
    }

    public UnicoCheckBox getChkHabilitaResgateCartaoFideliade() {
        if (chkHabilitaResgateCartaoFideliade == null) {
            chkHabilitaResgateCartaoFideliade = new UnicoCheckBox(DecryptUtils.decryptXor(""), "");
        }
        return chkHabilitaResgateCartaoFideliade;
    }

    /**
     * setTamanho(6) runs only when the field is created, so a later call cannot reset a size
     * changed by other code; this is the only field in the panel that gets setTamanho here.
     */
    public UnicoNumberField getTxtTempoFechaGaveta() {
        if (txtTempoFechaGaveta == null) {
            txtTempoFechaGaveta = new UnicoNumberField("", DecryptUtils.decryptXor(""));
            txtTempoFechaGaveta.setTamanho(6);
        }
        return txtTempoFechaGaveta;
    }

    public UnicoCheckBox getChkImprimirNotaPromissoria() {
        if (chkImprimirNotaPromissoria == null) {
            chkImprimirNotaPromissoria = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkImprimirNotaPromissoria;
    }

    /**
     * Created with two string arguments and no further setup; it is added to the form
     * unconditionally, near the end.
     */
    public UnicoNumberField getTxtMaximoAjusteParcela() {
        if (txtMaximoAjusteParcela == null) {
            txtMaximoAjusteParcela = new UnicoNumberField("", "");
        }
        return txtMaximoAjusteParcela;
    }

    public UnicoNumberField getTxtValorValeEstacionamento() {
        if (txtValorValeEstacionamento == null) {
            txtValorValeEstacionamento = new UnicoNumberField("", DecryptUtils.decryptXor(""));
        }
        return txtValorValeEstacionamento;
    }

    /**
     * UnicoTextArea is built from a single argument, unlike the check boxes and number fields,
     * which each take two.
     */
    public UnicoTextArea getTxtMensagemValeEstacionamento() {
        if (txtMensagemValeEstacionamento == null) {
            txtMensagemValeEstacionamento = new UnicoTextArea(DecryptUtils.decryptXor(""));
        }
        return txtMensagemValeEstacionamento;
    }

    public UnicoCheckBox getChkReplicarArquivoMovimentoEcf() {
        if (chkReplicarArquivoMovimentoEcf == null) {
            chkReplicarArquivoMovimentoEcf = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkReplicarArquivoMovimentoEcf;
    }

    /**
     * Created on first call like the others; getFormGeral places it directly after
     * chkReplicarArquivoMovimentoEcf.
     */
    public UnicoNumberField getTxtQtdDiasReplicarArquivoMovimentoEcf() {
        if (txtQtdDiasReplicarArquivoMovimentoEcf == null) {
            txtQtdDiasReplicarArquivoMovimentoEcf = new UnicoNumberField("", DecryptUtils.decryptXor(""));
        }
        return txtQtdDiasReplicarArquivoMovimentoEcf;
    }

    public UnicoCheckBox getChkLancarVasilhame() {
        if (chkLancarVasilhame == null) {
            chkLancarVasilhame = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkLancarVasilhame;
    }

    /**
     * Only added to the form inside the VASILHAME block, though the getter works regardless of
     * that feature.
     */
    public UnicoNumberField getTxtTeclaVasilhame() {
        if (txtTeclaVasilhame == null) {
            txtTeclaVasilhame = new UnicoNumberField("", "");
        }
        return txtTeclaVasilhame;
    }

    public UnicoCheckBox getChkControleVasilhame() {
        if (chkControleVasilhame == null) {
            chkControleVasilhame = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkControleVasilhame;
    }

    /**
     * Added unconditionally, directly before chkCopiaPrepago, with false as its last flag.
     */
    public UnicoNumberField getTxtTeclaAtalhoPrePago() {
        if (txtTeclaAtalhoPrePago == null) {
            txtTeclaAtalhoPrePago = new UnicoNumberField("", "");
        }
        return txtTeclaAtalhoPrePago;
    }

    public UnicoCheckBox getChkCopiaPrepago() {
        if (chkCopiaPrepago == null) {
            chkCopiaPrepago = new UnicoCheckBox(DecryptUtils.decryptXor(""), "");
        }
        return chkCopiaPrepago;
    }

    /**
     * Only placed on the form when COMPROVANTE_ENTREGA is active; otherwise it exists only if this
     * getter is called from elsewhere.
     */
    public UnicoNumberField getTextTeclaComprovanteEntrega() {
        if (textTeclaComprovanteEntrega == null) {
            textTeclaComprovanteEntrega = new UnicoNumberField("", "");
        }
        return textTeclaComprovanteEntrega;
    }

    public UnicoCheckBox getChkHabilitaConsultaPrecoLogin() {
        if (chkHabilitaConsultaPrecoLogin == null) {
            chkHabilitaConsultaPrecoLogin = new UnicoCheckBox(DecryptUtils.decryptXor(""), "");
        }
        return chkHabilitaConsultaPrecoLogin;
    }

    /**
     * Last lazy getter; getFormGeral adds this check box as the third entry, right after
     * chkHabilitaConsultaPrecoLogin, whatever the feature state.
     */
    public UnicoCheckBox getChkAltF4SairPDV() {
        if (chkAltF4SairPDV == null) {
            chkAltF4SairPDV = new UnicoCheckBox(DecryptUtils.decryptXor(""), DecryptUtils.decryptXor(""));
        }
        return chkAltF4SairPDV;
    }
}
