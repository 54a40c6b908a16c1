/*
 * Builds one configuration tab that holds a single form. The form has three radio buttons in one
 * UnicoButtonGroup, a serial-port combo box with a fixed list of nine entries, and a text field.
 * The constructor passes a title to PdvConfAba and then registers the form from getFormGeral. Each
 * control is created on demand by its public getter and cached in a field, so the form and any
 * code that reads or presets the controls share the same instances.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class ImpressoraChequeAbaLocal extends PdvConfAba {

    /**
     * The radio-button fields stay null until their getters first run. The constructor calls
     * getFormGeral, which calls every getter, so none is null once construction finishes.
     */
    private UnicoRadioButton rdNenhum;
    private UnicoRadioButton rdEcf;
    private UnicoRadioButton rdPertoCheck;

    /**
     * These follow the same on-demand rule and are also filled during construction through
     * getFormGeral.
     */
    private UnicoComboBox cmbPortaSerial;
    private UnicoTextField txtConfigSerial;

    /**
     * Java requires super to run first. getFormGeral is called next, so every control exists
     * before the tab can be used.
     */
    public ImpressoraChequeAbaLocal() {
        super(
            XorStringDecoderA.decryptWithFixedKey("")
        );

        add(
            XorStringDecoderA.decryptWithFixedKey(""),
            getFormGeral(),
            true
        );
    }

    /**
     * Each call makes a new UnicoForm but fills it with the cached controls, so a second call
     * wraps the same component instances instead of fresh ones. The radio buttons are put into the
     * group before the group itself is added as the first row of the form.
     */
    public UnicoForm getFormGeral() {

        UnicoButtonGroup btnGroup = new UnicoButtonGroup();
        btnGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdChequeNenhum(), 20, false, false);
        btnGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdChequeEcf(), 30, false,  false);
        btnGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRdPertoCheck(), 20, false,  false);

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), btnGroup, 60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbPortaSerial(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConfigSerial(), 40, false, false);

        return form;
    }

    public UnicoRadioButton getRdChequeNenhum() {
        // The null check means the button is built only once. Later calls, including the one from
        // getFormGeral, return that same object, so a selection set through this getter shows in
        // the form.
        if (rdNenhum == null) {
            rdNenhum = new UnicoRadioButton("", XorStringDecoderA.decryptWithFixedKey(""));
        }

        return rdNenhum;
    }

    public UnicoRadioButton getRdChequeEcf() {
        if (rdEcf == null) {
            rdEcf = new UnicoRadioButton("", XorStringDecoderA.decryptWithFixedKey(""));
        }

        return rdEcf;
    }

    public UnicoRadioButton getRdPertoCheck() {
        if (rdPertoCheck == null) {
            rdPertoCheck = new UnicoRadioButton("", XorStringDecoderA.decryptWithFixedKey(""));
        }

        return rdPertoCheck;
    }

    public UnicoComboBox getCmbPortaSerial() {
        if (cmbPortaSerial == null) {
            cmbPortaSerial = new UnicoComboBox("");
            // DefaultComboBoxModel keeps the nine strings in array order. Because the array is not
            // empty, the first entry starts out selected.
            cmbPortaSerial.setModel(
                new DefaultComboBoxModel<>(
                    new String[]{
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                    }
                )
            );
        }

        return cmbPortaSerial;
    }

    public UnicoTextField getTxtConfigSerial() {
        if (txtConfigSerial == null) {
            txtConfigSerial = new UnicoTextField("");
            // The 40 set here is the same number passed for this field when getFormGeral adds it
            // to the form.
            txtConfigSerial.setTamanhoMaximo(40);
        }

        return txtConfigSerial;
    }

}
