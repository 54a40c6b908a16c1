/*
 * Keeps the enabled state of the transaction-type check boxes and installment fields consistent on
 * the TEF transactions panel. Each listener updates the dependants of one box. executarListener
 * runs all five in order so the initial state matches the loaded values, and the global-settings
 * handler runs last because it copies global values and overrides the enabled states set by the
 * others. While global settings are in use, every box is filled from the global model and locked.
 */
package evdemex.view.pdvconf.local.controle.tef;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.tef.TefTransacoesPanelLocal;

import unnamed.XorStringDecoderA;

public class TefTransacoesControleLocal extends PanelControle<TefTransacoesPanelLocal> {

    private final PdvConfGlobalModel modelGlobal;

    public TefTransacoesControleLocal(PdvConfGlobalModel modelGlobal, TefTransacoesPanelLocal panel) {
        super(panel);
        this.modelGlobal = modelGlobal;
    }

    @Override
    protected void registrarListeners() {
        // Debit and global-settings use ActionListener, which fires on user clicks but not on
        // setSelected. The three credit boxes use ChangeListener, which also fires when
        // setSelected is called from code, so filling from the global model re-runs the credit
        // handlers.
        panel.getChkDebito().addActionListener(e -> debitoListener());
        panel.getChkCredito().addChangeListener(e -> creditoListener());
        panel.getChkCreditoParcAdm().addChangeListener(e -> creditoParcelaADMListener());
        panel.getChkCreditoParcLojista().addChangeListener(e -> creditoParcelaLojistaListener());
        panel.getChkUsarConfiguracoesGlobal().addActionListener(e -> usarConfGlobalListener());
    }

    @Override
    protected void executarListener() {
        debitoListener();
        creditoListener();
        creditoParcelaADMListener();
        creditoParcelaLojistaListener();
        usarConfGlobalListener();
    }

    private void debitoListener() {
        boolean debitoHabilitado = panel.getChkDebito().isSelected();
        panel.getChkDebitoPreDatado().setEnabled(debitoHabilitado);
        panel.getChkDebitoParcelado().setEnabled(debitoHabilitado);
    }

    private void creditoListener() {
        boolean creditoHabilitado = panel.getChkCredito().isSelected();
        panel.getChkCreditoParcAdm().setEnabled(creditoHabilitado);
        panel.getChkCreditoParcLojista().setEnabled(creditoHabilitado);
        // Unticking credit disables all four installment fields, but ticking it again does not
        // re-enable them. They come back only through the installment boxes' own handlers or
        // usarConfGlobalListener.
        if (!creditoHabilitado) {
            panel.getTxtMinParcAdm().setEnabled(false);
            panel.getTxtMaxParcAdm().setEnabled(false);
            panel.getTxtMinParcLojista().setEnabled(false);
            panel.getTxtMaxParcLojista().setEnabled(false);
        }
    }

    private void creditoParcelaADMListener() {
        boolean parcAdmSel = panel.getChkCreditoParcAdm().isSelected();
        panel.getTxtMinParcAdm().setEnabled(parcAdmSel);
        panel.getTxtMaxParcAdm().setEnabled(parcAdmSel);
    }

    private void creditoParcelaLojistaListener() {
        boolean parcLojSel = panel.getChkCreditoParcLojista().isSelected();
        panel.getTxtMinParcLojista().setEnabled(parcLojSel);
        panel.getTxtMaxParcLojista().setEnabled(parcLojSel);
    }

    private void usarConfGlobalListener() {
        boolean usarGlobal = panel.getChkUsarConfiguracoesGlobal().isSelected();
        if (usarGlobal) {
            // The PIX, voucher and digital wallet boxes are only filled and locked here; no
            // handler in this class depends on them.
            panel.getChkDebito().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkDebitoPreDatado().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkDebitoParcelado().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkCredito().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkCreditoParcAdm().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));

            panel.getTxtMinParcAdm().setText(modelGlobal.getString(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getTxtMaxParcAdm().setText(modelGlobal.getString(XorStringDecoderA.decryptWithFixedKey("")));

            panel.getChkCreditoParcLojista().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getTxtMinParcLojista().setText(modelGlobal.getString(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getTxtMaxParcLojista().setText(modelGlobal.getString(XorStringDecoderA.decryptWithFixedKey("")));

            panel.getChkPix().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkVoucher().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
            panel.getChkCarteiraDigital().setSelected(modelGlobal.isHabilitado(XorStringDecoderA.decryptWithFixedKey("")));
        }

        // Enabled states are set after the values, so the checks below see the final ticks. An
        // installment field is editable only when its box is both enabled and ticked. Example:
        // with global off and the administrator box ticked, both of its fields are enabled; with
        // global on, all four are disabled whatever the ticks.
        panel.getChkDebito().setEnabled(!usarGlobal);
        panel.getChkDebitoPreDatado().setEnabled(!usarGlobal);
        panel.getChkDebitoParcelado().setEnabled(!usarGlobal);
        panel.getChkCredito().setEnabled(!usarGlobal);
        panel.getChkPix().setEnabled(!usarGlobal);
        panel.getChkVoucher().setEnabled(!usarGlobal);
        panel.getChkCarteiraDigital().setEnabled(!usarGlobal);

        panel.getChkCreditoParcAdm().setEnabled(!usarGlobal);
        panel.getChkCreditoParcLojista().setEnabled(!usarGlobal);
        panel.getTxtMinParcAdm().setEnabled(panel.getChkCreditoParcAdm().isEnabled() && panel.getChkCreditoParcAdm().isSelected());
        panel.getTxtMaxParcAdm().setEnabled(panel.getChkCreditoParcAdm().isEnabled() && panel.getChkCreditoParcAdm().isSelected());
        panel.getTxtMinParcLojista().setEnabled(panel.getChkCreditoParcLojista().isEnabled() && panel.getChkCreditoParcLojista().isSelected());
        panel.getTxtMaxParcLojista().setEnabled(panel.getChkCreditoParcLojista().isEnabled() && panel.getChkCreditoParcLojista().isSelected());
    }
}
