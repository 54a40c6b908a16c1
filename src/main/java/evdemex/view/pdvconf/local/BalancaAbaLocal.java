/*
 * Builds a configuration tab whose one form holds combo boxes, text fields, number fields, a check
 * box and a button. The constructor passes a decoded title to PdvConfAba and adds the form from
 * getFormSerial, which calls every getter in turn, so all thirteen components exist after
 * construction. Each getter creates its component on first call and keeps it in a field. Later
 * calls return that instance, which is how other code reads and fills the values the form shows.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;
import evdemex.view.pdvconf.SerialComboModel;

import unnamed.XorStringDecoderA;

public class BalancaAbaLocal extends PdvConfAba {

    private UnicoComboBox cmbTipo;
    private UnicoComboBox cmbTipoComunicacao;
    private UnicoComboBox cmbPortaSerial;
    private UnicoTextField txtConfigSerial;
    private UnicoTextField txtNumeroIP;
    private UnicoTextField txtPortaIP;
    private UnicoTextField txtNumero;
    private UnicoComboBox cmbModelo;
    private UnicoNumberField txtDividirPor;
    private UnicoNumberField txtMultiplicarPor;
    private UnicoComboBox cmbPeso;
    private UnicoCheckBox chkComunicacaoDireta;
    private UnicoButton btnTeste;


    public BalancaAbaLocal() {
        super(XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getFormSerial(), true);
    }

    /**
     * This method is public, and each call builds a new UnicoForm. The constructor calls it once;
     * a second call would place the same cached components into another form.
     */
    public UnicoForm getFormSerial() {

        UnicoForm form = new UnicoForm();
        // Call order fixes the order of components in the form. The calls for type, serial port,
        // serial config, model and the test button pass a sixth argument, true, while the others
        // pass five.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipo(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipoComunicacao(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPortaSerial(), 15, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtConfigSerial(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroIP(), 40, true);
        // The getter for txtPortaIP is spelled getxtPortaIP, with a single t, and callers must use
        // that name.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getxtPortaIP(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumero(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbModelo(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDividirPor(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMultiplicarPor(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPeso(), 15, true);
        // Only the check box and the test button pass null as the second argument and false as the
        // fifth.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkComunicacaoDireta(), 35, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnTeste(), 20, false, true);

        return form;
    }

    /**
     * No model is set for cmbTipo here, so this class never fills it. cmbModelo is built the same
     * way.
     */
    public UnicoComboBox getCmbTipo() {
        if(cmbTipo == null) {
            cmbTipo = new UnicoComboBox("");
        }
        return cmbTipo;
    }

    public UnicoComboBox getCmbTipoComunicacao() {
        if(cmbTipoComunicacao == null) {
            cmbTipoComunicacao = new UnicoComboBox("");
            // The communication-type choice gets a fixed model of two decoded entries, which
            // replaces the model the combo box was constructed with.
            cmbTipoComunicacao.setModel(new DefaultComboBoxModel<String>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return cmbTipoComunicacao;
    }

    public UnicoComboBox getCmbPortaSerial() {
        if(cmbPortaSerial == null) {
            cmbPortaSerial = new UnicoComboBox("");
            // The port list comes from SerialComboModel instead of a fixed array.
            cmbPortaSerial.setModel(new SerialComboModel());
        }
        return cmbPortaSerial;
    }

    public UnicoTextField getTxtConfigSerial() {
        if(txtConfigSerial == null) {
            txtConfigSerial = new UnicoTextField(40, "");
        }
        return txtConfigSerial;
    }

    public UnicoTextField getTxtNumeroIP() {
        if(txtNumeroIP == null) {
            txtNumeroIP = new UnicoTextField(40, "");
        }
        return txtNumeroIP;
    }

    public UnicoTextField getxtPortaIP() {
        if(txtPortaIP == null) {
            txtPortaIP = new UnicoTextField(40, "");
        }
        return txtPortaIP;
    }

    public UnicoTextField getTxtNumero() {
        if(txtNumero == null) {
            txtNumero = new UnicoTextField(40, "");
        }
        return txtNumero;
    }

    public UnicoComboBox getCmbModelo() {
        if(cmbModelo == null) {
            cmbModelo = new UnicoComboBox("");
        }
        return cmbModelo;
    }

    public UnicoNumberField getTxtDividirPor() {
        if(txtDividirPor == null) {
            // Both number fields are built with two empty literals.
            txtDividirPor = new UnicoNumberField("", "");
        }
        return txtDividirPor;
    }

    public UnicoNumberField getTxtMultiplicarPor() {
        if(txtMultiplicarPor == null) {
            txtMultiplicarPor = new UnicoNumberField("", "");
        }
        return txtMultiplicarPor;
    }

    public UnicoComboBox getCmbPeso() {
        if(cmbPeso == null) {
            cmbPeso = new UnicoComboBox("");
            // The weight choice, like the communication type, gets a fixed two-entry model.
            cmbPeso.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return cmbPeso;
    }

    public UnicoCheckBox getChkComunicacaoDireta() {
        if(chkComunicacaoDireta == null) {
            chkComunicacaoDireta = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkComunicacaoDireta;
    }

    public UnicoButton getBtnTeste() {
        if(btnTeste == null) {
            btnTeste = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            // The button starts disabled. Nothing in this class enables it or attaches an action,
            // so it stays inert unless code holding this instance enables it.
            btnTeste.setEnabled(false);
        }
        return btnTeste;
    }
}
