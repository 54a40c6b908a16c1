/*
 * Form of entity settings with ten rows: a resale-type enum combo, a customer-classification
 * combo, a billing-day number field, six checkboxes and a credit-value number field. The
 * constructor adds them in that order, which is their order on the form. Each component is created
 * lazily by its getter, so the constructor's calls are what build them. Only the classification
 * combo and the two number fields have public getters. The enum combo and the checkboxes are
 * reachable only inside this class.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;
import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class PainelTelnerioEntidade extends UnicoForm {

    private UnicoEnumComboBox<TipoEntidadeRevenda> comboTipoRevenda;
    private UnicoAutoCompletionComboBox comboClassificacaoCliente;
    private UnicoNumberField txtDiaFaturamentoContrato;
    private UnicoNumberField txtValorCreditoTelnerio;
    private UnicoCheckBox chkBloqueiaEncerraContrato;
    private UnicoCheckBox chkPermitirAtivarLicenca;
    private UnicoCheckBox chkPermitirComprarPortal;
    private UnicoCheckBox chkUtilizaAws;
    private UnicoCheckBox chkPermitirDegustacao;
    private UnicoCheckBox chkUtilizaNovoLicenciamento;

    /**
     * Package-private, so only classes in this package can create the panel.
     */
    PainelTelnerioEntidade() {

        // The two combos pass 20 as the fourth argument and the other eight rows pass 10.
        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRevenda(), 20, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboClassificacaoCliente(), 20, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiaFaturamentoContrato(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPermitirComprarPortal(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPermitirAtivarLicenca(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkBloqueiaEncerraContrato(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPermitirDegustacao(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkUtilizaAws(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkUtilizaNovoLicenciamento(), 10, true);

        addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorCreditoTelnerio(), 10, true);
    }

    public UnicoAutoCompletionComboBox getComboClassificacaoCliente() {
        if (comboClassificacaoCliente == null) {
            // Unlike the manufacturer combo in MarcaView, which loads its rows through a listener,
            // this combo is bound directly to the ClassificacaoClienteRN singleton.
            comboClassificacaoCliente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 9000018);
            comboClassificacaoCliente.setRegraNegocio(ClassificacaoClienteRN.getInstance());
        }
        return comboClassificacaoCliente;
    }

    private UnicoEnumComboBox<TipoEntidadeRevenda> getComboTipoRevenda() {
        if (comboTipoRevenda == null) {
            // The enum combo takes its choices from the constants of TipoEntidadeRevenda.
            comboTipoRevenda = new UnicoEnumComboBox<>(TipoEntidadeRevenda.class, true, XorStringDecoderA.decode(""));
        }
        return comboTipoRevenda;
    }

    public UnicoNumberField getTxtDiaFaturamentoContrato() {
        if (txtDiaFaturamentoContrato == null) {
            txtDiaFaturamentoContrato = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Both number fields call setComportamentoAtual(2). This field differs from the credit
            // field only in that it does not turn on setFormatarNumero.
            txtDiaFaturamentoContrato.setComportamentoAtual(2);
        }
        return txtDiaFaturamentoContrato;
    }

    public UnicoNumberField getTxtValorCreditoTelnerio() {
        if (txtValorCreditoTelnerio == null) {
            txtValorCreditoTelnerio = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorCreditoTelnerio.setComportamentoAtual(2);
            // Number formatting is enabled only for this field in the panel.
            txtValorCreditoTelnerio.setFormatarNumero(true);
        }
        return txtValorCreditoTelnerio;
    }

    /**
     * Each checkbox getter follows the same pattern: it builds the box on first call, with an
     * empty first argument and a decoded second one, and returns that same instance afterwards.
     */
    private UnicoCheckBox getChkBloqueiaEncerraContrato() {
        if (chkBloqueiaEncerraContrato == null) {
            chkBloqueiaEncerraContrato = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkBloqueiaEncerraContrato;
    }

    private UnicoCheckBox getChkPermitirAtivarLicenca() {
        if (chkPermitirAtivarLicenca == null) {
            chkPermitirAtivarLicenca = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkPermitirAtivarLicenca;
    }

    /**
     * This box is created by the first row the constructor adds among the checkboxes, although its
     * getter sits later in the class.
     */
    private UnicoCheckBox getChkPermitirComprarPortal() {
        if (chkPermitirComprarPortal == null) {
            chkPermitirComprarPortal = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkPermitirComprarPortal;
    }

    private UnicoCheckBox getChkUtilizaAws() {
        if (chkUtilizaAws == null) {
            chkUtilizaAws = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkUtilizaAws;
    }

    private UnicoCheckBox getChkPermitirDegustacao() {
        if (chkPermitirDegustacao == null) {
            chkPermitirDegustacao = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkPermitirDegustacao;
    }

    /**
     * Last of the six checkboxes; it is created when the constructor adds the ninth row, just
     * before the credit field.
     */
    private UnicoCheckBox getChkUtilizaNovoLicenciamento() {
        if (chkUtilizaNovoLicenciamento == null) {
            chkUtilizaNovoLicenciamento = new UnicoCheckBox("", XorStringDecoderA.decode(""));
        }
        return chkUtilizaNovoLicenciamento;
    }
}
