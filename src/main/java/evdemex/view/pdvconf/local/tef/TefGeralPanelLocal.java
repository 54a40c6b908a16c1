/*
 * Builds the general settings panel from two forms stacked in order: a main form and a second form
 * built with its own title argument. Every widget except the warning label is created on first
 * getter call and cached, so the instances placed on screen are the ones callers receive. Four
 * text fields are created disabled, so only code using the getters can change what they show. No
 * listeners are attached here; the two buttons and the combo act only once callers wire them.
 */
package evdemex.view.pdvconf.local.tef;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import evdemex.view.pdvconf.SerialComboModel;

import unnamed.XorStringDecoderA;

/**
 * Widget fields stay null until their getters run; the constructor's form building is what first
 * fills them.
 */
public class TefGeralPanelLocal extends UnicoFormPanel {
    private UnicoTextField txtTefConfigurado;
    private UnicoLabel lblCaminhoDll;
    private UnicoTextField txtCaminhoDll;
    private UnicoButton btnEscolherDll;
    private UnicoComboBox cmbPortaSerial;
    private UnicoTextField txtFilial;
    private UnicoTextField txtPdv;
    private UnicoCheckBox chkExibirQRCodeMonitor;
    private UnicoNumberField txtTamanhoQrCode;
    private UnicoCheckBox chkIdentificarCpfPeloPinpad;
    private UnicoTextField txtNomeLoja;
    private UnicoTextField txtIdCaixa;
    private UnicoTextField txtNomeCaixa;
    private UnicoButton btnCaixa;

    /**
     * The main form is added before the second, titled form, and that order is the on-screen
     * order.
     */
    public TefGeralPanelLocal() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormMercadoPago(), true);
    }

    /**
     * Components are added in display order with the width given as the numeric argument. The
     * trailing boolean flags differ per call and control how each component is placed in the
     * form's layout.
     */
    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTefConfigurado(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLblCaminhoDll(), false);
        // txtCaminhoDll (width 80) and btnEscolherDll (width 17) are added one after the other,
        // with the path field passing false as its last flag and the button true.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCaminhoDll(), 80, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnEscolherDll(), 17, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPortaSerial(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFilial(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPdv(), 20, false);
        // getLblAviso builds a new label on every call, so this call is what creates the only
        // warning label shown.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getLblAviso(), true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTamanhoQrCode(), 15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExibirQRCodeMonitor(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkIdentificarCpfPeloPinpad(), 60, true);

        return form;
    }

    private UnicoForm getFormMercadoPago() {
        // Unlike the main form, this form is built with a title argument.
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeLoja(), 80, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeCaixa(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIdCaixa(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnCaixa(), 15, false, true);
        return form;
    }

    /**
     * The combo's model is a SerialComboModel seeded with a one-element array; the model is set
     * once, when the combo is first created.
     */
    public UnicoComboBox getCmbPortaSerial() {
        if (cmbPortaSerial == null) {
            cmbPortaSerial = new UnicoComboBox("");
            cmbPortaSerial.setModel(new SerialComboModel(new String[]{XorStringDecoderA.decryptWithFixedKey("")}));
        }
        return cmbPortaSerial;
    }

    public UnicoTextField getTxtFilial() {
        if (txtFilial == null) {
            // The numeric constructor argument differs per field: 4 here, 3 for txtPdv, 20 for
            // txtTefConfigurado, 512 for txtCaminhoDll and 250 for the second form's fields.
            txtFilial = new UnicoTextField(4, "");
        }
        return txtFilial;
    }

    public UnicoTextField getTxtPdv() {
        if (txtPdv == null) {
            txtPdv = new UnicoTextField(3, "");
        }
        return txtPdv;
    }

    public UnicoCheckBox getChkExibirQRCodeMonitor() {
        if (chkExibirQRCodeMonitor == null) {
            chkExibirQRCodeMonitor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkExibirQRCodeMonitor;
    }

    /**
     * Created with two empty strings and given a width of 15 in the main form.
     */
    public UnicoNumberField getTxtTamanhoQrCode() {
        if (txtTamanhoQrCode == null) {
            txtTamanhoQrCode = new UnicoNumberField("", "");
        }
        return txtTamanhoQrCode;
    }

    public UnicoTextField getTxtTefConfigurado() {
        if (txtTefConfigurado == null) {
            // Disabled so the user can see but not edit it.
            txtTefConfigurado = new UnicoTextField(20, "");
            txtTefConfigurado.setEnabled(false);
        }
        return txtTefConfigurado;
    }

    public UnicoLabel getLblCaminhoDll() {
        if (lblCaminhoDll == null) {
            lblCaminhoDll = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return lblCaminhoDll;
    }

    public UnicoButton getBtnEscolherDll() {
        if (btnEscolherDll == null) {
            btnEscolherDll = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
        }
        return btnEscolherDll;
    }

    public UnicoTextField getTxtCaminhoDll() {
        if (txtCaminhoDll == null) {
            txtCaminhoDll = new UnicoTextField(512, "");
            // The only widget in this panel given a component name through setName, so it can be
            // located by that name.
            txtCaminhoDll.setName(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCaminhoDll;
    }

    /**
     * Not cached in a field: each call returns a fresh red label, so it cannot be reached or
     * updated from outside this class.
     */
    private UnicoLabel getLblAviso() {
        UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        label.setForeground(new Color(255, 0, 0));
        return label;
    }

    public UnicoCheckBox getChkIdentificarCpfPeloPinpad() {
        if (chkIdentificarCpfPeloPinpad == null) {
            chkIdentificarCpfPeloPinpad = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkIdentificarCpfPeloPinpad;
    }

    public UnicoTextField getTxtNomeLoja() {
        if (txtNomeLoja == null) {
            txtNomeLoja = new UnicoTextField(250, "");
            // txtNomeLoja, txtIdCaixa and txtNomeCaixa are all created disabled, so the second
            // form only displays values that code puts in through these getters.
            txtNomeLoja.setEnabled(false);
        }
        return txtNomeLoja;
    }

    public UnicoTextField getTxtIdCaixa() {
        if (txtIdCaixa == null) {
            txtIdCaixa = new UnicoTextField(250, "");
            txtIdCaixa.setEnabled(false);
        }
        return txtIdCaixa;
    }

    public UnicoTextField getTxtNomeCaixa() {
        if (txtNomeCaixa == null) {
            txtNomeCaixa = new UnicoTextField(250, "");
            txtNomeCaixa.setEnabled(false);
        }
        return txtNomeCaixa;
    }

    /**
     * The button sits last in the second form with width 15. It has no action here, so filling the
     * three disabled fields is left to whoever wires it.
     */
    public UnicoButton getBtnCaixa() {
        if (btnCaixa == null) {
            btnCaixa = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SELECIONAR);
        }
        return btnCaixa;
    }
}
