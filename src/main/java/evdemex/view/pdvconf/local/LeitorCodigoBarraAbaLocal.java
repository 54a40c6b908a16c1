/*
 * Builds a settings tab with two radio buttons, a combo box of fixed entries and a text field, and
 * places them in one form that the constructor adds under a decoded title. Each control is created
 * lazily by its getter and cached in a field. The form and any caller of the public getters
 * therefore share the same instances.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.StringDecoder;

public class LeitorCodigoBarraAbaLocal extends PdvConfAba {

    private UnicoRadioButton rdTeclado;
    private UnicoRadioButton rdSerial;
    private UnicoComboBox cmbPortaSerial;
    private UnicoTextField txtConfigSerial;

    public LeitorCodigoBarraAbaLocal() {
        // The superclass receives its decoded text first. Only then is the form built, and that
        // getFormGeral call is what first creates every control through the getters.
        super(StringDecoder.decode(""));
        add(StringDecoder.decode(""), getFormGeral(), true);
    }

    public UnicoForm getFormGeral() {
        // A new group and form are built on every call, but the controls inside come from the
        // cached fields, so calling this method again places the same control instances in a
        // second form.
        UnicoButtonGroup buttonGroup = new UnicoButtonGroup();
        // Both radio buttons are registered in this one group, and the form then receives the
        // group as a single component rather than the two buttons separately.
        buttonGroup.addRadioButton(StringDecoder.decode(""), getRdTeclado(), 15, false, false);
        buttonGroup.addRadioButton(StringDecoder.decode(""), getRdSerial(), 15, false, false);

        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), buttonGroup, 20, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbPortaSerial(), 15, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtConfigSerial(), 40, false, true);

        return form;
    }

    public UnicoRadioButton getRdTeclado() {
        if (rdTeclado == null) {
            rdTeclado = new UnicoRadioButton("", StringDecoder.decode(""));
        }
        return rdTeclado;
    }
    public UnicoRadioButton getRdSerial() {
        if (rdSerial == null) {
            rdSerial = new UnicoRadioButton("", StringDecoder.decode(""));
        }
        return rdSerial;
    }
    public UnicoComboBox getCmbPortaSerial() {
        if (cmbPortaSerial == null) {
            cmbPortaSerial = new UnicoComboBox("");
            // The model is built only on first access, from nine fixed decoded entries. Swing's
            // DefaultComboBoxModel selects the first element of a non-empty array, so index 0 is
            // the initial selection.
            cmbPortaSerial.setModel(new DefaultComboBoxModel<>(new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")}));
        }
        return cmbPortaSerial;
    }
    public UnicoTextField getTxtConfigSerial() {
        if (txtConfigSerial == null) {
            txtConfigSerial = new UnicoTextField("");
            // This limit and the 40 passed for this field in getFormGeral are separate literals,
            // so changing one leaves the other as it was.
            txtConfigSerial.setTamanhoMaximo(40);
        }
        return txtConfigSerial;
    }
}
